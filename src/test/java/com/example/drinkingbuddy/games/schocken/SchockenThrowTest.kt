/*
 * Checks how SchockenThrow sets dice aside as small dice and how it swaps sixes. Each throw is
 * built from three 0-based faces before a round starts. state() captures the face order and both
 * dice counts, and a die that is set aside moves to the end.
 */
package com.example.drinkingbuddy.games.schocken

import org.junit.Assert.assertEquals
import org.junit.Test

class SchockenThrowTest {
    private fun throwOf(vararg d: Int) = SchockenThrow().apply {
        reset()
        firstDice.number = d[0]; secondDice.number = d[1]; thirdDice.number = d[2]
        updateRound()
    }

    private fun SchockenThrow.state() = listOf(throwNumbers!!.toList(), numberSmallDice, numberRegularDice())

    @Test
    fun diceSetAsideComeBackOnlyInTheSameRound() {
        val t = throwOf(1, 2, 3)
        t.switchToSmallDice(1)
        assertEquals(listOf(listOf(2, 3, 1), 1, 2), t.state())
        assertEquals(true, t.switchToRegularDice(1))
        assertEquals(listOf(listOf(2, 3, 1), 0, 3), t.state())
        t.switchToSmallDice(2)
        t.updateRound()
        // This die was set aside before updateRound, so it can't come back.
        assertEquals(false, t.switchToRegularDice(1))
        t.switchToSmallDice(1)
        assertEquals(listOf(listOf(1, 3, 2), 2, 1), t.state())
        assertEquals(true, t.switchToRegularDice(2))
        assertEquals(listOf(listOf(1, 2, 3), 1, 2), t.state())
    }

    @Test
    fun sixesSwapOnlyWhereThereAreSixes() {
        // Face 5 is a six: two sixes become one six plus a 0 set aside, and a throw with no sixes
        // stays unchanged.
        assertEquals(listOf(listOf(2, 5, 0), 1, 2), throwOf(5, 2, 5).apply { swapTwoSixes() }.state())
        assertEquals(listOf(listOf(1, 2, 3), 0, 3), throwOf(1, 2, 3).apply { swapTwoSixes() }.state())
        val two = throwOf(5, 5, 1).apply { switchToSmallDice(3); swapTwoSixes() }
        assertEquals(listOf(listOf(5, 1, 0), 2, 1), two.state())
        // Three sixes leave one six and two 0s set aside, while two sixes are left as they are.
        assertEquals(listOf(listOf(5, 0, 0), 2, 1), throwOf(5, 5, 5).apply { swapThreeSixes() }.state())
        assertEquals(listOf(listOf(5, 5, 1), 0, 3), throwOf(5, 5, 1).apply { swapThreeSixes() }.state())
    }
}
