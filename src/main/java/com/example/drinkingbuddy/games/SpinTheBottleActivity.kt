/*
 * Shows a bottle that spins when tapped. Each tap animates a rotation from the angle where the
 * last spin stopped to a new random target, and a flag ignores taps while an animation runs.
 * Targets alternate between two ranges, so lastDir, newDir and round carry state from one spin to
 * the next.
 */
package com.example.drinkingbuddy.games

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity

import java.util.concurrent.ThreadLocalRandom

class SpinTheBottleActivity : GameActivity() {

    override fun startNewGame() {
    }

    private var bottle: ImageView? = null
    /**
     * End angle in degrees of the previous spin; the next animation starts from it, so the bottle
     * does not jump back.
     */
    private var lastDir: Int = 0
    private var newDir: Int = 0
    var spinning: Boolean = false
    /**
     * Picks which target range the next spin uses and flips on every spin.
     */
    private var round : Boolean = true

    companion object {
        /**
         * Returns the instance held in MainActivity.spinTheBottleActivity, throwing if it is null.
         */
        fun getInstance(): SpinTheBottleActivity {
            return MainActivity.spinTheBottleActivity!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)   {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spin_the_bottle)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        bottle = findViewById<ImageView>(R.id.bottle_image)
        bottle!!.setOnClickListener { v ->
            spinBottle(v)
        }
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

    /**
     * Targets alternate between 2500–2999 and 5500–5999 degrees. For example, the first spin goes
     * from 0 to 2700, the second from 2700 to 5800, and the third from 5800 down to about 2600.
     * From the second spin on, each spin turns the opposite way to the one before.
     */
    private fun spinBottle(bottle : View) {
        if (!spinning) {
            if (round) {
                newDir = ThreadLocalRandom.current().nextInt(2500, 3000)
                round = false
            } else {
                newDir = ThreadLocalRandom.current().nextInt(5500, 6000)
                round = true
            }
            // The pivot is the view's centre in pixels; 2.toFloat() binds first, so width / 2f is
            // float division.
            val rotate = RotateAnimation(lastDir.toFloat(), newDir.toFloat(),
                bottle.width / 2.toFloat(), bottle.height / 2.toFloat())
            // Each spin lasts 3.5 s, and fillAfter keeps the bottle at newDir afterwards instead
            // of returning it to its layout angle.
            rotate.duration = 3500
            rotate.fillAfter = true
            // spinning is set when the animation actually starts and cleared when it ends, which
            // gates the next tap.
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    spinning = true
                }

                override fun onAnimationEnd(animation: Animation) {
                    spinning = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            // Recorded before the animation begins so that the next spin starts at this target.
            lastDir = newDir
            bottle.startAnimation(rotate)
        }
    }
}
