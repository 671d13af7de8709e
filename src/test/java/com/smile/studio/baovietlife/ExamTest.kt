/*
 * Drives whole exam journeys through the app against the test server: choosing an exam set,
 * answering, the countdown, submitting, the result grid, review and history. Tests chain screens
 * with next, which waits for the intent the current screen starts and launches that screen.
 * Answers are chosen with synthesised touches, and GlobalApp's shared instance is read to check
 * what the screens stored.
 */
package com.smile.studio.baovietlife

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.smile.studio.baovietlife.activity.ExamActivity
import com.smile.studio.baovietlife.activity.HistoryActivity
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.baovietlife.activity.ResultExamActivity
import com.smile.studio.baovietlife.fragment.ViewQuestionFragment
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.model.TypeExam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class ExamTest : AppTestBase() {

    /**
     * Resolves a colour resource the same way the views do, so expected and shown colours compare
     * as ints.
     */
    private fun color(id: Int) = ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id)

    /** History of the set at [position] of the exam sets, after a login. */
    private fun history(position: Int = 0): HistoryActivity {
        val main = login()
        val sets = main.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The row is bound only after the exam sets load, so its holder is waited for; clicking it
        // runs the adapter's listener, which starts HistoryActivity.
        waitFor("the exam sets") { sets.findViewHolderForAdapterPosition(position) }!!.itemView.performClick()
        return next(main, HistoryActivity::class.java)
    }

    private fun newExam(history: HistoryActivity): ExamActivity {
        history.findViewById<View>(R.id.btn_create_exam)!!.performClick()
        return next(history, ExamActivity::class.java)
    }

    private fun rowOf(list: RecyclerView, position: Int) =
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) }.itemView

    /**
     * Sends a down event and then an up event to the list at the row's centre, 10 ms apart, then
     * runs the main looper so the work the tap posts is done before any check. A row spanning x 0
     * to 480 and y 100 to 200 is tapped at (240, 150).
     */
    private fun tap(list: RecyclerView, position: Int) {
        val row = rowOf(list, position)
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Waits for the ViewQuestionFragment whose current equals the question and whose view exists,
     * since the pager may also hold fragments for other pages or fragments not yet created.
     */
    private fun answers(exam: ExamActivity, question: Int): RecyclerView = waitFor("question $question") {
        exam.supportFragmentManager.fragments.filterIsInstance<ViewQuestionFragment>()
            .firstOrNull { it.current == question && it.view != null }
    }.requireView().findViewById(R.id.recyclerView)!!

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * The drawer's second child, cast to RecyclerView; this throws if the layout puts another view
     * there.
     */
    private fun grid(exam: ExamActivity) = exam.findViewById<DrawerLayout>(R.id.drawerLayout)!!.getChildAt(1) as RecyclerView

    /** Answers question 1 rightly, question 2 wrongly, leaves question 3, and submits. */
    private fun submitOneRightOneWrong(exam: ExamActivity): ResultExamActivity {
        tap(answers(exam, 0), 0)
        tap(answers(exam, 1), 0)
        // Completing asks for confirmation; the dialog's positive button submits, and idling lets
        // the submission post the next screen.
        exam.findViewById<View>(R.id.btn_complete)!!.performClick()
        dialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return next(exam, ResultExamActivity::class.java)
    }

    private fun cellColour(list: RecyclerView, position: Int) =
        (rowOf(list, position) as CardView).cardBackgroundColor.defaultColor

    @Test
    fun aNewExamPagesItsQuestionsCountsAnswersJumpsFromTheDrawerAndCountsDown() {
        val exam = newExam(history())
        val pager = exam.findViewById<ViewPager>(R.id.viewPager)!!
        assertEquals(3, pager.adapter!!.count)
        assertEquals("CÂU 3", pager.adapter!!.getPageTitle(2))
        assertEquals(TypeExam.EXAM.value, GlobalApp().instance.typeExam)
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.bottom)!!.visibility)
        assertEquals("0/3", text(exam, R.id.tv_current_question))
        // Accepts a start of 00:14:59 or 00:15:00, allowing for one tick before the read.
        val start = java.time.LocalTime.parse(text(exam, R.id.tv_timer))
        assertTrue(start in java.time.LocalTime.of(0, 14, 59)..java.time.LocalTime.of(0, 15))
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        // After 61 seconds of looper time the timer has moved by exactly that much, so 00:15:00
        // would become 00:13:59.
        assertEquals(start.minusSeconds(61), java.time.LocalTime.parse(text(exam, R.id.tv_timer)))

        tap(answers(exam, 0), 1)
        assertEquals("1/3", text(exam, R.id.tv_current_question))
        assertTrue((rowOf(answers(exam, 0), 1) as CheckBox).isChecked)
        // Tapping another choice replaces the selection, so answerIndex follows it to 2.
        tap(answers(exam, 0), 2)
        assertEquals(2, GlobalApp().instance.exam!!.questions!![0].answerIndex)
        // Tapping the chosen answer again clears it, and the counter drops back to 0/3.
        tap(answers(exam, 0), 2)
        assertEquals("0/3", text(exam, R.id.tv_current_question))

        shadowOf(exam).clickMenuItem(R.id.action_question)
        val drawer = exam.findViewById<DrawerLayout>(R.id.drawerLayout)!!
        // The drawer slides as frames are drawn, which the host does not do here.
        fun slide() = repeat(40) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); drawer.computeScroll() }
        // slide advances 40 steps of 20 ms, 800 ms in all, calling computeScroll at each step.
        slide()
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT))
        // A grid cell jumps the pager to its question and closes the drawer.
        rowOf(grid(exam), 2).performClick()
        assertEquals(2, pager.currentItem)
        slide()
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT))

        exam.onBackPressed()
        assertFalse(exam.isFinishing)
    }

    @Test
    fun submittingShowsTheServersMarkAndAGridColouredByCorrectnessWhoseCellsOpenTheReview() {
        val exam = newExam(history())
        val examId = GlobalApp().instance.exam!!.examId
        val result = submitOneRightOneWrong(exam)
        assertTrue(exam.isFinishing)
        // The result screen is given the exam's id under ExamConfig.CONFIG_ID.
        assertEquals(examId, result.intent.getIntExtra(ExamConfig.CONFIG_ID, 0))
        val grid = result.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The mark and the grid load separately, so the wait needs both before the labels are
        // read.
        waitFor("the result") { text(result, R.id.tv_mark).isNotEmpty() && grid.adapter!!.itemCount == 3 }
        assertEquals(listOf("3.33", "Không đạt", "Đúng: 1", "Sai: 1", "Chưa làm: 1"),
            listOf(R.id.tv_mark, R.id.tv_result, R.id.tv_number_true, R.id.tv_number_false, R.id.tv_number_no_answer)
                .map { text(result, it) })
        assertTrue(text(result, R.id.tv_timer).matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        // Cells show the question answered right in background_blue, the one answered wrong in red
        // and the unanswered one in background_brown.
        assertEquals(listOf(color(R.color.background_blue), color(R.color.red), color(R.color.background_brown)),
            (0..2).map { cellColour(grid, it) })

        result.onRefresh()
        waitFor("the refreshed result") { grid.adapter!!.itemCount == 3 && text(result, R.id.tv_mark).isNotEmpty() }

        rowOf(grid, 1).performClick()
        val review = next(result, ExamActivity::class.java)
        // A minute passes but the review's timer still equals the result's, so a review does not
        // count down.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertEquals(text(result, R.id.tv_timer), text(review, R.id.tv_timer))
        assertEquals(1, review.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
        assertEquals("1/3", text(review, R.id.tv_current_question))
        // In review the pager opens on the tapped question, the counter shows 1/3 and the bottom
        // bar is hidden.
        assertEquals(View.INVISIBLE, review.findViewById<View>(R.id.bottom)!!.visibility)
        val choices = answers(review, 1)
        assertEquals(listOf(color(R.color.red), color(R.color.colorPrimary), color(R.color.black)),
            (0..2).map { (rowOf(choices, it) as CheckBox).currentTextColor })
        // A tap in review changes no check marks.
        tap(choices, 2)
        assertEquals(listOf(true, true, false), (0..2).map { (rowOf(choices, it) as CheckBox).isChecked })
        review.onBackPressed()
        assertTrue(review.isFinishing)

        // Replay finishes the result screen; home opens MainActivity.
        shadowOf(result).clickMenuItem(R.id.action_replay)
        assertTrue(result.isFinishing)
        shadowOf(result).clickMenuItem(android.R.id.home)
        assertEquals(MainActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
    }

    @Test
    fun whenTheTimeRunsOutTheExamIsSubmittedAlone() {
        // Set 1 is used here; ten minutes of looper time run its clock to zero.
        val exam = newExam(history(1))
        tap(answers(exam, 0), 0)
        controller.pause().resume()
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES)
        assertEquals("00:00:00", text(exam, R.id.tv_timer))
        // At zero the exam is submitted without a tap, and the result opens.
        val result = next(exam, ResultExamActivity::class.java)
        waitFor("the result") { text(result, R.id.tv_result).isNotEmpty() }
        assertEquals("Không đạt", text(result, R.id.tv_result))
        assertEquals("Chưa làm: 1", text(result, R.id.tv_number_no_answer))
    }

    @Test
    fun anExamThatCarriesNoDurationOpensWithoutACountdown() {
        newExam(history())
        controller.pause()
        // Drops the duration from the stored exam and relaunches ExamActivity, which reads the
        // exam back from GlobalApp.
        GlobalApp().instance.exam = GlobalApp().instance.exam!!.copy(duration = null)
        val exam = launch(ExamActivity::class.java)
        // Twenty minutes pass without the screen closing, so no time limit applies.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES)
        assertFalse(exam.isFinishing)
    }

    @Test
    fun historyCountsItsAttemptsAndReopensAnUnfinishedExamOrAFinishedOnesResult() {
        var history = history()
        // One submitted attempt, then one started and abandoned with finish, leave two rows.
        submitOneRightOneWrong(newExam(history))
        val unfinished = newExam(history)
        val unfinishedId = GlobalApp().instance.exam!!.examId
        unfinished.finish()
        // Logging in again and reopening history reloads the attempts from the server.
        history = history()
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor("two attempts") { rows.adapter!!.itemCount == 2 && rows.findViewHolderForAdapterPosition(1) != null }
        // Counts are out of two attempts, so each kind with one attempt shows 1/2 and 50%.
        assertEquals(listOf("Đạt: 0/2 (0%)", "Không đạt: 1/2 (50%)", "Chưa hoàn thành: 1/2 (50%)"),
            listOf(R.id.tv_number_true, R.id.tv_number_false, R.id.tv_number_no_answer).map { text(history, it) })
        // Rows are newest first: the abandoned attempt is at 0 and the submitted one is at 1.
        val (newest, oldest) = listOf(rowOf(rows, 0), rowOf(rows, 1))
        assertEquals("Làm lại", newest.findViewById<TextView>(R.id.tv_status).text)
        assertEquals(color(R.color.colorPrimary), (newest.findViewById<View>(R.id.layout_control).background as ColorDrawable).color)
        assertEquals("Xem lại", oldest.findViewById<TextView>(R.id.tv_status).text)
        assertEquals(color(R.color.colorAccent), (oldest.findViewById<View>(R.id.layout_control).background as ColorDrawable).color)
        assertEquals(color(R.color.colorAccent), oldest.findViewById<TextView>(R.id.tv_result).currentTextColor)
        assertEquals("3.33", oldest.findViewById<TextView>(R.id.tv_mark).text)

        // The unfinished attempt reopens as an exam with the same examId, in EXAM mode.
        rowOf(rows, 0).performClick()
        next(history, ExamActivity::class.java)
        assertEquals(unfinishedId, GlobalApp().instance.exam!!.examId)
        assertEquals(TypeExam.EXAM.value, GlobalApp().instance.typeExam)
        rowOf(rows, 1).performClick()
        val result = next(history, ResultExamActivity::class.java)
        // The finished attempt's result opens with an id one below the unfinished attempt's,
        // matching the order the two were created in.
        assertEquals(unfinishedId!! - 1, result.intent.extras!!.getInt(ExamConfig.CONFIG_ID))
    }
}
