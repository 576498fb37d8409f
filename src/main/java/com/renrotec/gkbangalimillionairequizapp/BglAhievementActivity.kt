/*
 * Shows a cheque-style achievement card for one leaderboard entry and lets the player share it as
 * an image. onCreate picks the entry from BglDBHelper, using the row for an "id" intent extra when
 * one is given or otherwise the max-price entry. It then fills in the amount, the amount in words
 * from a fixed table, the date split into day, month and year, the name and the lifeline icons.
 * The cheque layout is kept in a field so that _share can later render it into a bitmap, save it
 * as a PNG in the cache directory and offer it to a share chooser through a FileProvider URI.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.renrotec.gkbangalimillionairequizapp.model.BglLeaderbordUser
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat

class BglAhievementActivity : AppCompatActivity() {
    private lateinit var tvDay: TextView
    private lateinit var tvMonth: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvName: TextView
    private lateinit var tvAccNo: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvPriceInWords: TextView
    private lateinit var ivAudience: ImageView
    private lateinit var ivPhoneFriend: ImageView
    private lateinit var ivFiftyFifty: ImageView
    private lateinit var ivSwap: ImageView
    /**
     * Kept as a field rather than a local because _share draws this view later, after layout has
     * given it a size.
     */
    private lateinit var rlCheque: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // On API 30 and above the status bar is hidden through the insets controller. Older
        // versions use the deprecated fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController!!.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        setContentView(R.layout.bglactivity_achivment)
        rlCheque = findViewById(R.id.rlCheque)
        // Maps each prize amount to its wording. A winPrice that is not a key here gives null, so
        // the words view is left empty.
        var priceWords: HashMap<Int, String> = HashMap()
        priceWords.put(0, "Zero")
        priceWords.put(1000, "One Thousand Only")
        priceWords.put(2000, "Two Thousand Only")
        priceWords.put(5000, "Five Thousand Only")
        priceWords.put(10000, "Ten Thousand Only")
        priceWords.put(20000, "Twenty Thousand Only")
        priceWords.put(40000, "Forty Thousand Only")
        priceWords.put(80000, "Eighty Thousand Only")
        priceWords.put(160000, "One Lakh Sixty Thousand Only")
        priceWords.put(320000, "Three Lakh Twenty Thousand Only")
        priceWords.put(640000, "Six Lakh Forty Thousand")
        priceWords.put(1250000, "Twelve Lakh Fifty Thousand Only")
        priceWords.put(2500000, "Twenty Five Lakh Only")
        priceWords.put(5000000, "Fifty Lakh Only")
        priceWords.put(10000000, "One Crore Only")
        priceWords.put(30000000, "Three Crore Only")
        priceWords.put(50000000, "Five Crore Only")
        priceWords.put(70000000, "Seven Crore Only")
        val bglDBHelper = BglDBHelper(this)
        // The extra defaults to -1 when absent, so -1 means no entry was chosen and the best-paid
        // entry is shown instead.
        val leaderbordUser: BglLeaderbordUser? =
            if (intent!!.getIntExtra("id", -1) != -1) bglDBHelper.getMaxPriceUser(intent.getIntExtra("id", 0)) else bglDBHelper.getMaxPriceUser()
        tvDay = findViewById(R.id.tvDay)
        tvMonth = findViewById(R.id.tvMonth)
        tvYear = findViewById(R.id.tvYear)
        tvName = findViewById(R.id.tvName)
        tvAccNo = findViewById(R.id.tvAccNo)
        tvPrice = findViewById(R.id.tvPrice)
        tvPriceInWords = findViewById(R.id.tvPriceInWords)
        ivAudience = findViewById(R.id.ivAudience)
        ivPhoneFriend = findViewById(R.id.ivPhoneFriend)
        ivFiftyFifty = findViewById(R.id.ivFiftyFifty)
        ivSwap = findViewById(R.id.ivSwap)
        if (leaderbordUser != null) {
            // A quit game keeps its exact amount. Any other game drops to the highest tier it
            // reached: for example 500000 becomes 320000 and 9000 becomes 0.
            if (leaderbordUser.isGameQuite) {
                tvPrice.text = leaderbordUser.winPrice
                tvPriceInWords.text = priceWords[leaderbordUser.winPrice!!.toInt()]
            } else {
                // Games that were not quit are rounded down to a fixed prize tier
                if (leaderbordUser.winPrice!!.toInt() >= 70000000) {
                    tvPrice.text = "70000000"
                    tvPriceInWords.text = priceWords[70000000]
                } else if (leaderbordUser.winPrice!!.toInt() >= 320000) {
                    tvPrice.text = "320000"
                    tvPriceInWords.text = priceWords[320000]
                } else if (leaderbordUser.winPrice!!.toInt() >= 10000) {
                    tvPrice.text = "10000"
                    tvPriceInWords.text = priceWords[10000]
                } else {
                    tvPrice.text = "0"
                    tvPriceInWords.text = priceWords[0]
                }
            }
            try {
                val dateConvert = SimpleDateFormat("dd/MM/yyyy")
                // createdAt is stored as "dd/MM/yyyy h:mm a". It is parsed and reformatted without
                // the time, then split on "/" into day, month and year. If parsing fails, the date
                // views keep their layout text.
                val date = SimpleDateFormat("dd/MM/yyyy h:mm a").parse(leaderbordUser.createdAt!!)
                val date1 = dateConvert.format(date!!)
                val arr = date1.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                tvDay.text = arr[0]
                tvMonth.text = arr[1]
                tvYear.text = arr[2]
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            tvName.text = leaderbordUser.userName
            // A used lifeline is dimmed to 30% opacity. An unused one stays fully opaque.
            ivAudience.alpha = if (leaderbordUser.isAudiencePoll) 0.3f else 1.0f
            ivPhoneFriend.alpha = if (leaderbordUser.isPhoneFriend) 0.3f else 1.0f
            ivFiftyFifty.alpha = if (leaderbordUser.isFiftyFifty) 0.3f else 1.0f
            ivSwap.alpha = if (leaderbordUser.isSwape) 0.3f else 1.0f
        }
        findViewById<View>(R.id.ivShare).setOnClickListener { v: View? ->
            _share()
        }
    }

    /**
     * Renders the cheque onto a light-gray canvas with a border of height/40 on each side. For an
     * 800x400 view the margin is 400/20 = 20, so the bitmap is 820x420 and the view is drawn
     * offset by 10,10. The PNG is written under cache/image with a millisecond timestamp as its
     * name. It is shared as a content URI with read permission granted to the receiving app.
     */
    private fun _share() {
        val bitmap = Bitmap.createBitmap(
            rlCheque.getWidth() + rlCheque.getHeight() / 20,
            rlCheque.getHeight() + rlCheque.getHeight() / 20,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.LTGRAY)
        // save and restore bracket the translation so the offset applies only to drawing the
        // cheque.
        canvas.save()
        canvas.translate(
            (rlCheque.getHeight() / 20 / 2).toFloat(),
            (rlCheque.getHeight() / 20 / 2).toFloat()
        )
        rlCheque.draw(canvas)
        canvas.restore()
        try {
            var fileOutputStream: FileOutputStream? = null
            val sddir = File(cacheDir, "/image")
            if (!sddir.exists()) sddir.mkdirs()
            try {
                val file = File(sddir, "/" + System.currentTimeMillis() + ".png")
                file.createNewFile()
                fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    99,
                    fileOutputStream
                )
                fileOutputStream.flush()
                fileOutputStream.close()
                // Nulling the stream after a successful close stops the finally block from closing
                // it a second time.
                fileOutputStream = null
                val contentUri =
                    FileProvider.getUriForFile(this, this.packageName + ".provider", file)
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "image/*"
                sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Download "
                            + getString(R.string.app_name)
                            + " App At:\nhttps://play.google.com/store/apps/details?id="
                            + this@BglAhievementActivity.packageName
                )
                startActivity(Intent.createChooser(sharingIntent, "Share Using"))
            } finally {
                fileOutputStream?.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calls _share again only for request code 1001, and only when the first permission in the
        // result was granted.
        if (requestCode == 1001 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            _share()
        }
    }
}
