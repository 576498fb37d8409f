/*
 * Declares one callback that receives a language string when an item is clicked.
 */
package com.renrotec.gkbangalimillionairequizapp.adapter

interface BglLanguageHolderHelper
{
    fun onItemClick(language:String)
}
