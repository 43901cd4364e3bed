package com.example.drinkingbuddy

/**
 * One card: color is the suit (20 hearts, 21 spades, 22 diamonds, 23 clubs), number runs from 2 to
 * 14 (ace), resource is its drawable.
 */
class PlayingCard(val color: Int, val number: Int, val resource: Int)
