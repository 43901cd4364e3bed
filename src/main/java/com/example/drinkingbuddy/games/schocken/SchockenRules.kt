/*
 * Scores each player's dice throw in a game of Schocken, finds who lost the throw, moves penalty
 * chips from a shared stack to that loser, and steps through a first round, a second round and a
 * final round. calculateLoser puts every throw on one integer scale and charges the lowest-ranked
 * player a penalty set by the highest-ranked throw. checkIfPlayerWon acts only once the stack is
 * empty: it removes players with no chips and moves the game to the next round. The stack counts
 * live in the companion object and are shared by every instance, while the round flags and the
 * first-round loser belong to each instance.
 */
package com.example.drinkingbuddy.games.schocken

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.PlayerListActivity
import com.example.drinkingbuddy.R

class SchockenRules(private val schockenActivity: SchockenActivity) {
    /**
     * Set only by startSecondRound and compared by reference in the second round; startFinalRound
     * needs it to be non-null.
     */
    private var playerWhoLostFirstRound: Player? = null
    /**
     * In the shown transitions exactly one of these three flags is true at a time; firstRound
     * starts true in init and again after reset or resetGame.
     */
    private var firstRound = false
    private var secondRound = false
    private var finalRound = false

    companion object {
        /**
         * Every special throw outranks any ordinary throw, which scores at most 666, and ranks
         * rise from streets to majors to schocks to schock out; calculateLoser compares them as
         * plain integers.
         */
        private const val STREET_1_2_3 = 700
        private const val STREET_2_3_4 = 710
        private const val STREET_3_4_5 = 720
        private const val STREET_4_5_6 = 730
        private const val MAJOR_2 = 750
        private const val MAJOR_3 = 760
        private const val MAJOR_4 = 770
        private const val MAJOR_5 = 780
        private const val MAJOR_6 = 790
        private const val SCHOCK_TWO = 800
        private const val SCHOCK_THREE = 810
        private const val SCHOCK_FOUR = 820
        private const val SCHOCK_FIVE = 830
        private const val SCHOCK_SIX = 840
        private const val SCHOCK_OUT = 850

        /**
         * Companion vars are shared by all SchockenRules instances; in debug mode init lowers both
         * to 1.
         */
        var DEFAULT_CHIPS_STACK = 13 //default stack count

        /**
         * Chips still on the stack; it shrinks as penalties are drawn and is refilled from
         * DEFAULT_CHIPS_STACK at each round start.
         */
        var CHIPS_STACK = DEFAULT_CHIPS_STACK /*initial stack count*/
    }

    init {
        firstRound = true
        if (MainActivity.debugMode) {
            DEFAULT_CHIPS_STACK = 1
            CHIPS_STACK = DEFAULT_CHIPS_STACK
        }
    }

    private fun setChipsStackView() {
        schockenActivity.setChipsStack()
    }

