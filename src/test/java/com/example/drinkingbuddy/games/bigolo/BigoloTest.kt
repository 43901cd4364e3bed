/*
 * Robolectric tests for the Bigolo game, where taps on the screen step through items drawn from
 * static lists on BigoloActivity. The tests check that each text names the configured players and
 * that each item appears once per round, except that a virus comes back with its end text. They
 * also check that the game-over dialog offers a new round or leaving. Private static lists and
 * LIKELIHOOD_ fields are read by reflection to check the cumulative draw thresholds and how a new
 * screen resumes a round. setUp resets the shared Player and BigoloActivity statics before
 * building the activity.
 */
package com.example.drinkingbuddy.games.bigolo

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.schocken.Player
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BigoloTest {
    private val names = listOf("Ann1", "Bob2", "Cid3")
    private lateinit var a: BigoloActivity

    @Before
    fun setUp() {
        Player.allPlayers.clear()
        Player.allPlayerNames.clear()
        names.forEach { Player.allPlayers.add(Player(it)) }
        BigoloActivity.currentItem = null
        BigoloActivity.activeViruses = 0
        a = Robolectric.buildActivity(BigoloActivity::class.java).setup().get()
    }

    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun tap() { a.findViewById<View>(R.id.bigolo_constraint).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun gameOver() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
    private fun field(n: String) = BigoloActivity::class.java.getDeclaredField(n).apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    private fun list(n: String) = field(n).get(null) as MutableList<BigoloItem>
    private fun thresholds() = listOf("GAME", "VIRUS", "VIRUS_TO_REMOVE", "CHALLENGE", "PERSONALIZED_CHALLENGE",
        "TWO_PLAYER_CHALLENGE", "VS", "VOTING").map { field("LIKELIHOOD_$it").getDouble(null) }

    /** Plays a round to its end; returns the number of distinct items shown. */
    private fun playRound(): Int {
        val res = a.resources
        // Fills the FP and SP placeholders with a first and a second player name.
        fun String.r(f: String, s: String) = replace("FP", f).replace("SP", s)
        // For three names this gives all six ordered pairs of distinct players.
        val pairs = names.flatMap { f -> names.filter { it != f }.map { f to it } }
        // Maps every possible start text of the twenty virus arrays, for each pair, to its end
        // text; when the second entry is missing or blank, the fallback message quoting the start
        // text is used.
        val virusEnds = (1..20).flatMap { i ->
            val t = res.getStringArray(res.getIdentifier("bigolo_virus_$i", "array", a.packageName))
            pairs.map { (f, s) -> val v = t[0].r(f, s)
                v to if (t.size == 2 && t[1].isNotBlank()) t[1].r(f, s) else "ACHTUNG: Der Virus \"$v\" wurde aufgehoben" }
        }.toMap()
        val shown = HashMap<BigoloItem, String>()
        var taps = 0
        while (gameOver() == null) {
            val item = BigoloActivity.currentItem!!
            val t = text(R.id.bigolo_text)
            when (item) {
                is BigoloGame -> assertTrue(t, names.any { t.endsWith("\n$it beginnt.") } && text(R.id.bigolo_heading) == "Spiel")
                is BigoloPersonalizedChallenge -> assertTrue(t, names.any { t.startsWith("$it, ") })
                is BigoloTwoPlayerChallenge -> assertTrue(t, !t.contains("FP") && !t.contains("SP") && names.count { t.contains(it) } == 2)
                is BigoloVsChallenge -> {
                    assertEquals(View.VISIBLE, a.findViewById<View>(R.id.bigolo_heading_right).visibility)
                    assertEquals(2, setOf(text(R.id.bigolo_heading_left), text(R.id.bigolo_heading_right)).intersect(names).size)
                }
                is BigoloVirus -> if (item in shown) assertEquals(virusEnds[shown[item]], t) else assertTrue(t, t in virusEnds)
            }
            // Only a virus may show twice, and then only as its start text followed by its end
            // text.
            assertTrue("repeated: $t", item !in shown || item is BigoloVirus && shown[item] in virusEnds && t !in virusEnds)
            shown.putIfAbsent(item, t)
            // Three hundred taps caps the loop in case the game-over dialog never appears.
            assertTrue(++taps < 300)
            tap()
        }
        return shown.size
    }

    @Test
    fun roundShowsEveryItemOnceThenGameOverOffersNewRoundOrMainScreen() {
        // Each round shows 186 distinct items, with a virus's start and end counted once.
        assertEquals(186, playRound())
        gameOver()!!.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(186, playRound())
        gameOver()!!.getButton(BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
    }

    private val kinds = listOf("games", "viruses", "challenges", "personalizedChallenges", "twoPlayerChallenges", "vsChallenges", "votings")
    private fun total() = a.javaClass.getDeclaredMethod("getTotalAmountTasks").apply { isAccessible = true }.invoke(a)

    /** New game cut down to 2 games, 1 virus, 1 pending virus and 1 vs challenge; one tap. */
    private fun tapInSmallGame(active: Int): List<Double> {
        a.startNewGame()
        val v = list("viruses")
        // Moves the first virus into the pending-removal list, so one virus is waiting to end.
        list("virusesToRemove").apply { clear(); add(v.removeAt(0)) }
        // Trims each kind to the paired count: 2 games, 1 virus, 1 vs challenge, and no challenges
        // of the other kinds or votings.
        kinds.zip(listOf(2, 1, 0, 0, 0, 1, 0)).forEach { (n, k) -> list(n).let { it.subList(k, it.size).clear() } }
        BigoloActivity.activeViruses = active
        // The total is 2 games + 1 virus counted twice + 1 pending + 1 vs challenge = 6.
        assertEquals(6, total()) // remaining viruses count twice while one is pending
        tap()
        return thresholds()
    }

    @Test
    fun thresholdsAreCumulativeWithDisabledKindsAndLastAtOne() {
        // full lists, nothing pending: as onCreate drew its first item
        assertEquals(listOf(0.11, 0.22, -1.0, 0.51, 0.84, 0.89, 0.95, 1.0), thresholds())
        // With 3 active viruses the shares add up over the 6 tasks: games reach 0.33, the virus
        // 0.5, the pending removal 0.83 and the vs challenge 1.0; empty kinds read −1.
        assertEquals(listOf(0.33, 0.5, 0.83, -1.0, -1.0, -1.0, 1.0, -1.0), tapInSmallGame(3))
        // more than three active viruses: no new one is drawn
        assertEquals(listOf(0.33, -1.0, 0.66, -1.0, -1.0, -1.0, 1.0, -1.0), tapInSmallGame(4))
    }

    @Test
    fun newScreenResumesRoundButStartsAFreshOneWhenOnlyPendingVirusesAreLeft() {
        repeat(10) { tap() }
        val left = kinds.sumOf { list(it).size }
        // Rebuilding the activity must go on from the static lists rather than refill them, so the
        // total can only stay the same or fall.
        a = Robolectric.buildActivity(BigoloActivity::class.java).setup().get()
        assertTrue(kinds.sumOf { list(it).size } <= left)

        // Leaves one virus pending and every kind empty, so the next tap can only end the round.
        val pending = list("viruses")[0]
        list("virusesToRemove").add(pending)
        kinds.forEach { list(it).clear() }
        tap()
        gameOver()!!.getButton(BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
        // A new screen after only pending viruses were left starts a new round: no dialog, fresh
        // lists, and the old pending virus dropped.
        a = Robolectric.buildActivity(BigoloActivity::class.java).setup().get()
        assertNull(gameOver())
        // This is 185 rather than 186 because onCreate has already drawn the first item.
        assertEquals(185, kinds.sumOf { list(it).size })
        assertFalse(pending in list("virusesToRemove"))
    }

    @Test
    fun virusWithoutEndTextEndsWithFallbackNamingTheSamePlayers() {
        // One virus has no end text and one has a blank one; both must end with the fallback
        // message.
        for (items in listOf(arrayOf("FP neckt SP"), arrayOf("FP neckt SP", " "))) {
            val virus = BigoloVirus(items)
            virus.setItem(a)
            val shown = text(R.id.bigolo_text)
            // The shown start text must name two different configured players in place of FP and
            // SP.
            val (f, s) = Regex("(\\w+) neckt (\\w+)").matchEntire(shown)!!.destructured
            assertTrue(shown, f != s && f in names && s in names)
            virus.removeVirus(a)
            assertEquals("ACHTUNG: Der Virus \"$shown\" wurde aufgehoben", text(R.id.bigolo_text))
        }
    }
}
