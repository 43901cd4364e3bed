/*
 * Shows a challenge between two random different players: the left and right headings carry their
 * names around a middle "vs" heading in the accent color, the layout takes the versus color, and
 * the challenge text is shown unchanged.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.heading
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.headingLeft
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.headingRight
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView

class BigoloVsChallenge(private val challenge: String) : BigoloItem() {

    override fun setItem(context: BigoloActivity) {

        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloVs))

        // The names come from randomPlayers, so the two side headings never show the same name.
        val players = randomPlayers()

        enableVsHeading(context)
        headingLeft!!.text = players.first
        heading!!.text = context.getString(R.string.vs)
        headingRight!!.text = players.second

        textView!!.text = challenge
        BigoloActivity.currentItem = this
    }
}
