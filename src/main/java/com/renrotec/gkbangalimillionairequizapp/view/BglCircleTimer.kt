/*
 * Draws a square countdown dial with a background image, a ring of dots that turn from gray to
 * gold as seconds pass, and the elapsed seconds in the centre. startTimer runs a one-second tick
 * chain on the main looper. Each tick lowers currentTime, beeps and redraws, and the chain calls
 * the listener's onTimeEnd at zero. reset and setMaxCount pause and end that chain and refill the
 * count, so counting needs a new startTimer.
 */
package com.renrotec.gkbangalimillionairequizapp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.renrotec.gkbangalimillionairequizapp.R
import kotlin.math.cos
import kotlin.math.sin

class BglCircleTimer : View {
    companion object {
        private const val TAG = "Circle Timer"
    }

    private var runnable: Runnable? = null

    private var timeShapeListner: BglTimeShapeListner? = null
    private var isPause = false
    private var destroyHandler = false
    private var mainCirclePaintStrock: Paint? = null
    private var mainCirclePaint: Paint? = null

    private var circleGrayBitmap: Bitmap? = null
    private var circleGoldBitmap: Bitmap? = null
    /**
     * Set after the first scaling, so the dots keep that size even if the view is later resized.
     */
    private var isBitmapResize: Boolean = false

    private var circlePaint: Paint? = null

    private var timerBitmap: Bitmap? = null

    /**
     * currentTime counts down from maxCount, so this turns true once the count reaches zero.
     */
    fun isFinished() = currentTime < 1
    private var maxCount = 30
    private var currentTime = 30

