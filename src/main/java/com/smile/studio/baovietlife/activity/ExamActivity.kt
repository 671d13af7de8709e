/*
 * Runs or replays one exam held in the shared GlobalApp instance, showing each question as a pager
 * page and all of them as a grid in a right-hand drawer. onCreate builds one ViewQuestionFragment
 * per question and links the grid and the pager: a grid click moves the pager, and a page change
 * moves the grid focus. A countdown starts only when typeExam is EXAM and the duration is
 * non-zero; in HISTORY mode the stored test time and the number of correct answers are shown
 * instead. finishExam sends every question's chosen option to the server, and on success it
 * switches typeExam to HISTORY and opens the result screen. onPause and onResume stop the timer
 * and rebuild it from remaining, and back does nothing unless an exam is being reviewed.
 */
package com.smile.studio.baovietlife.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.adapter.QuestionAdapter
import com.smile.studio.baovietlife.fragment.ViewQuestionFragment
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.libsmilestudio.fragment.TabFragmentAdapter
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView
import com.smile.studio.libsmilestudio.utils.Debug
import com.smile.studio.libsmilestudio.utils.IAction

import cn.pedant.SweetAlert.SweetAlertDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam.*

import java.util.Date
import java.util.TimeZone

class ExamActivity: BaseActivity(), View.OnClickListener {
	companion object {
		/**
		 * Intent extra key for the page index to open first; it falls back to 0 when absent.
		 */
		val CURRENT: String = "current_page"
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so page n of the pager is question n of the exam.
	 */
	var mapFragments = LinkedHashMap<String, Fragment>()
	var downTimer: CountDownTimer? = null
	/**
	 * Milliseconds left at the last tick; onResume rebuilds the timer from it, and 0 after
	 * onFinish stops a restart.
	 */
	var remaining = 0L
	var size: Int = 0
	lateinit var adapter: QuestionAdapter
	lateinit var layoutManager: GridLayoutManager
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_exam)
		setSupportActionBar(toolbar)
		// UTC makes a Date built from a millisecond count format as plain elapsed time, not
		// shifted by the device time zone.
		GlobalApp().getInstance().dateformat.timeZone = TimeZone.getTimeZone("UTC")
		btn_complete.setOnClickListener(this)
		// The non-null asserts make onCreate throw if no exam or question list is loaded.
		size = GlobalApp().getInstance().exam!!.questions!!.size
		GlobalApp().getInstance().exam?.questions?.forEachIndexed { index, question ->
			mapFragments[getString(R.string.title_question, index + 1)] = ViewQuestionFragment.newInstance(index, question)
		}
		adapter = QuestionAdapter(this, 4, GlobalApp().getInstance().exam?.questions!!)
		layoutManager = GridLayoutManager(this, 3)
		recyclerView.layoutManager = layoutManager
		recyclerView.adapter =  adapter
		recyclerView.setHasFixedSize(true)
		adapter.onItemClick = object: OnItemClickListenerRecyclerView {
			override fun onLongClick(v: View, position: Int) {
			}
			
			// Grid position equals page index, so a tap jumps straight to that question and closes
			// the drawer.
			override fun onClick(v: View, position: Int) {
				viewPager.currentItem = position
				drawerLayout.closeDrawer(Gravity.RIGHT)
			}
		}
		val tabAdapter = TabFragmentAdapter(this, this.supportFragmentManager, mapFragments, true, viewPager)
		pagerTabStrip.setDrawFullUnderline(true)
		pagerTabStrip.tabIndicatorColor = ContextCompat.getColor(this, R.color.white)
		viewPager.adapter = tabAdapter
		val current = intent.getIntExtra(CURRENT, 0)
		// Keeping every question page alive preserves each fragment's state while the user swipes
		// back and forth.
		viewPager.offscreenPageLimit = size
		// Starts at 0 of size answered; updateNumberAnswer refreshes it in exam mode, and history
		// mode overwrites it with the number of correct answers.
		tv_current_question.text = getString(R.string.title_current_question, 0, size)
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrollStateChanged(state: Int) {
			
			}
			
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			
			}
			
			// Keeps the grid highlight in step with the page that is shown.
			override fun onPageSelected(position: Int) {
				adapter.focus(position)
			}
		})
		viewPager.setCurrentItem(current, true)
		val duration = GlobalApp().getInstance().exam?.duration
		// Only an exam being taken counts down; a reviewed one keeps its stored test time.
		if (duration != null && duration != 0 && GlobalApp().getInstance().typeExam == TypeExam.EXAM.value) {
			// Converts minutes to milliseconds in Int arithmetic, e.g. 30 becomes 1,800,000.
			val duration = duration * 60 * 1000
			downTimer = object : CountDownTimer(duration.toLong(), 1000) {
				override fun onFinish() {
					tv_timer.text = "00:00:00"
					remaining = 0
					// When time runs out the answers are submitted without asking for
					// confirmation.
					finishExam()
				}
				
				override fun onTick(millisUntilFinished: Long) {
					remaining = millisUntilFinished
					tv_timer.text= GlobalApp().getInstance().dateformat.format(Date(millisUntilFinished))
				}
			}
			downTimer?.start()
		}
		supportActionBar?.setDisplayShowTitleEnabled(false)
		val type: Int? = GlobalApp().getInstance().typeExam
		if (type == TypeExam.EXAM.value) {
			// Làm bài thi
			supportActionBar?.setDisplayHomeAsUpEnabled(false)
			bottom.visibility = View.VISIBLE
		} else if(type == TypeExam.HISTORY.value){
			// Lịch sử bài thi
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
			bottom.visibility = View.INVISIBLE
			tv_timer.text = GlobalApp().getInstance().exam?.timeForTest
			supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left)
			// Count right answer
			var count = 0
			// Counts options that are both correct and chosen by the user; the asserts throw if
			// either flag is null.
			GlobalApp().getInstance().exam
					?.questions
					?.forEach {
						it.answer?.forEach { v ->
							if (v.isAnswer!! && v.userAnswer!!) {
								count++
							}
						}
					}
			tv_current_question.text = getString(R.string.title_current_question, count, size)
		}
	}
	
	fun updateNumberAnswer() {
		var count = 0
		GlobalApp().getInstance().exam
				?.questions
				?.forEach {
					// A value of -1 marks an unanswered question; any other value, null included,
					// counts as answered.
					if (it.answerIndex == null || it.answerIndex != -1) {
						count++
					}
				}
		adapter.notifyDataSetChanged()
		tv_current_question.text = getString(R.string.title_current_question, count, size)
	}
	
	fun finishExam() {
		// Example: question 5 answered with an option whose detail id is 12, and question 6
		// unanswered, build "5:12;6:0;", which is sent as "5:12;6:0".
		var request = ""
		GlobalApp().getInstance().exam
				?.questions
				?.forEach {
					// An unanswered question is sent with 0 in place of a detail id.
					if(it.answerIndex!! != -1) {
						request += "" + it.questionId + ":" +
								it.answer?.get(it.answerIndex!!)?.questionDetailId + ";"
					} else {
						request += "" + it.questionId + ":0;"
					}
				}
		// Drops the trailing semicolon; an empty request stays empty.
		request = request.dropLast(1);
		showProgressDialog()
		val retrofit = GlobalApp().getInstance().baseURL(API.HOST).create(BaoVietLife::class.java)
		// Throws before any request is made if the exam id, the account or the user id is null.
		val observe = retrofit.postAnswer(GlobalApp().getInstance().exam!!.examId!!, GlobalApp().getInstance().account!!.userId!!, request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally {
					dismissProgressDialog()
				}
				.subscribe({
					// Status 1 means the answers were accepted; any other status shows the server
					// message and stays on this screen.
					if (it?.status == 1) {
						Debug.showAlert(this, "Hoàn thành bài thi")
						val intent = Intent(this, ResultExamActivity::class.java)
						// The shared mode is switched before the result screen starts, so later
						// screens treat this exam as history.
						GlobalApp().getInstance().typeExam = TypeExam.HISTORY.value
						intent.putExtra(ExamConfig.CONFIG_ID, GlobalApp().getInstance().exam?.examId)
						startActivity(intent)
						finish()
					}
					else
						Debug.showAlert(this, it!!.message)
				}, {
					// On failure a retry dialog calls finishExam again, which rebuilds the request
					// from the current answers; the try block catches errors raised while the
					// dialog is shown.
					e-> Debug.e("--- Lỗi: " + e.message)
					try {
						val pDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
						pDialog.setTitleText("Oops...")
						pDialog.setContentText(getString(R.string.message_error_connect_internet))
						pDialog.setConfirmText(getString(R.string.retry))
						pDialog.setConfirmClickListener { sDialog ->
							sDialog.dismiss()
							finishExam()
						}
						pDialog.show()
					} catch (e: Exception) {
						Debug.e("--- Error: " + e.message)
					}
				})
		// Registered with compositeDisposable from BaseActivity.
		compositeDisposable.add(observe)
	}
	
	override fun onClick(view: View) {
		when(view.id) {
			// Finishing always goes through a confirmation dialog first.
			R.id.btn_complete -> {
				confirmFinish(object: IAction.Factory.Action {
					override fun callback() {
						finishExam()
					}
				})
			}
		}
	}
	
	fun confirmFinish(iAction: IAction.Factory.Action) {
		val builder = AlertDialog.Builder(this)
		builder.setMessage(R.string.title_message_want_finish_test)
		builder.setPositiveButton(R.string.title_button_ok) { _, _ ->
			iAction.callback()
		}
		builder.setNegativeButton(R.string.title_button_cancel, null)
		builder.show()
	}
	
	override fun onPause() {
		// Cancelling stops further ticks and the submit in onFinish while the activity is paused;
		// onResume counts on from the time that was left.
		downTimer?.cancel()
		super.onPause()
	}
	
	override fun onResume() {
		super.onResume()
		// Only a timer created in onCreate is rebuilt. If no tick has run yet, remaining is still
		// 0 and the original timer keeps running; otherwise the replacement forwards to the old
		// timer's callbacks, so the display and the submit on finish stay the same.
		val timer = downTimer ?: return
		if (remaining > 0) downTimer = object : CountDownTimer(remaining, 1000) {
			override fun onFinish() = timer.onFinish()
			override fun onTick(millisUntilFinished: Long) = timer.onTick(millisUntilFinished)
		}.start()
	}
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.exam, menu)
		return true
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId
		when (id) {
			android.R.id.home -> {
				// The home arrow is only enabled in history mode.
				onBackPressed()
			}
			// Opens the question grid drawer.
			R.id.action_question -> drawerLayout.openDrawer(Gravity.RIGHT)
		}
		return super.onOptionsItemSelected(item)
	}
	
	override fun onBackPressed() {
		val type: Int? = GlobalApp().getInstance().typeExam
		// During an exam, or when the type is null, back is ignored, so the complete button is the
		// only way to leave.
		if (type != null && type == TypeExam.HISTORY.value)
			super.onBackPressed()
	}
}
