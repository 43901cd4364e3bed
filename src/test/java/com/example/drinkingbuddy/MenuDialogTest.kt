/*
 * Tests the in-game menu dialog opened by the back views of BigoloActivity and NeverActivity.
 * reset restores the shared static game state before each test: the players, Bigolo's item and
 * virus count, and Never's question lists. Statics outlive the activities Robolectric builds. open
 * clicks a back view and returns the newest dialog, and click presses a view inside a dialog. Both
 * idle the main looper so posted work runs before checks.
 */
package com.example.drinkingbuddy

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import com.example.drinkingbuddy.games.NeverActivity
import com.example.drinkingbuddy.games.bigolo.BigoloActivity
import com.example.drinkingbuddy.games.schocken.Player
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuDialogTest {
    @Before
    fun reset() {
        Player.allPlayers.clear()
        Player.allPlayerNames.clear()
        Player.allPlayers.add(Player("Ann"))
        Player.allPlayers.add(Player("Bob"))
        BigoloActivity.currentItem = null
        BigoloActivity.activeViruses = 0
        NeverActivity.allQuestions.clear()
        NeverActivity.currentQuestions.clear()
        NeverActivity.currentQuestion = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun open(a: Activity, back: Int): Dialog {
        a.findViewById<View>(back).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }
    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun bigoloMenuClosesAndOpensSettingsPlayersAndMainMenu() {
        val a = Robolectric.buildActivity(BigoloActivity::class.java).setup().get()
        // GAME_TYPE is set to 2 first, so the later check for 0 shows that one of the buttons
        // reset it.
        PlayerListActivity.GAME_TYPE = 2
        val d = open(a, R.id.bigolo_back)
        // For Bigolo the dialog offers the adjust-player button.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.menu_dialog_player_button_adjust_player).visibility)
        for ((id, screen) in listOf(R.id.menu_dialog_player_settings to SettingsActivity::class.java,
                R.id.menu_dialog_player_button_adjust_player to PlayerListActivity::class.java,
                R.id.menu_dialog_player_main_menu to MainActivity::class.java)) {
            // Each button starts its screen while the dialog stays open, so the same dialog serves
            // all three clicks.
            d.click(id)
            assertEquals(screen.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // The player-list button leaves GAME_TYPE at 0, the type that PlayerListActivity maps to
        // BigoloActivity.
        assertEquals(0, PlayerListActivity.GAME_TYPE)
        d.click(R.id.menu_dialog_player_close)
        assertFalse(d.isShowing)
    }

    @Test
    fun neverMenuHidesPlayersAndRestartsAtOnce() {
        val c = Robolectric.buildActivity(NeverActivity::class.java).setup()
        c.get().findViewById<View>(R.id.never_constraint_layout).performClick()
        open(c.get(), R.id.never_back)
        // A rotation recreates the shown dialog
        c.recreate()
        idle()
        // The dialog is fetched again because the recreated activity shows a new dialog instance.
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        // Never has no player list, so its menu hides the adjust-player button.
        assertEquals(View.GONE, d.findViewById<View>(R.id.menu_dialog_player_button_adjust_player).visibility)
        // Restart takes effect at once, with no confirmation step, and closes the dialog.
        d.click(R.id.menu_dialog_player_button_restart)
        assertFalse(d.isShowing)
        // After restart the current question list holds 115 entries.
        assertEquals(115, NeverActivity.currentQuestions.size)
    }
}
