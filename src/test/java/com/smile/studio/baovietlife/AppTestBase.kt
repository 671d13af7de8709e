package com.smile.studio.baovietlife

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.smile.studio.baovietlife.activity.LoginActivity
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.stubs.ExamServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Drives the app's screens against a fresh stand-in exam server on loopback, as the host would:
 * the app's requests run on their own threads and their answers are handed to the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: ExamServer

    @Before
    fun startServer() {
        server = ExamServer().start(0)
        System.setProperty("api.host", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("api.host")
    }

    /** Runs the main looper until [done] holds, while the app's requests come back. */
    fun <T> waitFor(what: String, done: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { if (it != false) return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The host's handle on the screen launched last, to pause it and bring it back. */
    lateinit var controller: ActivityController<*>

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { controller = it }.get()

    /** The screen that [from] opens next, started as the host would start it. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = waitFor("a screen after ${from.javaClass.simpleName}") { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, intent.component!!.className)
        return launch(type, intent)
    }

    fun typeAndLogin(user: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.edt_username).setText(user)
        login.findViewById<EditText>(R.id.edt_passwd).setText(password)
        login.findViewById<TextView>(R.id.btn_login).performClick()
        return login
    }

    fun login(user: String = "nguyenvana", password: String = "123456"): MainActivity =
        next(typeAndLogin(user, password), MainActivity::class.java)

    /** The newest [T] on screen, waited for. */
    inline fun <reified T : Dialog> dialog(): T =
        waitFor("a dialog") { ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T? }

    /** The message of the alert on screen, which is then closed. */
    fun dialogMessage(): String = dialog<AlertDialog>().let {
        val message = it.findViewById<TextView>(android.R.id.message)!!.text.toString()
        it.dismiss()
        message
    }
}