    /**
     * Returns the player with the lowest-ranked throw after charging them a penalty. Needs at
     * least one current player, and each player needs non-null throw numbers holding 0-based
     * faces, where 0 means the die shows a 1.
     */
    fun calculateLoser(): Player? {
        val result =
            IntArray(schockenActivity.currentPlayers.size) //result to be set to each player according to rules of schocken
        for (i in schockenActivity.currentPlayers.indices) {
            val currentThrowNumbers: IntArray? =
                schockenActivity.currentPlayers[i]!!.currentThrow.throwNumbers
            val currentPlayer: Player? = schockenActivity.currentPlayers[i]
            // Sorting in place puts the lowest value at index 0 and the highest at index 2; the
            // check helpers read this same sorted array.
            currentThrowNumbers!!.sort()
            // Street is tested before major and schock, and both streets and majors count only
            // when isInOneThrow is set.
            if (checkForStreet(currentPlayer)) {
                when (currentThrowNumbers[0]) {
                    0 -> result[i] = STREET_1_2_3 //has street 1-2-3
                    1 -> result[i] = STREET_2_3_4 //has street 2-3-4
                    2 -> result[i] = STREET_3_4_5 //has street 3-4-5
                    3 -> result[i] = STREET_4_5_6 //has street 4-5-6
                }
            } else if (checkForMajor(currentPlayer)) {
                when (currentThrowNumbers[0]) {
                    1 -> result[i] = MAJOR_2 //has three 2s
                    2 -> result[i] = MAJOR_3 //has three 3s
                    3 -> result[i] = MAJOR_4 //has three 4s
                    4 -> result[i] = MAJOR_5 //has three 5s
                    5 -> result[i] = MAJOR_6 //has three 6s
                }
            } else if (checkForSchock(currentPlayer)) {
                // With at least two 0s in sorted order, index 2 holds the odd die; if it is also
                // 0, all three dice show 1.
                when (currentThrowNumbers[2]) {
                    0 -> result[i] = SCHOCK_OUT //only 1
                    1 -> result[i] = SCHOCK_TWO //has schock 2
                    2 -> result[i] = SCHOCK_THREE //has schock 3
                    3 -> result[i] = SCHOCK_FOUR //has schock 4
                    4 -> result[i] = SCHOCK_FIVE //has schock 5
                    5 -> result[i] = SCHOCK_SIX //has schock 6
                }
            } else {
                // Ordinary throws rank by highest face in the hundreds, middle face in the tens
                // and lowest face in the units; e.g. sorted [0, 3, 5] (faces 1, 4, 6) gives 1 + 40
                // + 600 = 641.
                result[i] =
                    currentThrowNumbers[0] + 1 + (currentThrowNumbers[1] + 1) * 10 + (currentThrowNumbers[2] + 1) * 100
            }
        }

        var maxNumber = result[0]
        var maxNumberIndex = 0
        var minNumber = result[0]
        var minNumberIndex = 0
        // The >= makes the last of several tied lowest throws the loser, while the < keeps the
        // first of several tied highest throws; e.g. results [300, 300] give loser index 1 and
        // highest index 0.
        for (j in result.indices) {
            if (minNumber >= result[j]) {
                minNumber = result[j]
                minNumberIndex = j
            }
            if (maxNumber < result[j]) {
                maxNumber = result[j]
                maxNumberIndex = j
            }
        }
        //check if losing player needs to take penalty or gets schok out
        var penalty: Int
        // The penalty follows the best throw of the round, not the loser's own throw; any ordinary
        // throw costs 1.
        when (maxNumber) {
            SCHOCK_SIX -> penalty = 6
            SCHOCK_FIVE -> penalty = 5
            SCHOCK_FOUR -> penalty = 4
            SCHOCK_THREE, MAJOR_2, MAJOR_3, MAJOR_4, MAJOR_5, MAJOR_6 -> penalty = 3
            SCHOCK_TWO, STREET_1_2_3, STREET_2_3_4, STREET_3_4_5, STREET_4_5_6 -> penalty = 2
            // Schock out ends the half at once: every player is reset, the loser gets the full
            // default stack as penalty, the stack is emptied, and the loser is returned without
            // the chip transfer below.
            SCHOCK_OUT -> {
                for (player in schockenActivity.currentPlayers) {
                    player!!.resetForNewRound()
                }
                schockenActivity.currentPlayers[minNumberIndex]!!.setPenalty(DEFAULT_CHIPS_STACK)
                CHIPS_STACK = 0
                setChipsStackView()
                return schockenActivity.currentPlayers[minNumberIndex]
            }
            else -> penalty = 1
        }

        // If the stack cannot cover the whole penalty, the loser takes what remains; e.g. with 2
        // chips left and a penalty of 3, the loser gets 2 and the stack becomes 0. Once the stack
        // is already empty, the loser gets whatever subtractPenalty takes from the highest-ranked
        // player.
        if (CHIPS_STACK >= penalty) {
            schockenActivity.currentPlayers[minNumberIndex]!!.addPenalty(penalty)
            CHIPS_STACK -= penalty //subtract drawn chips from stack
        } else if (CHIPS_STACK >= 1 && penalty > CHIPS_STACK) {
            schockenActivity.currentPlayers[minNumberIndex]!!.addPenalty(CHIPS_STACK)
            //draw remaining chips
            CHIPS_STACK = 0
        } else {
            /* no chips left on the stack: the loser takes the penalty chips from the player with the highest throw */
            schockenActivity.currentPlayers[minNumberIndex]!!.addPenalty(
                schockenActivity.currentPlayers[maxNumberIndex]!!.subtractPenalty(
                    penalty
                )
            )
        }
        return schockenActivity.currentPlayers[minNumberIndex]
    }

