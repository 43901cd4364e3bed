/*
 * Runs a dice game in which the player holds a shake button and shakes the phone to roll. An
 * accelerometer listener compares each sample with the one before it. When a strong enough shake
 * arrives while the button is held, it plays a sound if sound is enabled and draws a random face
 * on all three dice views. Touching the background raises the cup while the finger is down and
 * lowers it on release. onCreate must find the views and load preferences before setAmountDice or
 * any listener uses them.
 */
package com.example.drinkingbuddy.games

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity
import com.example.drinkingbuddy.games.schocken.SchockenDice

import java.util.Random

class MeiernActivity : GameActivity() {

    /**
     * Has no body, so nothing is reset here; the dice are only reset through setAmountDice.
     */
    override fun startNewGame() {
    }

    /**
     * These stay null until findViews runs in onCreate, and every later use dereferences them with
     * !!.
     */
    private var constraintLayout: ConstraintLayout? = null
    private var imageViewCup: ImageView? = null
    private var imageViewFirstDice: ImageView? = null
    private var imageViewSecondDice: ImageView? = null
    private var imageViewThirdDice: ImageView? = null
    private var imageViewShake: ImageView? = null
    private var buttonRoll: Button? = null
    private var buttonShake: Button? = null

    /**
     * Holds the Boolean returned by MainActivity.moveCupUp or moveCupDown on the last background
     * touch.
     */
    private var cupIsDown: Boolean = true

    companion object {
        /**
         * Returns the instance that onCreate stores in MainActivity.meiernActivity, and throws on
         * the !! if none has been stored.
         */
        fun getInstance(): MeiernActivity {
            return MainActivity.meiernActivity!!
        }
    }

    // sensor stuff
    var lastUpdate: Long = 0
    /**
     * Time in milliseconds of the last shake that rerolled the dice, used to keep rerolls at least
     * 1500 ms apart.
     */
    var lastShake: Long = 0
    /**
     * The sum of lastX, lastY and lastZ is compared with the next sample's sum; these are updated
     * only when a sample passes the 100 ms gate.
     */
    var lastX: Float = 0F
    var lastY: Float = 0F
    var lastZ: Float = 0F
    private var sensorManager: SensorManager? = null
    private var acceleration = 0f
    private var currentAcceleration = 0f
    private var lastAcceleration = 0f
    /**
     * True only while the shake button is held down; the sensor listener ignores shakes otherwise.
     */
    var shakeAllowed = false

