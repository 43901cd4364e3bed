/*
 * Checks the main screen's game list: the eight rows with their text and icons in order, which
 * screen each row's tap starts, and that the settings menu item opens SettingsActivity. The tall
 * screen qualifier lets all eight rows be laid out at once. That way childCount and
 * findViewHolderForAdapterPosition cover every game without scrolling.
 */
package com.example.drinkingbuddy

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.example.drinkingbuddy.games.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MainActivityTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val list = main.findViewById<RecyclerView>(R.id.main_recycler_view)

    @Test
    fun showsTheEightGamesInOrder() {
        val games = listOf(R.string.bigolo to R.drawable.bigolo, R.string.never_have_i_ever to R.drawable.icon_never,
            R.string.schocken to R.drawable.icon_schocken, R.string.meiern to R.drawable.icon_meiern,
            R.string.pyramid to R.drawable.icon_pyramid, R.string.bus to R.drawable.icon_bus,
            R.string.cards to R.drawable.icon_small_deck, R.string.bottle to R.drawable.bottle)
        val descriptions = listOf(R.string.bigolo_description, R.string.never_have_i_ever_description,
            R.string.schocken_description, R.string.meiern_description, R.string.pyramid_description,
            R.string.bus_description, R.string.cards_description, R.string.bottle_description)
        // childCount counts laid-out rows only, so this holds because the 2000dp height fits all
        // eight.
        assertEquals(8, list.childCount)
        games.forEachIndexed { i, (name, image) ->
            val row = list.findViewHolderForAdapterPosition(i) as MainRecyclerView.MyViewHolder
            assertEquals(main.getString(name), row.heading.text)
            assertEquals(main.getString(descriptions[i]), row.description.text)
            // createdFromResId is Robolectric's record of the resource a drawable came from, so
            // icons are compared by id.
            assertEquals(image, shadowOf(row.image.drawable).createdFromResId)
        }
    }

    @Test
    fun tappingEachRowOpensItsScreen() {
        val targets = listOf(PlayerListActivity::class.java, NeverActivity::class.java,
            PlayerListActivity::class.java, MeiernActivity::class.java, PlayerListActivity::class.java,
            BusFahrenActivity::class.java, CardsActivity::class.java, SpinTheBottleActivity::class.java)
        targets.forEachIndexed { i, target ->
            PlayerListActivity.GAME_TYPE = -1
            val row = list.getChildAt(i)
            // row.left and row.top are relative to the list, so x and y are the row's centre in
            // the list's own coordinates.
            val x = row.left + row.width / 2f
            val y = row.top + row.height / 2f
            val t = SystemClock.uptimeMillis()
            // A down and an up at the same point 50 ms apart, sharing downTime t, form a single
            // tap for the row click listener's gesture detector.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
            // Runs pending main-looper work before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(target.name, shadowOf(main).nextStartedActivity.component!!.className)
            // The rows that open PlayerListActivity must leave GAME_TYPE at their position (0, 2
            // and 4), which is how that screen knows its game.
            if (target == PlayerListActivity::class.java) assertEquals(i, PlayerListActivity.GAME_TYPE)
        }
    }

    @Test
    fun menuOpensSettings() {
        shadowOf(main).clickMenuItem(R.id.navigation_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
