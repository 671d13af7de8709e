package com.smile.studio.stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Stand-in for the Android host, for the README's start command (not part of the test run):
 * starts the stand-in exam server, points the app at it (api.host), launches the activity that
 * the manifest names as launcher, follows the screens it opens, and prints the last one.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun launch() {
        val server = ExamServer().start(0)
        System.setProperty("api.host", server.url())
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var activity: Activity? = null
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Screen: " + activity!!.javaClass.simpleName)
        print(activity.window.decorView)
        server.stop()
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
            val hint = if (view is EditText) " [" + view.hint + "]" else ""
            println("  " + view.javaClass.simpleName + " " + name + hint + ": " + view.text)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
