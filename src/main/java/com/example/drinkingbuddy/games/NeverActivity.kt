/*
 * Runs a party game screen that shows one question at a time, drawn at random without repeats from
 * a deck of string resources. The deck lives in companion-object lists, so the deck and the shown
 * question outlive a single activity instance. onCreate builds the deck only when no question has
 * been drawn yet; otherwise it just shows the stored question again. Each tap on the root layout
 * calls loadNewQuestion, which removes the drawn entry from currentQuestions. When the deck is
 * empty, a dialog offers to finish or to call startNewGame, which refills the deck from
 * allQuestions and draws again.
 */
package com.example.drinkingbuddy.games

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.drinkingbuddy.MainActivity
import com.example.drinkingbuddy.MenuDialog
import com.example.drinkingbuddy.R
import java.util.Random

/**
 * Each instance keeps only its view references. Game progress is held in the companion, so a
 * recreated instance continues the same round.
 */
class NeverActivity : GameActivity() {
    private lateinit var neverText: TextView
    private lateinit var back: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var neverHeading: TextView

    /**
     * Shared by every instance for the life of the process. allQuestions is the full deck,
     * currentQuestions holds the cards not yet drawn this round, and currentQuestion is the card
     * on screen, which stays null until the first draw.
     */
    companion object {
        var allQuestions = mutableListOf<String>()
        var currentQuestions = mutableListOf<String>()
        var currentQuestion: String? = null
        /**
         * Reads the object that onCreate stored in MainActivity.neverActivity. The !! throws a
         * NullPointerException if this is read before any onCreate has run, or after that field
         * has been set to null.
         */
        val instance: NeverActivity
            get() = MainActivity.neverActivity!!
    }

    /**
     * Root layout of the screen; a tap on it draws the next card.
     */
    private lateinit var constraintLayout: ConstraintLayout


    /**
     * Order matters here: the layout, the registration and the view lookup all happen before any
     * text is set or listener attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_never)
        // Registered so that instance resolves to the newest object of this class.
        MainActivity.neverActivity = this
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Must run before the branch below, which writes to neverText.
        findViews()
        constraintLayout = findViewById(R.id.never_constraint_layout)
        // currentQuestion is null only before the first draw in this process, so the deck is built
        // once. After a recreation, such as a configuration change, the else branch shows the same
        // question again without drawing a card or changing the deck.
        if(currentQuestion == null){
            initializeQuestions()
            loadNewQuestion()
        } else {
            neverText.text = currentQuestion
        }
        // Each tap uses up one card. See loadNewQuestion for what happens when the deck is empty.
        constraintLayout.setOnClickListener{
            loadNewQuestion()
        }
        // Runs on every creation, including the restore branch, where loadNewQuestion is not
        // called.
        YoYo.with(Techniques.Tada).duration(300).playOn(neverHeading)
    }

    /**
     * Binds the views and the back button. The button opens MenuDialog through the fragment
     * manager instead of finishing the activity directly.
     */
    private fun findViews() {
        neverText = findViewById(R.id.never_text)
        back = findViewById(R.id.never_back)
        back.setOnClickListener {
            val d = MenuDialog(this, false)
            d.show(supportFragmentManager, null)
        }
        neverHeading = findViewById(R.id.never_heading)
    }

