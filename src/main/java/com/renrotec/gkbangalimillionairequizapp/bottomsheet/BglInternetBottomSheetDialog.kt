/*
 * Shows a bottom sheet whose only action, the ok card, closes the sheet and finishes the hosting
 * activity. After its first layout pass it forces the sheet fully open with a zero peek height.
 */
package com.renrotec.gkbangalimillionairequizapp.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renrotec.gkbangalimillionairequizapp.R

import android.widget.FrameLayout

class BglInternetBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        fun getInstance(): BglInternetBottomSheetDialog {
            return BglInternetBottomSheetDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bgldialog_exit_internet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CardView>(R.id.ok).setOnClickListener {
            dismiss()
            // Finishing the activity as well as dismissing leaves the user no screen behind the
            // sheet to return to.
            requireActivity().finish()
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the expand code runs only once and not on
                // every later layout.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val dialog = dialog as BottomSheetDialog
                // design_bottom_sheet is the Material sheet container; if it is missing, the !!
                // below throws.
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With a peek height of 0, a collapsed sheet has no visible height.
                behavior.peekHeight = 0
            }

        })
    }
}
