/*
 * Shows a challenge addressed to one random player, with headings hidden and the
 * personalized-challenge color; a player X and the challenge text Y give "X, Y".
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView
import com.example.drinkingbuddy.games.schocken.Player

import java.util.Random

class BigoloPersonalizedChallenge(private val challenge: String) : BigoloItem() {
    override fun setItem(context: BigoloActivity) {

        disableHeadings()
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloPersonalizedChallenge))
        // An empty Player.allPlayerNames makes nextInt throw IllegalArgumentException.
        val randomPlayer = Random().nextInt(Player.allPlayerNames.size)
        val output = "${Player.allPlayerNames[randomPlayer]}, $challenge"
        textView!!.text = output
        BigoloActivity.currentItem = this
    }
}
