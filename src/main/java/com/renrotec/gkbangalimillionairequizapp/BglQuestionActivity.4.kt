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

// Answer-highlight animations for options A and B: the chosen option flashes,
// then the correct answer is revealed before moving on.
class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {

    /**
     * Points added per correct answer.
     */
    private val questionPoint = 5

    private var rlOptionA: RelativeLayout? = null

    private var rlOptionB: RelativeLayout? = null

    private var rlOptionC: RelativeLayout? = null

    private var rlOptionD: RelativeLayout? = null


    private var question: BglQuestion? = null

    /**
     * Incremented only on a correct answer.
     */
    private var countQuestion = 0


    /**
     * Plays the selection flash on option A, then shows whether it was right, marking the correct
     * option green if not.
     */
    private fun selectedOptionA() {
        rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)

        // Flash sequence: every 250 ms the option cycles plain, green, plain, red, plain, green,
        // plain, ending plain at 1750 ms. All callbacks run on the calling thread's Looper, so
        // this must be called from a thread that has one, normally the UI thread.
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 1)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        }, 250L * 2)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 3)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
        }, 250L * 4)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 5)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
        }, 250L * 6)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        }, 250L * 7)

        // Posted at the same 1750 ms as the last reset above; equal-time messages on one Looper
        // run in posting order, so the reset runs first and the verdict colour set here stays
        // visible.
        Handler(Looper.myLooper()!!).postDelayed({
            if (question!!.ans == "A") {
                rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)

                // The player gets 1000 ms to see the green answer before points are added and the
                // next-question dialog opens.
                Handler(Looper.myLooper()!!).postDelayed({
                    countQuestion++
                    BglPrefManager.getInstance(this)!!.addPoint(questionPoint)
                    // The leaderboard receives the running total from BglPrefManager after
                    // addPoint, not the 5 points of this question.
                    if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                        // submit score to the leaderboard
                        Games.getLeaderboardsClient(
                            this,
                            GoogleSignIn.getLastSignedInAccount(this)!!
                        )
                            .submitScore(
                                getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this)!!.points
                            )
                    }

                    showNextQuestionDialog { _LoadNewQuestion() }

                }, 250L * 4)

            } else {
                //selected ans wrong
                if (question!!.ans == "B") {
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    // A and C use the left-side drawables and B and D the right-side ones, so each
                    // option keeps its own shape when recoloured.
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        // A wrong pick ends the round through onTimeEnd after 1000 ms, the same
                        // path as running out of time, and adds no points.
                        onTimeEnd()
                    }, 250L * 4)
                } else if (question!!.ans == "C") {
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else {
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_red_option_button)
                    rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                }
            }

        }, 250L * 7)
    }

    /**
     * Same as selectedOptionA, for option B with the right-side drawables.
     */
    private fun selectedOptionB() {
        rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)

        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 1)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        }, 250L * 2)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 3)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
        }, 250L * 4)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 5)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
        }, 250L * 6)
        Handler(Looper.myLooper()!!).postDelayed({
            rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        }, 250L * 7)

        Handler(Looper.myLooper()!!).postDelayed({
            if (question!!.ans == "B") {
                rlOptionB!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                Handler(Looper.myLooper()!!).postDelayed({

                    countQuestion++
                    BglPrefManager.getInstance(this)!!.addPoint(questionPoint)
                    if (GoogleSignIn.getLastSignedInAccount(this) != null) {
                        // submit score to the leaderboard
                        Games.getLeaderboardsClient(
                            this,
                            GoogleSignIn.getLastSignedInAccount(this)!!
                        )
                            .submitScore(
                                getString(R.string.leaderboard_id),
                                BglPrefManager.getInstance(this)!!.points
                            )
                    }

                    showNextQuestionDialog { _LoadNewQuestion() }

                }, 250L * 4)
            } else {
                //selected ans wrong
                if (question!!.ans == "A") {
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else if (question!!.ans == "C") {
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                } else {
                    rlOptionB!!.setBackgroundResource(R.drawable.gkqright_red_option_button)
                    rlOptionD!!.setBackgroundResource(R.drawable.gkqright_green_option_button)
                    Handler(Looper.myLooper()!!).postDelayed({
                        onTimeEnd()
                    }, 250L * 4)
                }
            }

        }, 250L * 7)
    }


}
