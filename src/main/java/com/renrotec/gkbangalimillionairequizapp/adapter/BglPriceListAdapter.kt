/*
 * Renders the prize ladder as numbered rows and highlights the row for the current question. The
 * caller moves the highlight with setCurrentQuestionPrice, which redraws every row so the old
 * highlight is cleared. A null price array gives an empty list.
 */
package com.renrotec.gkbangalimillionairequizapp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrotec.gkbangalimillionairequizapp.R

class BglPriceListAdapter(private val priceList: Array<String>?) :
    RecyclerView.Adapter<BglPriceListAdapter.viewHolder>() {

    /**
     * Zero-based index into priceList of the row to highlight; the default 0 highlights the first
     * row.
     */
    private var currentQuestionPrice: Int = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): viewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.bglrcv_price_list, viewGroup, false)
        return viewHolder(view)
    }

    fun setCurrentQuestionPrice(currentQuestionPrice: Int) {
        this.currentQuestionPrice = currentQuestionPrice
        // A full rebind is needed because both the old and the new highlighted rows must restyle.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {

        // Rows are numbered from 1, so index 0 shows "1".
        holder.tvNum.text = (position + 1).toString()
        holder.tvPrice.text = priceList!![position]

        // The current row wins over the fixed amber rows, e.g. setCurrentQuestionPrice(8) gives
        // index 8 the highlight background instead of amber text.
        if (position == currentQuestionPrice) {
            holder.llContainer.setBackgroundResource(R.drawable.gkqstep_wise_color)
            holder.tvNum.setTextColor(Color.BLACK)
            holder.tvPrice.setTextColor(Color.BLACK)
        } else if (position == 3 || position == 8) {
            holder.llContainer.setBackgroundResource(R.drawable.gkqstep_amount_bg)
            holder.tvPrice.setTextColor(Color.parseColor("#ffad08"))
            holder.tvNum.setTextColor(Color.parseColor("#ffad08"))
        } else {
            holder.tvNum.setTextColor(Color.WHITE)
            holder.tvPrice.setTextColor(Color.WHITE)
            holder.llContainer.setBackgroundResource(R.drawable.gkqstep_amount_bg)
        }
    }

    override fun getItemCount(): Int {
        // With a null array the count is 0, so onBindViewHolder never runs and the !! on priceList
        // is never reached.
        return if (priceList != null) priceList.size else 0
    }

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llContainer: LinearLayout = itemView.findViewById(R.id.llContainer)
        var tvNum: TextView = itemView.findViewById(R.id.tvNum)
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    }
}
