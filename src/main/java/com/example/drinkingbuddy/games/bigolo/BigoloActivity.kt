/*
 * Runs a party card game: it deals cards from eight categories of text items in random order,
 * weighting each category by how many of its cards are left, and announces the end once they are
 * used up. The decks and the thresholds for the draw live in the companion object, so they outlast
 * any single activity instance and carry over when the screen is recreated. Each tap on the layout
 * calls loadNextQuestion. That method asks calculateLikelihoods for each category's share of the
 * remaining tasks, and transformToRelativeLikelihoods turns those shares into running totals that
 * end at 1.0. The method then draws one Math.random() value, walks the categories in a fixed
 * order, and hands the first card whose threshold the value falls under to the item's setItem or
 * removeVirus. A virus card is moved to a first-in-first-out queue when it is dealt, so it comes
 * back later as a separate removal card.
 */
package com.example.drinkingbuddy.games.bigolo

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.drinkingbuddy.Alerts
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.MenuDialog
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.GameActivity
import java.util.Random
import kotlin.math.roundToInt

/**
 * Extends GameActivity and overrides startNewGame, which resets the virus counter, refills every
 * deck and deals the first card.
 */
class BigoloActivity : GameActivity() {
    companion object {
        /**
         * Returns the activity that onCreate stored in MainActivity.bigoloActivity; the !! throws
         * a NullPointerException if it is read before any instance has run onCreate.
         */
        val instance: BigoloActivity
            get() = MainActivity.bigoloActivity!!

        /**
         * Each deck holds only the cards not yet dealt; a card is removed from its list when it is
         * shown. The decks are companion fields, so a new activity instance finds them in the
         * state the previous one left.
         */
        private val games = mutableListOf<BigoloGame>()
        private val viruses = mutableListOf<BigoloVirus>()
        /**
         * Queue of viruses that have been dealt but not yet ended. Cards are added at the end and
         * removed from index 0, so the oldest active virus is ended first.
         */
        private val virusesToRemove = mutableListOf<BigoloVirus>()
        private val challenges = mutableListOf<BigoloChallenge>()
        private val personalizedChallenges = mutableListOf<BigoloPersonalizedChallenge>()
        private val twoPlayerChallenges = mutableListOf<BigoloTwoPlayerChallenge>()
        private val vsChallenges = mutableListOf<BigoloVsChallenge>()
        private val votings = mutableListOf<BigoloVoting>()
        /**
         * View references shared through the companion object; findViews assigns them each time
         * the layout is inflated.
         */
        var textView: TextView? = null
        private var sharedPreferences: SharedPreferences? = null
        var constraintLayout: ConstraintLayout? = null
        var headingLeft: TextView? = null
        var heading: TextView? = null
        var headingRight: TextView? = null
        /**
         * onCreate reads this to decide whether to continue the current round instead of starting
         * a new one; startNewGame does not reset it.
         */
        var currentItem : BigoloItem?=null

        /**
         * Reset to 0 by startNewGame. calculateLikelihoods leaves the virus category out of the
         * draw once this goes above 3, even if virus cards remain.
         */
        var activeViruses = 0
        /**
         * Category codes: the first element of each pair in likelihoods and the key in
         * setLikelihood. Their numeric order matches the order of the checks in loadNextQuestion.
         */
        private const val GAME = 0
        private const val VIRUS = 1
        private const val VIRUS_TO_REMOVE = 2
        private const val CHALLENGE = 3
        private const val PERSONALIZED_CHALLENGE = 4
        private const val TWO_PLAYER_CHALLENGE = 5
        private const val VS_CHALLENGE = 6
        private const val VOTING = 7
        /**
         * Each field first holds a category's share of the remaining tasks, then its running-total
         * threshold, or -1.0 when the category is left out of the draw. calculateLikelihoods
         * overwrites all eight before loadNextQuestion reads any of them, so these starting values
         * are never used for a draw.
         */
        private var LIKELIHOOD_GAME = 0.0
        private var LIKELIHOOD_VIRUS = 0.0
        private var LIKELIHOOD_VIRUS_TO_REMOVE = 20.0
        private var LIKELIHOOD_CHALLENGE = 0.0
        private var LIKELIHOOD_PERSONALIZED_CHALLENGE = 0.0
        private var LIKELIHOOD_TWO_PLAYER_CHALLENGE = 0.0
        private var LIKELIHOOD_VS = 0.0
        private var LIKELIHOOD_VOTING = 0.0
    }

