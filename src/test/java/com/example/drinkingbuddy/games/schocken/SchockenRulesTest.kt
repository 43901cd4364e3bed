/*
 * Checks SchockenRules against a Robolectric-built SchockenActivity with players P and Q. The
 * player lists, debug mode and chip counts are static, so setUp resets them before each test. duel
 * clears penalties, refills the stack and reports "name plus penalty", so a whole table of cases
 * compares in one assertion.
 */
package com.example.drinkingbuddy.games.schocken

import com.example.drinkingbuddy.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchockenRulesTest {
    private lateinit var a: SchockenActivity
    private lateinit var rules: SchockenRules
    private lateinit var p: Player
    private lateinit var q: Player

    @Before
    fun setUp() {
        Player.allPlayers.clear()
        Player.currentPlayers.clear()
        MainActivity.debugMode = false
        SchockenRules.DEFAULT_CHIPS_STACK = 13
        p = Player("P")
        q = Player("Q")
        Player.allPlayers.addAll(listOf(p, q))
        a = Robolectric.buildActivity(SchockenActivity::class.java).setup().get()
        rules = SchockenRules(a)
    }

    private fun set(pl: Player, d: IntArray, oneThrow: Boolean = true) = pl.currentThrow.apply {
        firstDice.number = d[0]; secondDice.number = d[1]; thirdDice.number = d[2]; isInOneThrow = oneThrow
    }

    /** Plays P's throw against Q's (faces 0 to 5) and gives the loser's name and penalty. */
    private fun duel(pd: IntArray, qd: IntArray, pOneThrow: Boolean = true): String {
        p.setPenalty(0)
        q.setPenalty(0)
        SchockenRules.CHIPS_STACK = 13
        set(p, pd, pOneThrow)
        set(q, qd)
        val loser = rules.calculateLoser()!!
        // E.g. "Q3": Q lost and now holds 3 chips.
        return loser.name + loser.currentPenalty
    }

    @Test
    fun calculateLoserRanksThrowsAndChargesByTheBestThrow() {
        // The fourth case repeats the third with P's throw not in one throw, which makes P the
        // loser at 1; the last charges all 13.
        val cases = listOf(
            duel(intArrayOf(5, 4, 2), intArrayOf(5, 3, 2)) to "Q1",
            duel(intArrayOf(5, 3, 1), intArrayOf(1, 3, 5)) to "Q1",
            duel(intArrayOf(2, 0, 1), intArrayOf(5, 5, 4)) to "Q2",
            duel(intArrayOf(2, 0, 1), intArrayOf(5, 5, 4), false) to "P1",
            duel(intArrayOf(1, 1, 1), intArrayOf(3, 4, 5)) to "Q3",
            duel(intArrayOf(0, 1, 0), intArrayOf(5, 5, 5)) to "Q2",
            duel(intArrayOf(0, 2, 0), intArrayOf(1, 0, 0)) to "Q3",
            duel(intArrayOf(0, 3, 0), intArrayOf(4, 0, 0)) to "P5",
            duel(intArrayOf(5, 0, 0), intArrayOf(4, 0, 0)) to "Q6",
            duel(intArrayOf(0, 0, 0), intArrayOf(5, 0, 0)) to "Q13")
        assertEquals(cases.map { it.second }, cases.map { it.first })
        // The last case took the whole refilled stack.
        assertEquals(0, SchockenRules.CHIPS_STACK)
    }

    @Test
    fun emptyStackMovesChipsFromTheBestThrower() {
        SchockenRules.CHIPS_STACK = 1
        set(p, intArrayOf(0, 1, 2))
        set(q, intArrayOf(1, 2, 4))
        // Only one chip is left, so Q's loss takes just it and empties the stack.
        rules.calculateLoser()
        assertEquals(listOf(0, 1, 0), listOf(p.currentPenalty, q.currentPenalty, SchockenRules.CHIPS_STACK))
        p.setPenalty(5)
        set(p, intArrayOf(0, 0, 2))
        // With the stack empty, Q's penalty of 3 comes out of P's chips: 5 to 2, and 1 to 4.
        rules.calculateLoser()
        assertEquals(listOf(2, 4), listOf(p.currentPenalty, q.currentPenalty))
        p.setPenalty(1)
        // P now holds only 1, so only 1 moves: P 0, Q 5.
        rules.calculateLoser()
        assertEquals(listOf(0, 5), listOf(p.currentPenalty, q.currentPenalty))
    }

    @Test
    fun checkIfPlayerWonOnlyOnceTheStackIsEmpty() {
        val r = Player("R").apply { setPenalty(2) }
        a.currentPlayers.add(r)
        SchockenRules.CHIPS_STACK = 2
        // While chips remain on the stack, no winner is reported.
        assertEquals(false, rules.checkIfPlayerWon())
        SchockenRules.CHIPS_STACK = 0
        q.setPenalty(3)
        p.setPenalty(1)
        assertEquals(false, rules.checkIfPlayerWon())
        p.setPenalty(0)
        // P at zero chips wins, moves to playersWhoWon and leaves currentPlayers, and Q and R keep
        // their order.
        assertEquals(true, rules.checkIfPlayerWon())
        assertEquals(listOf(p), a.playersWhoWon)
        assertEquals(listOf(q, r), a.currentPlayers)
    }
}
