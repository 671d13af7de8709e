/*
 * Drives login through the app against the server held by the shared test base, then checks which
 * screen the splash opens, because that is where a saved session, or the lack of one, shows. It
 * covers a valid login, refused input, and a server that is down and then comes back.
 */
package com.smile.studio.baovietlife

import cn.pedant.SweetAlert.SweetAlertDialog
import com.smile.studio.baovietlife.activity.LoginActivity
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.baovietlife.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.TimeUnit

// The app's classes read Robolectric's clock, so that a session can be aged.
@Config(instrumentedPackages = ["com.smile.studio.baovietlife"])
class LoginTest : AppTestBase() {

    /**
     * Idling 1.5 s passes the splash's delay, so the splash has started its next screen; the class
     * named in that intent tells where the session led.
     */
    private fun splashOpens(): Class<*> {
        val splash = launch(SplashActivity::class.java)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        return Class.forName(shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRightPairSavesASessionThatTheSplashHonoursForADay() {
        login()
        assertEquals(MainActivity::class.java, splashOpens())
        // Twenty-three hours after login the session still holds. One more hour makes 24 h, and
        // the splash falls back to login, so a session lasts less than a full day.
        ShadowSystemClock.advanceBy(Duration.ofHours(23))
        assertEquals(MainActivity::class.java, splashOpens())
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        assertEquals(LoginActivity::class.java, splashOpens())
    }

    @Test
    fun aWrongPairOrAnEmptyFieldShowsTheServersMessageAndSavesNothing() {
        // Each failed attempt shows the refusal's message in a dialog; an empty user name is
        // refused the same way.
        val login = typeAndLogin("nguyenvana", "sai")
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng", dialogMessage())
        typeAndLogin("", "123456")
        assertEquals("Vui lòng nhập tên đăng nhập và mật khẩu", dialogMessage())
        // No screen starts, and the splash still opening login shows that no session was stored.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(LoginActivity::class.java, splashOpens())
    }

    @Test
    fun anUnreachableServerOffersARetryThatLogsInOnceItIsBack() {
        // The port is kept so the server can come back at the same address the app was pointed at.
        val port = java.net.URI(server.url()).port
        server.stop()
        val login = typeAndLogin("nguyenvana", "123456")
        val retry = dialog<SweetAlertDialog>()
        assertEquals(login.getString(R.string.message_error_connect_internet), retry.contentText)
        server.start(port)
        // The dialog's confirm button repeats the same login, which now succeeds and opens the
        // main screen.
        retry.findViewById<android.view.View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        next(login, MainActivity::class.java)
    }
}
