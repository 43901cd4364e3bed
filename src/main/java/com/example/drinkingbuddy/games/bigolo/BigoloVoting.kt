/*
 * Shows a voting card: a dark heading with the voting string resource, the voting color as
 * background and the given text, then marks itself as BigoloActivity.currentItem.
 */
package com.example.drinkingbuddy.games.bigolo

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.constraintLayout
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.heading
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.textView

class BigoloVoting(private val voting: String) : BigoloItem() {

    override fun setItem(context: BigoloActivity) {

        enableHeading(context)
        heading!!.text = context.resources.getString(R.string.voting)
        constraintLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBigoloVoting))
        textView!!.text = voting
        BigoloActivity.currentItem = this
    }
}
