/*
 * Runs a four-question card guessing game on a 32-card deck, with a penalty total shown on screen.
 * Each click reveals the card that a background thread drew beforehand and judges it against the
 * current Mode. A correct answer moves to the next question, and a wrong one adds penalty points
 * and restarts the round after a delay. The deck persists across rounds and is only rebuilt by
 * startNewGame. Draw threads and click handlers share nextCard, the drawables and the deck, so
 * every click joins drawThread before it reads them.
 */
package com.example.drinkingbuddy.games

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.Alerts
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.PlayingCard
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity
import com.plattysoft.leonids.ParticleSystem
import java.util.Random

class BusFahrenActivity : GameActivity() {
    companion object {
        /**
         * Returns the instance that onCreate stored in MainActivity.busFahrenActivity; the !!
         * throws if no instance has been created yet.
         */
        fun getInstance(): BusFahrenActivity {
            return MainActivity.busFahrenActivity!!
        }
    }

    /**
     * The four questions of a round in play order; nextMode walks them in declaration order and
     * wraps from EXACT_COLOR back to COLOR, and userLost charges 1 to 4 penalty points by
     * position.
     */
    enum class Mode {
        COLOR,
        HEIGHT,
        BETWEEN,
        EXACT_COLOR
    }

    /**
     * Milliseconds that a lost guess stays on screen before the delayed task in userLost resets
     * the round.
     */
    private val newRoundDelay = 1000
    /**
     * Remaining deck for the current game; initializeCards refills it with 32 cards and each draw
     * removes one, so it keeps shrinking across rounds until startNewGame.
     */
    private val cards: ArrayList<PlayingCard> = ArrayList()
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * firstCard and secondCard keep the cards from the COLOR and HEIGHT answers for the HEIGHT and
     * BETWEEN comparisons.
     */
    private lateinit var firstCard: PlayingCard
    private lateinit var secondCard: PlayingCard
    /**
     * The card that the next click reveals and judges. Draw threads write it, so it is read only
     * after drawThread.join().
     */
    private lateinit var nextCard: PlayingCard
    private var mode: Mode = Mode.COLOR
    /**
     * Set once the deck's final card has been drawn; preloadNextCard and checkExactColor use it to
     * end the game.
     */
    private var lastCard = false
    private var cardsBack: Drawable? = null
    private var nextCardDrawable: Drawable? = null
    /**
     * previousCardDrawable holds the image of the card revealed one click earlier, which click
     * handlers move onto the step views.
     */
    private var previousCardDrawable: Drawable? = null
    /**
     * The latest draw. Clicks and a new game wait for it, so they never read a card or deck that
     * it is still changing.
     */
    private var drawThread: Thread? = null


    private lateinit var firstStep: ImageView
    private lateinit var secondStep: ImageView
    private lateinit var thirdStep: ImageView
    private lateinit var cardHolder: ImageView
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button
    private lateinit var bottomLeftButton: Button
    private lateinit var bottomRightButton: Button
    private lateinit var textViewQuestion: TextView
    private lateinit var textViewPenalty: TextView
    /**
     * Penalty total for the whole game; only startNewGame resets it, while newRound leaves it
     * alone.
     */
    private var penalty = 0

