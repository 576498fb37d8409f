package com.renrotec.gkbangalimillionairequizapp.util

object BglLanguage {
    /**
     * Both values are mutable `var`s.
     */
    var BENGALI: String = "Bengali"
    var ENGLISH: String = "English"

}
