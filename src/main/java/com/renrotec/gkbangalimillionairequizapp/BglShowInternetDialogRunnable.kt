package com.renrotec.gkbangalimillionairequizapp

import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog

class BglShowInternetDialogRunnable(private val activity: BglQuestionActivity) : Runnable {

    override fun run() {
        // One shared dialog instance is reused on every run.
        val instance = BglInternetBottomSheetDialog.getInstance()
        // Non-cancelable, so back press or an outside tap cannot dismiss it.
        instance.isCancelable = false
        // Only show while the activity's fragment manager is still usable
        if (!activity.supportFragmentManager.isDestroyed) instance.show(
            activity.supportFragmentManager,
            "Dialog"
        )
    }
}
