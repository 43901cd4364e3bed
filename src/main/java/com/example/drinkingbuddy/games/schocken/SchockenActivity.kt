/*
 * Runs one screen of a Schocken dice game. Each player rolls up to three dice under a cup, by
 * shaking the phone or pressing a button, and may set dice aside as small dice. Once everyone has
 * had a turn, the results are compared and the loser moves to the front of the order. The button
 * and the option menu call nextPlayer, which branches on schockenMode: rolling turns, then
 * comparing turns, then a fresh rolling round. These steps share the player list stored in
 * Player.currentPlayers, plus the throw counters and the cup flag kept in this activity.
 */
package com.example.drinkingbuddy.games.schocken

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.Alerts
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity
import com.example.drinkingbuddy.games.GameActivity

import java.util.Random
import kotlin.math.sqrt

class SchockenActivity : GameActivity() {

    /**
     * Reads and writes the shared list in Player.currentPlayers, so reassigning it replaces the
     * list seen by every other user of Player.
     */
    var currentPlayers: ArrayList<Player?>
        get() = Player.currentPlayers
        set(currentPlayers) {
            Player.currentPlayers = currentPlayers
        }

    /**
     * The modes cycle in order: rolling turns, then comparing turns, then a new rolling round that
     * resets every throw and returns to rolling.
     */
    enum class Mode {
        MODE_ROLLING_DICE, MODE_COMPARING_RESULTS, MODE_NEW_ROLLING_ROUND
    }

    /**
     * The throw limit for the rest of the round. It starts at 3 and takes the first player's throw
     * count when that player ends the turn.
     */
    private var roundDiceCount = 3
    /**
     * Whether the cup image covers the dice. Rolling by shake needs it down; clicking a regular
     * die to set it aside needs it up.
     */
    private var cupIsDown = true
    /**
     * True until the first player of a rolling round ends the turn; that moment fixes
     * roundDiceCount.
     */
    private var firstPlayer = true
    /**
     * Filled with the six face drawables. Each call to initializeDiceList appends another six.
     */
    private val dice : MutableList<Int> = mutableListOf()
    private var schockenMode = Mode.MODE_ROLLING_DICE // 0 is rolling, 1 is comparing
    var buttonNextPlayer: Button? = null
        private set
    var textViewLoser: TextView? = null
        private set
    var imageLoser: ImageView? = null
        private set
    private val rules = SchockenRules(this)
    /**
     * Throws made by the current player in this turn. nextPlayer sets it back to 0.
     */
    private var currentDiceCount = 0
    /**
     * Players kept outside currentPlayers. Both reset methods merge them back in.
     */
    var playersWhoWon : ArrayList<Player> = ArrayList()

    private var buttonRollDice: Button? = null
    private var currentPlayer: Player? = null
    private var mediaPlayer: MediaPlayer? = null
    private var sharedPreferences: SharedPreferences? = null
    private var firstDice: ImageView? = null
    private var secondDice: ImageView? = null
    private var thirdDice: ImageView? = null
    private var firstSmallDice: ImageView? = null
    private var secondSmallDice: ImageView? = null
    private var textViewPlayerNameAndChips: TextView? = null
    private var chipsStack: TextView? = null
    private var imageViewCup: ImageView? = null
    private var constraintLayout: ConstraintLayout? = null
    private var sensorManager: SensorManager? = null
    /**
     * A smoothed change in acceleration magnitude. The shake listener compares it against a
     * threshold.
     */
    private var acceleration = 0f
    private var currentAcceleration = 0f
    private var lastAcceleration = 0f

