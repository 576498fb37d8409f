package com.renrotec.gkbangalimillionairequizapp

import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.Games
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner

class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {
    private var rlOptionA : RelativeLayout? = null
    private var rlOptionB : RelativeLayout? = null
    private var rlOptionC : RelativeLayout? = null
    private var rlOptionD : RelativeLayout? = null

    private var countQuestion = 0
    private var question: BglQuestion? = null

    /**
     * Plays two red, plain, green, plain cycles at 250 ms steps over 1750 ms, then reveals the
     * answer. A wrong pick reaches onTimeEnd at 2750 ms and a right pick reaches the next-question
     * dialog at 2750 ms.
     */
    private fun selectedOptionD() {
        // Blink the chosen option, then reveal the correct answer
        rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)

        // The Handler binds to the calling thread's looper, so this method must run on a thread
        // that has one, such as the main thread. Otherwise the `!!` throws.
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        },500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },750)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
        },1000)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },1250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        },1500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)
        },1750)

        // This shares the 1750 ms delay with the last blink step but is posted after it, so it
        // runs after the reset to plain and its colour stays.
        Handler(Looper.myLooper()!!).postDelayed({
            // The answer is read when this callback fires, not when the option was tapped.
            val correctAns = question!!.ans
            // The match is exact and case-sensitive. Any value other than "D", "B" or "C",
            // including "d" or an empty string, reaches the final branch and marks A as correct.
            if(correctAns.equals("D")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    // countQuestion only advances on a correct answer, and each correct answer
                    // adds 5 points.
                    countQuestion += 1
                    BglPrefManager.getInstance(this).addPoint(5)

                    // Submission is skipped without a signed-in account. The score sent is the
                    // stored running total, not the 5 just added.
                    if (GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity) != null)
                        Games.getLeaderboardsClient(this@BglQuestionActivity,
                            GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity)!!)
                            .submitScore(getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this@BglQuestionActivity).getPoints())

                    showNextQuestionDialog {
                        _LoadNewQuestion()
                    }
                },1000)
            } else if(correctAns.equals("B")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)

            } else if(correctAns.equals("C")){
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                // Options A and C use the left drawables and B and D use the right ones, so the
                // revealed option keeps its own shape.
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            } else {
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            }


        },1750)
    }

    /**
     * When b is true, only the option whose id matches resId stays enabled. An id outside the four
     * leaves every option unchanged. When b is false, all four options are enabled again.
     */
    private fun disableClick(b: Boolean, resId: Int) {
        if(b){
            when(resId){
                R.id.rlOptionA -> {
                    rlOptionA!!.isEnabled = true
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionB -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = true
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionC -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = true
                    rlOptionD!!.isEnabled = false
                }
                R.id.rlOptionD -> {
                    rlOptionA!!.isEnabled = false
                    rlOptionB!!.isEnabled = false
                    rlOptionC!!.isEnabled = false
                    rlOptionD!!.isEnabled = true
                }
            }
        } else {
            rlOptionA!!.isEnabled = true
            rlOptionB!!.isEnabled = true
            rlOptionC!!.isEnabled = true
            rlOptionD!!.isEnabled = true
        }
    }

    private fun selectedOptionC() {
        // Blink the chosen option, then reveal the correct answer
        rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        },500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },750)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
        },1000)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },1250)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        },1500)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        },1750)

        // Same reveal as in selectedOptionD. It is posted after the 1750 ms reset, so the final
        // colour is not overwritten.
        Handler(Looper.myLooper()!!).postDelayed({
            val correctAns = question!!.ans
            // This comparison is also exact. Values other than "C", "B" or "A" fall through to
            // marking D.
            if(correctAns.equals("C")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    countQuestion += 1
                    BglPrefManager.getInstance(this).addPoint(5)

                    if (GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity) != null)
                        Games.getLeaderboardsClient(this@BglQuestionActivity,
                            GoogleSignIn.getLastSignedInAccount(this@BglQuestionActivity)!!)
                            .submitScore(getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this@BglQuestionActivity).getPoints())

                    showNextQuestionDialog {
                        _LoadNewQuestion()
                    }
                },1000)
            } else if(correctAns.equals("B")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)

            } else if(correctAns.equals("A")){
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            } else {
                rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({
                    onTimeEnd()
                },1000)
            }




        },1750)
    }

}