    private var sound = true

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
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
    }

    private fun init() {

        mainCirclePaint = Paint()
        mainCirclePaint!!.color = Color.BLACK
        mainCirclePaint!!.style = Paint.Style.FILL

        mainCirclePaintStrock = Paint()
        mainCirclePaintStrock!!.color = Color.YELLOW
        mainCirclePaintStrock!!.style = Paint.Style.STROKE
        mainCirclePaintStrock!!.strokeWidth = 5f


        circlePaint = Paint()
        circlePaint!!.color = Color.WHITE
        circlePaint!!.style = Paint.Style.STROKE
        circlePaint!!.isAntiAlias = true
        circlePaint!!.strokeWidth = 2f

        circleGrayBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.gkqboardercircel)

        circleGoldBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.gkqfill_circle)


        timerBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.gkqround_circle)
    }

    override fun onDraw(canvas: Canvas) {

        val centerY = height / 2f
        // The dial image is rescaled to a width-by-width square whenever its width differs from
        // the view's.
        if (timerBitmap!!.width > width) {
            timerBitmap = Bitmap.createScaledBitmap(
                timerBitmap!!,
                width,
                width, true
            )
        } else if (timerBitmap!!.width < width) {
            timerBitmap = Bitmap.createScaledBitmap(
                timerBitmap!!,
                width,
                width, true
            )
        }

        canvas.drawBitmap(timerBitmap!!, 0f, 0f, Paint())

        val centerX = width / 2f
        // For a height of 300 the centre is 150 and the dot radius is 150 - 150/4.5, about 116.7.
        val radius = centerY - centerY / 4.5f
        _resizeBitmap()
        // Shows elapsed seconds, so it reads 0 at the start and maxCount at the end.
        drawText(canvas, width / 8f, (maxCount - currentTime).toString())
        if (maxCount > 0) {
            // The step is 360/maxCount rounded down, which is 12 degrees and 30 dots for 30. A
            // maxCount above 360 gives step 0, which Kotlin's step rejects with an exception.
            for (i in 0 until 360 step 360 / maxCount) {
                val angle = Math.toRadians(i.toDouble()).toFloat()
                val startX = (centerX + sin(angle.toDouble()) * radius).toFloat()
                val startY = (centerY - radius * cos(angle.toDouble())).toFloat()

                // With maxCount 30 and 5 seconds elapsed, i < 60 turns the dots at 0, 12, 24, 36
                // and 48 degrees gold.
                if (i < 360 / maxCount * (maxCount - currentTime)) {
                    if (currentTime != maxCount) {
                        canvas.drawBitmap(
                            circleGoldBitmap!!,
                            startX - circleGrayBitmap!!.width / 2f,
                            startY - circleGrayBitmap!!.width / 2f,
                            Paint()
                        )
                    }
                } else {
                    // Handles dots that rounding leaves past the elapsed share. For maxCount 7 the
                    // step is 51 and 357 is not below 51 * 7 = 357. That last dot therefore turns
                    // gold only here, once the count ends.
                    if (currentTime == 0) {
                        canvas.drawBitmap(
                            circleGoldBitmap!!,
                            startX - circleGrayBitmap!!.width / 2f,
                            startY - circleGrayBitmap!!.width / 2f,
                            Paint()
                        )
                    } else {
                        canvas.drawBitmap(
                            circleGrayBitmap!!,
                            startX - circleGrayBitmap!!.width / 2f,
                            startY - circleGrayBitmap!!.width / 2f,
                            Paint()
                        )
                    }
                }

            }
        }
        super.onDraw(canvas)
    }

    /**
     * Scales both dot images to one square size. The size is the horizontal gap between the
     * 0-degree dot and the last dot, divided by 4 for maxCount 30 and by 2 otherwise. In a 300 by
     * 300 view the radius is 125. The gap is about 125 * sin 12, roughly 26, so the dots become 6
     * px. The method needs the laid-out size, which onDraw provides.
     */
    private fun _resizeBitmap() {
        if (isBitmapResize) {
            return
        }
        val centerY = height / 2f
        val centerX = width / 2f
        val radius = centerY - centerY / 6

        Log.e(TAG, "_resizeBitmap: calculate when maxCount is 30")
        val startX = (centerX + radius * sin(0.0 * Math.PI / 180)).toFloat()
        val startX2 = (centerX + radius * sin((360 - 360f / maxCount) * Math.PI / 180)).toFloat()
        Log.e(TAG, "_resizeBitmap: startX :: $startX")
        Log.e(TAG, "_resizeBitmap: startX2 :: $startX2")
        val different = ((startX - startX2) / (if (maxCount == 30) 4 else 2)).toInt()
        Log.e(TAG, "_resizeBitmap: diffrent :: $different")
        circleGrayBitmap = Bitmap.createScaledBitmap(
            circleGrayBitmap!!,
            different,
            different, true
        )

        circleGoldBitmap = Bitmap.createScaledBitmap(
            circleGoldBitmap!!,
            different,
            different, true
        )

        isBitmapResize = true
    }

    /**
     * Passes the height spec for both dimensions, so width and height are measured under the same
     * constraint.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }

    /**
     * Besides setting the count, this pauses, ends any running tick chain and refills currentTime.
     */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
        this.currentTime = this.maxCount
        this.isPause = true
        this.destroyHandler = true
        invalidate()
    }

    /**
     * The first tick runs one second later on a fresh main-looper handler. The try covers only
     * this setup, because the tick body runs later, outside it.
     */
    fun startTimer(timeShapeListner: BglTimeShapeListner) {
        Log.e(TAG, "reset: start timer -----")
        try {
            this.isPause = false
            this.destroyHandler = false
            this.timeShapeListner = timeShapeListner
            // While paused, the chain keeps reposting every second without counting, so a resume
            // takes effect on the next tick. A tick that is no longer the current runnable, left
            // over from before a reset or a new start, ends its chain.
            var tick: Runnable? = null
            tick = Runnable {
                if (destroyHandler || tick !== runnable) {
                    return@Runnable
                }
                if (!isPause) {
                    // While time remains, each tick takes one second off and reposts itself. The
                    // tick that finds zero redraws and calls onTimeEnd, then posts nothing more,
                    // so the chain stops.
                    if (currentTime >= 1) {
                        currentTime -= 1
                        Log.e(TAG, "run: currentTimer :: ${maxCount - currentTime}")
                        playSound()
                        invalidate()

                        // Later ticks are posted through the view's own handler, which is null
                        // while the view is detached; the chain then ends.
                        handler?.postDelayed(runnable!!, 1000)
                    } else {
                        invalidate()
                        Log.e(
                            TAG,
                            "run: currentTimer :: ${maxCount - currentTime}"
                        )
                        Log.e(TAG, "run: onTimeEnd")
                        this.timeShapeListner?.onTimeEnd()
                    }
                } else {
                    handler?.postDelayed(runnable!!, 1000)
                }
            }
            runnable = tick
            Handler(Looper.getMainLooper()).postDelayed(runnable!!, 1000)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * This also ends the tick chain, so resumeTimer alone will not count again and startTimer is
     * needed.
     */
    fun reset() {
        Log.e(TAG, "reset: reset timer -----")
        isPause = true
        currentTime = maxCount
        destroyHandler = true
        invalidate()
    }

    fun pauseTimer() {
        isPause = true
    }

    fun resumeTimer() {
        isPause = false
    }

    /**
     * x subtracts half the measured text width, and y offsets by half of descent plus ascent. This
     * centres the glyphs on the point (width/2, width/2).
     */
    private fun drawText(canvas: Canvas, desiredWidth: Float, text: String) {
        val mPaint = Paint()
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
        mPaint.textSize = (20 * resources.displayMetrics.density)

        val xPos = (width / 2f) - mPaint.measureText(text) / 2
        val yPos = (width / 2f) - ((mPaint.descent() + mPaint.ascent()) / 2)

        canvas.drawText(text, xPos, yPos, mPaint)
    }

    /**
     * Each beep creates its own MediaPlayer, which stops and releases itself when playback
     * completes.
     */
    private fun playSound() {
        if (sound) {
            val mediaPlayer = MediaPlayer.create(context, R.raw.gkqbeep)
            mediaPlayer.setOnCompletionListener {
                mediaPlayer.stop()
                mediaPlayer.release()
            }
            mediaPlayer.start()
        }

    }

    fun setSoundOff() {
        Log.e(TAG, "setSoundOff: ")
        sound = false
    }

    fun setSoundOn() {
        Log.e(TAG, "setSoundOn: ")
        sound = true
    }

}
