/*
 * Lists all stored leaderboard entries read from BglDBHelper in a vertical RecyclerView. The
 * no-data label is hidden only when at least one entry exists. When the list is empty it keeps the
 * visibility the layout gives it.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrotec.gkbangalimillionairequizapp.adapter.BglLeaderbordUserDataAdapter
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper

class BglLeaderboardActivity : AppCompatActivity() {
    private lateinit var rcvLeaderBordUserData: RecyclerView
    private lateinit var leaderbordUserDataAdapter: BglLeaderbordUserDataAdapter
    private lateinit var tvNoData: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar is hidden before setContentView. API 30 and above use the insets
        // controller, and older versions use the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.bglactivity_leaderbord)
        tvNoData = findViewById(R.id.tvNoData)
        // The entries are read once when the activity is created. The list does not refresh while
        // the screen stays open.
        val leaderbordUsers = BglDBHelper(this).getLeaderbordUsersData()
        leaderbordUserDataAdapter = BglLeaderbordUserDataAdapter(this, leaderbordUsers)
        rcvLeaderBordUserData = findViewById(R.id.rcvLeaderBordUserData)
        rcvLeaderBordUserData.layoutManager = LinearLayoutManager(this)
        rcvLeaderBordUserData.adapter = leaderbordUserDataAdapter
        if (leaderbordUsers.isNotEmpty()) {
            // INVISIBLE keeps the label's space in the layout rather than removing it as GONE
            // would.
            tvNoData.visibility = View.INVISIBLE
        }
    }
}
