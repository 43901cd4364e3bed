/*
 * Robolectric test that a tap on the bottle starts a RotateAnimation from where the previous spin
 * stopped to a target in alternating ranges, and that taps during a spin are ignored. deg reads
 * the animation's private start and end angles by reflection.
 */
package com.example.drinkingbuddy.games

import android.os.Looper
import android.view.View
import android.view.animation.RotateAnimation
import com.example.drinkingbuddy.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpinTheBottleTest {
    private fun deg(r: RotateAnimation, f: String) =
        RotateAnimation::class.java.getDeclaredField(f).apply { isAccessible = true }.getFloat(r)

    @Test
    fun tapSpinsToAlternatingTargetsAndTapsWhileSpinningAreIgnored() {
        val a = Robolectric.buildActivity(SpinTheBottleActivity::class.java).setup().get()
        val bottle = a.findViewById<View>(R.id.bottle_image)
        val looper = shadowOf(Looper.getMainLooper())
        var from = 0f
        // Targets must fall in 2500–2999 degrees, then 5500–5999, then 2500–2999 again, and each
        // spin starts at the previous end, the first from 0.
        for (range in listOf(2500f..2999f, 5500f..5999f, 2500f..2999f)) {
            bottle.performClick()
            repeat(3) { looper.runOneTask() } // a few frames (Robolectric steps the clock by one frame each)
            val spin = bottle.animation as RotateAnimation
            assertTrue(a.spinning)
            assertEquals(from, deg(spin, "mFromDegrees"))
            from = deg(spin, "mToDegrees")
            assertTrue("$from", from in range)
            bottle.performClick()
            // The same animation object shows that the second tap neither restarted nor replaced
            // the spin.
            assertSame(spin, bottle.animation)
            looper.idle() // runs the spin to its end
            assertTrue(spin.hasEnded())
            assertFalse(a.spinning)
        }
    }
}
