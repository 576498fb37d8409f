/*
 * Checks the leaderboard list and the cheque screen against rows written straight into the
 * database through BglDBHelper.addUserData. Each test starts from Host.reset and inserts rows with
 * save, which returns the new row's id by looking the row up by name. Screens are built with
 * Robolectric, a cheque from an intent carrying that id under "id", and checked through their
 * views.
 */
package com.renrotec.gkbangalimillionairequizapp

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrotec.gkbangalimillionairequizapp.util.BglDBHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BglLeaderboardAndChequeTest {
    @Before
    fun setUp() = Host.reset()

    /** Saves a score row as the quiz's Upload Score does. */
    private fun save(name: String, prize: Int, quit: Boolean, usedPoll: Boolean = false): Int {
        val values = ContentValues()
        values.put("name", name)
        values.put("winprice", prize)
        values.put("audiencepoll", if (usedPoll) 1 else 0)
        values.put("fiftyfifty", 1)
        values.put("phonefriend", 0)
        values.put("swap", 0)
        if (quit) values.put("gameQuite", 1)
        values.put("lan", "Bengali")
        values.put("createdAt", "05/03/2026 4:07 PM")
        BglDBHelper(Host.context).addUserData(values)
        return BglDBHelper(Host.context).getLeaderbordUsersData().first { it.userName == name }.id
    }

    @Test
    fun leaderboardListsScoresHighestFirst() {
        val empty = Robolectric.buildActivity(BglLeaderboardActivity::class.java).setup().get()
        // With no rows, the tvNoData message is shown.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tvNoData).visibility)

        save("Mina", 10000, false)
        val rafi = save("Rafi", 640000, true)
        val screen = Robolectric.buildActivity(BglLeaderboardActivity::class.java).setup().get()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tvNoData).visibility)
        val list = screen.findViewById<RecyclerView>(R.id.rcvLeaderBordUserData)
        // Rafi's 640000 is listed above Mina's 10000, so rows are ordered by prize, highest first;
        // the prize shows the rupee sign and a space with no grouping.
        val first = list.getChildAt(0)
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Rafi", "\u20b9 640000", "05/03/2026 4:07 PM", "Bengali"),
            listOf(R.id.tvUserName, R.id.tvWinPrice, R.id.tvDate, R.id.tvLanguage).map { text(first, it) })
        assertEquals("Mina", text(list.getChildAt(1), R.id.tvUserName))
        first.findViewById<View>(R.id.tvViewCheque).performClick()
        val cheque = shadowOf(screen).nextStartedActivity
        assertEquals(BglAhievementActivity::class.java.name, cheque.component!!.className)
        // Tapping a row's cheque link starts BglAhievementActivity with that row's id.
        assertEquals(rafi, cheque.getIntExtra("id", -1))
    }

    private fun cheque(id: Int?): BglAhievementActivity {
        val intent = Intent(Host.context, BglAhievementActivity::class.java)
        if (id != null) intent.putExtra("id", id)
        return Robolectric.buildActivity(BglAhievementActivity::class.java, intent).setup().get()
    }

    private fun texts(screen: BglAhievementActivity) = listOf(R.id.tvPrice, R.id.tvPriceInWords, R.id.tvDay,
        R.id.tvMonth, R.id.tvYear, R.id.tvName).map { screen.findViewById<TextView>(it).text.toString() }

    @Test
    fun chequeShowsTheRowsPrize() {
        val quit = save("Rafi", 1250000, true, usedPoll = true)
        val lost = save("Mina", 1250000, false)
        save("Tuli", 40000, false)
        val rafi = cheque(quit)
        // The full 1250000 also appears in words in lakh and thousand, and the stored createdAt
        // text is split into day, month and year fields.
        assertEquals(listOf("1250000", "Twelve Lakh Fifty Thousand Only", "05", "03", "2026", "Rafi"), texts(rafi))
        // Worked example: audiencepoll 1 and fiftyfifty 1 show at alpha 0.3, while phonefriend 0
        // and swap 0 stay at 1.0.
        assertEquals(listOf(0.3f, 1.0f, 0.3f, 1.0f), listOf(R.id.ivAudience, R.id.ivPhoneFriend, R.id.ivFiftyFifty, R.id.ivSwap)
            .map { rafi.findViewById<View>(it).alpha })
        // Mina's row stores the same 1250000 but was not quit, so her cheque shows 320000 instead.
        assertEquals(listOf("320000", "Three Lakh Twenty Thousand Only"), texts(cheque(lost)).take(2))
        // Without an id the screen still shows a row, one whose shown prize is 1250000, not Tuli's
        // 40000.
        assertEquals("1250000", texts(cheque(null))[0])
    }

    @Test
    fun chequeSharesAPicture() {
        val screen = cheque(save("Rafi", 70000000, true))
        screen.findViewById<View>(R.id.ivShare).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.renrotec.gkbangalimillionairequizapp.provider", uri.authority)
        // single requires exactly one file in the cache's image directory: a non-empty PNG, whose
        // name ends the shared content URI under the app's provider authority.
        val png = File(screen.cacheDir, "image").listFiles()!!.single()
        assertTrue(png.name.endsWith(".png") && png.length() > 0)
        assertTrue(uri.toString().endsWith(png.name))
    }
}
