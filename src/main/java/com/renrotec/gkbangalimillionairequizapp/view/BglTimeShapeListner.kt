/*
 * Declares one callback, onTimeEnd, taking no arguments.
 */
package com.renrotec.gkbangalimillionairequizapp.view

interface BglTimeShapeListner {
    fun onTimeEnd()
}
