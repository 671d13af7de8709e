/*
 * Holds a nested no-argument callback, Factory.Action, returning nothing.
 */
package com.smile.studio.libsmilestudio.utils;

public interface IAction {

    interface Factory {

        interface Action {
            void callback();
        }
    }
}
