/*
 * Binds each leaderboard user record to an inflated row showing name, prize, date and language.
 * RecyclerView creates holders through onCreateViewHolder, which caches the row's text views once,
 * then reuses them in onBindViewHolder for whatever position scrolls into view. Tapping a row's
 * view-cheque text starts the achievement screen with that row's id. The list passed in is only
 * read; getItemCount follows its current size.
 */
package com.renrotec.gkbangalimillionairequizapp.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrotec.gkbangalimillionairequizapp.BglAhievementActivity
import com.renrotec.gkbangalimillionairequizapp.R
import com.renrotec.gkbangalimillionairequizapp.model.BglLeaderbordUser

class BglLeaderbordUserDataAdapter(
    private val context: Context,
    private var leaderbordUsersData: ArrayList<BglLeaderbordUser>
) : RecyclerView.Adapter<BglLeaderbordUserDataAdapter.RcvLeaderbordUserHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RcvLeaderbordUserHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.bglrcv_leaderbord_item, viewGroup, false)
        return RcvLeaderbordUserHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RcvLeaderbordUserHolder, position: Int) {
        val data = leaderbordUsersData[position]
        viewHolder.tvUserName.text = data.userName
        // The prize is shown with a rupee sign prefix, and winPrice must be non-null or the !!
        // throws while this row binds.
        viewHolder.tvWinPrice.text = "\u20b9 " + data.winPrice!!
        viewHolder.tvDate.text = data.createdAt
        viewHolder.tvLanguage.text = data.language

        // The listener is set again on every bind and captures this position's data, so a recycled
        // holder opens the record it now shows, not the one it showed before.
        viewHolder.tvViewCheque.setOnClickListener {
            val intentWinList = Intent(context, BglAhievementActivity::class.java)
            // The target activity must read the record under the key "id".
            intentWinList.putExtra("id", data.id)
            context.startActivity(intentWinList)
        }
    }

    override fun getItemCount(): Int {
        return leaderbordUsersData.size
    }

    inner class RcvLeaderbordUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        var tvWinPrice: TextView = itemView.findViewById(R.id.tvWinPrice)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var tvLanguage: TextView = itemView.findViewById(R.id.tvLanguage)
        var tvViewCheque: TextView = itemView.findViewById(R.id.tvViewCheque)
    }
}
