package com.renrotec.gkbangalimillionairequizapp

import android.app.AlertDialog
import android.app.ProgressDialog
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renrotec.gkbangalimillionairequizapp.bottomsheet.BglInternetBottomSheetDialog
import com.renrotec.gkbangalimillionairequizapp.model.BglQuestion
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager
import com.renrotec.gkbangalimillionairequizapp.view.BglCircleTimer
import com.renrotec.gkbangalimillionairequizapp.view.BglPhoneFriendView
import com.renrotec.gkbangalimillionairequizapp.view.BglTimeShapeListner

class BglQuestionActivity : AppCompatActivity(), BglTimeShapeListner {

    private var tvQuestion: TextView? = null
    private var tvOptionA: TextView? = null
    private var tvOptionB: TextView? = null
    private var tvOptionC: TextView? = null
    private var tvOptionD: TextView? = null
    private var tvPrice: TextView? = null

    private var rlOptionA: RelativeLayout? = null
    private var rlOptionB: RelativeLayout? = null
    private var rlOptionC: RelativeLayout? = null
    private var rlOptionD: RelativeLayout? = null
    private var rlPriceListContainer: RelativeLayout? = null
    private var dbHelper: BglDBHelper? = null
    private var circleTimer: BglCircleTimer? = null
    private var countQuestion: Int = 0
    private var language: String = "English"

    internal val TAG: String
    private var question: BglQuestion? = null
    private var rlqPriceListIsVisible: Boolean = true

    /**
     * This is the prize for each question, indexed by countQuestion; its size caps how many
     * questions are asked.
     */
    private val qPrice = intArrayOf(1000, 2000, 5000, 10000, 20000, 40000, 80000, 160000, 320000, 640000, 1250000, 2500000, 5000000, 10000000, 30000000, 50000000, 70000000)


    private var iXX = 0
    private var progressDialog: ProgressDialog? = null
    private var isNetworkAvailable = false

    private fun removeOldQuestionData() {
        tvQuestion!!.text = ""
        tvOptionA!!.text = ""
        tvOptionB!!.text = ""
        tvOptionC!!.text = ""
        tvOptionD!!.text = ""
        tvPrice!!.text = ""

        // Every option is made visible again with its default background; A and C use the left
        // style, B and D the right.
        rlOptionA!!.visibility = View.VISIBLE
        rlOptionA!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        rlOptionB!!.visibility = View.VISIBLE
        rlOptionB!!.setBackgroundResource(R.drawable.gkqright_option_button)
        rlOptionC!!.visibility = View.VISIBLE
        rlOptionC!!.setBackgroundResource(R.drawable.gkqleft_option_button)
        rlOptionD!!.visibility = View.VISIBLE
        rlOptionD!!.setBackgroundResource(R.drawable.gkqright_option_button)

        disableClick(false, 0)
    }

