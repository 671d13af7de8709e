package com.smile.studio.baovietlife.fragment

import androidx.fragment.app.Fragment
import com.smile.studio.baovietlife.activity.BaseActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * BaseActivity's twin for fragments: requests still running when the view goes are dropped.
 */
open class BaseFragment : Fragment() {
    val compositeDisposable = CompositeDisposable()
    var page = 1

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    companion object {
        val TIME_DELAY = BaseActivity.TIME_DELAY
    }
}
