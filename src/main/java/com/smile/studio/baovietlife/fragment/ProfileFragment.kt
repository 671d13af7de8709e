/*
 * Shows the signed-in account's profile and offers logout. After the view is created, the logout
 * button is wired and loadData fetches the profile through the BaoVietLife service on an IO
 * thread, with MainActivity's progress dialog shown until the call ends. A successful response
 * fills the labels, and a failure shows an error dialog whose confirm button dismisses it and
 * calls loadData again. Each subscription is added to compositeDisposable from BaseFragment.
 * Logging out clears shared preferences and restarts the app at SplashActivity in a fresh task.
 */
package com.smile.studio.baovietlife.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.activity.MainActivity
import com.smile.studio.baovietlife.activity.SplashActivity
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.view.TextLabel
import com.smile.studio.libsmilestudio.utils.SharedPreferencesUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import cn.pedant.SweetAlert.SweetAlertDialog

import com.smile.studio.libsmilestudio.utils.Debug

class ProfileFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
        loadData()
    }

    override fun onAttach(context: Context) {
        val mainActivity = activity as MainActivity
        mainActivity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_home)
        super.onAttach(context)
    }

    /**
     * Needs GlobalApp's account with a non-null userId and userType, because the !! operators
     * throw otherwise. The progress dialog is shown first and dismissed in doFinally, which runs
     * after success, after error or on disposal.
     */
    internal fun loadData() {
        (activity as MainActivity).showProgressDialog()
        val service = GlobalApp().instance.baseURL(API.HOST).create(BaoVietLife::class.java)
        val disposable = service
            .getProfile(GlobalApp().instance.account?.userId!!, GlobalApp().instance.account?.userType!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                (activity as MainActivity).dismissProgressDialog()
            }
            .subscribe ({ response ->
                if (response != null && response.status == 1) {
                    val profile = response.data

                    requireView().findViewById<TextLabel>(R.id.lb_username).setValue(profile.fullName)
                    requireView().findViewById<TextLabel>(R.id.lb_username_input).setValue(profile.userName)
                    requireView().findViewById<TextLabel>(R.id.lb_birthday).setValue(profile.birthDay)
                    requireView().findViewById<TextLabel>(R.id.lb_sex).setValue(profile.sex)
                    requireView().findViewById<TextLabel>(R.id.lb_email).setValue(profile.email)
                    requireView().findViewById<TextLabel>(R.id.lb_phone).setValue(profile.telephone)
                    requireView().findViewById<TextLabel>(R.id.lb_company).setValue(profile.companySub)
                    requireView().findViewById<TextLabel>(R.id.lb_from).setValue(profile.addressName)

                }
            }, { throwable ->
                Debug.e("--- Lỗi: " + throwable.message)
                // Building or showing the dialog can throw, for example when getString runs after
                // the fragment has left its activity. Such failures are only logged.
                try {
                    val error = SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                    error.titleText = "Oops..."
                    error.contentText = getString(R.string.message_error_connect_internet)
                    error.confirmText = getString(R.string.retry)
                    error.setConfirmClickListener { sweetAlertDialog: SweetAlertDialog ->
                        sweetAlertDialog.dismiss()
                        // Each retry calls loadData again, which adds a further subscription to
                        // compositeDisposable instead of replacing the earlier one.
                        loadData()
                    }
                    error.show()
                } catch (e: Exception) {
                    Debug.e("--- Error: " + e.message)
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Every click routed here logs out, since only btn_logout registers this listener.
     */
    override fun onClick(view: View) {
        SharedPreferencesUtils.clearAll(requireActivity())
        val intent = Intent(requireActivity(), SplashActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK drops MainActivity and the rest of the back stack, so
        // SplashActivity starts as the only activity of a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        activity?.finish()
    }

}
