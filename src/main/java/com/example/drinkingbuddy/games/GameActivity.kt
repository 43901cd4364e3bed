package com.example.drinkingbuddy.games

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every game screen. MenuDialog and Alerts restart the open game through startNewGame.
 */
abstract class GameActivity : AppCompatActivity() {
    abstract fun startNewGame()
}
