/*
 * Hosts the main screen. It starts with ExamConfigFragment in the container and swaps fragments
 * through onChangeFragment when the help button or the home indicator is used. The home indicator
 * opens ProfileFragment from the config screen; on any other screen it goes back, first restoring
 * the toolbar. Back navigation pops while the fragment back stack holds more than one entry;
 * otherwise it asks whether to exit, and confirming kills the process.
 */
package com.smile.studio.baovietlife.activity

import android.os.Bundle
import android.os.Process
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.fragment.ExamConfigFragment
import com.smile.studio.baovietlife.fragment.HelpFragment
import com.smile.studio.baovietlife.fragment.ProfileFragment
import com.smile.studio.libsmilestudio.utils.AndroidDeviceInfo

class MainActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The tag is the class simple name, but the home handler identifies the current screen by
        // the class of the fragment in R.id.container, not by this tag.
        onChangeFragment(ExamConfigFragment.newInstance(), ExamConfigFragment::class.java.simpleName)
        findViewById<FloatingActionButton>(R.id.btn_help)?.setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // Home acts as a toggle: on the ExamConfigFragment screen it opens the profile;
                // on any other screen it goes back.
                if (supportFragmentManager.findFragmentById(R.id.container) is ExamConfigFragment) {
                    onChangeFragment(
                        ProfileFragment.newInstance(),
                        ProfileFragment::class.java.simpleName
                    )
                } else {
                    // These three lines restore the config screen's profile icon, visible help
                    // button and default title before the pop returns to it.
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_profile)
                    findViewById<FloatingActionButton>(R.id.btn_help)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_action_bar).text = getString(R.string.title_action_bar)
                    // This calls the override below, so with one back stack entry or fewer it
                    // shows the exit dialog instead of popping.
                    onBackPressed()
                }
            }
            R.id.action_about -> {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(
                    getString(
                        R.string.title_about,
                        AndroidDeviceInfo.getAppVersionName(this)
                    )
                )
                builder.setPositiveButton(R.string.message_yes) { _, _ -> }
                builder.show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_help -> onChangeFragment(
                HelpFragment.newInstance(), HelpFragment::class.java.simpleName
            )
        }
    }

    override fun onBackPressed() {
        // With a count of 2 the top entry is popped. With a count of 1 or 0 the exit dialog is
        // shown instead of leaving the activity.
        if (supportFragmentManager.backStackEntryCount > 1) super.onBackPressed() else onActionExitApp()
    }

    private fun onActionExitApp() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.title_message_exit_application))
        builder.setPositiveButton(R.string.title_button_ok) { _, _ ->
            val pid = Process.myPid()
            // Killing the process ends the app at once, without the normal finishing of
            // activities.
            Process.killProcess(pid)
        }
        builder.setNegativeButton(R.string.title_button_cancel) { _, _ -> }
        builder.show()
    }
}
