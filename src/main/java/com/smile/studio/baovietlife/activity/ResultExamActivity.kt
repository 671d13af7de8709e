/*
 * Shows the result of one exam. On creation it reads the exam id from the launching intent. It
 * then requests the score summary and the answered questions at the same time, and joins the two
 * responses into one value that fills the score labels and a four-column grid of questions.
 * Tapping a question opens ExamActivity in history mode at that position. Swipe-to-refresh clears
 * the grid, sets page back to 1 and loads again. Every load hides the score labels and shows a
 * progress dialog until the joined request ends, whether it succeeds or fails.
 */
package com.smile.studio.baovietlife.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.adapter.QuestionAdapter
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.model.Question
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.baovietlife.network.model.ZipDataResultExam
import com.smile.studio.baovietlife.network.response.BaseResponse
import com.smile.studio.baovietlife.network.response.ExamQuestionResponse
import com.smile.studio.libsmilestudio.recyclerviewer.EndlessRecyclerOnScrollListener
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import cn.pedant.SweetAlert.SweetAlertDialog

import com.smile.studio.libsmilestudio.utils.Debug

import kotlinx.android.synthetic.main.activity_result_exam.*

class ResultExamActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Holds the grid's questions; loadData appends to it and onRefresh empties it first.
    lateinit var adapter: QuestionAdapter

    // Four spans, the same count passed to QuestionAdapter below.
    lateinit var layoutManager: GridLayoutManager

    // Assigned only inside the extras branch of onCreate; onRefresh calls resetState on it.
    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener

    // Read from the ExamConfig.CONFIG_ID extra; getInt gives 0 when the key is absent, and stays 0
    // when there are no extras.
    var examID: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_exam)

        setSupportActionBar(toolbar)
        getSupportActionBar()?.setDisplayShowTitleEnabled(false)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()?.setHomeAsUpIndicator(R.drawable.ic_home)

        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        swipeRefreshLayout.setOnRefreshListener(this)
        // Starts idle; the progress dialog from loadData shows the first load instead of the
        // spinner.
        swipeRefreshLayout.isRefreshing = false

        layoutManager = GridLayoutManager(this, 4)
        recyclerView.setLayoutManager(layoutManager)

        // Puts the shared typeExam into history mode before any question can be opened.
        GlobalApp().instance.typeExam = TypeExam.HISTORY.value

        val list = ArrayList<Question>()
        adapter = QuestionAdapter(this, 4, list)
        recyclerView.setAdapter(adapter)
        adapter.onItemClick = object : OnItemClickListenerRecyclerView {

            override fun onClick(view: View, position: Int) {
                val intent = Intent(this@ResultExamActivity, ExamActivity::class.java)
                // Set again on every click, so ExamActivity starts in history mode whatever the
                // shared value holds at that moment.
                GlobalApp().instance.typeExam = TypeExam.HISTORY.value
                // The grid position matches the index in the list that loadData filled, so tapping
                // the fifth cell passes 4.
                intent.putExtra(ExamActivity.CURRENT, position)
                startActivity(intent)
            }

            override fun onLongClick(view: View, position: Int) {}
        }

        recyclerView.setHasFixedSize(true)

        val extras = getIntent().getExtras()
        if (extras != null) {
            examID = extras.getInt(ExamConfig.CONFIG_ID)
            loadData(examID)

            endlessRecyclerOnScrollListener =
                object : EndlessRecyclerOnScrollListener(layoutManager, page) {
                    override fun onLoadMore(currentPage: Int) {
                        // Stores the page the listener reports before loading again.
                        page = currentPage
                        loadData(examID)
                    }
                }
        }

    }

    override fun onPause() {
        super.onPause()
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.destroyDrawingCache()
            swipeRefreshLayout.clearAnimation()
        }
    }

    override fun onRefresh() {
        // Emptied before the reload because loadData only appends, so keeping old items would show
        // every question twice.
        adapter.clear()
        page = 1
        endlessRecyclerOnScrollListener.resetState()
        loadData(examID)
        // The spinner is switched off after TIME_DELAY on a timer, not when the load completes.
        Handler().postDelayed({
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.isRefreshing = false
            }
        }, TIME_DELAY)
    }

    private fun loadData(examID: Int) {
        // Hidden while loading so stale values stay out of view; doFinally makes them visible
        // again.
        tv_mark.visibility = View.INVISIBLE
        tv_result.visibility = View.INVISIBLE
        tv_timer.visibility = View.INVISIBLE
        tv_number_true.visibility = View.INVISIBLE
        tv_number_false.visibility = View.INVISIBLE
        tv_number_no_answer.visibility = View.INVISIBLE
        showProgressDialog()
        // A new client for API.HOST and a new service proxy are built on each call.
        val retrofit = GlobalApp().instance.baseURL(API.HOST)
        val api = retrofit.create(BaoVietLife::class.java)

        // The stored account's userId is asserted non-null; if no account is set, this throws
        // before any request starts.
        val getResultObservable = api.getResultExam(examID, GlobalApp().instance.account?.userId!!)
        val getHistoryQuestionObservable =
            api.getHistoryQuestion(examID, GlobalApp().instance.account?.userId!!)

        // Combine the result summary and the answered questions into one emission
        val disposable = Observable.zip(
            getResultObservable,
            getHistoryQuestionObservable,
            object : BiFunction<BaseResponse<ExamConfig>, BaseResponse<ExamQuestionResponse>, ZipDataResultExam> {
                // zip emits only after both requests have emitted, pairing their first values; an
                // error from either one goes to the error handler below.
                override fun apply(
                    header: BaseResponse<ExamConfig>,
                    result: BaseResponse<ExamQuestionResponse>
                ): ZipDataResultExam {
                    return ZipDataResultExam(header, result)
                }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs after success and after error alike, so the labels reappear and
                // the dialog closes in both cases.
                tv_mark.visibility = View.VISIBLE
                tv_result.visibility = View.VISIBLE
                tv_timer.visibility = View.VISIBLE
                tv_number_true.visibility = View.VISIBLE
                tv_number_false.visibility = View.VISIBLE
                tv_number_no_answer.visibility = View.VISIBLE
                dismissProgressDialog()
            }
            .subscribe({ exam ->
                tv_mark.text = exam.header.data!!.mark;
                tv_result.text = exam.header.data!!.result;
                tv_timer.text = exam.header.data!!.totalTime;
                tv_number_true.text =
                    getString(R.string.true_answer, exam.header.data!!.trueAnswer);
                tv_number_false.text =
                    getString(R.string.false_answer, exam.header.data!!.falseAnswer);
                tv_number_no_answer.text =
                    getString(R.string.not_answer, exam.header.data!!.notAnswer);

                val result = exam.result
                if (result != null) {
                    // Questions are stored and shown only when status is 1; any other status still
                    // fills the summary labels.
                    if (result.status == 1) {
                        GlobalApp().instance.exam = result.data!!

                        adapter.addAll(result.data!!.questions!!)
                    }
                }

                // Runs even when status is not 1, so it updates timeForTest on whatever exam
                // GlobalApp already holds, which may come from an earlier load.
                GlobalApp().instance.exam?.apply {
                    this.timeForTest = exam.header.data!!.totalTime
                }
            }) { e ->
                Debug.e("--- Lỗi: ${e.message}")
                // Any exception from building or showing the dialog is logged and not thrown.
                try {
                    val dialog =
                        SweetAlertDialog(this@ResultExamActivity, SweetAlertDialog.ERROR_TYPE)
                    dialog.setTitleText("Oops...")
                    dialog.setContentText(getString(R.string.message_error_connect_internet))
                    dialog.setConfirmText(getString(R.string.retry))
                    dialog.setConfirmClickListener {
                        it.dismiss()

                        // Retrying repeats the whole load with the same id: labels are hidden and
                        // the progress dialog is shown again.
                        loadData(examID)
                    }
                    dialog.show()
                } catch (ex: Exception) {
                    Debug.e("--- Error: ${ex.message}")
                }
            }

        // Tracked in compositeDisposable together with the screen's other subscriptions.
        compositeDisposable.add(disposable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = getMenuInflater()
        inflater.inflate(R.menu.menu_result_eaxm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent(this, MainActivity::class.java)
                // The clear-task and new-task flags make MainActivity the root of a fresh task, so
                // Back cannot return to this result.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            R.id.action_replay -> {
                // Replay just returns to the previous screen.
                onBackPressed()
            }
        }

        // Returns the superclass result for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

}
