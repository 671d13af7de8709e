/*
 * Covers the main screen after login: the exam set list, the home button that switches between
 * that list and the profile, logout, the help page, the about dialog and leaving the app with
 * back. Data arrives asynchronously, so the tests wait with waitFor until the views show it
 * instead of idling once. login, next, controller and the dialog helpers come from the shared test
 * base.
 */
package com.smile.studio.baovietlife

import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smile.studio.baovietlife.activity.HistoryActivity
import com.smile.studio.baovietlife.activity.LoginActivity
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.baovietlife.activity.SplashActivity
import com.smile.studio.baovietlife.fragment.ExamConfigFragment
import com.smile.studio.baovietlife.fragment.HistoryFragment
import com.smile.studio.baovietlife.fragment.ProfileFragment
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.view.TextLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

class MainTest : AppTestBase() {

    /**
     * The wait checks both the item count and that the last row is bound, because
     * findViewHolderForAdapterPosition returns null for rows that are not yet laid out.
     */
    private fun MainActivity.rows(count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor("$count exam sets") { list.adapter!!.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return list
    }

    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun theExamSetsOfTheUsersTypeListRefreshWithoutDoublingAndOpenTheirHistory() {
        val main = login()
        var list = main.rows(2)
        assertEquals("Kiến thức bảo hiểm cơ bản", list.text(0, R.id.tv_title))
        assertEquals("Số câu hỏi: 3", list.text(0, R.id.tv_number_question))
        assertEquals("Số câu đạt: 2", list.text(0, R.id.tv_number_question_pass))
        assertEquals("Thời gian: 10 phút", list.text(1, R.id.tv_time_for_test))
        (main.supportFragmentManager.findFragmentById(R.id.container) as ExamConfigFragment).onRefresh()
        list = main.rows(2)
        // Clicking the second set opens its history. Config id 2 reaches the history fragment and
        // travels in the intent under ExamConfig's simple class name.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val history = next(main, HistoryActivity::class.java)
        assertEquals(2, (history.supportFragmentManager.findFragmentById(R.id.container) as HistoryFragment).configID)
        assertEquals(2, history.intent.getIntExtra(ExamConfig::class.java.simpleName, 0))

        // An account of another user type sees only one set, so the list depends on the logged-in
        // user's type.
        assertEquals(1, login("lequangc", "abc123").rows(1).adapter!!.itemCount)
    }

    @Test
    fun homeTogglesTheProfileAndLogoutRestartsAtTheSplashWhichOpensLogin() {
        val main = login()
        shadowOf(main).clickMenuItem(android.R.id.home)
        // The profile fills its fields after a load, so the test waits until the user name has
        // text before it reads all eight fields.
        val profile = waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.container) as? ProfileFragment }
        // Reads the value text of a TextLabel, the second view in its first child group, as in the
        // library test.
        fun value(id: Int) = (profile.requireView().findViewById<TextLabel>(id).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1).let { (it as TextView).text.toString() }
        waitFor("the profile's fields") { value(R.id.lb_username).isNotEmpty() }
        assertEquals(listOf("Nguyễn Văn A", "nguyenvana", "12/03/1990", "Nam", "nguyenvana@example.com", "0901234567",
            "Chi nhánh Hà Nội", "Hoàn Kiếm, Hà Nội"),
            listOf(R.id.lb_username, R.id.lb_username_input, R.id.lb_birthday, R.id.lb_sex, R.id.lb_email,
                R.id.lb_phone, R.id.lb_company, R.id.lb_from).map { value(it) })

        // Home toggles the screens: the second press returns to the exam sets, and the third shows
        // the profile again, where logout is pressed.
        shadowOf(main).clickMenuItem(android.R.id.home)
        waitFor("the exam sets") { main.supportFragmentManager.findFragmentById(R.id.container) is ExamConfigFragment }
        shadowOf(main).clickMenuItem(android.R.id.home)
        waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.container) as? ProfileFragment }
            .requireView().findViewById<View>(R.id.btn_logout).performClick()
        // Logout finishes the main screen and restarts at the splash. After the 1.5 s delay the
        // splash opens login, which shows the session was cleared.
        assertTrue(main.isFinishing)
        val splash = next(main, SplashActivity::class.java)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        next(splash, LoginActivity::class.java)
    }

    @Test
    fun homeAfterTheScreenSavedItsStateStillOpensTheProfile() {
        val main = login()
        // After stop and saveInstanceState a plain fragment commit would throw, and the test
        // requires the home button to open the profile anyway.
        controller.pause().stop().saveInstanceState(android.os.Bundle())
        shadowOf(main).clickMenuItem(android.R.id.home)
        waitFor("the profile") { main.supportFragmentManager.findFragmentById(R.id.container) as? ProfileFragment }
    }

    @Test
    fun helpShowsThePageWithJavaScriptAndHidesItsButton() {
        val main = login()
        val help = main.findViewById<View>(R.id.btn_help)!!
        // Pressing help must show the page in a WebView with JavaScript enabled and hide the help
        // button itself.
        help.performClick()
        val page = waitFor("the help page") { main.findViewById<WebView>(R.id.advancedWebView) }
        assertTrue(page.settings.javaScriptEnabled)
        assertEquals("https://tms.example/Utilities/HuongDanLuyenThi.html", shadowOf(page).lastLoadedUrl)
        assertEquals(View.GONE, help.visibility)
    }

    @Test
    fun aboutShowsTheVersionOnMainAndOnHistory() {
        val main = login()
        shadowOf(main).clickMenuItem(R.id.action_about)
        // The about dialog shows the same version text on both the main and the history screen.
        assertEquals("Ứng dụng luyện thi\nPhiên bản 2.0.4", dialogMessage())
        main.rows(2).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(next(main, HistoryActivity::class.java)).clickMenuItem(R.id.action_about)
        assertEquals("Ứng dụng luyện thi\nPhiên bản 2.0.4", dialogMessage())
    }

    @Test
    fun backOnTheFirstScreenAsksBeforeEndingTheProcess() {
        val main = login()
        // The first back press asks for confirmation, and the negative button leaves the process
        // running. Idling runs the work the click queued before the process state is checked.
        main.onBackPressed()
        dialog<androidx.appcompat.app.AlertDialog>().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        main.onBackPressed()
        assertEquals("Bạn có muốn thoát ứng dụng?", dialog<androidx.appcompat.app.AlertDialog>()
            .findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button of the second dialog ends the process.
        dialog<androidx.appcompat.app.AlertDialog>().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
