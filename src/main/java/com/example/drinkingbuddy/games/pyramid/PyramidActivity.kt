/*
 * Runs the pyramid card game: fifteen face-down cards laid out in five rows, plus a pager of
 * player pages, where each player is dealt three cards from the same 52-card deck. onCreate looks
 * up the views and builds the ordered list of pyramid cards, then startNewGame refills the deck,
 * deals the players on a background thread, rebuilds the pager and arms the first pyramid card.
 * Each click on the armed card shows the card drawn in advance, draws the following one off the
 * main thread and arms the next list index after 500 ms. Every draw goes through the synchronized
 * getRandomCard, which removes the card from the shared deck. The companion gives the player
 * fragments the pager, the current player and the card back, and instance reaches the activity
 * stored by onCreate.
 */
package com.example.drinkingbuddy.games.pyramid

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.drinkingbuddy.AboutActivity
import com.example.drinkingbuddy.Alerts
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.PlayingCard
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.SettingsActivity
import com.example.drinkingbuddy.games.GameActivity
import com.example.drinkingbuddy.games.schocken.Player
import java.util.Random
import kotlin.math.abs

class PyramidActivity : GameActivity() {
    // State shared with the player fragments
    companion object {
        /**
         * Set again by initViewPagerWithFragments on every start and null until the first start.
         */
        var viewPager: ViewPager2? = null
        /**
         * This class only sets it, in startNewGame, to the first entry of Player.allPlayers.
         */
        var currentPlayer: Player? = null
        /**
         * Loaded in startNewGame before the pager is rebuilt and used as the background of every
         * face-down pyramid card.
         */
        var cardsBack: Drawable? = null
        /**
         * Returns whatever onCreate last stored in MainActivity.pyramidActivity, which is the most
         * recently created instance of this activity.
         */
        val instance
            get() = MainActivity.pyramidActivity
    }