    private lateinit var backButton: ImageView
    private lateinit var menuDialog: Dialog
    /**
     * True while the LIKELIHOOD fields hold plain shares, false once they have been turned into
     * running totals; transformToRelativeLikelihoods converts only when this is true.
     */
    private var likelihoodsDisplayedAbsolute = true
    private var enableVirusesToRemove = true
    /**
     * Working list of (category code, value) pairs for the categories that are not -1.0.
     * refreshLikelihoodsArray rebuilds it before each conversion.
     */
    private val likelihoods = mutableListOf<Pair<Int,Double>>()

    /**
     * Stores this instance where the companion's instance getter can find it, and binds the views
     * before any card is shown, because setItem and the heading animation use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bigolo)
        MainActivity.bigoloActivity = this
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        findViews()

        // Continues the current round when a card has already been shown and some task other than
        // a pending virus removal is left. With r queued removals, getTotalAmountTasks returns r
        // plus everything else, so total > r means another deck still has cards. Otherwise the
        // decks are refilled from scratch.
        if (currentItem != null &&  getTotalAmountTasks() > virusesToRemove.size ) {
            loadNextQuestion()
        } else {
            startNewGame()
        }
    }

    /**
     * Does not call super, so the default back behaviour does not run. MainActivity is started
     * instead, and the companion decks keep their state for the next visit.
     */
    override fun onBackPressed() {
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        startActivity(mainActivityIntent)
    }

    /**
     * Order matters: the counters are reset and every deck is refilled before loadNextQuestion
     * computes shares from the deck sizes.
     */
    override fun startNewGame(){
        likelihoodsDisplayedAbsolute = true
        enableVirusesToRemove = true
        activeViruses = 0
        initializeLists()
        loadNextQuestion()
    }

    /**
     * Adds two cards to each deck without clearing them first, except virusesToRemove, which
     * initializeTestViruses empties. Calling this after initializeLists therefore adds to the full
     * decks rather than replacing them.
     */
    private fun initializeTestLists(){
        initializeTestGames()
        initializeTestViruses()
        initializeTestChallenges()
        initializeTestPersonalizedChallenges()
        initializeTestTwoPlayerChallenges()
        initializeTestVsChallenges()
        initializeTestVotings()
    }

    /**
     * Each initializer clears its deck before filling it, and initializeViruses also empties the
     * removal queue, so calling this starts a round with no cards left over.
     */
    private fun initializeLists(){
        initializeGames()
        initializeViruses()
        initializeChallenges()
        initializePersonalizedChallenges()
        initializeTwoPlayerChallenges()
        initializeVsChallenges()
        initializeVotings()
    }

    /**
     * Prints the eight LIKELIHOOD fields to standard output. Because loadNextQuestion calls it
     * after calculateLikelihoods, the printed numbers are the running-total thresholds, not the
     * raw shares.
     */
    private fun printLikelihoods(){
        println("Game:$LIKELIHOOD_GAME, " +
                " Virus:$LIKELIHOOD_VIRUS, " +
                " VirusToRemove:$LIKELIHOOD_VIRUS_TO_REMOVE, " +
                " Challenge:$LIKELIHOOD_CHALLENGE, " +
                " Personalized Challenge:$LIKELIHOOD_PERSONALIZED_CHALLENGE" +
                ", Two Player Challenge:$LIKELIHOOD_TWO_PLAYER_CHALLENGE" +
                ", VS challenge:$LIKELIHOOD_VS" +
                "Votings:$LIKELIHOOD_VOTING")
    }

