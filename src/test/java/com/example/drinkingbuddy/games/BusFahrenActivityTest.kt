/*
 * Plays BusFahrenActivity's four-question card game by clicking its buttons. Private fields are
 * read by reflection to learn the next card before each answer. The activity draws that card on
 * another thread, so awaitDraw polls nextCardDrawable for up to five seconds until it differs from
 * the value seen before the click. answer works out the right and wrong buttons for the card,
 * clicks, and checks penalty, stage and the cards shown. reach answers right until a given stage,
 * and the tests combine both to cover winning, losing, restarting and running the deck out.
 */
package com.example.drinkingbuddy.games

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.PlayingCard
import com.example.drinkingbuddy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class BusFahrenActivityTest {
    private lateinit var a: BusFahrenActivity
    /**
     * first and second keep the numbers of the cards judged at stages 1 and 2, which stage 3
     * compares against.
     */
    private var first = 0
    private var second = 0
    private val questions = listOf(R.string.bus_first_question, R.string.bus_second_question,
        R.string.bus_third_question, R.string.bus_fourth_question)
    private val steps = listOf(R.id.bus_first_step, R.id.bus_second_step, R.id.bus_third_step)

    @Before
    fun start() {
        // The static reference is cleared before each test builds its own activity.
        MainActivity.busFahrenActivity = null
        a = Robolectric.buildActivity(BusFahrenActivity::class.java).setup().get()
        // Passing null as the old value means any drawn card ends the wait.
        awaitDraw(null)
    }

    /**
     * Reads a private field by name, so the name must match the activity's field exactly.
     */
    private fun field(name: String): Any? =
        BusFahrenActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(a)

    // The next card is drawn on a thread; nextCardDrawable is the last thing it sets
    private fun awaitDraw(old: Any?) {
        val end = System.currentTimeMillis() + 5000
        // Keeps waiting while the field is unset or still the same object. === compares identity,
        // so a new but equal drawable still ends the wait.
        while (field("nextCardDrawable").let { it == null || it === old }) {
            check(System.currentTimeMillis() < end) { "no card drawn" }
            Thread.sleep(1)
        }
    }

    private fun res(id: Int) = shadowOf(a.findViewById<View>(id).background).createdFromResId
    /**
     * The stage is 1 to 4, taken from the question text shown. Text that matches none of the four
     * gives 0.
     */
    private fun stage() = questions.map { a.getString(it) }
        .indexOf(a.findViewById<TextView>(R.id.bus_text_question).text.toString()) + 1
    private fun penalty() = a.findViewById<TextView>(R.id.bus_text_view_penalty).text.toString().toInt()
    /**
     * Only a dialog still showing counts. The latest dialog may be an older one that was
     * dismissed.
     */
    private fun lostDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    // Answers the question on show right (if it can be) or wrong, with the button given or the one the
    // card calls for, and checks what the screen shows afterwards. Returns whether it was right.
    private fun answer(right: Boolean, button: Int? = null): Boolean {
        val s = stage()
        val c = field("nextCard") as PlayingCard
        val n = c.number
        val min = minOf(first, second)
        val max = maxOf(first, second)
        val (l, r) = R.id.bus_button_left to R.id.bus_button_right
        // Stage 1 wins left on spades (21) or clubs (23), otherwise right. Stage 2 wins left when
        // lower than the first card, right when higher, and an equal card has no winning button.
        // Stage 3 wins left strictly between the first two cards, right outside them, and none on
        // a match. For example, 9 and 12 with a 10 is left. Stage 4 has one button per suit, and
        // its losing button is right for hearts, left otherwise.
        val (win, lose) = when (s) {
            1 -> { first = n; if (c.color == 21 || c.color == 23) l to r else r to l }
            2 -> { second = n; if (n < first) l to r else if (n > first) r to l else null to l }
            3 -> if (n in (min + 1) until max) l to r else if (n < min || n > max) r to l else null to l
            else -> mapOf(20 to l, 22 to r, 23 to R.id.bus_button_clubs, 21 to R.id.bus_button_diamond)[c.color] to
                (if (c.color == 20) r else l)
        }
        // A right answer asked for when no winning button exists falls back to the losing one, and
        // the function then returns false.
        val id = button ?: (if (right) win else null) ?: lose
        val shown = res(R.id.bus_card_holder)
        val p = penalty()
        val old = field("nextCardDrawable")
        a.findViewById<View>(id).performClick()
        // The judged card goes to the holder whichever button was pressed.
        assertEquals(c.resource, res(R.id.bus_card_holder))
        // From stage 2 on, the card that was in the holder moves to the step slot of the previous
        // stage. For example, stage 2 fills the first step and stage 4 the third.
        if (s > 1) assertEquals(shown, res(steps[s - 2]))
        // No new card is drawn once the lost dialog shows, so the wait is skipped then.
        if (lostDialog() == null) awaitDraw(old)
        if (id == win) {
            assertEquals(p, penalty())
            if (s < 4) assertEquals(s + 1, stage())
            return true
        }
        // A wrong answer costs the stage number, for example 3 at stage 3.
        assertEquals(p + s, penalty())
        // The board stays on the failed question for just under a second. At 999 ms the stage is
        // unchanged; at 1000 ms it is back to stage 1 with every slot face down.
        ShadowLooper.idleMainLooper(999, MILLISECONDS)
        assertEquals(s, stage())
        ShadowLooper.idleMainLooper(1, MILLISECONDS)
        assertEquals(1, stage())
        assertEquals(R.drawable.red_back, res(R.id.bus_card_holder))
        steps.forEach { assertEquals(R.drawable.red_back, res(it)) }
        return false
    }

    // Answers right until the question of the stage shows, dealing anew before the deck runs low
    private fun reach(s: Int) {
        // Capped at 100 answers, so a stage that never comes fails the test instead of looping
        // forever.
        repeat(100) {
            if (stage() == s) return
            // With fewer than 4 cards left the deck could run out during the climb, so it is dealt
            // anew and the new draw awaited.
            if ((field("cards") as List<*>).size < 4) {
                val old = field("nextCardDrawable")
                a.startNewGame()
                awaitDraw(old)
            }
            answer(true)
        }
        throw AssertionError("stage $s not reached")
    }

    @Test
    fun rightAnswersLeadThroughTheFourQuestionsToConfetti() {
        assertEquals(1, stage())
        assertEquals(0, penalty())
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        val views = content.childCount
        reach(4)
        assertTrue(answer(true))
        // The confetti views are added to the content within 200 ms of the last right answer.
        ShadowLooper.idleMainLooper(200, MILLISECONDS)
        assertTrue(content.childCount > views)
    }

    @Test
    fun wrongAnswersCostTheStageAndRestartClearsThePenalty() {
        for (s in 1..4) {
            reach(s)
            answer(false)
        }
        // One wrong answer per stage costs 1 + 2 + 3 + 4 = 10. Ties during reach fall back to
        // wrong answers and can add more, hence the use of at least.
        assertTrue(penalty() >= 10)
        val old = field("nextCardDrawable")
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, penalty())
        awaitDraw(old)

        // With preference_alert on, refresh resets at once without a dialog. commit writes the
        // change before the click.
        PreferenceManager.getDefaultSharedPreferences(a).edit()
            .putBoolean(a.getString(R.string.preference_alert), true).commit()
        answer(false)
        shadowOf(a).clickMenuItem(R.id.action_bar_refresh)
        assertEquals(0, penalty())
    }

    @Test
    fun suitButtonsDrawTheNextCard() {
        reach(4)
        val judged = field("nextCard")
        // The clubs button is pressed at stage 4 whatever the card is, and its result is not
        // checked.
        answer(false, R.id.bus_button_clubs)
        // A different card object means a new card was drawn after the suit button.
        assertTrue(judged !== field("nextCard"))
    }

    @Test
    fun theWholeDeckRunsDownToANewGameOffer() {
        val seen = mutableSetOf<Int>()
        // Always answering wrong keeps every card at stage 1, so each card adds exactly 1 to the
        // penalty, and seen.add fails on any repeat.
        while (lostDialog() == null) {
            check(seen.add((field("nextCard") as PlayingCard).resource))
            answer(false)
        }
        // The default deck has 32 cards, each judged once before the deck is empty.
        assertEquals(32, seen.size)
        assertEquals(32, penalty())
        val dialog = lostDialog() as AlertDialog
        assertEquals(a.getString(R.string.bus_lost_through_empty_cards),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val old = field("nextCardDrawable")
        // Accepting the new-game offer clears the penalty and draws from a fresh deck.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, penalty())
        awaitDraw(old)
    }
}