    /**
     * True when the three sorted faces are consecutive, e.g. [2, 3, 4]; it also sorts the throw
     * array in place.
     */
    private fun checkForStreet(player: Player?): Boolean {
        if (player!!.currentThrow.isInOneThrow) {
            val throwNumbers: IntArray = player.currentThrow.throwNumbers!!
            throwNumbers.sort()
            return throwNumbers[0] + 1 == throwNumbers[1] && throwNumbers[1] + 1 == throwNumbers[2]
        }
        return false
    }

    /**
     * Three equal faces other than 1 count as a major, so [0, 0, 0] falls through to
     * checkForSchock.
     */
    private fun checkForMajor(player: Player?): Boolean {
        //true if all dice show same number and not 1 (Moski)
        return if (player!!.currentThrow.isInOneThrow) {
            val throwNumbers: IntArray = player.currentThrow.throwNumbers!!
            throwNumbers[0] == throwNumbers[1] && throwNumbers[1] == throwNumbers[2] && throwNumbers[0] != 0
        } else {
            false
        }
    }

    /**
     * Any pair of 0s counts, whether or not isInOneThrow is set; e.g. [0, 0, 4] is a schock five.
     */
    private fun checkForSchock(player: Player?): Boolean {
        //true if two or three dice show Moski
        val throwNumbers: IntArray = player!!.currentThrow.throwNumbers!!
        return throwNumbers[0] == 0 && throwNumbers[1] == 0 || throwNumbers[1] == 0 && throwNumbers[2] == 0 || throwNumbers[0] == 0 && throwNumbers[2] == 0
    }

