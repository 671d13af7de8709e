/*
 * Signs a user in. Tapping the login button reads the username and password fields and sends them
 * through the BaoVietLife login call on an RxJava io thread, with results delivered on the main
 * thread. A status of 1 stores the returned account in the GlobalApp instance, saves it and opens
 * MainActivity; any other status shows the server's message. A failed request shows an error
 * dialog whose retry button repeats the same request, and each subscription is added to
 * compositeDisposable.
 */
package com.smile.studio.baovietlife.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.face.BaoVietLife
import com.smile.studio.baovietlife.network.model.API
import com.smile.studio.baovietlife.network.response.BaseResponse
import com.smile.studio.baovietlife.network.response.LoginResponse
import com.smile.studio.libsmilestudio.utils.Debug
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import cn.pedant.SweetAlert.SweetAlertDialog

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        supportActionBar?.hide()
        findViewById<TextView>(R.id.btn_login).setOnClickListener(this)
    }

    /**
     * Only the login button has this listener, so the view id is not checked.
     */
    override fun onClick(view: View) {
        onActionLogin(
            findViewById<EditText>(R.id.edt_username).text.toString(),
            findViewById<EditText>(R.id.edt_passwd).text.toString()
        )
    }

    private fun onActionLogin(username: String, password: String) {
        // The progress dialog opened here is closed in doFinally, which runs after success, after
        // error or on disposal.
        showProgressDialog()
        val subscription: Disposable =
                GlobalApp().getInstance()
                        .baseURL(API.HOST)
                        .create(BaoVietLife::class.java)
                        .login(username, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            dismissProgressDialog()
                        }
                        .subscribe({ response: BaseResponse<LoginResponse> ->
                            if (response.status != 1) {
                                Debug.showAlert(this, response.message)
                            } else {
                                GlobalApp().getInstance().setAccount(response.data)
                                // saveState is reached through a safe call, so nothing is saved
                                // when getAccount returns null.
                                GlobalApp().getInstance().getAccount()?.saveState(this)
                                val intent = Intent(this, MainActivity::class.java)
                                startActivity(intent)
                            }
                        }, { error: Throwable ->
                            Debug.e("--- Lỗi: ${error.message}")
                            try {
                                val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                sweetAlertDialog.setTitleText("Oops...")
                                sweetAlertDialog.setContentText(getString(R.string.message_error_connect_internet))
                                sweetAlertDialog.setConfirmText(getString(R.string.retry))
                                sweetAlertDialog.setConfirmClickListener { dialog ->
                                    dialog.dismiss()
                                    // Retry reuses the captured credentials instead of rereading
                                    // the fields. It starts a fresh subscription, which is added
                                    // to compositeDisposable again.
                                    onActionLogin(username, password)
                                }
                                sweetAlertDialog.show()
                            } catch (ex: Exception) {
                                Debug.e("--- Error: ${ex.message}")
                            }
                        })
        compositeDisposable.add(subscription)
    }
}
