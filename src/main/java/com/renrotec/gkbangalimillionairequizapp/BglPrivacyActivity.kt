/*
 * Shows a full-screen page: it hides the status bar, then inflates bglactivity_privacy, reading
 * nothing from its intent.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the app's privacy policy, from the privacy_policy string.
 */
class BglPrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 30 the decor view's WindowInsetsController hides the status bar; older releases
        // use the FLAG_FULLSCREEN window flag, set before the content is inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.bglactivity_privacy)
    }
}