    /**
     * Besides binding the views, it sets up the click handlers that drive the game: a tap anywhere
     * on the root layout deals the next card.
     */
    private fun findViews(){
        constraintLayout = findViewById(R.id.bigolo_constraint)
        textView = findViewById(R.id.bigolo_text)
        headingLeft = findViewById(R.id.bigolo_heading_left)
        heading = findViewById(R.id.bigolo_heading)
        headingRight = findViewById(R.id.bigolo_heading_right)
        backButton = findViewById(R.id.bigolo_back)

        constraintLayout!!.setOnClickListener {

            loadNextQuestion()
        }

        // Builds a Dialog from menu_dialog_player with a transparent window background and stores
        // it in the menuDialog field.
        menuDialog = Dialog(this)
        menuDialog.setContentView(R.layout.menu_dialog_player)
        val window = menuDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The local menuDialog shadows the field, so this handler shows a new MenuDialog through
        // the support fragment manager, not the Dialog built above.
        backButton.setOnClickListener {
            val menuDialog = MenuDialog(this,true)
            menuDialog.show(this.supportFragmentManager, null)
        }
    }

    /**
     * Keeps only the categories whose value is not -1.0, in code order GAME to VOTING. That is the
     * same order in which loadNextQuestion tests the thresholds, so the running totals and the
     * checks line up.
     */
    private fun refreshLikelihoodsArray(){
        likelihoods.clear()
        if(LIKELIHOOD_GAME != -1.0){
         likelihoods.add(Pair(GAME, LIKELIHOOD_GAME))
        }
        if(LIKELIHOOD_VIRUS != -1.0){
            likelihoods.add(Pair(VIRUS, LIKELIHOOD_VIRUS))
        }
        if(LIKELIHOOD_VIRUS_TO_REMOVE != -1.0){
            likelihoods.add(Pair(VIRUS_TO_REMOVE, LIKELIHOOD_VIRUS_TO_REMOVE))
        }
        if(LIKELIHOOD_CHALLENGE != -1.0){
            likelihoods.add(Pair(CHALLENGE, LIKELIHOOD_CHALLENGE))
        }
        if(LIKELIHOOD_PERSONALIZED_CHALLENGE != -1.0){
            likelihoods.add(Pair(PERSONALIZED_CHALLENGE, LIKELIHOOD_PERSONALIZED_CHALLENGE))
        }
        if(LIKELIHOOD_TWO_PLAYER_CHALLENGE != -1.0){
            likelihoods.add(Pair(TWO_PLAYER_CHALLENGE, LIKELIHOOD_TWO_PLAYER_CHALLENGE))
        }
        if(LIKELIHOOD_VS != -1.0){
            likelihoods.add(Pair(VS_CHALLENGE, LIKELIHOOD_VS))
        }
        if(LIKELIHOOD_VOTING != -1.0){
            likelihoods.add(Pair(VOTING, LIKELIHOOD_VOTING))
        }
    }

    /**
     * Prints each pair in likelihoods as code:value, for example 3:0.51.
     */
    private fun printLikelihoodsArray(){
        val size = likelihoods.size
        for(i in 0 until size) {
            println("${likelihoods[i].first}:${likelihoods[i].second}")
        }
    }

