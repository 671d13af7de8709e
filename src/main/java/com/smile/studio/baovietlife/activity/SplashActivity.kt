/*
 * Shows a splash screen with the app name and version, then after BaseActivity.TIME_DELAY loads
 * the saved login into GlobalApp and opens either LoginActivity or MainActivity. The choice is
 * made inside one Handler callback. onDestroy clears that handler. Each of the three routes calls
 * finish(), so Back never returns to the splash.
 */
package com.smile.studio.baovietlife.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.smile.studio.baovietlife.R
import com.smile.studio.baovietlife.model.GlobalApp
import com.smile.studio.baovietlife.network.response.LoginResponse
import com.smile.studio.libsmilestudio.utils.AndroidDeviceInfo
import com.smile.studio.libsmilestudio.utils.AndroidUtils
import java.text.SimpleDateFormat

class SplashActivity : BaseActivity() {
    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        Log.e("Tag", "--- SHA1: " + AndroidUtils.getSHA1(this))

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = getString(
            R.string.tv_version_application,
            getString(R.string.app_name),
            AndroidDeviceInfo.getAppVersionName(this)
        )

        // After a delay, open the main screen for a valid unexpired session, otherwise the login screen
        handler.postDelayed({
            // The saved state is stored in GlobalApp().getInstance().account first, and every
            // field checked below is read back from there.
            GlobalApp().getInstance().account = LoginResponse.loadState(this@SplashActivity)
            val time = GlobalApp().getInstance().account?.lastLogin
            val userId = GlobalApp().getInstance().account?.userId
            val userType = GlobalApp().getInstance().account?.userType
            val userTypeName = GlobalApp().getInstance().account?.userTypeName

            // There is no usable session when userId is empty, when userType is 0, or when
            // userTypeName is empty. A null userType alone does not trigger this, so an account
            // with a userId, a null type and a type name still goes on to the expiry check.
            if (TextUtils.isEmpty(userId) || (userType != null && userType == 0) || TextUtils.isEmpty(
                    userTypeName
                )
            ) {
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
                return@postDelayed
            }

            val timeCheck = System.currentTimeMillis()

            // lastLogin is measured against System.currentTimeMillis, so both are in milliseconds.
            // For example, if EXPIRE were 86,400,000, a login 90,000,000 ms old would go to login,
            // and one 80,000,000 ms old would go to MainActivity.
            if (timeCheck - time!! > LoginResponse.EXPIRE) {
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
                return@postDelayed
            }
            // This is reached only when the account passed both the identity check and the expiry
            // check.
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, BaseActivity.TIME_DELAY)
    }

    override fun onDestroy() {
        // A splash left before the delay ends opens no screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
