/*
 * Shows a plain challenge card: it hides all headings, paints the shared layout in the challenge
 * color, puts the text in the shared text view and records itself as BigoloActivity.currentItem.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView

class BigoloChallenge(private val challenge: String) : BigoloItem() {

    override fun setItem(context: BigoloActivity) {

        disableHeadings()
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloChallenge))
        textView!!.text = challenge
        BigoloActivity.currentItem = this
    }
}
