/*
 * Lets players be entered, renamed and removed before one of three drinking games starts, keeping
 * the roster in the shared Player.allPlayers and Player.allPlayerNames lists. onCreate finds the
 * views first, then sets the listeners, then builds the RecyclerView, and the listeners rely on
 * that order because they dereference the view fields with !!. Names typed in the field go through
 * addPlayer, which validates them and refreshes the adapter. Row actions from
 * PlayerListRecyclerView call back into renamePlayer and removePlayer. The start button picks the
 * game activity from the companion's GAME_TYPE, and one special input string plays a confetti
 * animation instead of adding a player.
 */
package com.example.drinkingbuddy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.drinkingbuddy.games.bigolo.BigoloActivity
import com.example.drinkingbuddy.games.pyramid.PyramidActivity
import com.example.drinkingbuddy.games.schocken.Player
import com.example.drinkingbuddy.games.schocken.SchockenActivity
import com.plattysoft.leonids.ParticleSystem

class PlayerListActivity : AppCompatActivity() {

    // Views
    private var buttonStart: Button? = null
    private var buttonAddPlayer: Button? = null
    private var playerName: EditText? = null
    private var settings: ImageView? = null
    private var listPlayers: RecyclerView? = null
    private var viewCurrentPlayers: TextView? = null
    /**
     * Adapter built in initializeListView; addPlayer, renamePlayer and onContextItemSelected
     * notify it after changing the shared lists.
     */
    private var playerListRecyclerView: PlayerListRecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_list)

        // Shows the Up arrow, which onOptionsItemSelected routes to back navigation; the !! throws
        // if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Debug mode seeds four sample players each time the screen is created, before the list
        // view reads the names.
        if (MainActivity.debugMode) {
            Player.allPlayers.add(Player("First Player"))
            Player.allPlayers.add(Player("Second Player"))
            Player.allPlayers.add(Player("Kiro"))
            Player.allPlayers.add(Player("Third Player"))
        }

        findViews()
        initializeClickListeners()
        initializeListView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow behaves like the back button, and returning true marks the item as
            // handled.
            android.R.id.home -> { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every later method dereferences these fields with !!, so this must run before the listeners
     * are set; the list view itself is looked up in initializeListView.
     */
    private fun findViews() {
        playerName = findViewById(R.id.player_list_names_input)
        buttonAddPlayer = findViewById(R.id.button_add_player)
        buttonStart = findViewById(R.id.player_list_button_start)
        viewCurrentPlayers = findViewById(R.id.player_list_text_current_players)
        settings = findViewById(R.id.player_list_setting)
    }

    private fun initializeClickListeners() {
        // "Add a Player" button
        buttonAddPlayer!!.setOnClickListener {
            try {
                addPlayer()
                // Resets the input type after each tap so new names start with a capital letter;
                // any exception from adding is only printed and the screen stays open.
                playerName!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Start Game button
        buttonStart!!.setOnClickListener {
            // Every game needs at least two players. Only Bigolo, Schocken and Pyramid start a
            // game; any other GAME_TYPE makes the tap do nothing.
            if (Player.allPlayers.size < 2) {
                // Example: with one player the not-enough toast shows, thirteen players under
                // PYRAMID show the too-many toast, and three players under SCHOCKEN open
                // SchockenActivity.
                MainActivity.makeShortToast(this, R.string.schocken_not_enough_players)
            } else if (GAME_TYPE == MainActivity.PYRAMID && Player.allPlayers.size > 12) {
                // The list may have grown in another game's player list; pyramid deals for twelve
                MainActivity.makeShortToast(this, R.string.too_many_players)
            } else if (GAME_TYPE == MainActivity.SCHOCKEN) {
                val myIntent = Intent(this, SchockenActivity::class.java)
                startActivity(myIntent)
            } else if (GAME_TYPE == MainActivity.PYRAMID) {
                val myIntent = Intent(this, PyramidActivity::class.java)
                startActivity(myIntent)
            } else if (GAME_TYPE == MainActivity.BIGOLO) {
                val myIntent = Intent(this, BigoloActivity::class.java)
                startActivity(myIntent)
            }
        }

        // "Done" action of keyboard
        playerName!!.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Masks out the flag bits so only the action code is compared; only the Done
                // action adds a player.
                when (actionId and EditorInfo.IME_MASK_ACTION) {
                    EditorInfo.IME_ACTION_DONE -> {
                        addPlayer()
                        playerName!!.requestFocus()

                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(playerName!!.windowToken, 0)
                        // After the hide, the toggle shows the keyboard again with SHOW_FORCED, so
                        // it stays up for the next name.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false
            }
        })
    }

    private fun initializeListView() {
        // The adapter gets a reference to the shared allPlayerNames list rather than a copy, so
        // later changes to that list appear after a notify call.
        playerListRecyclerView = PlayerListRecyclerView(this, Player.allPlayerNames)

        listPlayers = findViewById(R.id.player_list_list_view)
        listPlayers!!.adapter = playerListRecyclerView
        listPlayers!!.layoutManager = LinearLayoutManager(this)
        listPlayers!!.addItemDecoration(DividerItemDecoration(listPlayers!!.context, DividerItemDecoration.VERTICAL))
    }

    /**
     * Checks run in order: the special string, then length, duplicates, empty input and finally
     * the pyramid cap. Any failure returns without adding a player, and only the special string
     * clears the field.
     */
    private fun addPlayer() {
        if (playerName!!.text.toString().equals("mirelistcool", ignoreCase = true)) {
            startEasterEgg()
            playerName!!.text.clear()
            hideKeyboard(this)
            return
        } else if (playerName!!.length() > resources.getInteger(R.integer.max_player_name_length)) {
            // player name too long -> return while not adding player
            return
        } else {
            // Reject names that are already taken
            val playerNamesSize = Player.allPlayerNames.size
            for (i in 0 until playerNamesSize) {
                // The comparison is exact and case-sensitive, so two names that differ only in
                // case are both accepted.
                if (playerName!!.text.toString() == Player.allPlayerNames[i]) {
                    MainActivity.makeShortToast(this, R.string.schocken_toast_duplicate_player)
                    return // Don't add player
                }
            }
            // An empty field normally reaches this check. If an empty name is already listed, the
            // duplicate toast appears instead.
            if (playerName!!.text.toString().isEmpty()) {
                MainActivity.makeShortToast(this, R.string.schocken_toast_empty_name)
                return // Don't add player
            }
        }

        // limit players to 12 in pyramid
        if (GAME_TYPE == MainActivity.PYRAMID && Player.allPlayers.size == 12) {
            MainActivity.makeShortToast(this, R.string.too_many_players)
            return
        }

        // The field is cleared only after a successful add, and notifyDataSetChanged redraws every
        // row.
        Player.allPlayers.add(Player(playerName!!.text.toString()))
        playerName!!.text.clear()
        playerListRecyclerView!!.notifyDataSetChanged()
    }

    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        // With no focused view, a new View that is not attached to any window is used instead, and
        // its window token is null.
        if (view == null) view = View(activity)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Called from the rename dialog. The position indexes both shared lists, which must stay in
     * the same order, and the name is written into both so the display and the game data agree.
     */
    fun renamePlayer(position: Int, name: String) {
        Player.allPlayerNames[position] = name
        Player.allPlayers[position]!!.name = name
        playerListRecyclerView!!.notifyDataSetChanged()
    }

    /**
     * Removes the name by value (first match) and the player by index; callers must notify the
     * adapter afterwards because this method does not.
     */
    fun removePlayer(position: Int) {
        // removes player from list
        Player.allPlayerNames.remove(Player.allPlayers[position]!!.name)
        Player.allPlayers.removeAt(position)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Matches the menu item by its title text and uses item.order as the row position.
        if (item.title == resources.getString(R.string.schocken_menu_remove)) {
            removePlayer(item.order)
            playerListRecyclerView!!.notifyItemRemoved(item.order)
        }
        // Returns true for every item, so nothing falls through to super.
        return true
    }

    companion object {
        /**
         * Shared across instances and set outside this screen to one of MainActivity's game
         * constants: BIGOLO, SCHOCKEN or PYRAMID, which also caps the list at twelve.
         */
        var GAME_TYPE = MainActivity.BIGOLO
    }

    /**
     * Four confetti emitters each hold up to 80 particles that live 10 seconds. Two fire leftward
     * (angle 180) from the right anchor and two fire rightward (angle 0) from the left anchor. All
     * use speeds from 0 to 0.3, accelerate toward -90 degrees and emit 8 particles per second.
     */
    private fun startEasterEgg(){
        val ps1 = ParticleSystem(this, 80, R.drawable.confeti, 10000)
        val ps2 = ParticleSystem(this, 80, R.drawable.confeti_2, 10000)
        val ps3 = ParticleSystem(this, 80, R.drawable.confeti_3, 10000)
        val ps4 = ParticleSystem(this, 80, R.drawable.confeti_4, 10000)

        ps1.setSpeedModuleAndAngleRange(0f, 0.3f, 180, 180).setAcceleration(0.0005f, -90)
        ps1.emit(findViewById(R.id.player_list_easter_egg_right), 8)

        ps2.setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0).setAcceleration(0.0005f, -90)
        ps2.emit(findViewById(R.id.player_list_easter_egg_left), 8)

        ps3.setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0).setAcceleration(0.0005f, -90)
        ps3.emit(findViewById(R.id.player_list_easter_egg_left), 8)

        ps4.setSpeedModuleAndAngleRange(0f, 0.3f, 180, 180).setAcceleration(0.0005f, -90)
        ps4.emit(findViewById(R.id.player_list_easter_egg_right), 8)

        // Emission stops after 5 seconds, while particles already emitted stay until their
        // 10-second lifetime ends.
        Handler().postDelayed({ ps1.stopEmitting()
                                ps2.stopEmitting()
                                ps3.stopEmitting()
                                ps4.stopEmitting()}, 5000)
    }
}
