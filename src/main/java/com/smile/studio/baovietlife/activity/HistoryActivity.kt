/*
 * Shows the history screen for one exam configuration: onCreate reads the configuration id from
 * the launching intent and hands a HistoryFragment built from it to onChangeFragment. The
 * toolbar's home indicator closes the activity, and the menu offers an about dialog that shows the
 * app version.
 */
package com.smile.studio.baovietlife.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.fragment.HistoryFragment
import com.smile.studio.baovietlife.network.model.ExamConfig
import com.smile.studio.libsmilestudio.utils.AndroidDeviceInfo

class HistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_home)
        // The id is read under the ExamConfig simple class name. A missing key gives 0, but an
        // intent with no extras at all makes the !! throw, so callers must always attach extras.
        val examConfigId = intent.extras?.getInt(ExamConfig::class.java.simpleName, 0)!!
        onChangeFragment(HistoryFragment.newInstance(examConfigId), "")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home ->
                finish()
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

        // Both branches fall through to this line, so the result comes from the superclass rather
        // than a fixed true.
        return super.onOptionsItemSelected(item)
    }
}
