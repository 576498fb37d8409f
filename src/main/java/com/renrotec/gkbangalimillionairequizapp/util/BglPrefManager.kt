/*
 * Keeps the quiz settings and point total in one private SharedPreferences file, behind a single
 * instance. Every setter commits synchronously through one shared editor. Each getter returns a
 * fixed default until its key is written.
 */
package com.renrotec.gkbangalimillionairequizapp.util

import android.content.Context

class BglPrefManager private constructor(context: Context) {
    companion object {
        private var instance: BglPrefManager? = null
        /**
         * Only the first call builds the instance, and the context passed on any later call is
         * ignored.
         */
        fun getInstance(context: Context): BglPrefManager {
            if (instance == null) {
                instance = BglPrefManager(context)
            }
            return instance!!
        }
    }

    private val preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE)
    private val prefEditor = preferences.edit()

    var sound: Boolean
        get() = preferences.getBoolean("sound", true)
        set(on) {
        prefEditor.putBoolean("sound", on).commit()
    }

    /**
     * Falls back to BglLanguage.BENGALI until a language has been stored.
     */
    fun getLanguage() = preferences.getString("language", BglLanguage.BENGALI)!!
    fun setLanguage(languahe: String) {
        prefEditor.putString("language", languahe).commit()
    }

    fun isRattingDoneByUser() = preferences.getBoolean("ratting", false)
    fun setRattingDoneByUser() {
        prefEditor.putBoolean("ratting", true).commit()
    }

    fun getPoints() = preferences.getInt("points", 0)
    var userName: String
        get() = preferences.getString("userName", "Kbc Player")!!
        set(userName) {
        prefEditor.putString("userName", userName).commit()
    }

    /**
     * Reads the stored total, adds incrementBy, commits the sum and returns it: with 40 stored,
     * addPoint(10) stores and returns 50.
     */
    fun addPoint(incrementBy: Int): Int {
        val updatedAmount = preferences.getInt("points", 0) + incrementBy
        prefEditor.putInt("points", updatedAmount).commit()
        return updatedAmount
    }
}