    /**
     * Scales by 100, rounds to the nearest integer and scales back. Example: 20/186 = 0.10753,
     * times 100 is 10.753, which rounds to 11, giving 0.11. roundToInt throws for NaN, but the
     * callers divide only when the deck is not empty, so the total is at least 1.
     */
    private fun roundToHundredth(value :Double):Double{
        return (value * 100).roundToInt() / 100.0
    }
    /**
     * Turns the shares into running totals. The first active category keeps its own share, each
     * middle one gets the rounded sum of the shares so far, and the last is forced to 1.0. Example
     * with shares 0.5, 0.3, 0.2: the thresholds become 0.5, 0.8 and 1.0, so a draw of 0.65 falls
     * under 0.8 and picks the second category. Forcing the last to 1.0 gives that category any
     * rounding gap, and any share held back by the virus cap. With one active category the loop is
     * skipped and its value becomes 1.0.
     */
    private fun transformToRelativeLikelihoods():Boolean{
        // Guard so the values are converted only once. A second conversion would treat thresholds
        // as shares and add them up again.
        if(likelihoodsDisplayedAbsolute) {
            refreshLikelihoodsArray()

            // When every category is -1.0 the list is empty, no value is changed, and the flag is
            // still set to false.
            if(likelihoods.size >0) {
                var currentTotalLikelihood = likelihoods[0].second
                setLikelihood(likelihoods[0].first, currentTotalLikelihood)
                //middle expressions
                var newTotalLikelihood: Double
                // Runs from index 1 to size - 2. Index 0 is already set, and the last index gets
                // 1.0 below, so for two categories this loop does nothing.
                for(i in 1 until likelihoods.size - 1) {
                    newTotalLikelihood =
                        roundToHundredth(currentTotalLikelihood + likelihoods[i].second)
                    setLikelihood(likelihoods[i].first, newTotalLikelihood)
                    currentTotalLikelihood = newTotalLikelihood
                }
                //last expression
                setLikelihood(likelihoods[likelihoods.size - 1].first, 1.0)
            }
            // Returns true after converting and false when the values were already relative;
            // calculateLikelihoods sets the flag to true just before calling this, so that call
            // always converts.
            likelihoodsDisplayedAbsolute = false
            return true
        }
        else{
            return false
        }
    }

    /**
     * Writes a value back into the LIKELIHOOD field for a category code; any code outside 0 to 7
     * is ignored.
     */
    private fun setLikelihood(category: Int, value: Double){
        when(category) {
            GAME -> {
                LIKELIHOOD_GAME =  value
            }
            VIRUS -> {
                LIKELIHOOD_VIRUS = value
            }
            VIRUS_TO_REMOVE-> {
                LIKELIHOOD_VIRUS_TO_REMOVE = value
            }
            CHALLENGE -> {
                LIKELIHOOD_CHALLENGE = value
            }
            PERSONALIZED_CHALLENGE -> {
                LIKELIHOOD_PERSONALIZED_CHALLENGE  = value
            }
            TWO_PLAYER_CHALLENGE -> {
                LIKELIHOOD_TWO_PLAYER_CHALLENGE =  value
            }
            VS_CHALLENGE -> {
                LIKELIHOOD_VS = value
            }
            VOTING -> {
                LIKELIHOOD_VOTING = value
            }
        }
    }

