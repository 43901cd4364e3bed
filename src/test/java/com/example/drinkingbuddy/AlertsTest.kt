/*
 * Drives CardsActivity's confirmation dialogs. press clicks a button of the newest alert dialog
 * and then runs pending main-looper work so the click's effects are visible. JUnit builds a fresh
 * instance, and so a fresh activity, for each test. Default preferences leave preference_alert
 * off, so both back and refresh ask first.
 */
package com.example.drinkingbuddy

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.example.drinkingbuddy.games.CardsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Back and restart alerts, as the Cards screen raises them; the game-over alert is in BigoloTest. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private val a = Robolectric.buildActivity(CardsActivity::class.java).setup().get()

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // AlertDialog buttons hand their click to a handler message, so the listener and dismissal
        // run only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backAsksAndKeepPlayingStays() {
        a.onBackPressed()
        press(BUTTON_NEGATIVE)
        // The negative button keeps the screen open.
        assertFalse(a.isFinishing)
        a.onBackPressed()
        press(BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
    }

    @Test
    fun restartAsksThenRestartsTheOpenGame() {
        val card = a.findViewById<ImageView>(R.id.cards_card)
        fun showsBack() = shadowOf(card.drawable).createdFromResId == MainActivity.CARDS_BACK
        // One draw replaces the back with a card face, so a reset shows as the back returning.
        card.performClick()
        assertFalse(showsBack())
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        press(BUTTON_NEGATIVE)
        // Declining the restart leaves the drawn card showing.
        assertFalse(showsBack())
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        press(BUTTON_POSITIVE)
        assertTrue(showsBack())
    }
}
