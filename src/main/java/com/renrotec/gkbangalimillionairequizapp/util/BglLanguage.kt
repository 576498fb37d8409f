package com.renrotec.gkbangalimillionairequizapp.util

object BglLanguage {
    /**
     * The value stored under `HINDI` is "Bengali". Both values are mutable `var`s.
     */
    var HINDI: String = "Bengali"
    var ENGLISH: String = "English"

}
