/*
 * Shows the exam configurations available to the signed-in account's user type in a vertical list,
 * and opens the history screen for whichever one is tapped. onViewCreated builds the list and
 * adapter, then triggers the first loadData. loadData fetches the configurations off the main
 * thread, appends them to the adapter, and offers a retry dialog when the request fails. Because
 * loadData only ever appends, onRefresh clears the adapter and resets the page counter and scroll
 * listener before reloading. It then hides the refresh spinner after TIME_DELAY, whether or not
 * the request has finished. onAttach assumes the host activity is MainActivity, and loadData
 * assumes it is a BaseActivity.
 */
package com.smile.studio.baovietlife.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.activity.BaseActivity
import com.smile.studio.baovietlife.activity.HistoryActivity
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.baovietlife.adapter.ExamConfigAdapter
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.baovietlife.network.response.BaseResponse
import com.smile.studio.libsmilestudio.recyclerviewer.EndlessRecyclerOnScrollListener
import com.smile.studio.libsmilestudio.recyclerviewer.OnItemClickListenerRecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.smile.studio.libsmilestudio.utils.Debug

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class ExamConfigFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var adapter: ExamConfigAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener

    companion object {
        fun newInstance(): ExamConfigFragment {
            return ExamConfigFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_examp_config, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        // Starts with the spinner hidden, because the first load shows the progress dialog
        // instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        layoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Starts empty; rows arrive through addAll in loadData.
        adapter = ExamConfigAdapter(getActivity()!!, ArrayList())
        adapter.onItemClick = object : OnItemClickListenerRecyclerView {
            override fun onLongClick(view: View, position: Int) {

            }

            override
            fun onClick(view: View, position: Int) {
                // open the history of the selected config
                val config: ExamConfig = adapter.mData[position]
                var intent = Intent(getActivity(), HistoryActivity::class.java)
                // The config id travels under the class's simple name as key, so the receiving
                // screen has to read the extra with that same key.
                intent.putExtra(ExamConfig::class.java.getSimpleName(), config.id as Serializable?)
                startActivity(intent)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setHasFixedSize(true)

        // When onLoadMore fires, it records the page it reports and reloads. The request in
        // loadData does not take the page, so each call appends the full response again.
        endlessRecyclerOnScrollListener =
            object : EndlessRecyclerOnScrollListener(layoutManager, page) {
                override fun onLoadMore(currentPage: Int) {
                    page = currentPage
                    loadData()
                }
            }

        loadData()
    }

    /**
     * Configures the host's action bar icon, help button and title before the view exists. The
     * casts throw ClassCastException if the host is not MainActivity.
     */
    override fun onAttach(context: Context) {
        (getActivity() as MainActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_profile)
        (getActivity() as MainActivity).findViewById<FloatingActionButton>(R.id.btn_help).visibility = View.VISIBLE
        (getActivity() as MainActivity).findViewById<TextView>(R.id.tv_action_bar).text = getString(R.string.title_action_bar)
        super.onAttach(context)
    }

    fun loadData() {
        (getActivity() as BaseActivity).showProgressDialog()
        val life = GlobalApp().getInstance().baseURL(API.HOST).create(
            BaoVietLife::class.java
        )
        // getAccount() and its userType must be non-null, otherwise !! throws before the request
        // is built. The work runs on the io scheduler and results come back on the main thread.
        compositeDisposable.add(life.getAllExamConfig(GlobalApp().getInstance().getAccount()!!.userType!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(object : Action {
                @Throws(Exception::class)
                override fun run() {
                    (getActivity() as BaseActivity).dismissProgressDialog()
                }
            }).subscribe(object : io.reactivex.functions.Consumer<BaseResponse<ArrayList<ExamConfig>>> {
                override fun accept(response: BaseResponse<ArrayList<ExamConfig>>?) {
                    // Only status 1 counts as success, and data must then be non-null. Any other
                    // status is dropped silently, leaving the list unchanged.
                    if (response != null && response.status == 1) {
                        adapter.addAll(response.data!!)
                    }
                }
            }, object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    Debug.e("--- Lỗi: " + t!!.message)
                    // Building the dialog can fail once the fragment is no longer attached; the
                    // catch only logs that.
                    try {
                        var sweetAlertDialog = SweetAlertDialog(
                            getActivity(),
                            SweetAlertDialog.ERROR_TYPE
                        )
                        sweetAlertDialog.titleText = "Oops..."

                        sweetAlertDialog.contentText = getString(R.string.message_error_connect_internet)
                        sweetAlertDialog.confirmText = getString(R.string.retry)
                        sweetAlertDialog.setConfirmClickListener(object :
                            SweetAlertDialog.OnSweetClickListener {
                            override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
                                sweetAlertDialog!!.dismiss()
                                // Retry calls loadData again, which shows a new progress dialog
                                // and takes this same error path on another failure.
                                loadData()
                            }
                        })
                        sweetAlertDialog.show()
                    } catch (e: Exception) {
                        Debug.e("--- Error: " + e.message)
                    }
                }
            })
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh spinner and clears its drawing cache and any running animation when
        // the fragment pauses. requireView() throws IllegalStateException if the view has already
        // been destroyed.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).destroyDrawingCache()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).clearAnimation()
        }
    }

    override fun onRefresh() {
        // Clearing first avoids duplicate rows, since loadData appends.
        adapter.clear()
        page = 1
        endlessRecyclerOnScrollListener.resetState()
        loadData()
        // The spinner is hidden on a fixed delay rather than when the request ends, so it can
        // disappear before the data arrives.
        Handler().postDelayed(
            {
                // the view may already be gone when this runs
                if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                }
            }, TIME_DELAY
        )
    }
}
