/*
 * Maps a die's zero-based tag to its face image and stores that tag on the view.
 */
package com.example.drinkingbuddy.games.schocken

import android.widget.ImageView
import com.example.drinkingbuddy.R

class SchockenDice {
    /**
     * Holds -1 until a value is assigned.
     */
    var number :  Int = -1

    companion object {
        /**
         * Tags 0 to 5 show faces 1 to 6, so tag 2 shows the three face. Any other tag leaves both
         * the image and the tag unchanged. A null view throws only for tags 0 to 5, where it is
         * dereferenced.
         */
        fun setDiceImage(dice : ImageView?, tagNumber: Int)
        {
            when (tagNumber)
            {
                0 -> {
                    dice!!.setImageResource(R.drawable.dice_1)
                    dice.tag = tagNumber
                }
                1 -> {
                    dice!!.setImageResource(R.drawable.dice_2)
                    dice.tag = tagNumber
                }
                2 -> {
                    dice!!.setImageResource(R.drawable.dice_3)
                    dice.tag = tagNumber
                }
                3 -> {
                    dice!!.setImageResource(R.drawable.dice_4)
                    dice.tag = tagNumber
                }
                4 -> {
                    dice!!.setImageResource(R.drawable.dice_5)
                    dice.tag = tagNumber
                }
                5 -> {
                    dice!!.setImageResource(R.drawable.dice_6)
                    dice.tag = tagNumber
                }
            }

        }
    }
}
