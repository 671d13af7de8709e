/*
 * Base activity that swaps fragments inside the R.id.container view, hides the soft keyboard on
 * any touch, and manages one lazily built progress dialog that the user cannot cancel. Both
 * fragment methods check whether state is already saved and, if so, commit allowing state loss
 * instead of a plain commit. Disposables held in compositeDisposable are cleared in onDestroy
 * before the superclass teardown. showProgressDialog reuses the same dialog on later calls, and
 * dismissProgressDialog only hides it, so the pair can be called repeatedly.
 */
package com.smile.studio.baovietlife.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.smile.studio.baovietlife.R
import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : AppCompatActivity() {
    var progressDialog: ProgressDialog? = null
    val compositeDisposable = CompositeDisposable()
    var page = 1

    /**
     * Replaces the container's fragment unless the fragment already shown there carries the same
     * tag, in which case nothing happens. A non-empty tag also pushes the change onto the back
     * stack under that name, so Back returns to the previous fragment.
     */
    fun onChangeFragment(fragment: Fragment, tag: String) {
        val fragmentActive = supportFragmentManager?.findFragmentById(R.id.container)
        if (fragmentActive?.tag == tag)
            return
        val transaction = supportFragmentManager?.beginTransaction()
        if (!TextUtils.isEmpty(tag))
            transaction?.replace(R.id.container, fragment, tag)?.addToBackStack(tag)
        else
            transaction?.replace(R.id.container, fragment, tag)
        // commit throws IllegalStateException once state is saved; then the change is committed
        // allowing state loss, so it may be lost if the activity is restored.
        if (supportFragmentManager.isStateSaved) transaction?.commitAllowingStateLoss() else transaction?.commit()
    }

    /**
     * Pops the back stack down to and including the most recent entry named tag, then replaces the
     * container's fragment. Unlike onChangeFragment, it does not skip when that tag is already
     * shown.
     */
    fun onChangeFragmentClean(fragment: Fragment, tag: String) {
        supportFragmentManager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = supportFragmentManager?.beginTransaction()
        if (!TextUtils.isEmpty(tag))
            transaction?.replace(R.id.container, fragment, tag)?.addToBackStack(tag)
        else
            transaction?.replace(R.id.container, fragment)
        if (supportFragmentManager.isStateSaved) transaction?.commitAllowingStateLoss() else transaction?.commit()
    }

    /**
     * Runs before every touch is dispatched and hides the keyboard for whichever view has focus.
     * The event itself is still passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Clearing before super.onDestroy disposes pending subscriptions so their callbacks stop,
        // while the container stays usable.
        compositeDisposable.clear()
        super.onDestroy()
        System.gc()
        Runtime.getRuntime().gc()
    }

    fun showProgressDialog() {
        // Lazy-init our shared progress dialog
        if (progressDialog == null) {
            // With indeterminate set to true, this call both creates and shows the dialog, and
            // setContentView then swaps in the custom layout.
            progressDialog = ProgressDialog.show(this, null, null, true)

            progressDialog?.setContentView(R.layout.custom_progress_dialog)
            progressDialog?.also { dialog ->
                dialog.isIndeterminate = true
                dialog.setCancelable(false)
                // Make the background of the ProgressDialog transparent, to
                // show the custom dialog background.
                dialog.window!!
                        .setBackgroundDrawable(ColorDrawable(
                                Color.TRANSPARENT))
                // Pre-Lollipop, we need to dynamically adjust the ProgressBar's
                // indeterminate Drawable color.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // This trick gets the correct default indeterminate Drawable
                    val pb = ProgressBar(this)
                    val bar = pb.indeterminateDrawable

                    val mutableBar = bar?.mutate()
                    mutableBar?.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
                    dialog.setIndeterminateDrawable(mutableBar)
                }
            }
        }
        // Runs on every call, so a dismissed dialog is shown again with the same setup.
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        // Dismiss the progress dialog
        if (progressDialog != null) {
            // Dismisses only while showing, and keeps the instance so showProgressDialog can reuse
            // it.
            progressDialog?.let { dialog ->
                if (dialog.isShowing)
                    dialog.dismiss()
            }
        }
    }

    companion object {
        val TIME_DELAY = 1500L
    }
}
