/*
 * Robolectric tests for the pyramid card game. Each player in Player.allPlayers gets three cards,
 * dealt on a background thread, and the 15 pyramid cards are turned by taps in row order, each
 * only after the one before and a pause. Because drawing happens off the main thread, the tests
 * poll in real time for it to finish. They then check the turned and dealt cards for repeats and
 * resource names, and walk the ViewPager2 pages where each player's cards flip on tap. Restart
 * from the menu, recreating the activity and the back dialog are covered too. Shared Player and
 * MainActivity statics are cleared before each test.
 */
package com.example.drinkingbuddy.games.pyramid

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.schocken.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class PyramidActivityTest {
    private lateinit var a: PyramidActivity
    /**
     * The controller is kept so a test can recreate the activity.
     */
    private lateinit var controller: ActivityController<PyramidActivity>
    private val back = R.drawable.red_back
    /**
     * Row by row from the five-card first row down to the single card of the fifth, which is also
     * the order the cards must be turned.
     */
    private val pyramid = listOf(R.id.pyramid_first_row_first_card, R.id.pyramid_first_row_second_card,
        R.id.pyramid_first_row_third_card, R.id.pyramid_first_row_fourth_card, R.id.pyramid_first_row_fifth_card,
        R.id.pyramid_second_row_first_card, R.id.pyramid_second_row_second_card, R.id.pyramid_second_row_third_card,
        R.id.pyramid_second_row_fourth_card, R.id.pyramid_third_row_first_card, R.id.pyramid_third_row_second_card,
        R.id.pyramid_third_row_third_card, R.id.pyramid_fourth_row_first_card, R.id.pyramid_fourth_row_second_card,
        R.id.pyramid_fifth_row_first_card)

    @Before
    fun reset() {
        Player.allPlayers.clear()
        Player.allPlayerNames.clear()
        MainActivity.pyramidActivity = null
    }

    private fun start(players: Int) {
        repeat(players) { Player.allPlayers.add(Player("P$it")) }
        controller = Robolectric.buildActivity(PyramidActivity::class.java).setup()
        a = controller.get()
        // null means any dealt third card ends the wait.
        awaitDeal(null)
    }

    private fun poll(done: () -> Boolean) {
        // Wall-clock time is used rather than Robolectric's clock because the drawing runs on
        // another thread, and 5 s caps the wait.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "background draw never finished" }
            Thread.sleep(1)
        }
    }

    // Dealing runs on a thread; the last player's third card is the last one it sets
    private fun awaitDeal(old: Drawable?) = poll { Player.allPlayers.last().thirdPyramidCard.let { it != null && it !== old } }

    private fun res(d: Drawable?) = shadowOf(d).createdFromResId
    private fun shown(id: Int) = res(a.findViewById<View>(id).background)

    // Taps pyramid card i and waits for the thread that draws the card after it
    private fun turn(i: Int) {
        val v = a.findViewById<View>(pyramid[i])
        v.performClick()
        // The wait ends once the private nextPyramidCard no longer holds the drawable now on v,
        // which means the thread has drawn the card after it.
        val f = PyramidActivity::class.java.getDeclaredField("nextPyramidCard").apply { isAccessible = true }
        poll { f.get(a) !== v.background }
    }

    private fun page(k: Int): View {
        val pager = a.findViewById<ViewPager2>(R.id.view_pager)
        // false jumps without smooth scrolling, so one idle of the main looper lays out the page.
        pager.setCurrentItem(k, false)
        ShadowLooper.idleMainLooper()
        // ViewPager2's first child is its RecyclerView, and the page view is looked up by adapter
        // position.
        return (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(k)!!
    }

    @Test
    fun dealsPlayersAndTurnsThePyramidInOrderWithoutRepeats() {
        start(12)
        val dealt = mutableListOf<Int>()
        for (i in pyramid.indices) {
            // A tap right after the previous turn must leave the card face down.
            a.findViewById<View>(pyramid[i]).performClick()
            assertEquals(back, shown(pyramid[i]))
            ShadowLooper.idleMainLooper(500, MILLISECONDS)
            // After the 500 ms pause, tapping the next card out of order must not turn it.
            if (i < 14) a.findViewById<View>(pyramid[i + 1]).performClick()
            // This card and every card after it must still show the back.
            pyramid.drop(i).forEach { assertEquals(back, shown(it)) }
            turn(i)
            assertNotEquals(back, shown(pyramid[i]))
            dealt += shown(pyramid[i])
        }
        for ((k, p) in Player.allPlayers.withIndex()) {
            val view = page(k)
            assertEquals("P$k", view.findViewById<TextView>(R.id.pyramid_player_name).text)
            val cards = listOf(p.firstPyramidCard, p.secondPyramidCard, p.thirdPyramidCard).map { res(it) }
            for ((c, id) in listOf(R.id.pyramid_first_player_card, R.id.pyramid_second_player_card,
                    R.id.pyramid_third_player_card).withIndex()) {
                val card = view.findViewById<View>(id)
                assertEquals(back, res(card.background))
                card.performClick()
                assertEquals(cards[c], res(card.background))
                card.performClick()
                assertEquals(back, res(card.background))
            }
            dealt += cards
        }
        // 15 pyramid cards plus 12 players × 3 cards gives 51, and all of them must be distinct.
        assertEquals(51, dealt.toSet().size)
        // Each name is a suit letter, two digits and at most one more letter.
        assertTrue(dealt.all { a.resources.getResourceEntryName(it).matches(Regex("[hcds]\\d\\d[jqka]?")) })
    }

    @Test
    fun restartDealsAnewAndLeavesNoOldCardArmed() {
        start(2)
        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        turn(0)
        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        // The page width is recorded to check that a restart keeps the pager's layout.
        val width = page(0).width
        // The first pass confirms the dialog; the second runs after the first pass sets the alert
        // preference, so refresh acts without a dialog.
        for (confirm in listOf(true, false)) {
            val old = Player.allPlayers.last().thirdPyramidCard
            shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
            if (confirm) {
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                ShadowLooper.idleMainLooper()
            }
            awaitDeal(old)
            pyramid.forEach { assertEquals(back, shown(it)) }
            assertEquals(width, page(0).width)
            val card = page(0).findViewById<View>(R.id.pyramid_first_player_card)
            card.performClick()
            assertEquals(res(Player.allPlayers[0].firstPyramidCard), res(card.background))
            ShadowLooper.idleMainLooper(500, MILLISECONDS)
            // Tapping the second card before the first is turned must leave the whole pyramid face
            // down, so nothing from the old deal is left armed.
            a.findViewById<View>(pyramid[1]).performClick()
            pyramid.forEach { assertEquals(back, shown(it)) }
            turn(0)
            assertNotEquals(back, shown(pyramid[0]))
            ShadowLooper.idleMainLooper(500, MILLISECONDS)
            PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putBoolean(a.getString(R.string.preference_alert), true).commit()
        }
    }

    @Test
    fun aRotatedScreenDealsAnewAndHidesTheCardsOfAPageLeft() {
        start(3)
        val old = Player.allPlayers.last().thirdPyramidCard
        // Recreating the activity, as on rotation, must start a new deal.
        controller.recreate()
        a = controller.get()
        awaitDeal(old)
        val card = page(0).findViewById<View>(R.id.pyramid_first_player_card)
        card.performClick()
        assertEquals(res(Player.allPlayers[0].firstPyramidCard), res(card.background))
        // Moving to page 1 must flip the card left open on page 0 face down again.
        page(1)
        assertEquals(back, res(card.background))
    }

    @Test
    fun backAsksBeforeLeaving() {
        start(2)
        // Back only shows a dialog; the activity finishes once the positive button is pressed.
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(a.isFinishing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
    }
}
