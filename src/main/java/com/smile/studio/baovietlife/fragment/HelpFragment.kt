/*
 * Shows a help page in a web view inside MainActivity. On attach it swaps the action bar's up
 * indicator for a home icon and hides the activity's help button. The layout is inflated in
 * onCreateView, and once the activity exists the web view gets JavaScript turned on and then loads
 * a fixed remote page.
 */
package com.smile.studio.baovietlife.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.activity.MainActivity

import im.delight.android.webview.AdvancedWebView

class HelpFragment : BaseFragment() {
    companion object {
        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // JavaScript is enabled before loadUrl so the page's scripts can run from the first load.
        requireView().findViewById<AdvancedWebView>(R.id.advancedWebView).settings.javaScriptEnabled = true;
        requireView().findViewById<AdvancedWebView>(R.id.advancedWebView).loadUrl("https://tms.example/Utilities/HuongDanLuyenThi.html")
    }

    override fun onAttach(context: Context) {
        // The host must be MainActivity, or this cast throws.
        val mainActivity = activity as MainActivity
        mainActivity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_home)
        val btnHelp = mainActivity.findViewById<FloatingActionButton>(R.id.btn_help)
        btnHelp.visibility = View.GONE
        super.onAttach(context)
    }

}