    /**
     * Does nothing until the stack is empty. Returns true when at least one player was moved to
     * playersWhoWon during this call.
     */
    fun checkIfPlayerWon(): Boolean {
        var returnBoolean = false //return false if not chips left yet
        val playersToBeRemoved: MutableList<Player> = ArrayList()
        if (CHIPS_STACK == 0) {
            //check if there is somebody who got rid of all their penalty chips
            for (player in schockenActivity.currentPlayers) {
                // Players with no penalty chips leave the half as winners; they are collected
                // first and removed after the loop, so currentPlayers is not changed while it is
                // being iterated.
                if (player!!.currentPenalty == 0) {
                    schockenActivity.playersWhoWon.add(player)
                    playersToBeRemoved.add(player)
                    returnBoolean = true
                }
            }

            schockenActivity.currentPlayers.removeAll(playersToBeRemoved)//remove players who won from currentPlayers list
            // A single remaining player is this half's loser; while more players remain, play
            // continues with no round change.
            if (schockenActivity.currentPlayers.size == 1) {
                //list has only one player left, that player has lost the game
                val playerWhoLost: Player? = schockenActivity.currentPlayers[0]
                if (firstRound) {//set player as loser and start the next round
                    startSecondRound()
                    //avoid double clicking on next button
                    schockenActivity.buttonNextPlayer!!.setClickable(false)
                    // Handler() is bound to the calling thread's looper; the next-player button
                    // stays unclickable for 3.5 seconds until nextPlayer runs.
                    val handler = Handler()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            schockenActivity.nextPlayer()
                            schockenActivity.buttonNextPlayer!!.setClickable(true)
                        }
                    }, 3500)
                } else if (secondRound) {
                    // Reference equality: a player who loses both the first and second round loses
                    // the game, otherwise the two different losers meet in a final round.
                    if (playerWhoLost === playerWhoLostFirstRound) { //if player has lost two rounds, the game is lost
                        resetGame(playerWhoLost)
                    } else {
                        //play final round
                        startFinalRound(playerWhoLost)
                        schockenActivity.buttonNextPlayer!!.setClickable(false)
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                //move to next round
                                schockenActivity.nextPlayer()
                                schockenActivity.buttonNextPlayer!!.setClickable(true)
                            }
                        }, 3500)
                    }
                } else if (finalRound) {
                    // The loser of the final round loses the game.
                    resetGame(playerWhoLost)
                }
            }
        }
        return returnBoolean
    }

    /**
     * Restores the round flags and refills the stack; playerWhoLostFirstRound is left unchanged.
     */
    fun reset() {
        firstRound = true
        secondRound = false
        finalRound = false
        CHIPS_STACK = DEFAULT_CHIPS_STACK
        setChipsStackView()
    }

    /**
     * show() does not block, so players, stack and dice counts are reset right after the dialog
     * appears, before any button is pressed; the buttons only choose what follows.
     */
    private fun resetGame(loser: Player?) {
        firstRound = true
        secondRound = false
        finalRound = false

        //set alert dialog
        val builder = AlertDialog.Builder(schockenActivity)
        builder.setTitle(R.string.game_over)
        builder.setMessage(
            "Herzlichen Glückwunsch, " + loser!!.name
                    + " hat die Runde Schocken verloren. Gut Suff!"
        )

        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                // Starts the next game in this activity and hides the loser text and image left
                // over from the earlier rounds.
                DialogInterface.BUTTON_POSITIVE -> {
                    schockenActivity.nextPlayer()//start new round
                    schockenActivity.textViewLoser!!.visibility = View.INVISIBLE
                    //reset textview and image
                    schockenActivity.imageLoser!!.visibility = View.GONE
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    val myIntent2 = Intent(schockenActivity, MainActivity::class.java)
                    schockenActivity.startActivity(myIntent2)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    val myIntent = Intent(schockenActivity, PlayerListActivity::class.java)
                    schockenActivity.startActivity(myIntent)
                }
            }
        }

        builder.setPositiveButton(R.string.new_round, dialogClickListener)
        builder.setNeutralButton(R.string.back_to_main, dialogClickListener)
        builder.setNegativeButton(R.string.schocken_select_players, dialogClickListener)
        val alertDialog = builder.create()
        alertDialog.show()

        schockenActivity.resetPlayersForNewGame()
        CHIPS_STACK = DEFAULT_CHIPS_STACK
        setChipsStackView()
        schockenActivity.resetDiceCounts()
    }

    /**
     * Needs playerWhoLostFirstRound to be set. Only the two half losers play the final round; they
     * are re-added in the order they were first added, lower orderAdded first, and are taken back
     * off the winners list.
     */
    private fun startFinalRound(playerWhoLost: Player?) {
        CHIPS_STACK = DEFAULT_CHIPS_STACK
        setChipsStackView()
        secondRound = false
        finalRound = true
        playerWhoLost!!.resetForNewGame()
        playerWhoLostFirstRound!!.resetForNewGame()
        schockenActivity.currentPlayers.clear()
        if (playerWhoLost.orderAdded < playerWhoLostFirstRound!!.orderAdded) {
            schockenActivity.currentPlayers.add(playerWhoLost)
            schockenActivity.currentPlayers.add(playerWhoLostFirstRound)
        } else {
            schockenActivity.currentPlayers.add(playerWhoLostFirstRound)
            schockenActivity.currentPlayers.add(playerWhoLost)
        }
        schockenActivity.playersWhoWon.remove(playerWhoLost)
        schockenActivity.playersWhoWon.remove(playerWhoLostFirstRound)

        schockenActivity.textViewLoser!!.text = schockenActivity.getString(R.string.final_round)
        schockenActivity.imageLoser!!.setImageResource(R.drawable.final_round)
        schockenActivity.resetDiceCounts()
    }

    /**
     * Called while currentPlayers holds only the loser, so index 0 is that player; it is marked
     * and stored before resetPlayersForSecondRound runs.
     */
    private fun startSecondRound() {
        CHIPS_STACK = DEFAULT_CHIPS_STACK
        setChipsStackView()
        firstRound = false
        secondRound = true
        schockenActivity.currentPlayers[0]!!.isLostFirstRound = true
        schockenActivity.textViewLoser!!.text = schockenActivity.currentPlayers[0]!!.name
        playerWhoLostFirstRound = schockenActivity.currentPlayers[0]
        schockenActivity.resetPlayersForSecondRound()
        schockenActivity.resetDiceCounts()

        //show imageview and textview
        schockenActivity.textViewLoser!!.visibility = View.VISIBLE
        schockenActivity.imageLoser!!.visibility = View.VISIBLE
    }
}
