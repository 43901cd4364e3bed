/*
 * Base for every Bigolo card type: subclasses implement setItem to redraw the views held
 * statically in BigoloActivity's companion, using these heading helpers and randomPlayers for the
 * FP and SP placeholders. Each view access uses !!, so the activity must have set the views first.
 */
package com.example.drinkingbuddy.games.bigolo

import android.util.Pair
import android.view.View

import androidx.core.content.ContextCompat

import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.heading
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.headingLeft
import com.example.drinkingbuddy.games.bigolo.BigoloActivity.Companion.headingRight
import com.example.drinkingbuddy.games.schocken.Player

import java.util.Random

abstract class BigoloItem {

    protected fun enableHeading(context: BigoloActivity) {

        headingLeft!!.visibility = View.GONE
        headingRight!!.visibility = View.GONE

        heading!!.setTextColor(ContextCompat.getColor(context, R.color.colorTextDark))
        heading!!.visibility = View.VISIBLE
    }

    /**
     * Shows all three headings for a versus layout, with the middle one in the accent color;
     * enableHeading switches the middle back to dark text and hides the sides.
     */
    protected fun enableVsHeading(context: BigoloActivity) {

        headingLeft!!.visibility = View.VISIBLE

        heading!!.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        heading!!.visibility = View.VISIBLE

        headingRight!!.visibility = View.VISIBLE
    }

    protected fun disableHeadings() {
        heading!!.visibility = View.GONE
        headingRight!!.visibility = View.GONE
        headingLeft!!.visibility = View.GONE
    }

    abstract fun setItem(context: BigoloActivity)

    /**
     * Returns two names from Player.allPlayerNames that differ as strings; this needs at least two
     * different names, otherwise the loop below keeps drawing.
     */
    protected fun randomPlayers(): Pair<String, String> {

        val randomPlayer1 = Random().nextInt(Player.allPlayerNames.size)
        var randomPlayer2: Int
        // Draw again until the second player has a different name
        do {
            randomPlayer2 = Random().nextInt(Player.allPlayerNames.size)
        } while (Player.allPlayerNames[randomPlayer2] == Player.allPlayerNames[randomPlayer1])

        return Pair(Player.allPlayerNames[randomPlayer1], Player.allPlayerNames[randomPlayer2])
    }

    companion object {

        /**
         * Placeholder tokens that subclasses replace with the names from randomPlayers: FP with
         * the first, SP with the second.
         */
        const val FIRST_PLAYER = "FP"
        const val SECOND_PLAYER = "SP"
    }
}
