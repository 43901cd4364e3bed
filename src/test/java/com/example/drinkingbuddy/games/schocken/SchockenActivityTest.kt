/*
 * Robolectric tests for the Schocken dice game. Accelerometer spikes roll the dice under the cup,
 * tapping the table lifts the cup, tapped dice are set aside, and a long press offers sixes swaps.
 * The next-player button advances turns, a round ends with the loser shown, and a final dialog
 * names the loser. The tests drive the activity with a fake accelerometer, view clicks and the
 * main looper clock, and read results from toasts, the name-and-chips text, the cup's translation
 * and the dice tags. setUp resets the static player lists, debug mode and the chips stack to 13,
 * registers the sensor and dice sound, and builds the activity with Anna and Ben.
 */
package com.example.drinkingbuddy.games.schocken

import android.app.AlertDialog
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SchockenActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private lateinit var a: SchockenActivity
    private lateinit var anna: Player
    private lateinit var ben: Player

    @Before
    fun setUp() {
        Player.allPlayers.clear()
        Player.currentPlayers.clear()
        MainActivity.debugMode = false
        SchockenRules.DEFAULT_CHIPS_STACK = 13
        anna = Player("Anna")
        ben = Player("Ben")
        Player.allPlayers.addAll(listOf(anna, ben))
        sensors.addSensor(sensor)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.dice_sound}"),
            ShadowMediaPlayer.MediaInfo())
        a = Robolectric.buildActivity(SchockenActivity::class.java).setup().get()
    }

    private fun accelerate(z: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, z)).build())

    /**
     * A spike of 25 on z followed by a return to gravity makes one shake.
     */
    private fun shake() {
        accelerate(25f)
        accelerate(SensorManager.GRAVITY_EARTH)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun <T : View> view(id: Int): T = a.findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    /**
     * The 300 ms idle lets the cup animation finish before its position is read.
     */
    private fun tapTable() = click(R.id.schocken_constraint).also { idle(300) }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun shown() = view<TextView>(R.id.schocken_player_name_and_chips).text.toString()
    private fun cupUp() = view<ImageView>(R.id.schocken_image_view_cup).translationY == -150f
    private val regular get() = listOf(R.id.schocken_first_dice, R.id.schocken_second_dice, R.id.schocken_third_dice).map { view<ImageView>(it) }

    /**
     * Setting the dice values directly fixes the outcome of a turn regardless of what the roll
     * produced.
     */
    private fun setDice(p: Player, d: IntArray) = p.currentThrow.apply { firstDice.number = d[0]; secondDice.number = d[1]; thirdDice.number = d[2] }

    // With the cup up after one throw: two more throws, then the cup stays down
    private fun twoMoreThrowsLeaveNone() {
        tapTable()
        shake()
        tapTable()
        tapTable()
        shake()
        tapTable()
        assertEquals(false, cupUp())
        assertEquals("Keine Würfe mehr übrig", toast())
    }

    private fun turn(vararg d: Int) {
        shake()
        // The current player is the one whose name starts the shown text.
        setDice(Player.allPlayers.first { shown().startsWith(it.name + ":") }, d)
        click(R.id.schocken_next_player)
    }

    @Test
    fun shakeRollsUnderTheCupAndTableTapLiftsItWithinTheThrowLimit() {
        tapTable()
        assertEquals("Erst würfeln: Handy schütteln", toast())
        shake()
        // Every rolled number lies in 0..5.
        assertEquals(true, anna.currentThrow.throwNumbers!!.all { it in 0..5 })
        tapTable()
        assertEquals(true, cupUp())
        // With the cup lifted, a shake must leave all the dice tags null, meaning nothing was
        // rolled.
        regular.forEach { it.tag = null }
        shake()
        assertEquals(true, regular.all { it.tag == null })
        twoMoreThrowsLeaveNone()
    }

    @Test
    fun tappedDieIsSetAsideAndComesBackToBeRolledAgain() {
        shake()
        tapTable()
        click(R.id.schocken_first_dice)
        assertEquals(View.VISIBLE, view<View>(R.id.schocken_first_small_dice).visibility)
        // Setting a die aside hides the third regular die, so there are still three dice in total.
        assertEquals(View.GONE, regular[2].visibility)
        click(R.id.schocken_first_small_dice)
        assertEquals(View.GONE, view<View>(R.id.schocken_first_small_dice).visibility)
        assertEquals(View.VISIBLE, regular[2].visibility)
        tapTable()
        regular.forEach { it.tag = null }
        shake()
        // After the die is put back, all three regular dice roll again and the throw counts as one
        // throw.
        assertEquals(true, regular.all { it.tag != null })
        assertEquals(true, anna.currentThrow.isInOneThrow)
    }

    @Test
    fun longPressOffersTheSixesSwaps() {
        shake()
        tapTable()
        // With 5, 5 and 2 set, the long press lists two swaps, and picking the first leaves 5, 2,
        // 0.
        setDice(anna, intArrayOf(5, 5, 2))
        regular[0].performLongClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("Zwei Sechsen tauschen", "Drei Sechsen tauschen"),
            (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem).title.toString() })
        list.performItemClick(null, 0, 0)
        assertEquals(listOf(5, 2, 0), anna.currentThrow.throwNumbers!!.toList())
        click(R.id.schocken_next_player)
        // After a swap the turn cannot pass until the player rolls again, so Anna stays current.
        assertEquals("Nach dem Tausch musst du noch einmal würfeln", toast())
        assertEquals("Anna: 0", shown())
        // The refused turn change keeps the count: two more throws make three
        twoMoreThrowsLeaveNone()
    }

    @Test
    fun nextPlayerNeedsAThrowFirst() {
        click(R.id.schocken_next_player)
        assertEquals("Du musst mindestens einmal würfeln", toast())
        assertEquals("Anna: 0", shown())
        shake()
        click(R.id.schocken_next_player)
        assertEquals("Ben: 0", shown())
    }

    @Test
    fun roundsOneTwoAndFinalEndWithTheLoserNamed() {
        // Anna throws 0, 0, 0 and Ben 1, 2, 4, and the extra click ends the round with Ben shown
        // as loser.
        turn(0, 0, 0)
        turn(1, 2, 4)
        click(R.id.schocken_next_player)
        assertEquals("Ben", view<TextView>(R.id.schocken_text_view_loser).text.toString())
        // After 3.5 s the loser display is gone and Ben starts the next round.
        idle(3500)
        assertEquals("Ben: 0", shown())
        turn(0, 0, 0)
        turn(1, 2, 4)
        click(R.id.schocken_next_player)
        // After the second round the loser view shows "Finale" instead of a name.
        assertEquals("Finale", view<TextView>(R.id.schocken_text_view_loser).text.toString())
        idle(3500)
        turn(0, 0, 0)
        turn(1, 2, 4)
        click(R.id.schocken_next_player)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Herzlichen Glückwunsch, Ben hat die Runde Schocken verloren. Gut Suff!",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun restartFromTheMenuStartsAFreshRound() {
        turn(0, 0, 0)
        turn(1, 2, 4)
        // With the alert preference true, refresh acts without a dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(a.getString(R.string.preference_alert), true).commit()
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        assertEquals("Anna: 0", shown())
        // The first die is reset to −1, and the next-player check again demands a throw.
        assertEquals(-1, anna.currentThrow.firstDice.number)
        click(R.id.schocken_next_player)
        assertEquals("Du musst mindestens einmal würfeln", toast())
    }

    @Test
    fun quickSortOrdersByOrderAdded() {
        val carl = Player("Carl")
        // Carl, passed first but created last, must come out last.
        assertEquals(listOf(anna, ben, carl), SchockenActivity.quickSort(arrayListOf(carl, anna, ben)))
    }
}