    /**
     * Views are found before listeners are attached and before startNewGame runs, since both use
     * the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bus_fahren)
        MainActivity.busFahrenActivity = this
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        cardsBack = ResourcesCompat.getDrawable(resources, R.drawable.red_back, null)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        findViews()
        initializeClickListeners()
        startNewGame()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.game_menu, menu)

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
            R.id.action_bar_refresh -> {
                // With the preference off (the default false), Alerts asks for confirmation first;
                // with it on, the game restarts at once.
                if(!sharedPreferences.getBoolean(resources.getString(R.string.preference_alert), false))
                    Alerts.onRestartGamePressed(this)
                else
                    startNewGame()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun startNewGame() {
        lastCard = false
        penalty = 0
        textViewPenalty.text = 0.toString()
        // Waits for any running draw before initializeCards clears the deck, so that thread cannot
        // index a list being refilled.
        drawThread?.join()
        newRound()
        initializeCards()
        // This first draw does not set previousCardDrawable, which the COLOR click does not use.
        val t: Thread = object : Thread() {
            override fun run() {

                val random = Random()
                // nextInt(size) yields 0 to size-1; the deck was just filled with 32 cards, so it
                // is not empty here.
                val rnd = random.nextInt(cards.size)
                nextCard = cards[rnd]
                nextCardDrawable = ResourcesCompat.getDrawable(resources, nextCard.resource, null)
                cards.removeAt(rnd)
            }
        }
        t.start()
        drawThread = t
    }

    /**
     * Starts the background draw for the next click, or ends the game once the deck is spent.
     * Example: with two cards left, a call draws one, leaving 1; the next call sees size 1, sets
     * lastCard and draws the final card; the call after that draws nothing.
     */
    private fun preloadNextCard() {
        if (!lastCard) {
            // The flag is set when this draw takes the deck's last card, before the thread changes
            // the deck. The next call then draws nothing and, unless the game is at the suit
            // question, offers a new game instead.
            if(cards.size == 1) {
                lastCard = true
            }
            val nextCardThread: Thread = object : Thread() {
                override fun run() {
                    val random = Random()
                    val rnd = random.nextInt(cards.size)
                    nextCard = cards[rnd]
                    cards.removeAt(rnd)
                    // Shifting before loading the new image makes previousCardDrawable the card
                    // that the click has just revealed.
                    previousCardDrawable = nextCardDrawable
                    nextCardDrawable = ResourcesCompat.getDrawable(resources, nextCard.resource, null)
                }
            }
            nextCardThread.start()
            drawThread = nextCardThread
        }
        else if(lastCard && mode != Mode.EXACT_COLOR) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.bus_lost_through_empty_cards))
                .setPositiveButton(R.string.new_round,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            startNewGame()
                        }
                    })
                .setNegativeButton(R.string.back_to_main,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Starts MainActivity without finishing this activity.
                            val intent = Intent(this@BusFahrenActivity, MainActivity::class.java)
                            startActivity(intent)
                        }
                    })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Each handler waits for the pending draw, shows nextCard in cardHolder, judges it by mode and
     * then preloads the next card. The left and right buttons change meaning with mode, and the
     * two bottom buttons only check the exact color value, which is only visible in EXACT_COLOR.
     */
    private fun initializeClickListeners() {
        leftButton.setOnClickListener {
            drawThread!!.join()
            cardHolder.background = nextCardDrawable
            if(mode == Mode.COLOR) {
                firstCard = nextCard
                // Color values 20 and 22 lose on the left button, and 21 and 23 lose on the right
                // one, so each value wins on exactly one of the two.
                if (nextCard.color != 20 && nextCard.color != 22) {
                    nextMode()
                }
                else {
                    userLost()
                }
            }
            else if(mode == Mode.HEIGHT) {
                secondCard = nextCard
                // previousCardDrawable here is the card from the COLOR question, placed on the
                // first step.
                firstStep.background = previousCardDrawable
                // A tie loses on both buttons: firstCard 9 and nextCard 9 fails >= here and <= in
                // the right handler.
                if(nextCard.number >= firstCard.number){
                    userLost()
                }
                else {
                    nextMode()
                }
            }
            else if(mode == Mode.BETWEEN) {
                secondStep.background = previousCardDrawable
                // Example: first 12 and second 8 give min 8 and max 12; left wins for 9 to 11,
                // right wins for 7, 13 or 14, and an 8 or a 12 loses on both.
                val max = firstCard.number.coerceAtLeast(secondCard.number)
                val min = firstCard.number.coerceAtMost(secondCard.number)
                if(min < nextCard.number && max > nextCard.number) {
                    nextMode()
                }
                else {
                    userLost()
                }
            }
            else if(mode == Mode.EXACT_COLOR) {
                thirdStep.background = previousCardDrawable
                // In EXACT_COLOR, the left, right, bottom-left and bottom-right buttons check the
                // values 20, 22, 23 and 21.
                checkExactColor(20)
            }
            preloadNextCard()
        }
        rightButton.setOnClickListener {
            drawThread!!.join()
            cardHolder.background = nextCardDrawable
            if(mode == Mode.COLOR) {
                if (nextCard.color != 21 && nextCard.color != 23) {
                    firstCard = nextCard
                    nextMode()
                }
                else {
                    userLost()
                }
            }
            else if(mode == Mode.HEIGHT) {
                firstStep.background = previousCardDrawable
                if(nextCard.number <= firstCard.number){
                    userLost()
                }
                else {
                    nextMode()
                    // Here secondCard is stored only after a correct answer, whereas the left
                    // handler stores it before testing.
                    secondCard = nextCard
                }
            }
            else if(mode == Mode.BETWEEN) {
                secondStep.background = previousCardDrawable
                val max = firstCard.number.coerceAtLeast(secondCard.number)
                val min = firstCard.number.coerceAtMost(secondCard.number)
                if(min > nextCard.number || max < nextCard.number) {
                    nextMode()
                }
                else {
                    userLost()
                }
            }
            else if(mode == Mode.EXACT_COLOR) {
                thirdStep.background = previousCardDrawable
                checkExactColor(22)
            }
            preloadNextCard()
        }
        bottomLeftButton.setOnClickListener {
            drawThread!!.join()
            cardHolder.background = nextCardDrawable
            // The bottom buttons always set the third step, since they are only shown at the
            // EXACT_COLOR question.
            thirdStep.background = previousCardDrawable
            checkExactColor(23)
            preloadNextCard()
        }
        bottomRightButton.setOnClickListener {
            drawThread!!.join()
            cardHolder.background = nextCardDrawable
            thirdStep.background = previousCardDrawable
            checkExactColor(21)
            preloadNextCard()
        }
    }

    override fun onBackPressed() {
        // The same preference as the refresh action decides whether leaving needs confirmation.
        if (!sharedPreferences.getBoolean(resources.getString(R.string.preference_alert), false)) {
            Alerts.backButtonPressed(this)
        } else {
            this.finish()
        }
    }

    /**
     * Turns the step images face down and returns to the COLOR question; the deck and penalty are
     * kept, so later rounds draw from the same deck.
     */
    private fun newRound() {
        firstStep.background = cardsBack
        secondStep.background = cardsBack
        thirdStep.background = cardsBack
        mode = Mode.COLOR
        updateTexts()
    }

    private fun updatePenalty(penalty: Int) {
        this.penalty += penalty
        this.textViewPenalty.text = this.penalty.toString()
    }

    /**
     * The buttons are disabled for the delay so that no click judges a card mid-reset. Penalty
     * equals the question's position, so failing BETWEEN adds 3.
     */
    private fun userLost() {
        disableClickEvents()
        when (mode) {
            Mode.COLOR -> updatePenalty(1)
            Mode.HEIGHT -> updatePenalty(2)
            Mode.BETWEEN -> updatePenalty(3)
            Mode.EXACT_COLOR -> updatePenalty(4)
        }
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // for these click-driven calls.
        val handler = Handler()
        handler.postDelayed(
            object : Runnable {
                override fun run() {
                    cardHolder.background = cardsBack
                    newRound()
                    enableClickEvents()
                }
            },
            newRoundDelay.toLong()
        )
    }

    private fun disableClickEvents() {
        leftButton.isClickable = false
        rightButton.isClickable = false
        bottomLeftButton.isClickable = false
        bottomRightButton.isClickable = false
    }

    private fun enableClickEvents() {
        leftButton.isClickable = true
        rightButton.isClickable = true
        bottomLeftButton.isClickable = true
        bottomRightButton.isClickable = true
    }

    /**
     * A mismatch with the requested color value counts as a loss. A match shows confetti and
     * leaves mode unchanged.
     */
    private fun checkExactColor(color: Int){
        if(nextCard.color != color) {
            userLost()
        }
        else {
            val duration: Long = 10000

            // Four confetti systems, each holding up to 80 particles that live for duration ms;
            // two emit 8 per second from the left anchor view and two from the right, at opposite
            // fixed angles.
            val systems = arrayOf<ParticleSystem>(
                ParticleSystem(this, 80, R.drawable.confeti, duration),
                ParticleSystem(this, 80, R.drawable.confeti_2, duration),
                ParticleSystem(this, 80, R.drawable.confeti_3, duration),
                ParticleSystem(this, 80, R.drawable.confeti_4, duration)
            )

            systems[0].setSpeedModuleAndAngleRange(0f, 0.3f, 180, 180)
                .setAcceleration(0.0005f, -90)
                .emit(findViewById(R.id.bus_firework_right), 8)

            systems[1].setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0)
                .setAcceleration(0.0005f, -90)
                .emit(findViewById(R.id.bus_firework_left), 8)

            systems[2].setSpeedModuleAndAngleRange(0f, 0.3f, 0, 0)
                .setAcceleration(0.0005f, -90)
                .emit(findViewById(R.id.bus_firework_left), 8)

            systems[3].setSpeedModuleAndAngleRange(0f, 0.3f, 180, 180)
                .setAcceleration(0.0005f, -90)
                .emit(findViewById(R.id.bus_firework_right), 8)

            // Emission stops after half the duration (5000 ms), leaving particles already emitted
            // time to finish.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    for (sys in systems) {
                        sys.stopEmitting()
                    }
                }
            }, duration / 2)
        }
        // When the final card is answered wrongly, the game ends through Alerts rather than
        // through the dialog in preloadNextCard.
        if(lastCard && nextCard.color != color) {
            Alerts.onFinishGameAlert(this)
        }
    }

    /**
     * The bottom buttons are hidden in COLOR and shown in EXACT_COLOR; HEIGHT and BETWEEN leave
     * the visibility that COLOR set.
     */
    private fun updateTexts() {
        when (mode) {
            Mode.COLOR -> {
                textViewQuestion.setText(R.string.bus_first_question)
                leftButton.setText(R.string.bus_black)
                rightButton.setText(R.string.bus_red)
                bottomRightButton.visibility = View.GONE
                bottomLeftButton.visibility = View.GONE
            }
            Mode.HEIGHT -> {
                textViewQuestion.setText(R.string.bus_second_question)
                leftButton.setText(R.string.bus_lower)
                rightButton.setText(R.string.bus_higher)
            }
            Mode.BETWEEN -> {
                textViewQuestion.setText(R.string.bus_third_question)
                leftButton.setText(R.string.bus_between)
                rightButton.setText(R.string.bus_outside)
            }
            Mode.EXACT_COLOR -> {
                textViewQuestion.setText(R.string.bus_fourth_question)
                leftButton.setText(R.string.bus_heart)
                rightButton.setText(R.string.bus_diamond)
                bottomRightButton.visibility = View.VISIBLE
                bottomLeftButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Advances to the following question and relabels the buttons; after EXACT_COLOR it wraps to
     * COLOR.
     */
    private fun nextMode(){
        mode = when (mode) {
            Mode.COLOR -> Mode.HEIGHT
            Mode.HEIGHT -> Mode.BETWEEN
            Mode.BETWEEN -> Mode.EXACT_COLOR
            Mode.EXACT_COLOR -> Mode.COLOR
        }
        updateTexts()
    }

    /**
     * Must run before any method that touches these lateinit views, as onCreate ensures.
     */
    private fun findViews() {
        firstStep = findViewById(R.id.bus_first_step)
        secondStep = findViewById(R.id.bus_second_step)
        thirdStep = findViewById(R.id.bus_third_step)
        cardHolder = findViewById(R.id.bus_card_holder)
        leftButton = findViewById(R.id.bus_button_left)
        rightButton = findViewById(R.id.bus_button_right)
        bottomLeftButton = findViewById(R.id.bus_button_clubs)
        bottomRightButton = findViewById(R.id.bus_button_diamond)
        textViewQuestion = findViewById(R.id.bus_text_question)
        textViewPenalty = findViewById(R.id.bus_text_view_penalty)
    }

    /**
     * Builds ranks 7 to 14 for each of the color values 20 to 23, giving 8 × 4 = 32 cards, and
     * turns the card holder face down.
     */
    private fun initializeCards() {
        cards.clear()
        cards.add(PlayingCard(20, 7, R.drawable.h07))
        cards.add(PlayingCard(23, 7, R.drawable.c07))
        cards.add(PlayingCard(22, 7, R.drawable.d07))
        cards.add(PlayingCard(21, 7, R.drawable.s07))
        cards.add(PlayingCard(20, 8, R.drawable.h08))
        cards.add(PlayingCard(23, 8, R.drawable.c08))
        cards.add(PlayingCard(22, 8, R.drawable.d08))
        cards.add(PlayingCard(21, 8, R.drawable.s08))
        cards.add(PlayingCard(20, 9, R.drawable.h09))
        cards.add(PlayingCard(23, 9, R.drawable.c09))
        cards.add(PlayingCard(22, 9, R.drawable.d09))
        cards.add(PlayingCard(21, 9, R.drawable.s09))
        cards.add(PlayingCard(20, 10, R.drawable.h10))
        cards.add(PlayingCard(23, 10, R.drawable.c10))
        cards.add(PlayingCard(22, 10, R.drawable.d10))
        cards.add(PlayingCard(21, 10, R.drawable.s10))
        cards.add(PlayingCard(20, 11, R.drawable.h11j))
        cards.add(PlayingCard(23, 11, R.drawable.c11j))
        cards.add(PlayingCard(22, 11, R.drawable.d11j))
        cards.add(PlayingCard(21, 11, R.drawable.s11j))
        cards.add(PlayingCard(20, 12, R.drawable.h12q))
        cards.add(PlayingCard(23, 12, R.drawable.c12q))
        cards.add(PlayingCard(22, 12, R.drawable.d12q))
        cards.add(PlayingCard(21, 12, R.drawable.s12q))
        cards.add(PlayingCard(20, 13, R.drawable.h13k))
        cards.add(PlayingCard(23, 13, R.drawable.c13k))
        cards.add(PlayingCard(22, 13, R.drawable.d13k))
        cards.add(PlayingCard(21, 13, R.drawable.s13k))
        cards.add(PlayingCard(20, 14, R.drawable.h14a))
        cards.add(PlayingCard(23, 14, R.drawable.c14a))
        cards.add(PlayingCard(22, 14, R.drawable.d14a))
        cards.add(PlayingCard(21, 14, R.drawable.s14a))
        cardHolder.background = ResourcesCompat.getDrawable(resources, R.drawable.red_back, null)
    }
}
