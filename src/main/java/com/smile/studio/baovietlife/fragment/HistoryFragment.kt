/*
 * Shows the exam history of one exam config for the signed-in account, and lets the user start a
 * new exam or go back to an earlier one. Each resume calls onRefresh, which clears the list and
 * calls loadData; loadData fills the adapter and works out pass, fail and unfinished counts with
 * percentages. Tapping a finished row opens ResultExamActivity; any other row goes through
 * openExamByID. The create button calls createExamID, which then also calls openExamByID. Each
 * request shows the host BaseActivity's progress dialog, hides it in doFinally and adds its
 * disposable to compositeDisposable; on error a retry dialog runs the same call again.
 */
package com.smile.studio.baovietlife.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.activity.BaseActivity
import com.smile.studio.baovietlife.activity.ExamActivity
import com.smile.studio.baovietlife.activity.ResultExamActivity
import com.smile.studio.baovietlife.adapter.ExamHistoryAdapter
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.model.TypeExam
import com.smile.studio.libsmilestudio.recyclerviewer.EndlessRecyclerOnScrollListener
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView
import com.smile.studio.libsmilestudio.utils.Debug

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import cn.pedant.SweetAlert.SweetAlertDialog

import kotlinx.android.synthetic.main.fragment_history.*

import java.io.Serializable
import java.text.DecimalFormat

class HistoryFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    lateinit var layoutManager: LinearLayoutManager
    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener
    lateinit var adapter: ExamHistoryAdapter
    /**
     * Set in onViewCreated from the arguments; it is null when the fragment has no arguments, and
     * then loadData and createExamID throw at configID!!.
     */
    var configID: Int? = 0

    companion object {
        /**
         * Puts the id under ExamConfig.CONFIG_ID, the key onViewCreated reads back with 0 as its
         * default.
         */
        fun newInstance(configID: Int): HistoryFragment {
            val args = Bundle()
            args.putInt(ExamConfig.CONFIG_ID, configID)
            val fragment = HistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btn_create_exam.setOnClickListener(this)
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.isRefreshing = false
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // Starts with an empty list; onRefresh clears it again before each load, so rows never
        // pile up across reloads.
        adapter = ExamHistoryAdapter(activity!!, ArrayList())
        recyclerView.adapter = adapter

        adapter.onItemClick = object : OnItemClickListenerRecyclerView {
            override fun onClick(view: View, position: Int) {
                val config = adapter.mData[position]
                // Only status 1 counts as finished and goes to the results screen; a null status
                // or any other value reopens the exam by its id.
                if (config.status == null || config.status != 1) {
                    openExamByID(config.id)
                } else {
                    val intent = Intent(activity, ResultExamActivity::class.java)
                    // The cast makes Kotlin pick the Serializable overload of putExtra.
                    intent.putExtra(ExamConfig.CONFIG_ID, config.id as Serializable)
                    startActivity(intent)
                }
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }

        recyclerView.setHasFixedSize(true)
        // onLoadMore stores the page number it gets into page and then calls loadData again.
        endlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(layoutManager, page) {
            override fun onLoadMore(current_page: Int) {
                page = current_page
                loadData()
            }
        }

        // onViewCreated runs before onResume, so configID is set before onRefresh triggers the
        // first load.
        configID = arguments?.getInt(ExamConfig.CONFIG_ID, 0)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is fresh after returning from ExamActivity or
        // ResultExamActivity.
        onRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Checked for null because the synthetic view lookup gives null once the fragment's view
        // is gone.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.destroyDrawingCache()
            swipeRefreshLayout.clearAnimation()
        }
    }

    override fun onRefresh() {
        // The adapter is cleared first because loadData only appends with addAll; without this a
        // refresh would show every row twice.
        adapter.clear()
        endlessRecyclerOnScrollListener.resetState()
        loadData()
        // The swipe spinner is hidden after TIME_DELAY whether or not the request has finished;
        // the progress dialog tracks the request itself.
        Handler().postDelayed({
            if (swipeRefreshLayout != null) { swipeRefreshLayout.isRefreshing = false }
        }, TIME_DELAY)
    }

    fun loadData() {
        (activity as BaseActivity).showProgressDialog()
        // The account's userId and userType must be non-null, or the !! throws before any request
        // is sent.
        val disposable = GlobalApp().instance
                .baseURL(API.HOST)
                .create(BaoVietLife::class.java)
                .getHistoryExam(configID!!,
                        GlobalApp().instance.account!!.userId!!,
                        GlobalApp().instance.account!!.userType!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    (activity as BaseActivity).dismissProgressDialog() }
                .subscribe(Consumer {
                    // A null response, or any status other than 1, leaves the list and the three
                    // counters unchanged and shows nothing.
                    if (it != null) {
                        if (it.status == 1) {
                            adapter.addAll(it.data)

                            var rightNumber = 0
                            var falseNumber = 0
                            var noAnswerNumber = 0

                            it.data.forEach {
                                // Results are matched ignoring case; "KHÔNG ĐẠT" counts as failed,
                                // "CHƯA HOÀN THÀNH" as unfinished, and any other value counts as
                                // passed.
                                if (it.result.equals("KHÔNG ĐẠT", true)) {
                                    falseNumber++
                                } else if (it.result.equals("CHƯA HOÀN THÀNH", true)) {
                                    noAnswerNumber++
                                } else {
                                    rightNumber++
                                }
                            }

                            // Always equals the number of rows in it.data, because every row adds
                            // to exactly one counter.
                            val number = rightNumber + falseNumber + noAnswerNumber
                            // an empty history would otherwise divide by zero
                            val divisor = if (number == 0) 1f else number.toFloat()

                            val df = DecimalFormat("###.###")
                            // Int times 100 divided by a Float gives a Float. For example, 1
                            // passed out of 3 gives 33.33, which ceil turns into 34.0, and the
                            // pattern prints it as "34%".
                            tv_number_true.text = getString(R.string.answer_true, rightNumber, number, df.format(Math.ceil((rightNumber * 100 / divisor).toDouble()))+"%")
                            tv_number_false.text = getString(R.string.answer_false, falseNumber, number, df.format(Math.ceil((falseNumber * 100 / divisor).toDouble()))+"%")
                            // Unlike the other two lines, this one rounds instead of using ceil,
                            // so 1 of 3 shows "33%". The three percentages can therefore add up to
                            // something other than 100.
                            tv_number_no_answer.text = getString(R.string.answer_not, noAnswerNumber, number, df.format(Math.round(noAnswerNumber * 100 / divisor))+"%")
                        }
                    }
                }, Consumer {
                    // Any failure, including a missing account or configID, ends here. The dialog
                    // is built inside try because its constructor and getString can throw when the
                    // fragment is no longer attached.
                    Debug.e("--- Lỗi: ${it.message}")
                    try {
                        val sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        sweetAlertDialog.setTitleText("Oops...")
                        sweetAlertDialog.setContentText(getString(R.string.message_error_connect_internet))
                        sweetAlertDialog.setConfirmText(getString(R.string.retry))
                        sweetAlertDialog.setConfirmClickListener { sDialog ->
                            sDialog.dismiss()
                            // Retry starts a whole new request with its own progress dialog and
                            // disposable.
                            loadData()
                        }
                        sweetAlertDialog.show()
                    } catch (ex: Exception) {
                        Debug.e("--- Error: ${ex.message}")
                    }
                })
        // Kept with the fragment's other subscriptions so it can be disposed together with them.
        compositeDisposable.add(disposable)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.btn_create_exam -> {
                createExamID()
            }
        }
    }

    /**
     * Asks the server to create a new exam under configID; on success the new id goes straight to
     * openExamByID, so the user lands in the exam.
     */
    fun createExamID() {
        (activity as BaseActivity).showProgressDialog()
        val disposable = GlobalApp().instance
                .baseURL(API.HOST)
                .create(BaoVietLife::class.java)
                .createExamID(configID!!, GlobalApp().instance.account?.userId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    (activity as BaseActivity).dismissProgressDialog() }
                .subscribe(Consumer {
                    // it?.status keeps a null response out of the success branch; any other status
                    // shows the server's message in an alert.
                    if (it?.status == 1) {
                        openExamByID(it.data.id)
                    } else {
                        Debug.showAlert(activity, it.message)
                    }
                }, Consumer {
                    Debug.e("--- Lỗi: ${it.message}")
                    try {
                        val sweetAlertDialog = SweetAlertDialog(
                                activity,
                                SweetAlertDialog.ERROR_TYPE)
                        sweetAlertDialog.setTitleText("Oops...")
                        sweetAlertDialog.setContentText(getString(R.string.message_error_connect_internet))
                        sweetAlertDialog.setConfirmText(getString(R.string.retry))
                        sweetAlertDialog.setConfirmClickListener { sDialog ->
                            sDialog.dismiss()
                            // Retry asks for a new exam id again; it does not reuse an earlier
                            // one.
                            createExamID()
                        }
                        sweetAlertDialog.show()
                    } catch (ex: Exception) {
                        Debug.e("--- Error: ${ex.message}")
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Loads the question list for examID and starts ExamActivity. examID must be non-null, or the
     * !! throws before the request.
     */
    fun openExamByID(examID: Int?) {
        (activity as BaseActivity).showProgressDialog()
        val disposable = GlobalApp().instance
                .baseURL(API.HOST)
                .create(BaoVietLife::class.java)
                .getListQuestion(examID!!, GlobalApp().instance.account?.userId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    (activity as BaseActivity).dismissProgressDialog() }
                .subscribe(Consumer {
                    if (it?.status == 1) {
                        // The intent carries no extras, so the exam data and the exam type reach
                        // ExamActivity only through GlobalApp. Both are set before startActivity.
                        GlobalApp().instance.setExam(it.data)
                        val intent = Intent(activity, ExamActivity::class.java)
                        GlobalApp().instance.setTypeExam(TypeExam.EXAM.value)
                        startActivity(intent)
                    } else {
                        Debug.showAlert(activity, it.message)
                    }
                }, Consumer {
                    Debug.e("--- Lỗi: ${it.message}")
                    try {
                        val sweetAlertDialog = SweetAlertDialog(
                                activity,
                                SweetAlertDialog.ERROR_TYPE)
                        sweetAlertDialog.setTitleText("Oops...")
                        sweetAlertDialog.setContentText(getString(R.string.message_error_connect_internet))
                        sweetAlertDialog.setConfirmText(getString(R.string.retry))
                        sweetAlertDialog.setConfirmClickListener { sDialog ->
                            sDialog.dismiss()
                            // The retry reuses the examID captured by this call, so it reloads the
                            // same exam.
                            openExamByID(examID)
                        }
                        sweetAlertDialog.show()
                    } catch (ex: Exception) {
                        Debug.e("--- Error: ${ex.message}")
                    }
                })
        compositeDisposable.add(disposable)
    }
}
