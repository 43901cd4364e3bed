/*
 * Keeps one participant's state across games: name, Schocken throw, penalty count and three
 * pyramid card drawables. Every new Player appends its name to the shared allPlayerNames and takes
 * the next value of the shared playerOrder counter, so creation order is recorded. The init block
 * does not add the player to allPlayers or currentPlayers.
 */
package com.example.drinkingbuddy.games.schocken

import android.graphics.drawable.Drawable
import java.util.UUID

class Player(var name: String) {
    private val playerId: String
    var currentThrow: SchockenThrow
    var currentPenalty: Int
    var orderAdded = 0
    var isLostFirstRound: Boolean = false
    var firstPyramidCard: Drawable? = null
    var secondPyramidCard: Drawable? = null
    var thirdPyramidCard: Drawable? = null
    companion object{
        var playerOrder = 0
        var allPlayerNames: ArrayList<String> = ArrayList()
        var currentPlayers: ArrayList<Player?> = ArrayList()
        var allPlayers: ArrayList<Player> = ArrayList()
    }
    init{
        currentPenalty = 0
        currentThrow = SchockenThrow()
        allPlayerNames.add(name)
        playerId = UUID.randomUUID().toString()
        // The first player built gets 0, the next gets 1, and so on.
        orderAdded = playerOrder
        playerOrder++
    }

    fun resetForNewGame() {
        currentPenalty = 0
        isLostFirstRound = false
        currentThrow.isInOneThrow = true
    }

    // Lowers the penalty by at most the bonus and returns how much was actually subtracted
    fun subtractPenalty(bonus: Int) : Int {
        // With penalty 5 and bonus 3 this leaves 2 and returns 3; with penalty 2 it stops at 0 and
        // returns 2.
        if(currentPenalty > bonus) {
            currentPenalty -= bonus
            return bonus
        } else {
            val temp = currentPenalty
            currentPenalty = 0
            return temp
        }
    }



    fun resetForNewRound()
    {
        currentPenalty = 0
        currentThrow.isInOneThrow = true
    }

    fun printPlayer() {
        println("Player:$name")
        currentThrow.printDice()
    }

    fun setPenalty(penalty : Int) {
        currentPenalty = penalty
    }

    fun addPenalty(penalty : Int) {
        currentPenalty += penalty
    }
}
