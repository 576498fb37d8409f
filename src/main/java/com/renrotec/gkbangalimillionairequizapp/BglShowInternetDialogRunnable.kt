package com.renrotec.gkbangalimillionairequizapp

import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog

class BglShowInternetDialogRunnable(private val activity: BglQuestionActivity) : Runnable {

    override fun run() {
        // One shared dialog instance is reused on every run.
        val instance = BglInternetBottomSheetDialog.getInstance()
        // Non-cancelable, so back press or an outside tap cannot dismiss it.
        instance.isCancelable = false
        // Only show while the activity's fragment manager is still usable. Once the activity has
        // saved its state, show() would throw, so the sheet is added allowing state loss; it shows
        // when the activity is back in front.
        if (!activity.supportFragmentManager.isDestroyed) activity.supportFragmentManager
            .beginTransaction().add(instance, "Dialog").commitAllowingStateLoss()
    }
}
