/*
 * Holds one row of game results for the leaderboard, with one flag per lifeline and the win amount
 * kept as text.
 */
package com.renrotec.gkbangalimillionairequizapp.model

class BglLeaderbordUser(
    var id: Int,
    var userName: String?,
    var createdAt: String?,
    var isAudiencePoll: Boolean,
    var isFiftyFifty: Boolean,
    var isPhoneFriend: Boolean,
    var isSwape: Boolean,
    var isGameQuite: Boolean,
    var language: String?,
    var winPrice: String?,
) {
    /**
     * Counts how many of the four lifeline flags are true, giving 0 to 4; isGameQuite is not
     * counted.
     */
    fun countLifeLines(): Int {
        var count = 0
        if (isSwape) count += 1
        if (isFiftyFifty) count += 1
        if (isAudiencePoll) count += 1
        if (isPhoneFriend) count += 1
        return count
    }
}
