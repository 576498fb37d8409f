/*
 * A plain mutable holder filled field by field by its caller, with id 0 and every text null until
 * set; prityPrint writes all seven fields on one line to the log at error level under the tag
 * BglQuestion.
 */
package com.renrotec.gkbangalimillionairequizapp.model

import android.util.Log

/**
 * One row of a question table; `ans` holds the letter ("A" to "D") of the right option.
 */
class BglQuestion {
    var id: Int = 0
    var question: String? = null
    var ans: String? = null
    var optionA: String? = null
    var optionB: String? = null
    var optionC: String? = null
    var optionD: String? = null

    fun prityPrint() {
        Log.e("BglQuestion", "id :: $id question :: $question A :: $optionA B :: $optionB C :: $optionC D :: $optionD ans :: $ans")
    }
}
