/*
 * Tests the player list screen through its input, add button, done key, row menu and start button.
 * open sets the static PlayerListActivity.GAME_TYPE and then builds the activity, so every test
 * calls it before anything else. setUp empties Player.allPlayers and allPlayerNames, which the
 * screen keeps in step and which outlive each activity. add types a name, clicks add and idles the
 * looper so list updates and toasts land before checks.
 */
package com.example.drinkingbuddy

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.drinkingbuddy.games.bigolo.BigoloActivity
import com.example.drinkingbuddy.games.pyramid.PyramidActivity
import com.example.drinkingbuddy.games.schocken.Player
import com.example.drinkingbuddy.games.schocken.SchockenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerListActivityTest {
    /**
     * activity, input and list are lateinit and assigned by open, so they must not be touched
     * before it runs.
     */
    private lateinit var activity: PlayerListActivity
    private lateinit var input: EditText
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        Player.allPlayers.clear()
        Player.allPlayerNames.clear()
        MainActivity.debugMode = false
    }

    private fun open(gameType: Int) {
        PlayerListActivity.GAME_TYPE = gameType
        activity = Robolectric.buildActivity(PlayerListActivity::class.java).setup().get()
        input = activity.findViewById(R.id.player_list_names_input)
        list = activity.findViewById(R.id.player_list_list_view)
    }

    private fun add(name: String) {
        input.setText(name)
        activity.findViewById<View>(R.id.button_add_player).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Works only for rows already laid out. findViewHolderForAdapterPosition gives null for any
     * other row, and the cast then throws.
     */
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i) as PlayerListRecyclerView.MyViewHolder

    /**
     * Returns the text of the latest toast in the whole test, so after an accepted name it may
     * still return an older toast.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun namesAreAddedByButtonAndDoneWithTheirPicture() {
        open(0)
        add("Anna")
        input.setText("Kiro")
        // The keyboard's done action adds the typed name as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals(listOf("Anna", "Kiro"), Player.allPlayers.map { it.name })
        assertEquals(listOf("Anna", "Kiro"), Player.allPlayerNames)
        assertEquals("Anna", row(0).textView.text)
        // With two players, the first row shows the user picture and the second the crown.
        assertEquals(R.drawable.user, shadowOf(row(0).playerImage!!.drawable).createdFromResId)
        assertEquals("Kiro", row(1).textView.text)
        assertEquals(R.drawable.crown, shadowOf(row(1).playerImage!!.drawable).createdFromResId)
    }

    @Test
    fun emptyTakenAndTooLongNamesAreRefused() {
        open(0)
        add("Anna")
        add("")
        assertEquals(activity.getString(R.string.schocken_toast_empty_name), toast())
        add("Anna")
        assertEquals(activity.getString(R.string.schocken_toast_duplicate_player), toast())
        // A name one character over max_player_name_length is refused without a new toast. That is
        // why the toast count is compared here, not the text.
        val toasts = ShadowToast.shownToastCount()
        add("x".repeat(activity.resources.getInteger(R.integer.max_player_name_length) + 1))
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertEquals(listOf("Anna"), Player.allPlayerNames)
        // Only the one accepted name has a row.
        assertEquals(1, list.childCount)
    }

    @Test
    fun pyramidTakesAtMostTwelve() {
        open(MainActivity.PYRAMID)
        // Of thirteen adds, the first twelve fit and the thirteenth is refused with the too-many
        // toast.
        for (i in 1..13) add("P$i")
        assertEquals(12, Player.allPlayers.size)
        assertEquals(activity.getString(R.string.too_many_players), toast())
        // A thirteenth from another game's list is refused at the start
        PlayerListActivity.GAME_TYPE = 0
        add("P13")
        PlayerListActivity.GAME_TYPE = MainActivity.PYRAMID
        // Clearing old toasts makes sure the text checked next comes from the start click.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.player_list_button_start).performClick()
        assertEquals(activity.getString(R.string.too_many_players), toast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun rowMenuRenamesAndRemoves() {
        open(0)
        add("Anna"); add("Ben"); add("Cleo")
        // onMenuItemClick is called directly with a fake item, bypassing the popup menu.
        row(1).onMenuItemClick(RoboMenuItem(R.id.player_list_menu_rename))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename field is found by walking the dialog's view tree, and it starts with the old
        // name.
        val field = findEditText(dialog.window!!.decorView)!!
        assertEquals("Ben", field.text.toString())
        field.setText("Bea")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // A rename updates both static lists at the same index, keeping them in step.
        assertEquals(listOf("Anna", "Bea", "Cleo"), Player.allPlayerNames)
        assertEquals(listOf("Anna", "Bea", "Cleo"), Player.allPlayers.map { it.name })
        assertEquals("Bea", row(1).textView.text)

        row(0).onMenuItemClick(RoboMenuItem(R.id.player_list_menu_remove))
        idle()
        assertEquals(listOf("Bea", "Cleo"), Player.allPlayerNames)
        assertEquals(listOf("Bea", "Cleo"), Player.allPlayers.map { it.name })
        // After removing the first player the remaining rows shift up, so Bea is now at position
        // 0.
        assertEquals(2, list.childCount)
        assertEquals("Bea", row(0).textView.text)
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
     */
    private fun findEditText(view: View): EditText? {
        if (view is EditText) return view
        // ?.let returns from the function as soon as a child subtree yields a match. Otherwise the
        // loop moves on to the next child.
        if (view is ViewGroup) for (i in 0 until view.childCount) findEditText(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun startNeedsTwoPlayersThenOpensTheChosenGame() {
        open(0)
        add("Anna")
        val start = activity.findViewById<View>(R.id.player_list_button_start)
        // One player is too few: the start shows the not-enough toast and starts nothing.
        start.performClick()
        assertEquals(activity.getString(R.string.schocken_not_enough_players), toast())
        assertNull(shadowOf(activity).nextStartedActivity)
        add("Ben")
        // Types 2, 4 and 0 start Schocken, Pyramid and Bigolo. GAME_TYPE is read at each click, so
        // one activity can start all three.
        for ((type, game) in listOf(2 to SchockenActivity::class.java, 4 to PyramidActivity::class.java, 0 to BigoloActivity::class.java)) {
            PlayerListActivity.GAME_TYPE = type
            start.performClick()
            assertEquals(game.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun keywordStartsConfettiAndAddsNoPlayer() {
        open(0)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        // This keyword, typed as a name, adds no player and empties the input, and it adds
        // confetti views to the content.
        add("mirelistcool")
        assertTrue(Player.allPlayers.isEmpty())
        assertEquals("", input.text.toString())
        // Horizontal centre of each anchor in window coordinates: the left edge from
        // getLocationInWindow plus half the width.
        val anchors = listOf(R.id.player_list_easter_egg_left, R.id.player_list_easter_egg_right).map {
            val at = IntArray(2)
            val anchor = activity.findViewById<View>(it)
            anchor.getLocationInWindow(at)
            at[0] + anchor.width / 2
        }
        // The content's left edge in the window, used to bring the children's translationX into
        // window coordinates.
        val contentAt = IntArray(2).also { content.getLocationInWindow(it) }[0]
        // Every child added to the content since the count was taken is a confetti piece. Its
        // centre is translationX plus half its drawable's width. For example, translationX 100,
        // width 40 and content at 0 give 120.
        val starts = (before until content.childCount).map {
            val p = content.getChildAt(it)
            Math.round(p.translationX + p.drawable().intrinsicWidth / 2f) + contentAt
        }
        assertEquals(4, starts.size)
        // Four pieces are placed, each centred on an anchor. Comparing as sets only requires that
        // both anchors are used.
        assertEquals(anchors.toSet(), starts.toSet())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // By 2 s more pieces have been added than the first four.
        assertTrue(content.childCount > before + 4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        // By 16 s in total every piece has been removed, and the content holds its original
        // children again.
        assertEquals(before, content.childCount)
    }

    /**
     * The cast throws for a child that is not an ImageView, so it assumes every added piece is
     * one.
     */
    private fun View.drawable() = (this as android.widget.ImageView).drawable
}
