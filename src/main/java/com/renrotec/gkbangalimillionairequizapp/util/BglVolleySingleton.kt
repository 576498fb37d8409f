/*
 * Keeps one lazily made instance in the companion: the first getInstance call builds it and its
 * RequestQueue, and later calls return that same object, ignoring their context.
 */
package com.renrotec.gkbangalimillionairequizapp.util

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One Volley request queue for the whole app, made on the application context.
 */
class BglVolleySingleton private constructor(context: Context) {
    companion object {
        private var instance: BglVolleySingleton? = null
        fun getInstance(context: Context): BglVolleySingleton {
            if (instance == null) {
                instance = BglVolleySingleton(context)
            }
            return instance!!
        }
    }

    /**
     * Built on applicationContext, so keeping the queue does not hold on to the Activity passed
     * in.
     */
    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)
}
