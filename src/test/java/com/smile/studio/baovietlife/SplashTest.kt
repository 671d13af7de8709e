/*
 * Checks the splash without a saved session: the version text, the delay before login opens, and
 * that the splash finishes.
 */
package com.smile.studio.baovietlife

import android.widget.TextView
import com.smile.studio.baovietlife.activity.LoginActivity
import com.smile.studio.baovietlife.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

class SplashTest : AppTestBase() {

    @Test
    fun withoutASessionTheSplashShowsTheVersionThenOpensLogin() {
        val splash = launch(SplashActivity::class.java)
        assertEquals("Luyện Thi - phiên bản 2.0.4", splash.findViewById<TextView>(R.id.tv_version).text.toString())
        // Nothing has started after 1,400 ms, but login has after 100 ms more, so the delay lies
        // between 1.4 s and 1.5 s.
        ShadowLooper.idleMainLooper(1400, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        next(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)
    }
}
