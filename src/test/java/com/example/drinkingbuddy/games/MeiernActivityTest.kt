/*
 * Robolectric tests for the dice screen, which reacts to accelerometer samples. Holding the
 * show-dice button while shaking rolls the dice at most once every 1.5 seconds. The dice-count
 * setting decides how many dice are visible, touching the table animates the cup, and the sound
 * setting decides whether the media player runs. start writes the settings and builds a new
 * activity; sample advances the main looper clock and then sends one reading with equal x, y and z
 * values. rolled clears the dice tags first, so it can tell whether that one sample rolled all of
 * them. setUp registers a fake accelerometer and media info for the dice sound before each test.
 */
package com.example.drinkingbuddy.games

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.example.drinkingbuddy.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.time.Duration

// Instrumenting MeiernActivity points its System.currentTimeMillis calls at Robolectric's clock.
@Config(instrumentedPackages = ["com.example.drinkingbuddy.games.MeiernActivity"])
@RunWith(RobolectricTestRunner::class)
class MeiernActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the SensorManager from the application afresh.
     */
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private lateinit var a: MeiernActivity

    @Before
    fun setUp() {
        sensors.addSensor(sensor)
        // Robolectric's media player needs media info registered for a data source before it can
        // be prepared, so the dice sound's resource URI is added here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.dice_sound}"),
            ShadowMediaPlayer.MediaInfo())
    }

    private fun start(dice: String = "3", sound: Boolean? = null) {
        // A null sound removes the key, so the activity's default is what gets tested.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_meiern_dice", dice)
            .apply { if (sound == null) remove("preference_sound") else putBoolean("preference_sound", sound) }.commit()
        a = Robolectric.buildActivity(MeiernActivity::class.java).setup().get()
    }

    private fun sample(v: Float, ms: Long = 200) {
        // Idling advances Robolectric's clock, which the instrumented activity reads as
        // System.currentTimeMillis, so ms is the gap since the previous sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(v, v, v)).build())
    }

    private fun touch(id: Int, action: Int) = a.findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    private val dice get() = listOf(R.id.meiern_first_dice, R.id.meiern_second_dice, R.id.meiern_third_dice).map { a.findViewById<ImageView>(it) }

    /** Shakes with value v after ms and tells whether the dice were rolled. */
    private fun rolled(v: Float, ms: Long = 200): Boolean {
        // The activity is expected to tag each die it rolls, so clearing the tags first lets a
        // non-null tag on all three mean this sample rolled them.
        dice.forEach { it.tag = null }
        sample(v, ms)
        return dice.all { it.tag != null }
    }

    @Test
    fun holdingTheButtonAndShakingRollsAtMostEveryOneAndAHalfSeconds() {
        start()
        // Two seconds of calm readings at 3 give a steady baseline before any shake.
        sample(3f, 2000)
        // A strong shake without the button held must not roll.
        assertEquals(false, rolled(20f))
        touch(R.id.meiern_btn_show_dice, MotionEvent.ACTION_DOWN)
        assertEquals(true, rolled(3f))
        // Only 200 ms after the last roll, a strong shake is still too soon.
        assertEquals(false, rolled(20f))
        // Here 200 + 1400 = 1600 ms have passed since the last roll, which is past the 1.5 s
        // limit, so the dice roll again.
        assertEquals(true, rolled(3f, 1400))
        touch(R.id.meiern_btn_show_dice, MotionEvent.ACTION_UP)
        // Once the button is released, no roll happens even though 1600 ms have passed.
        assertEquals(false, rolled(20f, 1600))
    }

    @Test
    fun diceCountSettingShowsThatManyDice() {
        for (n in 1..3) {
            start(n.toString())
            assertEquals(n, dice.count { it.visibility == View.VISIBLE })
        }
    }

    @Test
    fun touchingTheTableLiftsTheCupAndLettingGoLowersIt() {
        start()
        val cup = a.findViewById<ImageView>(R.id.meiern_dice_cup)
        touch(R.id.meiern_constraint_layout, MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // After 500 ms the lift animation has finished with the cup at x 500, y −150 and rotated
        // 45 degrees.
        assertEquals(listOf(500f, -150f, 45f), listOf(cup.translationX, cup.translationY, cup.rotation))
        touch(R.id.meiern_constraint_layout, MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(0f, 0f, 0f), listOf(cup.translationX, cup.translationY, cup.rotation))
    }

    @Test
    fun soundPlaysUnlessTheSoundSettingIsOff() {
        for (sound in listOf(null, true, false)) {
            start(sound = sound)
            sample(3f, 2000)
            touch(R.id.meiern_btn_show_dice, MotionEvent.ACTION_DOWN)
            sample(20f)
            // Both an absent setting (null) and true expect playing; only false keeps the player
            // silent, though mediaPlayer must still exist.
            assertEquals(sound != false, a.mediaPlayer!!.isPlaying)
        }
    }
}
