/*
 * Robolectric tests for the card screen, where each tap on the card image draws one card and the
 * card back shows again once the deck runs out. The tests check deck size and contents for the
 * default setting and for the 52 setting. They also check that changing the setting, or restarting
 * from the menu with or without the confirm dialog, puts the back up and starts a full deck.
 * Helpers read the drawable resource the card view was built from and collect resource entry names
 * while tapping.
 */
package com.example.drinkingbuddy.games

import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CardsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        // MainActivity keeps a static reference to the cards screen, so clearing it stops one
        // test's activity from carrying into the next.
        MainActivity.cardsActivity = null
    }

    private fun shown(a: CardsActivity) =
        shadowOf(a.findViewById<ImageView>(R.id.cards_card).drawable).createdFromResId

    // Taps until the back shows; returns the names of the cards drawn on the way
    private fun drawDeck(a: CardsActivity): List<String> {
        val names = mutableListOf<String>()
        // Sixty taps is more than the largest deck of 52, so a deck that never returns to the back
        // fails here instead of looping forever.
        repeat(60) {
            a.findViewById<ImageView>(R.id.cards_card).performClick()
            if (shown(a) == MainActivity.CARDS_BACK) return names
            names.add(app.resources.getResourceEntryName(shown(a)))
        }
        throw AssertionError("deck never ran out")
    }

    /**
     * Builds the expected suit-and-rank prefixes: each of the four suit letters with two-digit
     * ranks from low to 14, so deck(7) gives h07 to h14 and the rest, 4 × 8 = 32 names, and
     * deck(2) gives 52.
     */
    private fun deck(low: Int) = "hsdc".flatMap { s -> (low..14).map { n -> "$s%02d".format(n) } }.toSet()

    @Test
    fun drawsTheWholeDeckWithoutRepeatsThenStartsANewOne() {
        val a = Robolectric.buildActivity(CardsActivity::class.java).setup().get()
        assertEquals(MainActivity.CARDS_BACK, shown(a))
        val drawn = drawDeck(a)
        assertEquals(32, drawn.size)
        // take(3) keeps only the suit letter and two-digit rank, so anything after them in a
        // resource name is ignored.
        assertEquals(deck(7), drawn.map { it.take(3) }.toSet())
        // The second pass again yields 32 distinct cards, which shows a new deck began after the
        // back was shown.
        assertEquals(32, drawDeck(a).toSet().size)
    }

    @Test
    fun settingChangeAndRestartStartANewDeck() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = Robolectric.buildActivity(CardsActivity::class.java).setup().get()
        repeat(5) { a.findViewById<ImageView>(R.id.cards_card).performClick() }
        // Five cards into a deck, the setting changes while the screen is open, and the back must
        // show at once.
        prefs.edit().putString(app.getString(R.string.preference_cards), "52").commit()
        assertEquals(MainActivity.CARDS_BACK, shown(a))
        val drawn = drawDeck(a)
        assertEquals(deck(2), drawn.map { it.take(3) }.toSet())
        assertEquals(52, drawn.size)

        repeat(5) { a.findViewById<ImageView>(R.id.cards_card).performClick() }
        // With the alert preference unset, refresh opens a dialog, and idling the looper lets the
        // positive button's action run.
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity.CARDS_BACK, shown(a))
        assertEquals(52, drawDeck(a).size)

        // With this preference true, the refresh below takes effect without any dialog being
        // pressed.
        prefs.edit().putBoolean(app.getString(R.string.preference_alert), true).commit()
        repeat(5) { a.findViewById<ImageView>(R.id.cards_card).performClick() }
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        assertEquals(MainActivity.CARDS_BACK, shown(a))
        assertEquals(52, drawDeck(a).size)
    }
}