    /**
     * Deals one card per call: it recalculates the thresholds from the current deck sizes, picks a
     * category with a single random draw, shows a random card from that deck and removes it, then
     * animates the heading. When nothing is left to deal, it shows the end-of-game alert instead.
     */
    private fun loadNextQuestion(){
        // Math.random() returns a value in [0, 1), so it can never be below -1.0. A left-out
        // category is therefore never chosen, and the last active threshold of 1.0 is always above
        // the draw.
        val randomDouble = Math.random()
        val randomNum: Int

        // Has to run before the checks below, because the thresholds depend on the deck sizes
        // after the previous card was removed.
        calculateLikelihoods()
        printLikelihoods()

        // The game ends when every category except VIRUS_TO_REMOVE is left out. Viruses still in
        // the removal queue at that point are not dealt. Because the virus cap also sets
        // LIKELIHOOD_VIRUS to -1.0, this branch treats a capped virus deck the same as an empty
        // one.
        if(LIKELIHOOD_VIRUS ==-1.0 && LIKELIHOOD_GAME==-1.0 && LIKELIHOOD_CHALLENGE==-1.0 &&
            LIKELIHOOD_PERSONALIZED_CHALLENGE==-1.0 && LIKELIHOOD_TWO_PLAYER_CHALLENGE==-1.0 && LIKELIHOOD_VOTING==-1.0
            && LIKELIHOOD_VS==-1.0){
            Alerts.onFinishGameAlert(this)
        }
        else {
            // The checks run in code order, so each branch in effect covers the range between the
            // previous active threshold and its own. Example with full decks (186 tasks): a draw
            // of 0.15 passes Game at 0.11 and is caught by Virus at 0.22.
            if (randomDouble < LIKELIHOOD_GAME) {
                // nextInt(size) returns a value from 0 to size - 1. The size is never 0 here,
                // because an empty deck has a threshold of -1.0 and cannot be chosen.
                randomNum = Random().nextInt(games.size)
                games[randomNum].setItem(this)
                games.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_VIRUS) {
                // A dealt virus is shown, then added to the end of the removal queue before it
                // leaves the deck. A later VIRUS_TO_REMOVE draw then ends the oldest active virus.
                randomNum = Random().nextInt(viruses.size)
                viruses[randomNum].setItem(this)
                virusesToRemove.add(viruses[randomNum])
                viruses.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_VIRUS_TO_REMOVE) {
                // Ends the oldest queued virus. Index 0 always exists here, because an empty queue
                // makes this threshold -1.0.
                virusesToRemove[0].removeVirus(this)
                virusesToRemove.removeAt(0)
            } else if (randomDouble < LIKELIHOOD_CHALLENGE) {
                randomNum = Random().nextInt(challenges.size)
                challenges[randomNum].setItem(this)
                challenges.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_PERSONALIZED_CHALLENGE) {
                randomNum = Random().nextInt(personalizedChallenges.size)
                personalizedChallenges[randomNum].setItem(this)
                personalizedChallenges.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_TWO_PLAYER_CHALLENGE) {
                randomNum = Random().nextInt(twoPlayerChallenges.size)
                twoPlayerChallenges[randomNum].setItem(this)
                twoPlayerChallenges.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_VS) {
                randomNum = Random().nextInt(vsChallenges.size)
                vsChallenges[randomNum].setItem(this)
                vsChallenges.removeAt(randomNum)
            } else if (randomDouble < LIKELIHOOD_VOTING) {
                randomNum = Random().nextInt(votings.size)
                votings[randomNum].setItem(this)
                votings.removeAt(randomNum)

            } else {
                Alerts.onFinishGameAlert(this)
            }

            // Plays a 300 ms Tada animation on the centred heading when it is visible after the
            // card has been set, and on the left heading otherwise.
            if (heading!!.visibility == View.VISIBLE) {
                YoYo.with(Techniques.Tada)
                    .duration(300)
                    .playOn(heading)

            } else {
                YoYo.with(Techniques.Tada)
                    .duration(300)
                    .playOn(headingLeft)
            }
        }
    }

    /**
     * Sets each category's share to its deck size divided by getTotalAmountTasks, rounded to
     * hundredths, or -1.0 when the category cannot be drawn. It then converts the shares to
     * running totals. Example for a fresh round: 20 games, 20 viruses, 54 challenges, 62
     * personalized, 9 two-player, 12 vs and 9 votings make 186 tasks. The shares are 0.11, 0.11,
     * 0.29, 0.33, 0.05, 0.06 and 0.05, and the thresholds become 0.11, 0.22, 0.51, 0.84, 0.89,
     * 0.95 and 1.0.
     */
    private fun calculateLikelihoods() {
        // The total is read once, before any field changes, so every share uses the same
        // denominator.
        val numTotalTasks = getTotalAmountTasks()
        LIKELIHOOD_GAME = if(games.size == 0) {
            -1.0
        } else {
            roundToHundredth(games.size / numTotalTasks.toDouble())
        }
        // Left out when the deck is empty or more than 3 viruses are active. The virus cards still
        // count in the total, so the other shares do not grow, and the remainder goes to the last
        // active category when it is set to 1.0.
        LIKELIHOOD_VIRUS = if(viruses.size == 0 || activeViruses > 3) {
            -1.0
        } else {
            roundToHundredth(viruses.size / numTotalTasks.toDouble())
        }
        // Its share is (viruses + queued)/total and is not rounded. Together with the virus share,
        // this matches the twice-counted viruses in getTotalAmountTasks, so with nothing capped
        // the shares add up to the whole total. Example: 19 viruses and 1 queued out of 205 tasks
        // gives 20/205 ≈ 0.0976.
        LIKELIHOOD_VIRUS_TO_REMOVE = if(virusesToRemove.size == 0) {
            -1.0
        } else {
            (viruses.size + virusesToRemove.size).toDouble() / numTotalTasks
        }
        LIKELIHOOD_CHALLENGE = if (challenges.size == 0) {
            -1.0
        } else {
            roundToHundredth(challenges.size / numTotalTasks.toDouble())
        }
        LIKELIHOOD_PERSONALIZED_CHALLENGE = if(personalizedChallenges.size == 0) {
            -1.0
        } else {
            roundToHundredth(personalizedChallenges.size / numTotalTasks.toDouble())
        }
        LIKELIHOOD_TWO_PLAYER_CHALLENGE = if(twoPlayerChallenges.size == 0) {
            -1.0
        } else {
            roundToHundredth(twoPlayerChallenges.size / numTotalTasks.toDouble())
        }
        LIKELIHOOD_VS = if(vsChallenges.size == 0) {
            -1.0
        } else {
            roundToHundredth(vsChallenges.size / numTotalTasks.toDouble())
        }
        LIKELIHOOD_VOTING = if(votings.size == 0) {
            -1.0
        } else {
            roundToHundredth(votings.size / numTotalTasks.toDouble())
        }

        // Forces the flag back to absolute, because the fields now hold fresh shares again.
        // Without it, the conversion would be skipped after the first card and the raw shares
        // would be used as thresholds.
        likelihoodsDisplayedAbsolute = true
        transformToRelativeLikelihoods()
    }