    companion object {
        /**
         * The activity that onCreate last stored in MainActivity.schockenActivity.
         */
        val instance
            get() = MainActivity.schockenActivity

        /**
         * Sorts players by orderAdded: the first element is the pivot, and the smaller and greater
         * parts are sorted recursively. An empty input is returned as is; any other input gives a
         * new list. No element may be null. Example: orderAdded 3,1,2 uses pivot 3 with smaller
         * [1,2], giving 1,2,3.
         */
        fun quickSort(list: ArrayList<Player?>): ArrayList<Player?> {
            if (list.isEmpty()) {
                return list
            }
            var smaller = arrayListOf<Player?>()
            var greater = arrayListOf<Player?>()

            val pivot = list[0]

            // Players with the same orderAdded as the pivot go into greater, so they end up after
            // the pivot.
            for (i in 1 until list.size) {
                val player = list[i]

                when {
                    player!!.orderAdded < pivot!!.orderAdded -> smaller.add(player)
                    else -> greater.add(player)
                }
            }

            smaller = quickSort(smaller)
            greater = quickSort(greater)

            // Builds the result as smaller, then the pivot, then greater.
            smaller.add(pivot)
            smaller.addAll(greater)

            return smaller
        }
    }

    /**
     * Set by the first roll after the cup goes down. Only that roll raises currentDiceCount;
     * lifting the cup clears the flag so the next roll counts again.
     */
    private var playerHasThrown: Boolean = false
    /**
     * Set by a sixes swap and cleared by the next roll. While it is set, nextPlayer keeps the
     * current player.
     */
    private var playerMustThrowAgain: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schocken)
        // Stored so that instance and other classes can reach this screen.
        MainActivity.schockenActivity = this

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mediaPlayer = MediaPlayer.create(this, R.raw.dice_sound)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        // findViews must run before setChipsStack and startNewGame, because both dereference views
        // it assigns.
        findViews()
        initializeClickListeners()
        initializeDiceList()
        initializeShakeDetector()
        setChipsStack()
        startNewGame()
        // Debug mode shows the manual roll button. Otherwise rolling happens only through the
        // shake listener.
        if (MainActivity.debugMode) {
            buttonRollDice!!.visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.game_menu, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home ->{
                onBackPressed()
                return true
            }
            R.id.action_bar_about -> {
                val about = Intent(this, AboutActivity::class.java)
                startActivity(about)
                return true
            }
            R.id.action_bar_game_settings -> {
                val i = Intent(this, SettingsActivity::class.java)
                startActivity(i)
                return true
            }
            R.id.action_bar_refresh -> {
        // With the alert preference off (the default), a confirmation dialog is shown; with it on,
        // the game restarts straight away.
        if (!sharedPreferences!!.getBoolean(this.resources.getString(R.string.preference_alert), false)) {
            Alerts.onRestartGamePressed(this)
        } else {
            startNewGame()
        }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun setChipsStack() {
        // The label is the resource text followed by the SchockenRules.CHIPS_STACK value.
        val text = this.resources.getString(R.string.schocken_chips_stack) + SchockenRules.CHIPS_STACK
        chipsStack!!.text = text
    }

    private fun initializeDiceList() {
        dice.add(R.drawable.dice_1)
        dice.add(R.drawable.dice_2)
        dice.add(R.drawable.dice_3)
        dice.add(R.drawable.dice_4)
        dice.add(R.drawable.dice_5)
        dice.add(R.drawable.dice_6)
    }

    private fun rollDice() {
        // Repeated shakes while the cup stays down roll the dice again without adding to the throw
        // count.
        if (!playerHasThrown) {
            currentDiceCount++
        }

        playerHasThrown = true
        playerMustThrowAgain = false
        currentPlayer!!.currentThrow.updateRound()

        // Two limits apply: the round limit set by the first player, and an absolute maximum of 3.
        // Either one blocks the roll and shows a toast. Example: roundDiceCount 2 and a third
        // counted roll gives the first toast.
        if (currentDiceCount > roundDiceCount) {
            MainActivity.makeShortToast(this, R.string.schocken_toast_too_many_throws_1)
        }
        else if (currentDiceCount > 3) {
            MainActivity.makeShortToast(this, R.string.schocken_toast_too_many_throws_2)
        }
        else {
            if (sharedPreferences!!.getBoolean(this.resources.getString(R.string.preference_sound), true)) {
                mediaPlayer!!.start()
            }

            // If any regular die has been set aside, the result can no longer count as made in one
            // throw.
            if (!currentPlayer!!.currentThrow.threeRegularDiceSet()) {
                currentPlayer!!.currentThrow.isInOneThrow = false
            }

            // Dice values run from 0 to 5; the image helper receives that same number.
            currentPlayer!!.currentThrow.firstDice.number = Random().nextInt(6)
            SchockenDice.setDiceImage(firstDice, currentPlayer!!.currentThrow.firstDice.number)
            // Only dice still regular are rolled again, so small dice keep their values.
            if (currentPlayer!!.currentThrow.numberRegularDice() >= 2) {
                currentPlayer!!.currentThrow.secondDice.number = Random().nextInt(6)
                SchockenDice.setDiceImage(secondDice, currentPlayer!!.currentThrow.secondDice.number)
                if (currentPlayer!!.currentThrow.numberRegularDice() == 3) {
                    currentPlayer!!.currentThrow.thirdDice.number = Random().nextInt(6)
                    SchockenDice.setDiceImage(thirdDice, currentPlayer!!.currentThrow.thirdDice.number)
                }
            }
        }

    }

    fun nextPlayer() {
        // After a sixes swap the player keeps the turn, with its throw and round counts.
        if (schockenMode == Mode.MODE_ROLLING_DICE && playerMustThrowAgain) return startRollingRound()
        // Clears the round counter before leaving this player, unless the early return above was
        // taken.
        currentPlayer!!.currentThrow.round = 0
        when (schockenMode) {
            Mode.MODE_ROLLING_DICE -> startRollingRound()
            Mode.MODE_COMPARING_RESULTS -> startComparingRound()
            else -> {
                buttonNextPlayer!!.setText(R.string.schocken_next_player)
                for (player in currentPlayers) {
                    player!!.currentThrow.reset()
                }
                currentPlayer = currentPlayers[0]
                setPlayersDice()
                setChipsStack()
                resetDiceCounts()
                firstPlayer = true
                schockenMode = Mode.MODE_ROLLING_DICE
                cupIsDown = MainActivity.moveCupDown(0, imageViewCup)
            }
        }
        // Runs for every mode, including when startRollingRound refused a player who has not thrown.
        currentDiceCount = 0
    }

    private fun startComparingRound() {
        // Comparing walks forward from index 0. Reaching the last index switches the mode, so the
        // step past the end never happens.
        currentPlayer = currentPlayers[currentPlayers.indexOf(currentPlayer) + 1]
        setPlayersDice()
        playerHasThrown = false
        if (cupIsDown) {
            // The flag is forced to false whatever moveCupUp returns.
            cupIsDown = MainActivity.moveCupUp(0, imageViewCup)
            cupIsDown = false
        }
        // At the last player, the loser is found, wins are checked, and the order is rotated so
        // that the loser starts the next rolling round.
        if (currentPlayers.indexOf(currentPlayer) == currentPlayers.size - 1) {
            schockenMode = Mode.MODE_NEW_ROLLING_ROUND
            val currentLoser = rules.calculateLoser()
            rules.checkIfPlayerWon()
            changePlayersOrder(currentLoser)
            println(currentLoser!!.name)
        }
    }

    private fun changePlayersOrder(currentLoser: Player?): Boolean {
        // Rotates the list so the loser, matched by identity, comes first while the cyclic order
        // is kept. Example: A,B,C,D with loser C becomes C,D,A,B. If the loser is absent, the list
        // is left unchanged and the method returns false.
        val helper: ArrayList<Player?> = ArrayList()
        for (i in 0 until currentPlayers.size) {
            if (currentPlayers[i] === currentLoser) {
                for (j in i until currentPlayers.size) {
                    helper.add(currentPlayers[j])
                }
                for (j in 0 until i) {
                    helper.add(currentPlayers[j])
                }
                currentPlayers.clear()
                currentPlayers.addAll(helper)
                return true
            }
        }
        return false
    }

    private fun startRollingRound() {
        // A player who swapped sixes must roll again before the turn can pass.
        if (playerMustThrowAgain) {
            MainActivity.makeShortToast(this, R.string.schocken_toast_throw_again)
        }
        else {
            // Puts the button label back to the next-player text after a turn with a throw.
            if (playerHasThrown) {
                buttonNextPlayer!!.setText(R.string.schocken_next_player)
            }
            playerHasThrown = false

            if (!cupIsDown) {
                cupIsDown = MainActivity.moveCupDown(0, imageViewCup)
                cupIsDown = true
            }

            // A value of -1 on the first die means this player has not rolled yet, so the turn
            // does not advance.
            if (currentPlayer!!.currentThrow.firstDice.number == -1) {
                MainActivity.makeShortToast(this, R.string.schocken_toast_throw_once)
            }
            else {
                // The first player's count becomes the limit for everyone after. Example: stopping
                // after 2 throws lets later players throw at most twice.
                if (firstPlayer) {
                    firstPlayer = false
                    roundDiceCount = currentDiceCount
                }

                // After the last roller, comparing starts at index 0 with the cup raised to show
                // the dice.
                if (currentPlayers.indexOf(currentPlayer) == currentPlayers.size - 1) {
                    currentPlayer = currentPlayers[0]
                    schockenMode = Mode.MODE_COMPARING_RESULTS
                    setPlayersDice()
                    cupIsDown = MainActivity.moveCupUp(0, imageViewCup)
                }
                else {
                    currentPlayer = currentPlayers[currentPlayers.indexOf(currentPlayer) + 1]
                    setPlayersDice()
                }
            }
        }
    }

    override fun startNewGame() {
        // Copies Player.allPlayers into the shared list, so players set apart in an earlier game
        // are included again.
        currentPlayers.clear()
        currentPlayers.addAll(Player.allPlayers)
        currentPlayer = currentPlayers[0]
        for (player in currentPlayers) {
            player!!.resetForNewGame()
        }

        imageLoser!!.visibility = View.GONE
        textViewLoser!!.visibility = View.GONE

        rules.reset()

        initializeDiceList()
        // The dice views must exist before nextPlayer, because setPlayersDice dereferences them.
        initializeDiceViews()
        initializeSwipeGestures()
        // A new game starts like a new rolling round: every throw is cleared and player 0 begins.
        playersWhoWon.clear()
        playerHasThrown = false
        playerMustThrowAgain = false
        schockenMode = Mode.MODE_NEW_ROLLING_ROUND
        nextPlayer()
    }

    private fun initializeShakeDetector() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // onResume registers the listener again whenever sensorManager is set, and onPause
        // unregisters it.
        sensorManager!!.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        // Starting at 10 with both magnitudes at gravity keeps the smoothed value under the
        // threshold while the phone is still.
        acceleration = 10f
        currentAcceleration = SensorManager.GRAVITY_EARTH
        lastAcceleration = SensorManager.GRAVITY_EARTH
    }

    override fun onResume() {
        // sensorManager is null only until onCreate has run initializeShakeDetector.
        if (sensorManager != null) {
            sensorManager!!.registerListener(sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        }
        super.onResume()
    }

    override fun onPause() {
        // Stops shake events from rolling dice while the screen is paused.
        sensorManager!!.unregisterListener(sensorListener)
        super.onPause()
    }

    private val sensorListener: SensorEventListener = object: SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            lastAcceleration = currentAcceleration
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            // The magnitude of the acceleration vector, gravity included.
            currentAcceleration = sqrt(((x*x + y*y + z*z).toDouble())).toFloat()
            val delta = currentAcceleration - lastAcceleration
            // Decays by 10 percent on each event and adds the change in magnitude. Example: at
            // rest it falls 10, 9, 8.1; a jump from 9.81 to 25 adds about 15.2 and passes 12.
            acceleration = acceleration * 0.9f + delta
            if (acceleration > 12) {
                if (cupIsDown) {
                    rollDice()
                }
            }
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    override fun onBackPressed() {
        // Uses the same alert preference as the refresh action: off shows a dialog, on finishes
        // directly.
        if (!sharedPreferences!!.getBoolean(this.resources.getString(R.string.preference_alert), false)) {
            Alerts.backButtonPressed(this)
        } else {
            finish()
        }
    }

    private fun findViews() {
        textViewPlayerNameAndChips = findViewById(R.id.schocken_player_name_and_chips)
        imageLoser = findViewById(R.id.schocken_image_view_loser)
        textViewLoser = findViewById(R.id.schocken_text_view_loser)
        constraintLayout = findViewById(R.id.schocken_constraint)
        imageViewCup = findViewById(R.id.schocken_image_view_cup)
        buttonNextPlayer = findViewById(R.id.schocken_next_player)
        buttonRollDice = findViewById(R.id.schocken_roll_dice)
        chipsStack = findViewById(R.id.schocken_text_view_chips_stack)
    }

    private fun initializeSwipeGestures() {
        constraintLayout!!.setOnClickListener {
            // Lifting the cup for another throw needs a counted throw and a count below both 3 and
            // the round limit. Example: roundDiceCount 2 with 2 throws is refused.
            if (cupIsDown && playerHasThrown && currentDiceCount < 3 && currentDiceCount < roundDiceCount) {
                cupIsDown = MainActivity.moveCupUp(200, imageViewCup)
                playerHasThrown = false
            }
            else if (cupIsDown && playerHasThrown && currentDiceCount >= 3) {
                MainActivity.makeShortToast(this, R.string.schocken_third_round_cup_up)
            }
            else if (cupIsDown && playerHasThrown) {
                MainActivity.makeShortToast(this, R.string.schocken_third_round_cup_up)
            }
            else if (cupIsDown) {
                MainActivity.makeShortToast(this, R.string.schocken_throw_first)
            }
            else if (!cupIsDown && schockenMode != Mode.MODE_COMPARING_RESULTS) {
                cupIsDown = MainActivity.moveCupDown(200, imageViewCup)
            }
        }
    }

    private fun initializeClickListeners() {
        buttonRollDice!!.setOnClickListener {
            rollDice()
        }

        buttonNextPlayer!!.setOnClickListener {
            nextPlayer()
        }
    }

    private fun initializeDiceViews() {
        firstDice = findViewById(R.id.schocken_first_dice)
        // Long-pressing a regular die opens the sixes menu that onCreateContextMenu builds.
        registerForContextMenu(firstDice)
        secondDice = findViewById(R.id.schocken_second_dice)
        registerForContextMenu(secondDice)
        thirdDice = findViewById(R.id.schocken_third_dice)
        registerForContextMenu(thirdDice)

        firstSmallDice = findViewById(R.id.schocken_first_small_dice)
        secondSmallDice = findViewById(R.id.schocken_second_small_dice)

        firstDice!!.setOnClickListener {
            if (!cupIsDown) {
                // Setting a die aside needs the cup up. The index passed is 1 to 3 for the tapped
                // die.
                currentPlayer!!.currentThrow.switchToSmallDice(1)
                setPlayersDice()
            }
        }
        secondDice!!.setOnClickListener {
            if (!cupIsDown) {
                currentPlayer!!.currentThrow.switchToSmallDice(2)
                setPlayersDice()
            }
        }
        thirdDice!!.setOnClickListener {
            if (!cupIsDown) {
                currentPlayer!!.currentThrow.switchToSmallDice(3)
                setPlayersDice()
            }
        }
        firstSmallDice!!.setOnClickListener {
            // A small die goes back to the regular dice only while rolling, with the cup up, if it
            // was set aside this round and not by a sixes swap.
            if (schockenMode == Mode.MODE_ROLLING_DICE && !currentPlayer!!.currentThrow.isFirstSmallDiceSetThroughSixSwap && currentPlayer!!.currentThrow.firstSmallDiceSetThisRound() && !cupIsDown) {
                val success = currentPlayer!!.currentThrow.switchToRegularDice(1)
                if (success) {
                    setPlayersDice()
                }
            }
            else {
                MainActivity.makeShortToast(it.context, R.string.schocken_toast_return_small_dice)
            }
        }
        secondSmallDice!!.setOnClickListener {
            if (schockenMode == Mode.MODE_ROLLING_DICE && !currentPlayer!!.currentThrow.isSecondSmallDiceSetThroughSixSwap && currentPlayer!!.currentThrow.secondSmallDiceSetThisRound() && !cupIsDown) {
                val success = currentPlayer!!.currentThrow.switchToRegularDice(2)
                if (success) {
                    setPlayersDice()
                }
            }
            else {
                MainActivity.makeShortToast(it.context, R.string.schocken_toast_return_small_dice)
            }
        }
    }

    private fun setPlayersDice() {
        // Header shows the player's name and current penalty.
        textViewPlayerNameAndChips!!.text = currentPlayer!!.name + ": " + currentPlayer!!.currentPenalty.toString()
        SchockenDice.setDiceImage(firstDice, currentPlayer!!.currentThrow.firstDice.number)
        SchockenDice.setDiceImage(secondDice, currentPlayer!!.currentThrow.secondDice.number)
        SchockenDice.setDiceImage(thirdDice, currentPlayer!!.currentThrow.thirdDice.number)
        SchockenDice.setDiceImage(firstSmallDice, currentPlayer!!.currentThrow.firstSmallDice.number)
        SchockenDice.setDiceImage(secondSmallDice, currentPlayer!!.currentThrow.secondSmallDice.number)

        firstDice!!.visibility = View.VISIBLE
        // Visibility follows the number of small dice: 0 shows three regular dice, 1 shows two
        // regular dice and one small die, 2 shows one regular die and two small dice. Any other
        // count leaves the views unchanged.
        when (currentPlayer!!.currentThrow.numberSmallDice) {
            0 -> {
                secondDice!!.visibility = View.VISIBLE
                thirdDice!!.visibility = View.VISIBLE
                firstSmallDice!!.visibility = View.GONE
                secondSmallDice!!.visibility = View.GONE
            }
            1 -> {
                secondDice!!.visibility = View.VISIBLE
                thirdDice!!.visibility = View.GONE
                firstSmallDice!!.visibility = View.VISIBLE
                secondSmallDice!!.visibility = View.GONE
            }
            2 -> {
                secondDice!!.visibility = View.GONE
                thirdDice!!.visibility = View.GONE
                firstSmallDice!!.visibility = View.VISIBLE
                secondSmallDice!!.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (schockenMode == Mode.MODE_ROLLING_DICE) {
            // Sixes can be swapped only while rolling, before round 3, and only from a regular
            // die.
            if (currentPlayer!!.currentThrow.round < 3 && (v === firstDice || v === secondDice || v === thirdDice)) {
                //add menu items
                menu!!.setHeaderTitle(R.string.schocken_menu_title_sixes)
                // Both items reuse the pressed die's id. onContextItemSelected therefore tells
                // them apart by title.
                menu.add(Menu.NONE, v!!.id, Menu.NONE, R.string.schocken_menu_two_sixes)
                menu.add(Menu.NONE, v.id, Menu.NONE, R.string.schocken_menu_three_sixes)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Titles are compared with the resource strings, so both must use the same text.
        when (item.title) {
            this.resources.getString(R.string.schocken_menu_two_sixes) -> {
                currentPlayer!!.currentThrow.swapTwoSixes()
                playerMustThrowAgain = true
                setPlayersDice()
            }
            this.resources.getString(R.string.schocken_menu_three_sixes) -> {
                // Checks the round again for three sixes; the two-sixes branch does not.
                if (currentPlayer!!.currentThrow.round < 3) {
                    currentPlayer!!.currentThrow.swapThreeSixes()
                    currentPlayer!!.printPlayer()
                    playerMustThrowAgain = true
                    setPlayersDice()
                }
            }
        }
        return true
    }

    fun resetPlayersForSecondRound() {
        // Merges the players set apart back in, then restores the original join order with
        // quickSort through the shared setter.
        currentPlayers.addAll(playersWhoWon)
        playersWhoWon.clear()
        // quickSort returns a new list, which replaces the shared list in Player.
        currentPlayers = quickSort(currentPlayers)
        for (player in currentPlayers) {
            player!!.resetForNewRound()
        }
    }

    fun resetPlayersForNewGame() {
        currentPlayers.addAll(playersWhoWon)
        playersWhoWon.clear()
        currentPlayers = quickSort(currentPlayers)
        for (player in currentPlayers) {
            player!!.resetForNewGame()
        }
    }

    fun resetDiceCounts() {
        // The limit goes back to 3, the value it has before any first player sets it.
        currentDiceCount = 0
        roundDiceCount = 3
    }

    override fun onDestroy() {
        // Frees the dice sound created in onCreate.
        mediaPlayer?.release()
        super.onDestroy()
    }
}
