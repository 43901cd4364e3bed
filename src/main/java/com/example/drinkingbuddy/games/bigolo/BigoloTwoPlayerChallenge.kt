/*
 * Shows a challenge naming two different random players, with headings hidden and the
 * personalized-challenge color.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView

class BigoloTwoPlayerChallenge(private var challenge: String) : BigoloItem() {

    override fun setItem(context: BigoloActivity) {

        val players = randomPlayers()
        // Replaces every FP, then every SP; for example, "FP toasts SP" with players X and Y
        // becomes "X toasts Y". The result is stored back into challenge.
        challenge = challenge.replace(BigoloItem.FIRST_PLAYER, players.first)
        challenge = challenge.replace(BigoloItem.SECOND_PLAYER, players.second)

        disableHeadings()
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloPersonalizedChallenge))
        textView!!.text = challenge
        BigoloActivity.currentItem = this
    }
}