    /**
     * Counts the tasks left in all decks. When any virus is queued, each undealt virus is counted
     * twice, and each queued virus once, so each undealt virus also accounts for its later
     * removal. Example: 20 games, 19 viruses, 1 queued and 165 other cards gives 20 + 19 + 19 + 1
     * + 165 = 224.
     */
    private fun getTotalAmountTasks(): Int {
        return if(virusesToRemove.size != 0) {
            games.size+viruses.size + viruses.size + virusesToRemove.size + challenges.size +
                    personalizedChallenges.size + twoPlayerChallenges.size + vsChallenges.size + votings.size
        } else {
            // With an empty removal queue, each virus counts once, which matches VIRUS_TO_REMOVE
            // being left out of the draw.
            games.size + viruses.size + challenges.size + personalizedChallenges.size +
                    twoPlayerChallenges.size + vsChallenges.size + votings.size
        }
    }

    /**
     * Prints the size of each deck and of the removal queue to standard output.
     */
    private fun printListSizes(){
        println("Games:${games.size}")
        println("Viruses:${viruses.size}")
        println("Viruses: to Remove${virusesToRemove.size}")
        println("Challenges:${challenges.size}")
        println("Personalized Challenges:${personalizedChallenges.size}")
        println("Two player challenges:${twoPlayerChallenges.size}")
        println("VS challenges:${vsChallenges.size}")
        println("Votings:${votings.size}")
    }

