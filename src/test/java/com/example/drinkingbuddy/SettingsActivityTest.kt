/*
 * Tests the settings screen: its four preferences with their defaults, and that changes are
 * written to the default shared preferences and reach a Cards and a Meiern screen that are already
 * open. openSettings builds SettingsActivity and returns the fragment it placed in
 * android.R.id.content. choose opens a list preference's dialog and picks an entry by position. It
 * idles the looper after each step so the dialog shows first and the choice is applied second.
 */
package com.example.drinkingbuddy

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreferenceCompat
import com.example.drinkingbuddy.games.CardsActivity
import com.example.drinkingbuddy.games.MeiernActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun openSettings(): PreferenceFragmentCompat {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return settings.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
    }

    private fun choose(fragment: PreferenceFragmentCompat, key: Int, index: Int) {
        // getString turns the resource id into the preference key, so the key in the XML must
        // equal that string.
        fragment.findPreference<ListPreference>(fragment.getString(key))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheFourPreferencesWithTheirDefaults() {
        val fragment = openSettings()
        // Counts only the top-level preferences on the screen.
        assertEquals(4, fragment.preferenceScreen.preferenceCount)
        assertEquals(false, fragment.findPreference<SwitchPreferenceCompat>("preference_alert")!!.isChecked)
        assertEquals(true, fragment.findPreference<SwitchPreferenceCompat>("preference_sound")!!.isChecked)
        assertEquals("2", fragment.findPreference<ListPreference>("preference_meiern_dice")!!.value)
        assertEquals("32", fragment.findPreference<ListPreference>("preference_cards")!!.value)
    }

    @Test
    fun changesPersistAndReachTheOpenGames() {
        // MainActivity is built first so its registered preference listener exists when the
        // settings change.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val cards = Robolectric.buildActivity(CardsActivity::class.java).setup().get()
        val card = cards.findViewById<ImageView>(R.id.cards_card)
        card.performClick()
        // A card face is showing, so a later back proves the deck was re-dealt.
        assertNotEquals(MainActivity.CARDS_BACK, shadowOf(card.drawable).createdFromResId)
        val meiern = Robolectric.buildActivity(MeiernActivity::class.java).setup().get()
        val thirdDice = meiern.findViewById<View>(R.id.meiern_third_dice)
        // The default of 2 dice keeps the third dice hidden.
        assertEquals(View.GONE, thirdDice.visibility)

        val fragment = openSettings()
        // The click toggles the sound switch away from its default of true.
        fragment.findPreference<SwitchPreferenceCompat>("preference_sound")!!.performClick()
        // Index 2 is the entry whose value is 3, and index 1 the entry for 52, as the reads below
        // confirm.
        choose(fragment, R.string.preference_meiern_dice, 2)
        choose(fragment, R.string.preference_cards, 1)

        val prefs = PreferenceManager.getDefaultSharedPreferences(cards)
        assertEquals(false, prefs.getBoolean("preference_sound", true))
        assertEquals("3", prefs.getString("preference_meiern_dice", null))
        assertEquals("52", prefs.getString("preference_cards", null))
        // The already-open Meiern screen shows the third dice without being rebuilt.
        assertEquals(View.VISIBLE, thirdDice.visibility)
        // The open Cards screen was re-dealt, so it shows the back again.
        assertEquals(MainActivity.CARDS_BACK, shadowOf(card.drawable).createdFromResId)
    }
}
