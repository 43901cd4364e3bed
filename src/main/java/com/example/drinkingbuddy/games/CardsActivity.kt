/*
 * Keeps the undrawn cards in a list. startNewGame rebuilds it from the preference_cards setting
 * and the drawable table, and each tap shows a random entry and removes it. Back and the refresh
 * item both read preference_alert: when it is false or unset they go through Alerts first, and
 * when it is true they act at once. onCreate stores the activity in MainActivity.cardsActivity,
 * and startNewGame is public through GameActivity, so code outside this class can re-deal the
 * deck.
 */
package com.example.drinkingbuddy.games

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.Alerts
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.PlayingCard
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity
import java.util.Random

/**
 * Draws one card a tap from the deck that preference_cards chooses (32 cards 7 to ace, or 52), without
 * repeats; a tap on the empty deck starts a new one.
 */
class CardsActivity : GameActivity() {
    /**
     * Holds only undrawn cards. An empty list means the deck is used up, and the next tap deals a
     * fresh one instead of drawing.
     */
    private val cards: ArrayList<PlayingCard> = ArrayList()
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var card: ImageView

    // Drawables by suit (color 20 to 23) and number (2 to 14)
    private val cardImages = arrayOf(
        intArrayOf(R.drawable.h02, R.drawable.h03, R.drawable.h04, R.drawable.h05, R.drawable.h06, R.drawable.h07, R.drawable.h08,
            R.drawable.h09, R.drawable.h10, R.drawable.h11j, R.drawable.h12q, R.drawable.h13k, R.drawable.h14a),
        intArrayOf(R.drawable.s02, R.drawable.s03, R.drawable.s04, R.drawable.s05, R.drawable.s06, R.drawable.s07, R.drawable.s08,
            R.drawable.s09, R.drawable.s10, R.drawable.s11j, R.drawable.s12q, R.drawable.s13k, R.drawable.s14a),
        intArrayOf(R.drawable.d02, R.drawable.d03, R.drawable.d04, R.drawable.d05, R.drawable.d06, R.drawable.d07, R.drawable.d08,
            R.drawable.d09, R.drawable.d10, R.drawable.d11j, R.drawable.d12q, R.drawable.d13k, R.drawable.d14a),
        intArrayOf(R.drawable.c02, R.drawable.c03, R.drawable.c04, R.drawable.c05, R.drawable.c06, R.drawable.c07, R.drawable.c08,
            R.drawable.c09, R.drawable.c10, R.drawable.c11j, R.drawable.c12q, R.drawable.c13k, R.drawable.c14a)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards)
        // Stored in a static on MainActivity so code there can reach this open screen.
        MainActivity.cardsActivity = this
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The default shared preferences are the store the settings screen writes to, so changes
        // made there are seen on the next read.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        card = findViewById(R.id.cards_card)
        card.setOnClickListener {
            drawCard()
        }
        // Called last because startNewGame reads sharedPreferences and sets the card view, both
        // assigned just above.
        startNewGame()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.game_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            R.id.action_bar_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
                true
            }
            R.id.action_bar_game_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }
            R.id.action_bar_refresh -> {
                // With preference_alert off or unset, restarting is confirmed through Alerts. Only
                // when it is on does the deck reset at once.
                if (!sharedPreferences.getBoolean(resources.getString(R.string.preference_alert), false))
                    Alerts.onRestartGamePressed(this)
                else
                    startNewGame()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The home arrow also calls onBackPressed, so it gets the same confirmation as the system
        // back.
        if (!sharedPreferences.getBoolean(resources.getString(R.string.preference_alert), false)) {
            Alerts.backButtonPressed(this)
        } else {
            this.finish()
        }
    }

    override fun startNewGame() {
        cards.clear()
        // With preference_cards at its 52 value, lowest is 2, giving 4 × 13 = 52 cards. Any other
        // value, including the 32 default, gives lowest 7 and 4 × 8 = 32 cards.
        val lowest = if (sharedPreferences.getString(resources.getString(R.string.preference_cards),
                resources.getString(R.string.preference_cards_32_value)) == resources.getString(R.string.preference_cards_52_value)) 2 else 7
        for (color in 20..23) {
            for (number in lowest..14) {
                // color - 20 picks the row of cardImages and number - 2 the column. For example,
                // color 20 with number 2 maps to [0][0], and color 23 with number 14 maps to
                // [3][12].
                cards.add(PlayingCard(color, number, cardImages[color - 20][number - 2]))
            }
        }
        // The list is filled in order; randomness comes only at drawing. Showing the back marks a
        // fresh deck.
        card.setImageResource(MainActivity.CARDS_BACK)
    }

    private fun drawCard() {
        // A tap on an emptied deck only re-deals and shows the back. The first card of the new
        // deck comes with the next tap.
        if (cards.isEmpty()) {
            startNewGame()
            return
        }
        // nextInt(size) gives 0 to size - 1, so every remaining card is equally likely. For
        // example, with 3 left the index is 0, 1 or 2.
        val rnd = Random().nextInt(cards.size)
        card.setImageResource(cards[rnd].resource)
        // Removing the card after showing it keeps it from coming again until the next deal.
        cards.removeAt(rnd)
    }
}