    var mediaPlayer: MediaPlayer? = null
    var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meiern)
        MainActivity.meiernActivity = this

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViews()
        initializeClickListeners()
        initializeShakeDetector()

        // Must be set before setAmountDice, which reads the dice-count preference through it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        setAmountDice()

        // The manual roll button is shown only in debug mode, which matches the click listener
        // that initializeClickListeners attaches only then.
        if (MainActivity.debugMode) {
            buttonRoll!!.visibility = View.VISIBLE
        } else {
            buttonRoll!!.visibility = View.GONE
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.dice_sound)
    }

    /**
     * Reads the dice-count preference, defaulting to the two-dice value, and shows one, two or
     * three dice; the first die is never hidden here. A stored value that matches none of the
     * three leaves visibility unchanged, and resetDice then gives every die its starting image.
     */
    fun setAmountDice() {
        if (sharedPreferences!!.getString(resources.getString(R.string.preference_meiern_dice), resources.getString(
                R.string.preference_meiern_dice_2_value)) == resources.getString(R.string.preference_meiern_dice_1_value)) {
            imageViewSecondDice!!.visibility = View.GONE
            imageViewThirdDice!!.visibility = View.GONE
        } else if (sharedPreferences!!.getString(resources.getString(R.string.preference_meiern_dice),resources.getString(
                R.string.preference_meiern_dice_2_value)) == resources.getString(R.string.preference_meiern_dice_2_value)){
            imageViewSecondDice!!.visibility = View.VISIBLE
            imageViewThirdDice!!.visibility = View.GONE
        } else if (sharedPreferences!!.getString(resources.getString(R.string.preference_meiern_dice), resources.getString(
                R.string.preference_meiern_dice_2_value)) == resources.getString(R.string.preference_meiern_dice_3_value)){
            imageViewSecondDice!!.visibility = View.VISIBLE
            imageViewThirdDice!!.visibility = View.VISIBLE
        }
        resetDice()
    }

    /**
     * Passes 0 to SchockenDice.setDiceImage for all three views, hidden ones included.
     */
    private fun resetDice() {
        SchockenDice.setDiceImage(imageViewFirstDice, 0)
        SchockenDice.setDiceImage(imageViewSecondDice, 0)
        SchockenDice.setDiceImage(imageViewThirdDice, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.game_menu_without_restart, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            R.id.action_bar_about -> {
                val about = Intent(this, AboutActivity::class.java)
                startActivity(about)
                true
            }
            R.id.action_bar_game_settings -> {
                val i = Intent(this, SettingsActivity::class.java)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun initializeClickListeners() {

        if (MainActivity.debugMode) {
            buttonRoll!!.setOnClickListener {
                // nextInt(6) yields 0 to 5 independently for each die, the same range the shake
                // roll uses.
                SchockenDice.setDiceImage(imageViewFirstDice, Random().nextInt(6))
                SchockenDice.setDiceImage(imageViewSecondDice, Random().nextInt(6))
                SchockenDice.setDiceImage(imageViewThirdDice, Random().nextInt(6))
            }
        }

        // Returning true claims the gesture, so the ACTION_UP that lowers the cup reaches this
        // listener after the ACTION_DOWN that raised it.
        constraintLayout!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    cupIsDown = MainActivity.moveCupUp(200, imageViewCup)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    cupIsDown = MainActivity.moveCupDown(200, imageViewCup)
                }
                return true
            }
        })

        // Holding the button arms shaking and shows an animated shake image, and releasing it
        // disarms shaking and hides the image; returning true keeps ACTION_UP arriving here.
        buttonShake!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    shakeAllowed = true
                    imageViewShake!!.visibility = View.VISIBLE
                    val animShake = AnimationUtils.loadAnimation(this@MeiernActivity, R.anim.shake)
                    imageViewShake!!.startAnimation(animShake)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    shakeAllowed = false
                    imageViewShake!!.clearAnimation()
                    imageViewShake!!.visibility = View.INVISIBLE
                }
                return true
            }
        })
    }

    private fun findViews() {
        constraintLayout = findViewById(R.id.meiern_constraint_layout)
        buttonShake = findViewById(R.id.meiern_btn_show_dice)
        buttonRoll = findViewById(R.id.meiern_btn_roll_dice)
        imageViewCup = findViewById(R.id.meiern_dice_cup)
        imageViewFirstDice = findViewById(R.id.meiern_first_dice)
        imageViewSecondDice = findViewById(R.id.meiern_second_dice)
        imageViewThirdDice= findViewById(R.id.meiern_third_dice)
        imageViewShake = findViewById(R.id.meiern_image_view_shake)
    }

    private fun initializeShakeDetector() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager!!.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        acceleration = 10f
        currentAcceleration = SensorManager.GRAVITY_EARTH
        lastAcceleration = SensorManager.GRAVITY_EARTH
    }

    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val curTime = System.currentTimeMillis()
            // only allow one update every 100ms.
            if (curTime - lastUpdate > 100) {
                // diffTime is always over 100 ms here; on the first event lastUpdate is 0, so
                // diffTime is the whole clock value and speed comes out near zero.
                val diffTime = curTime - lastUpdate
                lastUpdate = curTime
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                // Speed is the change in the summed x, y and z readings divided by the elapsed
                // milliseconds and scaled by 10000. For example, a sum change of 2.0 over 120 ms
                // gives about 167, which is above 150, while a change of 1.5 over 120 ms gives 125
                // and is ignored.
                val speed: Float = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000
                if (speed > 150) {
                    if (shakeAllowed && curTime - lastShake > 1500) {
                        // trigger change every 1500msec
                        lastShake = curTime

                        // Sound plays only when the sound preference is on, and it counts as on
                        // when unset.
                        if (sharedPreferences!!.getBoolean(resources.getString(R.string.preference_sound), true)) {
                            mediaPlayer!!.start()
                        }

                        // Each reroll draws a new face from 0 to 5 for all three views, even those
                        // that setAmountDice hid.
                        SchockenDice.setDiceImage(imageViewFirstDice, Random().nextInt(6))
                        SchockenDice.setDiceImage(imageViewSecondDice, Random().nextInt(6))
                        SchockenDice.setDiceImage(imageViewThirdDice, Random().nextInt(6))
                    }
                }
                // Stored whether or not a shake fired, so the next comparison is made against this
                // sample.
                lastX = x
                lastY = y
                lastZ = z
            }
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    override fun onResume() {
        // Re-registers the listener that onPause removed; the ?. skips the call while
        // sensorManager is null.
        sensorManager?.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        super.onResume()
    }

    override fun onPause() {
        // Stops sensor callbacks while the activity is paused, so shaking then cannot reroll.
        sensorManager!!.unregisterListener(sensorListener)
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the dice sound player created in onCreate.
        mediaPlayer?.release()
        super.onDestroy()
    }
}
