/*
 * Runs one launch end to end from the splash screen. It serves stubs/ads-config.json from a
 * ConfigServer for the whole run and lets the looper work until the splash starts another activity
 * or finishes. It then builds that next activity from the very intent the splash sent. Both
 * screens are rendered and captured, and use closes the server after that.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (see README): runs the app in its host, Robolectric, from its launcher screen. It does
 * the host's part only (device online, sounds playable, the config server stand-in started and
 * "ads.url" pointed at it), prints each screen shown with its visible texts and saves it as a PNG
 * under target/. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        ConfigServer(200, File("stubs/ads-config.json").readText()).use { server ->
            System.setProperty("ads.url", server.url())
            Host.reset()
            Host.online()
            val splash = Robolectric.buildActivity(BglSplashScreen::class.java).setup().get()
            show(splash)
            Host.idleUntil { shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing }
            val next = shadowOf(splash).nextStartedActivity
            println("splash finished: ${splash.isFinishing}, next: ${next?.component?.className}")
            // If the splash finished without starting anything, the !! unwraps throw and the run
            // stops here.
            val nextClass = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
            val screen = Robolectric.buildActivity(nextClass, next).setup().get()
            Host.advance(1000)
            show(screen)
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("screen: ${activity.javaClass.simpleName}; texts: $texts")
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what lets draw
        // put real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped; texts are gathered depth first, in child order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
