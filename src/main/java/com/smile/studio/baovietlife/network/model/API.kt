/*
 * Holds the backend base URL as a companion-object constant.
 */
package com.smile.studio.baovietlife.network.model

class API {
    companion object {
        val HOST = "https://api.exam-portal.example/"
    }
}
