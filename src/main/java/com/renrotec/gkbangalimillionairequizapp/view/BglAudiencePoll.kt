/*
 * Draws an audience-poll bar chart of four gradient bars, A to D, above a thin strip and letter
 * legend, with each bar's height taken from a percentage held in a volatile field.
 * startAudiencePullAnimation wires eight ValueAnimators into up/down pairs, and every frame writes
 * a field, pauses the circle timer and calls invalidate so that onDraw repaints from the fields.
 * The end handler of D's upward run counts the cycles, and after the ninth upward run it sets stop
 * and showAnswer, writes a random split that adds up to 100 and gives the chosen letter 50 to 79,
 * and re-enables the close button. onDraw draws the percentage labels only while showAnswer is
 * set.
 */
package com.renrotec.gkbangalimillionairequizapp.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.media.MediaPlayer
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.renrotec.gkbangalimillionairequizapp.R
import com.renrotec.gkbangalimillionairequizapp.util.BglPrefManager

import java.util.Random

class BglAudiencePoll : View {
    /**
     * One paint serves every bar and the strip; setShader replaces its gradient before each bar is
     * drawn, and onDraw resets its colour to white at the start of each pass.
     */
    private var shapePaint: Paint? = null

    /**
     * The four option fields are percentages from 0 to 100 that become bar heights, so each bar
     * shows 10% until the animators first write to it.
     */
    @Volatile
    private var optionA = 10

    @Volatile
    private var optionB = 10

    @Volatile
    private var optionC = 10

    @Volatile
    private var optionD = 10

    /**
     * Only D's upward end handler reads and bumps this; it decides when the bouncing stops.
     */
    @Volatile
    private var count = 0
    /**
     * When set, onDraw adds percentage labels and the end handlers stop chaining further runs.
     */
    private var showAnswer = false

    /**
     * Upward runs, one per bar, that each animate a height from 0 to 100.
     */
    private val valueAnimatorA = ValueAnimator.ofInt(0, 100)
    private val valueAnimatorB = ValueAnimator.ofInt(0, 100)
    private val valueAnimatorC = ValueAnimator.ofInt(0, 100)
    private val valueAnimatorD = ValueAnimator.ofInt(0, 100)

    /**
     * Downward runs, one per bar; each pairs with the matching upward run through end listeners so
     * the bar bounces.
     */
    private val valueAnimatorArev = ValueAnimator.ofInt(100, 0)
    private val valueAnimatorBrev = ValueAnimator.ofInt(100, 0)
    private val valueAnimatorCrev = ValueAnimator.ofInt(100, 0)
    private val valueAnimatorDrev = ValueAnimator.ofInt(100, 0)

