/*
 * Shows a game card with a dark "game" heading and a randomly chosen starting player below the
 * game text, then records itself as the current item.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.heading
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView
import com.example.drinkingbuddy.games.schocken.Player

import java.util.Random

import kotlin.text.trimIndent

class BigoloGame(private val game: String) : BigoloItem() {

    override fun setItem(context: BigoloActivity) {

        enableHeading(context)
        heading!!.text = context.resources.getString(R.string.game)
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloGame))
        // Picks one index uniformly from Player.allPlayerNames; an empty list makes nextInt throw
        // IllegalArgumentException.
        val randomPlayer = Random().nextInt(Player.allPlayerNames.size)
        // trimIndent strips the shared indentation, leaving two lines: the game text, then the
        // chosen name directly followed by the "begins" string.
        val output = """
                $game
                ${Player.allPlayerNames[randomPlayer]}${context.getString(R.string.begins)}
                """.trimIndent()
        textView!!.text = output
        BigoloActivity.currentItem = this
    }
}