    /**
     * Draws without replacement: a random index from 0 until size picks the card, which is shown
     * and then removed, so no card repeats within a round. For example, with three cards left
     * nextInt(3) returns 0, 1 or 2, and after removal two remain. With zero cards left it shows
     * the round-over dialog instead and leaves currentQuestion at the last card shown.
     */
    private fun loadNewQuestion() {
        if(currentQuestions.size > 0) {
            YoYo.with(Techniques.Tada).duration(300).playOn(neverHeading)
            // Creates a new Random on each call. nextInt(n) needs n > 0, which the size check
            // above ensures.
            val i = Random().nextInt(currentQuestions.size)
            currentQuestion = currentQuestions[i]
            neverText.text = currentQuestion
            // The removal comes after the entry at i has been read, because removeAt shifts the
            // later elements down by one.
            currentQuestions.removeAt(i)
        } else {
            // Built on this activity's context. Its two buttons choose between leaving the screen
            // and starting a fresh round.
            AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.never_game_over)
                    .setMessage(R.string.never_game_over_text)
                    .setPositiveButton(
                            R.string.never_back_to_main,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // Closes only this screen. The deck stays empty and
                                    // currentQuestion stays set in the companion, so a later
                                    // onCreate in the same process takes the restore branch.
                                    finish()
                                }
                            })
                    .setNegativeButton(R.string.never_new_round, object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Refills the deck and draws at once, so the dialog closes onto a new
                            // question.
                            startNewGame()
                        }
                    }).show()
        }
    }

    /**
     * Clearing first leaves the deck with exactly one copy of each allQuestions entry. It then
     * draws the first card of the new round; if allQuestions is empty, that draw opens the
     * round-over dialog again.
     */
    override fun startNewGame() {
        currentQuestions.clear()
        currentQuestions.addAll(allQuestions)
        loadNewQuestion()
    }

    /**
     * Appends 116 resource strings to allQuestions in order, then copies them into
     * currentQuestions as the first round's deck. It adds to allQuestions without clearing it, so
     * it depends on the null check in onCreate to run only once per process.
     */
    private fun initializeQuestions() {
        allQuestions.add(getResources().getString(R.string.never_1))
        allQuestions.add(getResources().getString(R.string.never_2))
        allQuestions.add(getResources().getString(R.string.never_3))
        allQuestions.add(getResources().getString(R.string.never_4))
        allQuestions.add(getResources().getString(R.string.never_5))
        allQuestions.add(getResources().getString(R.string.never_6))
        allQuestions.add(getResources().getString(R.string.never_7))
        allQuestions.add(getResources().getString(R.string.never_8))
        allQuestions.add(getResources().getString(R.string.never_9))
        allQuestions.add(getResources().getString(R.string.never_10))
        allQuestions.add(getResources().getString(R.string.never_11))
        allQuestions.add(getResources().getString(R.string.never_12))
        allQuestions.add(getResources().getString(R.string.never_13))
        allQuestions.add(getResources().getString(R.string.never_14))
        allQuestions.add(getResources().getString(R.string.never_15))
        allQuestions.add(getResources().getString(R.string.never_16))
        allQuestions.add(getResources().getString(R.string.never_17))
        allQuestions.add(getResources().getString(R.string.never_18))
        allQuestions.add(getResources().getString(R.string.never_19))
        allQuestions.add(getResources().getString(R.string.never_20))
        allQuestions.add(getResources().getString(R.string.never_21))
        allQuestions.add(getResources().getString(R.string.never_22))
        allQuestions.add(getResources().getString(R.string.never_23))
        allQuestions.add(getResources().getString(R.string.never_24))
        allQuestions.add(getResources().getString(R.string.never_25))
        allQuestions.add(getResources().getString(R.string.never_26))
        allQuestions.add(getResources().getString(R.string.never_27))
        allQuestions.add(getResources().getString(R.string.never_28))
        allQuestions.add(getResources().getString(R.string.never_29))
        allQuestions.add(getResources().getString(R.string.never_30))
        allQuestions.add(getResources().getString(R.string.never_31))
        allQuestions.add(getResources().getString(R.string.never_32))
        allQuestions.add(getResources().getString(R.string.never_33))
        allQuestions.add(getResources().getString(R.string.never_34))
        allQuestions.add(getResources().getString(R.string.never_35))
        allQuestions.add(getResources().getString(R.string.never_36))
        allQuestions.add(getResources().getString(R.string.never_37))
        allQuestions.add(getResources().getString(R.string.never_38))
        allQuestions.add(getResources().getString(R.string.never_39))
        allQuestions.add(getResources().getString(R.string.never_40))
        allQuestions.add(getResources().getString(R.string.never_41))
        allQuestions.add(getResources().getString(R.string.never_42))
        allQuestions.add(getResources().getString(R.string.never_43))
        allQuestions.add(getResources().getString(R.string.never_44))
        allQuestions.add(getResources().getString(R.string.never_45))
        allQuestions.add(getResources().getString(R.string.never_46))
        allQuestions.add(getResources().getString(R.string.never_47))
        allQuestions.add(getResources().getString(R.string.never_48))
        allQuestions.add(getResources().getString(R.string.never_49))
        allQuestions.add(getResources().getString(R.string.never_50))
        allQuestions.add(getResources().getString(R.string.never_51))
        allQuestions.add(getResources().getString(R.string.never_52))
        allQuestions.add(getResources().getString(R.string.never_53))
        allQuestions.add(getResources().getString(R.string.never_54))
        allQuestions.add(getResources().getString(R.string.never_55))
        allQuestions.add(getResources().getString(R.string.never_56))
        allQuestions.add(getResources().getString(R.string.never_57))
        allQuestions.add(getResources().getString(R.string.never_58))
        allQuestions.add(getResources().getString(R.string.never_59))
        allQuestions.add(getResources().getString(R.string.never_60))
        allQuestions.add(getResources().getString(R.string.never_61))
        allQuestions.add(getResources().getString(R.string.never_62))
        allQuestions.add(getResources().getString(R.string.never_63))
        allQuestions.add(getResources().getString(R.string.never_64))
        allQuestions.add(getResources().getString(R.string.never_65))
        allQuestions.add(getResources().getString(R.string.never_66))
        allQuestions.add(getResources().getString(R.string.never_67))
        allQuestions.add(getResources().getString(R.string.never_68))
        allQuestions.add(getResources().getString(R.string.never_69))
        allQuestions.add(getResources().getString(R.string.never70))
        allQuestions.add(getResources().getString(R.string.never71))
        allQuestions.add(getResources().getString(R.string.never72))
        allQuestions.add(getResources().getString(R.string.never73))
        allQuestions.add(getResources().getString(R.string.never74))
        allQuestions.add(getResources().getString(R.string.never75))
        allQuestions.add(getResources().getString(R.string.never76))
        allQuestions.add(getResources().getString(R.string.never77))
        allQuestions.add(getResources().getString(R.string.never78))
        allQuestions.add(getResources().getString(R.string.never79))
        allQuestions.add(getResources().getString(R.string.never80))
        allQuestions.add(getResources().getString(R.string.never81))
        allQuestions.add(getResources().getString(R.string.never82))
        allQuestions.add(getResources().getString(R.string.never83))
        allQuestions.add(getResources().getString(R.string.never84))
        allQuestions.add(getResources().getString(R.string.never85))
        allQuestions.add(getResources().getString(R.string.never86))
        allQuestions.add(getResources().getString(R.string.never87))
        allQuestions.add(getResources().getString(R.string.never88))
        allQuestions.add(getResources().getString(R.string.never89))
        allQuestions.add(getResources().getString(R.string.never90))
        allQuestions.add(getResources().getString(R.string.never91))
        allQuestions.add(getResources().getString(R.string.never92))
        allQuestions.add(getResources().getString(R.string.never93))
        allQuestions.add(getResources().getString(R.string.never94))
        allQuestions.add(getResources().getString(R.string.never95))
        allQuestions.add(getResources().getString(R.string.never96))
        allQuestions.add(getResources().getString(R.string.never97))
        allQuestions.add(getResources().getString(R.string.never98))
        allQuestions.add(getResources().getString(R.string.never99))
        allQuestions.add(getResources().getString(R.string.never100))
        allQuestions.add(getResources().getString(R.string.never101))
        allQuestions.add(getResources().getString(R.string.never102))
        allQuestions.add(getResources().getString(R.string.never103))
        allQuestions.add(getResources().getString(R.string.never104))
        allQuestions.add(getResources().getString(R.string.never105))
        allQuestions.add(getResources().getString(R.string.never106))
        allQuestions.add(getResources().getString(R.string.never107))
        allQuestions.add(getResources().getString(R.string.never108))
        allQuestions.add(getResources().getString(R.string.never109))
        allQuestions.add(getResources().getString(R.string.never110))
        allQuestions.add(getResources().getString(R.string.never111))
        allQuestions.add(getResources().getString(R.string.never112))
        allQuestions.add(getResources().getString(R.string.never113))
        allQuestions.add(getResources().getString(R.string.never114))
        allQuestions.add(getResources().getString(R.string.never115))
        allQuestions.add(getResources().getString(R.string.never116))


        // Clears before copying so that the deck matches allQuestions exactly, whatever an earlier
        // round left in it.
        currentQuestions.clear()
        currentQuestions.addAll(allQuestions)
    }

}