    /**
     * Holds a player only while the preference-gated sound is playing; stopSound clears it again.
     */
    private var sound: MediaPlayer? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        init()
    }

    /**
     * The paint is set up once here and reused by every draw pass.
     */
    private fun init() {
        shapePaint = Paint()
        shapePaint!!.style = Paint.Style.FILL
        shapePaint!!.color = Color.WHITE
    }

    /**
     * Divides the width into 11 columns of boxWidth, so bars fill columns 2, 4, 6 and 8 with one
     * empty column between each, and keeps the bottom seventh of the height for the legend.
     */
    override fun onDraw(canvas: Canvas) {
        val gap: Int = width / 30
        val boxWidth: Int = width / 11

        // height1 is the baseline shared by all four bars; for a height of 700, legendHeight is
        // 100 and height1 is 600.
        val legendHeight = height / 7f
        val height1 = height - legendHeight
        shapePaint!!.color = Color.WHITE
        val rectA = RectF()
        // The top lies option percent of height1 above the baseline, so with height1 600 and
        // optionA 50 the bar runs from y=300 down to y=600.
        rectA.set(
            (2 * boxWidth).toFloat(),
            (height1 - (optionA * height1 / 100)),
            ((3 * boxWidth).toFloat()),
            height1
        )

        // height1 - max gives the bar's own height (300 in the example above), which becomes the
        // length of the gradient.
        val max = ((height1 - (optionA * height1 / 100)))
        setShader(height1 - max, rectA)
        canvas.drawRect(rectA, shapePaint!!)

        /* legend rectangle */
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = 18f * resources.displayMetrics.density
        textPaint.color = Color.WHITE
        textPaint.isFakeBoldText = true
        val bounds = Rect()
        textPaint.getTextBounds("A", 0, 1, bounds)
        val textHeight = bounds.height()
        // The strip runs from gap to width - gap and is only 5 px tall, with its top at height1 -
        // 5 and its bottom on the baseline.
        val rect = RectF()
        rect.set(
            gap.toFloat(),
            (height - 5) - legendHeight,
            (width - gap).toFloat(),
            height1
        )
        // No shader is cleared before this call, so the strip is filled with the paint as it
        // stands, which still carries bar A's gradient.
        canvas.drawRect(rect, shapePaint!!)
        // This centres the letters in the space under the baseline; with height 700, a baseline of
        // 600 and a text height of 40, it gives (700 - 640) / 2 = 30, so the letters start at
        // y=630.
        val max1 = (height - (rect.bottom + textHeight)) / 2
        val labelA = StaticLayout(
            "A", textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f,
            0f, false
        )
        canvas.save()
        // Each StaticLayout is boxWidth wide and centred, so moving the canvas to the bar's left
        // edge centres the letter under its bar.
        canvas.translate((2 * boxWidth).toFloat(), rect.bottom + max1)
        labelA.draw(canvas)
        canvas.restore()

        /*B*/
        val rectB = RectF()
        rectB.set(
            (4 * boxWidth).toFloat(), (height1 - (optionB * height1 / 100)),
            ((5 * boxWidth).toFloat()), height1
        )
        val maxB = ((height1 - (optionB * height1 / 100)))
        setShader(height1 - maxB, rectB)
        canvas.drawRect(rectB, shapePaint!!)
        val labelB = StaticLayout(
            "B", textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f,
            0f, false
        )
        canvas.save()
        canvas.translate((4 * boxWidth).toFloat(), rect.bottom + max1)
        labelB.draw(canvas)
        canvas.restore()


        /*C*/
        val rectC = RectF()
        rectC.set(
            (6 * boxWidth).toFloat(), (height1 - (optionC * height1 / 100)),
            ((7 * boxWidth).toFloat()), height1
        )
        val maxC = ((height1 - (optionC * height1 / 100)))
        setShader(height1 - maxC, rectC)

        canvas.drawRect(rectC, shapePaint!!)
        val labelC = StaticLayout(
            "C", textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f,
            0f, false
        )
        canvas.save()
        canvas.translate((6 * boxWidth).toFloat(), rect.bottom + max1)
        labelC.draw(canvas)
        canvas.restore()

        /*D*/
        val rectD = RectF()
        rectD.set(
            (8 * boxWidth).toFloat(), (height1 - (optionD * height1 / 100)),
            ((9 * boxWidth).toFloat()), height1
        )
        val maxD = ((height1 - (optionD * height1 / 100)))
        setShader(height1 - maxD, rectD)
        canvas.drawRect(rectD, shapePaint!!)
        val labelD = StaticLayout(
            "D", textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f,
            0f, false
        )
        canvas.save()
        canvas.translate((8 * boxWidth).toFloat(), rect.bottom + max1)
        labelD.draw(canvas)
        canvas.restore()
        shapePaint!!.color = Color.RED
        // The labels use a smaller 10 * density text size and the same columns as the bars.
        if (showAnswer) {
            textPaint.textSize = 10 * resources.displayMetrics.density

            textPaint.color = Color.WHITE


            val percentA = StaticLayout(
                optionA.toString() + "%",
                textPaint,
                boxWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )
            canvas.save()


            // Both sides subtract the same height, so the test is just whether the bar top is at
            // or below the strip top, as for a bar of 0%. In that case the label sits one
            // letter-label height above the strip; otherwise it sits directly on top of the bar.
            // B, C and D also use labelA's height here.
            canvas.translate(
                (2 * boxWidth).toFloat(),
                if ((rectA.top - percentA.height) >= (rect.top - percentA.height)) rect.top - labelA.height else rectA.top - percentA.height
            )

            percentA.draw(canvas)
            canvas.restore()

            val percentB = StaticLayout(
                optionB.toString() + "%",
                textPaint,
                boxWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            canvas.save()
            canvas.translate(
                (4 * boxWidth).toFloat(),
                if ((rectB.top - percentB.height) >= (rect.top - percentB.height)) rect.top - labelA.height else rectB.top - percentB.height
            )

            percentB.draw(canvas)
            canvas.restore()


            val percentC = StaticLayout(
                optionC.toString() + "%",
                textPaint,
                boxWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            canvas.save()
            canvas.translate(
                (6 * boxWidth).toFloat(),
                if ((rectC.top - percentC.height) >= (rect.top - percentC.height)) rect.top - labelA.height else rectC.top - percentC.height
            )

            percentC.draw(canvas)
            canvas.restore()


            val percentD = StaticLayout(
                optionD.toString() + "%",
                textPaint,
                boxWidth,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            canvas.save()
            canvas.translate(
                (8 * boxWidth).toFloat(),
                if ((rectD.top - percentD.height) >= (rect.top - percentD.height)) rect.top - labelA.height else rectD.top - percentD.height
            )

            percentD.draw(canvas)
            canvas.restore()
        }


        super.onDraw(canvas)
    }

    /**
     * max is the bar height; for a bar 350 px tall, the gradient ends 50 px right of the left edge
     * and 350 px above the bottom, with the three colours spaced evenly because the positions are
     * null.
     */
    private fun setShader(max: Float, bar: RectF) {
        // The gradient runs up the bar, from its bottom left corner to its top, max/7 to the right,
        // and CLAMP extends the end colours beyond that line.
        val offset = max / 7

        shapePaint!!.shader = LinearGradient(
            bar.left, bar.bottom, bar.left + offset, bar.bottom - max, intArrayOf(
                Color.parseColor("#ffad08"),
                Color.parseColor("#ffee68"),
                Color.parseColor("#fd7200")

            ),
            null,
            Shader.TileMode.CLAMP
        )
    }


    /**
     * Plays the sound and disables closeButton. It bounces every bar 0→100→0 with staggered
     * durations until D's end handler ends the poll, then sets the final split and re-enables
     * closeButton.
     */
    fun startAudiencePullAnimation(
        option: String,
        closeButton: View,
        circleTimer: BglCircleTimer,
    ) {

        playSound()
        showAnswer = false

        closeButton.isEnabled = false

        // The upward durations differ, so the four bars drift out of step and look like separate
        // votes.
        valueAnimatorA.duration = 500
        valueAnimatorB.duration = 700
        valueAnimatorC.duration = 600
        valueAnimatorD.duration = 550

        // The stop check keeps running animators from overwriting the final split once D's handler
        // has set it. Pausing the circle timer on every frame holds the question timer still for
        // the whole poll.
        valueAnimatorA.addUpdateListener {
            if (stop) return@addUpdateListener
            optionA = valueAnimatorA.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        valueAnimatorB.addUpdateListener {
            if (stop) return@addUpdateListener
            optionB = valueAnimatorB.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }
        valueAnimatorC.addUpdateListener {
            if (stop) return@addUpdateListener
            optionC = valueAnimatorC.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }
        valueAnimatorD.addUpdateListener {
            if (stop) return@addUpdateListener
            optionD = valueAnimatorD.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        valueAnimatorA.start()
        valueAnimatorB.start()
        valueAnimatorC.start()
        valueAnimatorD.start()

        valueAnimatorArev.duration = 500
        valueAnimatorBrev.duration = 700
        valueAnimatorCrev.duration = 600
        valueAnimatorDrev.duration = 580

        valueAnimatorArev.addUpdateListener {
            if (stop) return@addUpdateListener
            optionA = valueAnimatorArev.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        valueAnimatorBrev.addUpdateListener {
            if (stop) return@addUpdateListener
            optionB = valueAnimatorBrev.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        valueAnimatorCrev.addUpdateListener {
            if (stop) return@addUpdateListener
            optionC = valueAnimatorCrev.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        valueAnimatorDrev.addUpdateListener {
            if (stop) return@addUpdateListener
            optionD = valueAnimatorDrev.animatedValue as Int
            circleTimer.pauseTimer()
            invalidate()
        }

        // A, B and C keep looping through their end handlers and stop only when showAnswer is set;
        // they have no count of their own.
        valueAnimatorA.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                valueAnimatorArev.startDelay = 0
                if (!showAnswer) valueAnimatorArev.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })


        valueAnimatorB.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showAnswer) valueAnimatorBrev.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        valueAnimatorC.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showAnswer) valueAnimatorCrev.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        valueAnimatorD.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // count starts at 0 and goes up once after each of D's upward runs. D therefore
                // rises 9 times and falls 8 times, which comes to 9 × 550 + 8 × 580 = 9590 ms
                // before the poll ends.
                if (count >= 8) {
                    stop = true
                    showAnswer = true
                    // max1 falls in 50..79. max2 is drawn below 100 - max1, so the bound for max3
                    // stays at least 1, and max4 takes the remainder, so the four always add up to
                    // 100. For example, 62, then 20 from nextInt(38), then 5 from nextInt(18),
                    // leaves 13.
                    val max1 = (Math.random() * 30).toInt() + 50
                    Log.e("Final", "run: :: max1 :: $max1")
                    val max2 = Random().nextInt(100 - max1)
                    Log.e("Final", "run: :: max2 :: $max2")
                    val max3 = Random().nextInt(100 - (max1 + max2))
                    Log.e("Final", "run: :: max3 :: $max3")
                    val max4 = 100 - (max1 + max2 + max3)
                    Log.e("Final", "run: :: max4 :: $max4")
                    // The chosen letter gets max1, which is at least 50 and so never smaller than
                    // any other share. For any string other than A to D no branch runs, and the
                    // bars keep the last values the animators wrote.
                    when (option) {
                        "A" -> {
                            optionA = max1
                            optionB = max2
                            optionC = max3
                            optionD = max4

                        }

                        "B" -> {
                            optionB = max1
                            optionC = max2
                            optionD = max3
                            optionA = max4

                        }

                        "C" -> {
                            optionC = max1
                            optionD = max2
                            optionA = max3
                            optionB = max4

                        }

                        "D" -> {
                            optionD = max1
                            optionC = max2
                            optionA = max3
                            optionB = max4

                        }
                    }
                    // One redraw shows the split and, now that showAnswer is set, the percentage
                    // labels.
                    invalidate()
                    stopSound()
                    closeButton.isEnabled = true

                } else {
                    // D's downward run restarts D's upward run only while showAnswer is false,
                    // which closes the loop that this branch keeps counting.
                    valueAnimatorDrev.start()
                    count++
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        valueAnimatorArev.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Each downward run that ends restarts its bar's upward run, unless the poll has
                // already finished.
                if (!showAnswer) valueAnimatorA.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

        valueAnimatorBrev.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showAnswer) valueAnimatorB.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })


        valueAnimatorCrev.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showAnswer) valueAnimatorC.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

        valueAnimatorDrev.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (!showAnswer) valueAnimatorD.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })

    }

    /**
     * Set once by D's final end handler and checked by every update listener.
     */
    private var stop = false

    /**
     * Creates a new player for each poll, and only when the sound preference is on; otherwise
     * sound stays null and stopSound does nothing.
     */
    private fun playSound() {
        if (BglPrefManager.getInstance(context).sound) {
            sound = MediaPlayer.create(
                context,
                R.raw.gkqfastest_finger_first
            )
            sound!!.start()
        }
    }


    /**
     * Called once the final split has been written, so the sound lasts only as long as the
     * bouncing.
     */
    private fun stopSound() {
        if (sound != null) {
            // The player is stopped only while it is playing, and released either way.
            if (sound!!.isPlaying) {
                sound!!.stop()
            }
            sound!!.release()
            sound = null
        }
    }
}