    private var constraintLayout: ConstraintLayout? = null
    private var firstRowFirstCard: ImageView? = null
    private var firstRowSecondCard: ImageView? = null
    private var firstRowThirdCard: ImageView? = null
    private var firstRowFourthCard: ImageView? = null
    private var firstRowFifthCard: ImageView? = null
    private var secondRowFirstCard: ImageView? = null
    private var secondRowSecondCard: ImageView? = null
    private var secondRowThirdCard: ImageView? = null
    private var secondRowFourthCard: ImageView? = null
    private var thirdRowFirstCard: ImageView? = null
    private var thirdRowSecondCard: ImageView? = null
    private var thirdRowThirdCard: ImageView? = null
    private var fourthRowFirstCard: ImageView? = null
    private var fourthRowSecondCard: ImageView? = null
    private var fifthRowFirstCard: ImageView? = null
    /**
     * Drawn one step ahead. It holds the face that the next clicked pyramid card will show, and it
     * is replaced in the background after each click.
     */
    private var nextPyramidCard: Drawable? = null
    var currentPyramidCard = 0 // List index, NOT row number
    private var firstPlayerCard: ImageView? = null
    private var secondPlayerCard: ImageView? = null
    private var thirdPlayerCard: ImageView? = null
    private var playerName: TextView? = null
    /**
     * Five rows of 5, 4, 3, 2 and 1 cards make 15, so the last valid index in pyramidCards is 14.
     */
    val amountOfCards = 15
    /**
     * Filled once in row order: indices 0–4 are the first row, 5–8 the second, 9–11 the third,
     * 12–13 the fourth and 14 the top card.
     */
    var pyramidCards = mutableListOf<ImageView?>()
    /**
     * The deck for the current game. Every draw removes its card, so a card given to a player
     * never shows up in the pyramid in the same game.
     */
    private val cards = mutableListOf<PlayingCard>()
    /**
     * Resource id of the card drawn while the deck still held all 52 cards. Only getRandomCard
     * writes it.
     */
    private var resource = 0
    private var sharedPreferences: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pyramid)
        // Stored before the game starts so that instance already resolves to this activity when
        // the fragments use it.
        MainActivity.pyramidActivity = this
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // findViews must run before initializePyramidCardList, because that method copies the view
        // references held at call time. sharedPreferences must be set before the back button or
        // the menu reads it.
        findViews()
        initializePyramidCardList()
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        startNewGame()
    }

    private fun initViewPagerWithFragments() {
        viewPager = findViewById(R.id.view_pager)
        // A restart finds the callback and the margin of the first start
        val restart = viewPager!!.adapter != null
        // A new adapter on every start replaces the pages of the previous game.
        val adapter = PyramidViewPagerAdapter(supportFragmentManager, lifecycle)
        viewPager!!.adapter = adapter
        // Registered only on the first start. The callback reads the shared fragment and player
        // lists on each call, so it keeps working with later adapters.
        if (!restart) viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Hides the cards on the pages on either side of the selected page, and the bounds
                // checks skip a neighbour that does not exist. Example with three players:
                // selecting page 2 hides page 1 only.
                if (position > 0) {
                    PyramidViewPagerAdapter.fragments[position - 1].hideAllCards()
                }
                if (position < Player.allPlayers.size - 1) {
                    PyramidViewPagerAdapter.fragments[position + 1].hideAllCards()
                }
                super.onPageSelected(position)
            }
        })
        // Keeps one page built on each side, so the neighbours can be drawn partly beside the
        // current page.
        viewPager!!.offscreenPageLimit = 1

        // Method to make viewpager slides visible one by one
        val nextItemVisiblePx = resources.getDimension(R.dimen.viewpager_next_item_visible)
        val currentItemHorizontalMarginPx =
            resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
        val pageTranslationX = nextItemVisiblePx + currentItemHorizontalMarginPx
        // For each page offset, the page is shifted by nextItemVisiblePx plus the margin and
        // shrunk by a quarter. At position 1 the page is drawn at 75% height and moved left by
        // that sum; at position 0 it is unchanged.
        val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
            page.translationX = -pageTranslationX * position
            page.scaleY = 1 - (0.25f * abs(position))
        }
        viewPager!!.setPageTransformer(pageTransformer)

        // The same margin dimension feeds the transformer offset above, so the shift and the gap
        // stay in step.
        val itemDecoration =
            HorizontalMarginItemDecoration(this, R.dimen.viewpager_current_item_horizontal_margin)
        // Added once only: every further margin would narrow the pages
        if (!restart) viewPager!!.addItemDecoration(itemDecoration)
    }

    /**
     * Order matters here: the deck is refilled before any draw, the players are dealt before the
     * pager is rebuilt, and every listener is cleared before the first card is armed.
     */
    override fun startNewGame() {
        // Fill list of cards with all 52 cards
        initializeCards()
        cardsBack = ResourcesCompat.getDrawable(
            resources,
            R.drawable.red_back,
            null
        ) // Set all cards to red back
        setPlayersCards()
        initViewPagerWithFragments()

        // Set all pyramid cards to red back
        firstRowFirstCard!!.background = cardsBack
        firstRowSecondCard!!.background = cardsBack
        firstRowThirdCard!!.background = cardsBack
        firstRowFourthCard!!.background = cardsBack
        firstRowFifthCard!!.background = cardsBack
        secondRowFirstCard!!.background = cardsBack
        secondRowSecondCard!!.background = cardsBack
        secondRowThirdCard!!.background = cardsBack
        secondRowFourthCard!!.background = cardsBack
        thirdRowFirstCard!!.background = cardsBack
        thirdRowSecondCard!!.background = cardsBack
        thirdRowThirdCard!!.background = cardsBack
        fourthRowFirstCard!!.background = cardsBack
        fourthRowSecondCard!!.background = cardsBack
        fifthRowFirstCard!!.background = cardsBack
        // A card armed before a restart must not stay clickable out of turn
        pyramidCards.forEach { it!!.setOnClickListener(null) }
        currentPyramidCard = 0
        // Arms index 0 only after the 500 ms delay in setNextCardListener.
        setNextCardListener()
        // Throws if Player.allPlayers is empty.
        currentPlayer = Player.allPlayers[0]

        // Get first pyramid card
        nextPyramidCard = getRandomCard()
    }

    /************************************** Menu methods **************************************/

    // Initialize menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.game_menu, menu)
        return true
    }

    // Handle menu item selection
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home                      -> {
                onBackPressed()
                true
            }

            R.id.action_bar_about                  -> {
                val about = Intent(this, AboutActivity::class.java)
                startActivity(about)
                true
            }

            R.id.action_bar_game_settings          -> {
                val i = Intent(this, SettingsActivity::class.java)
                startActivity(i)
                true
            }

            // With the alert preference off (false is the default read here), the restart goes
            // through Alerts.onRestartGamePressed; with it on, the game restarts at once.
            R.id.action_bar_refresh                -> {
                if (!sharedPreferences!!.getBoolean(resources.getString(R.string.preference_alert),
                        false)
                ) {
                    Alerts.onRestartGamePressed(this)
                }
                else {
                    startNewGame()
                }
                true
            }
            else                                   -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only onCreate calls this, so the list holds exactly 15 entries, and their order sets the
     * order in which the cards turn.
     */
    private fun initializePyramidCardList() {
        pyramidCards.add(firstRowFirstCard)
        pyramidCards.add(firstRowSecondCard)
        pyramidCards.add(firstRowThirdCard)
        pyramidCards.add(firstRowFourthCard)
        pyramidCards.add(firstRowFifthCard)
        pyramidCards.add(secondRowFirstCard)
        pyramidCards.add(secondRowSecondCard)
        pyramidCards.add(secondRowThirdCard)
        pyramidCards.add(secondRowFourthCard)
        pyramidCards.add(thirdRowFirstCard)
        pyramidCards.add(thirdRowSecondCard)
        pyramidCards.add(thirdRowThirdCard)
        pyramidCards.add(fourthRowFirstCard)
        pyramidCards.add(fourthRowSecondCard)
        pyramidCards.add(fifthRowFirstCard)
    }

    // Deal three random cards to every player
    private fun setPlayersCards() {
        // Deal the cards on a background thread
        Thread(object : Runnable {
            // Runs off the main thread and makes 3 draws per player from the shared deck.
            override fun run() {
                for (player in Player.allPlayers) {
                    player!!.firstPyramidCard = getRandomCard()
                    player.secondPyramidCard = getRandomCard()
                    player.thirdPyramidCard = getRandomCard()
                }
            }
        }).start()
    }

    // Set pyramid card background to nextPyramidCard and remove its click listener
    fun enablePyramidCard(card: ImageView?) {
        // Shows the face drawn earlier. The draw that replaces it runs on another thread and takes
        // the getRandomCard lock there.
        card!!.background = nextPyramidCard

        // Draw the next card on a background thread
        Thread(object : Runnable {
            override fun run() {
                // Get next pyramid card
                nextPyramidCard = getRandomCard()
            }
        }).start()

        // Prevent that card can be clicked again
        card.setOnClickListener(null)
    }

    override fun onBackPressed() {
        // Show alert to ask if user is sure to leave activity
        if (!sharedPreferences!!.getBoolean(resources.getString(R.string.preference_alert), false)) {
            Alerts.backButtonPressed(this)
        }
        else {
            finish()
        }
    }

    // Listen for next pyramid card click
    fun setNextCardListener() {
        // Set the listener on the current pyramid card after a short delay
        val handler = Handler()
        // Uses the calling thread's looper, which is the main thread when called from startNewGame
        // or a click. A card can therefore be clicked no sooner than 500 ms after it is armed.
        handler.postDelayed({
            // The click reads currentPyramidCard when it happens, and only a click changes that
            // index, so the clicked card is always the one that was armed.
            pyramidCards[currentPyramidCard]!!.setOnClickListener {
                enablePyramidCard(pyramidCards[currentPyramidCard])

                if (currentPyramidCard != 0) {
                    pyramidCards[currentPyramidCard]!!.setOnClickListener(null)
                }

                // Not all pyramid cards turned around yet
                if (currentPyramidCard < amountOfCards - 1) {
                    currentPyramidCard++ // Set current card to next card
                    setNextCardListener() // Get next card onClick
                }
            }
        }, 500)
    }

    /**
     * Each id must exist in activity_pyramid; otherwise findViewById leaves the field null and the
     * !! uses in startNewGame throw.
     */
    private fun findViews() {
        firstRowFirstCard = findViewById(R.id.pyramid_first_row_first_card)
        firstRowSecondCard = findViewById(R.id.pyramid_first_row_second_card)
        firstRowThirdCard = findViewById(R.id.pyramid_first_row_third_card)
        firstRowFourthCard = findViewById(R.id.pyramid_first_row_fourth_card)
        firstRowFifthCard = findViewById(R.id.pyramid_first_row_fifth_card)
        secondRowFirstCard = findViewById(R.id.pyramid_second_row_first_card)
        secondRowSecondCard = findViewById(R.id.pyramid_second_row_second_card)
        secondRowThirdCard = findViewById(R.id.pyramid_second_row_third_card)
        secondRowFourthCard = findViewById(R.id.pyramid_second_row_fourth_card)
        thirdRowFirstCard = findViewById(R.id.pyramid_third_row_first_card)
        thirdRowSecondCard = findViewById(R.id.pyramid_third_row_second_card)
        thirdRowThirdCard = findViewById(R.id.pyramid_third_row_third_card)
        fourthRowFirstCard = findViewById(R.id.pyramid_fourth_row_first_card)
        fourthRowSecondCard = findViewById(R.id.pyramid_fourth_row_second_card)
        fifthRowFirstCard = findViewById(R.id.pyramid_fifth_row_first_card)
        firstPlayerCard = findViewById(R.id.pyramid_first_player_card)
        secondPlayerCard = findViewById(R.id.pyramid_second_player_card)
        thirdPlayerCard = findViewById(R.id.pyramid_third_player_card)
        playerName = findViewById(R.id.pyramid_player_name)
        constraintLayout = findViewById(R.id.pyramid_constraint_layout)
    }

    // Helper method to get a random card from list of cards
    @Synchronized
    private fun getRandomCard(): Drawable? {
        // Get a random card from playing cards list
        val random = Random().nextInt(cards.size)
        // The drawable is looked up before removeAt, while the random index still points at the
        // chosen card.
        val randomDrawable = ResourcesCompat.getDrawable(resources, cards[random].resource, null)

        // Remember the resource of the first card drawn from the full deck
        if (cards.size == 52) {
            resource = cards[random].resource
        }
        cards.removeAt(random) // Remove used card from list
        return randomDrawable
    }

    // Fills list with cards
    // Organized in Hearts, Clubs, Diamonds, Spades
    private fun initializeCards() {
        // Cleared first so that a restart begins from a full deck instead of adding to the cards
        // left over. Each value block then adds four cards in the same suit order, and values 2 to
        // 14 give 13 × 4 = 52 cards.
        cards.clear()

        // Value 2
        cards.add(PlayingCard(20, 2, R.drawable.h02))
        cards.add(PlayingCard(23, 2, R.drawable.c02))
        cards.add(PlayingCard(22, 2, R.drawable.d02))
        cards.add(PlayingCard(21, 2, R.drawable.s02))

        // Value 3
        cards.add(PlayingCard(20, 3, R.drawable.h03))
        cards.add(PlayingCard(23, 3, R.drawable.c03))
        cards.add(PlayingCard(22, 3, R.drawable.d03))
        cards.add(PlayingCard(21, 3, R.drawable.s03))

        // Value 4
        cards.add(PlayingCard(20, 4, R.drawable.h04))
        cards.add(PlayingCard(23, 4, R.drawable.c04))
        cards.add(PlayingCard(22, 4, R.drawable.d04))
        cards.add(PlayingCard(21, 4, R.drawable.s04))

        // Value 5
        cards.add(PlayingCard(20, 5, R.drawable.h05))
        cards.add(PlayingCard(23, 5, R.drawable.c05))
        cards.add(PlayingCard(22, 5, R.drawable.d05))
        cards.add(PlayingCard(21, 5, R.drawable.s05))

        // Value 6
        cards.add(PlayingCard(20, 6, R.drawable.h06))
        cards.add(PlayingCard(23, 6, R.drawable.c06))
        cards.add(PlayingCard(22, 6, R.drawable.d06))
        cards.add(PlayingCard(21, 6, R.drawable.s06))

        // Value 7
        cards.add(PlayingCard(20, 7, R.drawable.h07))
        cards.add(PlayingCard(23, 7, R.drawable.c07))
        cards.add(PlayingCard(22, 7, R.drawable.d07))
        cards.add(PlayingCard(21, 7, R.drawable.s07))

        // Value 8
        cards.add(PlayingCard(20, 8, R.drawable.h08))
        cards.add(PlayingCard(23, 8, R.drawable.c08))
        cards.add(PlayingCard(22, 8, R.drawable.d08))
        cards.add(PlayingCard(21, 8, R.drawable.s08))

        // Value 9
        cards.add(PlayingCard(20, 9, R.drawable.h09))
        cards.add(PlayingCard(23, 9, R.drawable.c09))
        cards.add(PlayingCard(22, 9, R.drawable.d09))
        cards.add(PlayingCard(21, 9, R.drawable.s09))

        // Value 10
        cards.add(PlayingCard(20, 10, R.drawable.h10))
        cards.add(PlayingCard(23, 10, R.drawable.c10))
        cards.add(PlayingCard(22, 10, R.drawable.d10))
        cards.add(PlayingCard(21, 10, R.drawable.s10))

        // Value 11 - Jack
        cards.add(PlayingCard(20, 11, R.drawable.h11j))
        cards.add(PlayingCard(23, 11, R.drawable.c11j))
        cards.add(PlayingCard(22, 11, R.drawable.d11j))
        cards.add(PlayingCard(21, 11, R.drawable.s11j))

        // Value 12 - Queen
        cards.add(PlayingCard(20, 12, R.drawable.h12q))
        cards.add(PlayingCard(23, 12, R.drawable.c12q))
        cards.add(PlayingCard(22, 12, R.drawable.d12q))
        cards.add(PlayingCard(21, 12, R.drawable.s12q))

        // Value 13 - King
        cards.add(PlayingCard(20, 13, R.drawable.h13k))
        cards.add(PlayingCard(23, 13, R.drawable.c13k))
        cards.add(PlayingCard(22, 13, R.drawable.d13k))
        cards.add(PlayingCard(21, 13, R.drawable.s13k))

        // Value 14 - Ace
        cards.add(PlayingCard(20, 14, R.drawable.h14a))
        cards.add(PlayingCard(23, 14, R.drawable.c14a))
        cards.add(PlayingCard(22, 14, R.drawable.d14a))
        cards.add(PlayingCard(21, 14, R.drawable.s14a))
    }

    // Adds horizontal margins between viewpager slides
    class HorizontalMarginItemDecoration(
        context: Context,
        @DimenRes horizontalMarginRes: Int,
    ) : RecyclerView.ItemDecoration() {
        /**
         * Converted once to whole pixels with toInt, which drops any fractional part of the
         * dimension.
         */
        private val horizontalMarginInPx: Int =
            context.resources.getDimension(horizontalMarginRes).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // The first page gets only a right margin, the last page only a left margin, and pages
            // in between get both, so two neighbours are always two margins apart.
            // Player.allPlayers is read at layout time, so the test for the last page follows the
            // current player count. With a single player, position 0 takes the first branch.
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == 0) {
                outRect.right = horizontalMarginInPx
            }
            else if (itemPosition < Player.allPlayers.size - 1) {
                outRect.right = horizontalMarginInPx
                outRect.left = horizontalMarginInPx
            }
            else {
                outRect.left = horizontalMarginInPx
            }
        }
    }
}
