package com.renrotec.gkbangalimillionairequizapp

import android.widget.ImageView
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BglMainActivityTest {
    @Before
    fun setUp() = Host.reset()

    @Test
    fun opensTheMainMenuWithItsButtons() {
        Host.online()
        val activity = Robolectric.buildActivity(BglMainActivity::class.java).setup().get()
        for (id in listOf(R.id.btnPlay, R.id.btnLeaderbord, R.id.btnAchivement, R.id.btnRateUs, R.id.btnShare,
                R.id.btnExit, R.id.btnLanguage, R.id.btnSound, R.id.btnPrivacyPolicy)) {
            assertNotNull(activity.findViewById<ImageView>(id))
        }
    }
}