    private fun _LoadNewQuestion() {
        removeOldQuestionData()
        loadGoogleInterstitial()

        showProgressDialog("Please wait a moment")

        if (isNetworkAvailable()) {

            // From the fifth question on (countQuestion 4 or more) the timer maximum is 45 instead
            // of 30.
            if (countQuestion >= 4) {
                circleTimer!!.setMaxCount(45)
            } else {
                circleTimer!!.setMaxCount(30)
            }
            // qPrice has 17 entries, so once countQuestion reaches 17 no question is loaded and
            // the game ends through onTimeEnd.
            if (countQuestion >= qPrice.size) {
                onTimeEnd()
            } else {
                // Any failure fetching the question closes the activity, and return keeps the
                // countdown from starting.
                try {
                    question = dbHelper!!.getQuestion(language)
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                    Toast.makeText(
                        this,
                        "Something Want Wrong... Please Contact App Developers",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        this,
                        "Something Want Wrong... Please Contact App Developers",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                    return
                }

                // This must be reset before each countdown, because the tick handler reads and
                // increments it.
                iXX = 1
                showProgressDialog("Starting in 3 Seconds")

                // iXX starts at 1, so the first tick shows "Starting in 2 Seconds". The
                // next-question sound plays on the tick where iXX is 2.
                object : CountDownTimer(3000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        showProgressDialog("Starting in ${3 - iXX} Seconds")
                        if (iXX == 2) {
                            playNextQuestionSound()
                        }
                        iXX++
                    }

                    override fun onFinish() {
                        hideProgressDialog()
                        // Posting runs this after layout, so width is measured; sliding by the
                        // full width moves the prize list off to the right.
                        rlPriceListContainer!!.post {
                            rlqPriceListIsVisible = false
                            rlPriceListContainer!!.animate().translationX(rlPriceListContainer!!.width.toFloat()).setDuration(1000).start()
                        }

                        // Only the first nine questions (countQuestion 0 to 8) are timed; later
                        // ones set the maximum to 0 instead of starting the timer.
                        if (countQuestion <= 8) {
                            circleTimer!!.startTimer(this@BglQuestionActivity)
                        } else {
                            circleTimer!!.setMaxCount(0)
                        }

                        // The shown question is marked as read for this language. A failed update
                        // is only logged and does not stop the question from showing.
                        if (question != null) {
                            if (dbHelper!!.questionReaded(question!!.id, language)) {
                                Log.e(TAG, "loadQuation: question != null updateLast Question ::  success")
                            } else {
                                Log.e(TAG, "loadQuation: question != null updateLast Question ::  fail")
                            }
                        }

                        question!!.prityPrint()
                        tvQuestion!!.text = question!!.question
                        tvOptionA!!.text = question!!.optionA
                        tvOptionB!!.text = question!!.optionB
                        tvOptionC!!.text = question!!.optionC
                        tvOptionD!!.text = question!!.optionD
                        tvPrice!!.text = qPriceString[countQuestion]

                    }

                }.start()
            }
        } else {
            circleTimer!!.reset()

            // Showing is skipped once the fragment manager is destroyed.
            Handler(Looper.myLooper()!!).post {
                val bottomSheetDialog = BglInternetBottomSheetDialog.getInstance()
                // The sheet cannot be dismissed by back or an outside tap.
                bottomSheetDialog.isCancelable = false

                if (!supportFragmentManager.isDestroyed) {
                    bottomSheetDialog.show(supportFragmentManager, "Dialog")
                }
            }


        }
    }

    private fun playNextQuestionSound() {
        if (BglPrefManager.getInstance(this).sound) {
            val mp = MediaPlayer.create(this, R.raw.gkqnext_question)
            mp.start()
            // Each call creates its own player, which is released when playback completes.
            mp.setOnCompletionListener {
                mp.release()
            }
        }

    }