    /**
     * Fills the game deck with 20 cards. Game texts 1 to 3 are added twice, so those three are
     * twice as likely to be dealt as the others.
     */
    private fun initializeGames(){
        games.clear()
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_1)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_2)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_3)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_1)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_2)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_3)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_4)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_5)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_6)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_7)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_8)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_9)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_10)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_11)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_12)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_13)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_14)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_15)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_16)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_17)))
    }

    /**
     * Each virus is built from a string array resource. This is the only full initializer that
     * also empties the removal queue, so a new round starts with no pending removals.
     */
    private fun initializeViruses(){
        viruses.clear()
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_1)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_2)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_3)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_4)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_5)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_6)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_7)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_8)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_9)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_10)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_11)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_12)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_13)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_14)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_15)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_16)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_17)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_18)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_19)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_20)))
        virusesToRemove.clear()
    }

    /**
     * Fills the challenge deck with 54 cards, one for each challenge string resource.
     */
    private fun initializeChallenges(){
        challenges.clear()
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_1)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_2)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_3)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_4)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_5)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_6)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_7)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_8)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_9)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_10)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_11)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_12)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_13)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_14)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_15)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_16)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_17)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_18)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_19)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_20)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_21)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_22)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_23)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_24)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_25)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_26)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_27)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_28)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_29)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_30)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_31)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_32)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_33)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_34)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_35)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_36)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_37)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_38)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_39)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_40)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_41)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_42)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_43)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_44)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_45)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_46)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_47)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_48)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_49)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_50)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_51)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_52)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_53)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_54)))
    }

    /**
     * Fills the personalized deck with 62 cards, the largest deck, so it gets the biggest share in
     * a fresh round.
     */
    private fun initializePersonalizedChallenges(){
        personalizedChallenges.clear()
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_1)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_2)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_3)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_4)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_5)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_6)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_7)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_8)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_9)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_10)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_11)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_12)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_13)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_14)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_15)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_16)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_17)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_18)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_19)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_20)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_21)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_22)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_23)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_24)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_25)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_26)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_27)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_28)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_29)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_30)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_31)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_32)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_33)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_34)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_35)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_36)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_37)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_38)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_39)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_40)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_41)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_42)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_43)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_44)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_45)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_46)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_47)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_48)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_49)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_50)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_51)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_52)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_53)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_54)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_55)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_56)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_57)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_58)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_59)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_60)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_61)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_62)))
    }

    /**
     * Fills the two-player deck with 9 cards.
     */
    private fun initializeTwoPlayerChallenges(){
        twoPlayerChallenges.clear()
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_1)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_2)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_3)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_4)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_5)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_6)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_7)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_8)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_9)))
    }

    /**
     * Fills the vs deck with 12 cards.
     */
    private fun initializeVsChallenges(){
        vsChallenges.clear()
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_1)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_2)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_3)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_4)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_5)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_6)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_7)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_8)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_9)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_10)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_11)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_12)))

    }

    /**
     * Fills the voting deck with 9 cards. Voting is the last category checked, so its threshold is
     * the one set to 1.0 whenever it is active.
     */
    private fun initializeVotings(){
        votings.clear()
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_1)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_2)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_3)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_4)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_5)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_6)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_7)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_8)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_9)))
    }

    /**
     * Appends game texts 1 and 2 to whatever the deck already holds.
     */
    private fun initializeTestGames(){
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_1)))
        games.add(BigoloGame(resources.getString(R.string.bigolo_game_2)))
    }

    /**
     * Appends virus resources 19 and 20 and empties the removal queue, so old queued viruses are
     * not left pointing at cards from an earlier round.
     */
    private fun initializeTestViruses(){
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_19)))
        viruses.add(BigoloVirus(resources.getStringArray(R.array.bigolo_virus_20)))
        virusesToRemove.clear()

    }

    /**
     * Appends challenge texts 54 and 53 to the existing deck, in that order.
     */
    private fun initializeTestChallenges(){
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_54)))
        challenges.add(BigoloChallenge(resources.getString(R.string.bigolo_challenge_53)))
    }

    /**
     * Appends personalized challenges 61 and 62 to the existing deck.
     */
    private fun initializeTestPersonalizedChallenges(){
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_61)))
        personalizedChallenges.add(BigoloPersonalizedChallenge(resources.getString(R.string.bigolo_personalized_challenge_62)))
    }

    /**
     * Appends two-player challenges 1 and 2 to the existing deck.
     */
    private fun initializeTestTwoPlayerChallenges(){
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_1)))
        twoPlayerChallenges.add(BigoloTwoPlayerChallenge(resources.getString(R.string.bigolo_two_player_challenge_2)))
    }

    /**
     * Appends vs challenges 1 and 2 to the existing deck.
     */
    private fun initializeTestVsChallenges(){
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_1)))
        vsChallenges.add(BigoloVsChallenge(resources.getString(R.string.bigolo_vs_challenge_2)))
    }

    /**
     * Appends votings 1 and 2 to the existing deck.
     */
    private fun initializeTestVotings(){
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_1)))
        votings.add(BigoloVoting(resources.getString(R.string.bigolo_voting_2)))
    }
}
