/*
 * Draws a dotted arc between two user icons and moves a call icon along it until a call counts as
 * connected. The first onDraw builds the arc once into path. start() then runs a 0-to-1 animator
 * whose updates sample that path with PathMeasure, store the point in iconDrawX/iconDrawY, pause
 * the given BglCircleTimer and redraw. When the animator ends, connected becomes true, which turns
 * the arc yellow and hides the call icon, and the listener is invoked with this view.
 */
package com.renrotec.gkbangalimillionairequizapp.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.util.Log
import android.view.View

import com.renrotec.gkbangalimillionairequizapp.R

class BglPhoneFriendView : View {

    /**
     * Assigned in init and drawn at both ends of the arc; its width also sets where the arc starts
     * and ends.
     */
    lateinit var userBitmap: Bitmap
    /**
     * Nullable only by declaration: every constructor calls init, which assigns it, and the !!
     * reads in onDraw rely on that.
     */
    private var call: Bitmap? = null
    /**
     * Built in the first onDraw from the size at that moment and never reset, so a later size
     * change keeps the old arc; start() measures this same path.
     */
    val path = Path()

    /**
     * Set true only in the animator's end callback; onDraw reads it to pick the arc colour and to
     * decide whether the call icon is drawn.
     */
    @Volatile
    private var connected: Boolean = false
    /**
     * -1 in both coordinates means there is no animated position yet, and onDraw then places the
     * call icon at the left edge; start() overwrites both on every frame.
     */
    var iconDrawX = -1f
    var iconDrawY = -1f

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

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }


    private fun init() {
        call = BitmapFactory.decodeResource(resources, R.drawable.gkqcall)
        userBitmap = BitmapFactory.decodeResource(resources, R.drawable.gkquser)
        // The sizes are in dp: at density 2.75 the call icon is 25 * 2.75 = 68 px, and at 0.75 it
        // is 18 px.
        call = Bitmap.createScaledBitmap(
            call!!,
            (25 * resources.displayMetrics.density).toInt(),
            (25 * resources.displayMetrics.density).toInt(),
            true
        )
        userBitmap = Bitmap.createScaledBitmap(
            userBitmap,
            (35 * resources.displayMetrics.density).toInt(),
            (35 * resources.displayMetrics.density).toInt(),
            true
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = 1f * height
        val w = 1f * width
        // d is one third of the height, so every icon is vertically centred on the line h - d, two
        // thirds of the way down.
        val d = h / 3f
        val paint = Paint()
        paint.setAntiAlias(true)
        paint.setStyle(Paint.Style.STROKE)
        paint.setStrokeWidth(12f)
        if (connected)
            paint.setColor(Color.YELLOW)
        else
            paint.setColor(Color.WHITE)
        // Dashes are 2 px with 20 px gaps; with the round cap and the 12 px stroke, each dash
        // shows as a small round dot.
        paint.setPathEffect(
            DashPathEffect(
                floatArrayOf(2f, 20f),
                0f
            )
        )
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setAntiAlias(true)

        // Arc from the left user icon to the right one, built once
        if (path.isEmpty) {
            // Example: h = 300, w = 600 and an icon width of 96 give a start of (48, 176), a
            // control point of (300, -100) and an end of (552, 176). The control point lies above
            // the view, so the curve peaks at t = 0.5 at y = 0.25·176 + 0.5·(-100) + 0.25·176 =
            // 38.
            val x1 = userBitmap.width / 2f
            val y1 = h - d - userBitmap.width / 4f
            val x2 = w / 2f
            val y2 = 0f - d
            val x3 = w - userBitmap.width / 2f
            val y3 = h - d - userBitmap.width / 4f
            path.moveTo(x1, y1)
            path.quadTo(x2, y2, x3, y3)
        }
        canvas.drawPath(path, paint)
        // Before start() runs, the call icon sits at the left edge, centred on the same line as
        // the user icons.
        if (iconDrawX == -1f && iconDrawY == -1f) {
            if (!connected)
                canvas.drawBitmap(
                    call!!,
                    0f,
                    h - h / 3 - call!!.width / 2f,
                    Paint()
                )
        } else {
            // During the animation the icon is centred on the sampled arc point; once connected is
            // true, neither branch draws it.
            if (!connected)
                canvas.drawBitmap(
                    call!!,
                    iconDrawX - call!!.width / 2f,
                    iconDrawY - call!!.width / 2f,
                    Paint()
                )
        }
        // Left and right user icons sit flush with the view edges; the arc ends a quarter of an
        // icon above their centres.
        canvas.drawBitmap(
            userBitmap,
            0f,
            h - h / 3 - userBitmap.width / 2f,
            Paint()
        )
        canvas.drawBitmap(
            userBitmap,
            w - userBitmap.width,
            h - h / 3 - userBitmap.width / 2f,
            Paint()
        )
        super.onDraw(canvas)
    }

    /**
     * The view must have drawn once before this is called, since the arc exists only after the
     * first onDraw. repeatCount 3 means four 1000 ms passes, so the icon crosses the arc four
     * times, restarting at the left end each time.
     */
    fun start(
        onClickListener: OnClickListener,
        circleTimer: BglCircleTimer
    ) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.setDuration(1000)
        valueAnimator.repeatCount = 3
        valueAnimator.addUpdateListener {
            val fraction = it.animatedFraction
            val point = FloatArray(2)
            // A new PathMeasure is made on every frame; length × fraction is a distance along the
            // arc, so a fraction of 0.5 gives its midpoint by arc length.
            val pathMeasure = PathMeasure(path, false)
            pathMeasure.getPosTan(pathMeasure.length * fraction, point, null)
            iconDrawX = point[0]
            iconDrawY = point[1]
            // pauseTimer is called on every frame, not just once.
            circleTimer.pauseTimer()
            invalidate()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Runs after the last pass. connected is set before the listener runs, and this view
            // is passed as the clicked view.
            override fun onAnimationEnd(animation: Animator) {
                Log.e(TAG, "onAnimationEnd:")
                connected = true
                invalidate()
                onClickListener.onClick(this@BglPhoneFriendView)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        valueAnimator.start()

    }

    companion object {
        private const val TAG = "PhonoFriend"
    }
}
