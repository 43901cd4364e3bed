/*
 * Robolectric tests for the question screen, where each tap shows the next question. A round shows
 * each question once and then a dialog offers a new round or leaving, and a new activity shows the
 * current question without drawing another. The static question lists on NeverActivity are cleared
 * before each test, because they outlive any single activity.
 */
package com.example.drinkingbuddy.games

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.drinkingbuddy.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NeverTest {
    @Before
    fun reset() {
        NeverActivity.allQuestions.clear()
        NeverActivity.currentQuestions.clear()
        NeverActivity.currentQuestion = null
    }

    private fun start() = Robolectric.buildActivity(NeverActivity::class.java).setup().get()
    private fun shown(a: NeverActivity) = a.findViewById<TextView>(R.id.never_text).text.toString()
    private fun tap(a: NeverActivity) {
        a.findViewById<View>(R.id.never_constraint_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun round(a: NeverActivity) = mutableSetOf(shown(a)).apply {
        // The first question plus 115 taps gives 116 distinct questions; add returns false on a
        // repeat, and no dialog may show before the round's last question.
        repeat(115) { tap(a); assertTrue(add(shown(a))) }
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        // The tap after the last question opens the end-of-round dialog.
        tap(a)
    }

    @Test
    fun tapsShowEveryQuestionOnceThenOfferNewRoundOrWayBack() {
        val a = start()
        val first = round(a)
        press(BUTTON_NEGATIVE) // new round
        assertEquals(first, round(a))
        press(BUTTON_POSITIVE) // back
        assertTrue(a.isFinishing)
    }

    @Test
    fun newScreenShowsTheSameQuestion() {
        val a = start()
        tap(a)
        // The remaining count is recorded so it can be checked that opening a second screen draws
        // no question.
        val left = NeverActivity.currentQuestions.size
        assertEquals(shown(a), shown(start()))
        assertEquals(left, NeverActivity.currentQuestions.size)
    }
}
