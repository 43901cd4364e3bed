/*
 * Shows a virus card and later its removal card, keeping BigoloActivity.activeViruses as a running
 * count. setItem builds both texts from one random pair and adds one, and removeVirus shows the
 * removal text and subtracts one. removeVirus therefore relies on setItem having run first, so
 * that both texts name the same players.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.heading
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView

class BigoloVirus(private val items: Array<String>) : BigoloItem() {

    private var virus = ""
    private var removeVirus = ""

    override fun setItem(context: BigoloActivity) {

        buildVirus()

        enableHeading(context)
        heading!!.text = context.resources.getString(R.string.virus)
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloVirus))
        textView!!.text = virus
        BigoloActivity.currentItem = this
        BigoloActivity.activeViruses += 1
    }

    fun removeVirus(context: BigoloActivity) {

        disableHeadings()
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloVirus))
        textView!!.text = removeVirus
        BigoloActivity.currentItem = this
        BigoloActivity.activeViruses -= 1
    }

    /**
     * items[0] is the virus text; items[1] is used as the removal text only when the array has
     * exactly two entries and the second is not blank. Otherwise a fixed German notice quoting the
     * built virus text is used.
     */
    private fun buildVirus() {

        val players = randomPlayers()
        virus = items[0]
        virus = virus.replace(BigoloItem.FIRST_PLAYER, players.first)
        virus = virus.replace(BigoloItem.SECOND_PLAYER, players.second)
        if (items.size == 2 && !items[1].isBlank()) {
            removeVirus = items[1]
            removeVirus = removeVirus.replace(BigoloItem.FIRST_PLAYER, players.first)
            removeVirus = removeVirus.replace(BigoloItem.SECOND_PLAYER, players.second)
        } else {
            removeVirus = "ACHTUNG: Der Virus \"$virus\" wurde aufgehoben"
        }
    }
}