    /**
     * Both buttons dismiss the dialog before running the caller's listener, and back or an outside
     * tap cannot cancel it.
     */
    private fun askForConfirmationDialog(message: String, positiveButton: View.OnClickListener, nagetiveButton: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_confirmation, null, true)
        builder.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.tvMessage).text = message

        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.positiveButton).setOnClickListener {
            dialog.dismiss()
            positiveButton.onClick(it)
        }

        dialogView.findViewById<View>(R.id.negativeButton).setOnClickListener {
            dialog.dismiss()
            nagetiveButton.onClick(it)
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * This behaves the same as askForConfirmationDialog and uses the same layout.
     */
    private fun askForConfirmationDialogAd(message: String, positiveButton: View.OnClickListener, nagetiveButton: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_confirmation, null, true)
        builder.setView(dialogView)

        dialogView.findViewById<TextView>(R.id.tvMessage).text = message

        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.positiveButton).setOnClickListener {
            dialog.dismiss()
            positiveButton.onClick(it)
        }

        dialogView.findViewById<View>(R.id.negativeButton).setOnClickListener {
            dialog.dismiss()
            nagetiveButton.onClick(it)
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showProgressDialog(message: String) {
        // A single progress dialog is created once and reused; later calls change its message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(applicationContext)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)

            if (isFinishing) {
                progressDialog!!.show()
            }
        } else if (progressDialog!!.isShowing) {
            progressDialog!!.setMessage(message)
        } else {
            progressDialog!!.setMessage(message)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)

            if (isFinishing) {
                progressDialog!!.show()
            }
        }
    }

    private fun hideProgressDialog() {
        if (progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    // Clicks the option holding the correct answer after six seconds.
    private fun _runTest() {
        Handler(Looper.myLooper()!!).postDelayed({
            // Answers other than "A" to "D" click nothing.
            when (question!!.ans) {
                "A" -> rlOptionA!!.performClick()
                "B" -> rlOptionB!!.performClick()
                "C" -> rlOptionC!!.performClick()
                "D" -> rlOptionD!!.performClick()
            }
        }, 6000)
    }

    override fun onTimeEnd() {
        showAdOnClose()
    }

    private fun showNextQuestionDialog(listener: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_correct, null, true)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<View>(R.id.btnNext).setOnClickListener {
            dialog.dismiss()

            // The network is checked again at tap time. Without it the listener is not called, the
            // timer is reset and the no-network sheet is shown instead.
            if (isNetworkAvailable()) {
                listener.onClick(it)
            } else {
                circleTimer!!.reset()
                Handler(Looper.myLooper()!!).post(Runnable {
                    val bottomSheetDialog = BglInternetBottomSheetDialog.getInstance()
                    bottomSheetDialog.isCancelable = false

                    if (!supportFragmentManager.isDestroyed) {
                        bottomSheetDialog.show(supportFragmentManager, "Dialog")
                    }
                })
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The dialog is shown only while the activity is not finishing, so it is never attached to
        // a closing window.
        if (!isFinishing) {
            dialog.show()
        }
    }

    private fun _showPhonoFriendDialog(listener: View.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.bglalert_dialog_joker, null, true)
        builder.setView(dialogView)
        val dialog = builder.create()

        dialogView.findViewById<TextView>(R.id.tvStatus).text = "Connecting..."

        dialogView.findViewById<BglPhoneFriendView>(R.id.phoneFriendView).start(View.OnClickListener {
            dialogView.findViewById<TextView>(R.id.tvStatus).text = "Trying to connect...."
            // Clearing the listener keeps a second tap from running this callback again.
            dialogView.findViewById<BglPhoneFriendView>(R.id.phoneFriendView).setOnClickListener(null)

            val corAnswer = question!!.ans
            // This default text is kept only when the answer matches neither chain below, and it
            // embeds the raw answer value.
            var message = "Doubt it is answer " + corAnswer + " \nSorry i am not able to help you."


            if (corAnswer.contentEquals("A")) {
                message = "Doubt it is answer A \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("B")) {
                message = "Doubt it is answer B \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("C")) {
                message = "Doubt it is answer C \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE
            } else if (corAnswer.contentEquals("D")) {
                message = "Doubt it is answer D \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE
            }
            // This chain is separate from the A–D chain above. A single-letter answer therefore
            // falls through to the final else and gets the answer-indicate sound. Codes "1" to "4"
            // mark a pair of options instead: 1 is A/B, 2 is B/C, 3 is C/D and 4 is D/A, and these
            // play the 50-50 sound.
            val mp = if (corAnswer.contentEquals("1")) {
                message = "It may be answer A or B \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("2")) {
                message = "It may be answer B or C \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndB).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("3")) {
                message = "It may be answer C or D \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndC).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else if (corAnswer.contentEquals("4")) {
                message = "It may be answer D or A \nSorry i am not able to help you."
                dialogView.findViewById<View>(R.id.ivCorAnsIndD).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.ivCorAnsIndA).visibility = View.VISIBLE

                MediaPlayer.create(this, R.raw.gkq50_50)
            } else {
                MediaPlayer.create(this, R.raw.gkqpf_answer_indicate)
            }

            // The player is created whether or not sound is on; only start() depends on the
            // preference.
            if (BglPrefManager.getInstance(this).sound) {
                mp.start()
            }

            dialogView.findViewById<TextView>(R.id.tvStatus).text = message
            dialogView.findViewById<View>(R.id.ivClose).isEnabled = true
        }, circleTimer!!)

        dialogView.findViewById<View>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
            listener.onClick(it)
        }
        // Close stays disabled until the friend's answer has been shown, and is re-enabled at the
        // end of the callback above.
        dialogView.findViewById<View>(R.id.ivClose).isEnabled = false

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window!!.setGravity(Gravity.CENTER_VERTICAL)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

}
