/*
 * Hosts the start screen, where a RecyclerView lists the games in a fixed order and a tap on a row
 * opens that game. For the games that need players, the tap goes through PlayerListActivity first.
 * The companion object holds app-wide state: integer game ids that double as row positions, and
 * static references to game activities that Alerts and the preference listener use to restart or
 * update them. It also holds helpers for a single current toast and a cup lift animation. Each
 * instance listens to the default shared preferences from onCreate until onDestroy.
 */
package com.example.drinkingbuddy

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.drinkingbuddy.games.BusFahrenActivity
import com.example.drinkingbuddy.games.CardsActivity
import com.example.drinkingbuddy.games.MeiernActivity
import com.example.drinkingbuddy.games.NeverActivity
import com.example.drinkingbuddy.games.SpinTheBottleActivity
import com.example.drinkingbuddy.games.bigolo.BigoloActivity
import com.example.drinkingbuddy.games.pyramid.PyramidActivity
import com.example.drinkingbuddy.games.schocken.SchockenActivity

class MainActivity : AppCompatActivity(),
    SharedPreferences.OnSharedPreferenceChangeListener {
    // Starts empty for every instance and is filled once by setGameOrder during onCreate.
    private val names: MutableList<Int> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var mainRecyclerView: MainRecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Registered so that preference changes reach onSharedPreferenceChanged while this
        // activity exists; onDestroy unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this)
        initializeRecyclerView()
    }

    override fun onDestroy() {
        // Unregistering pairs with the registration in onCreate, so onSharedPreferenceChanged is
        // not called on this instance after it is destroyed.
        PreferenceManager.getDefaultSharedPreferences(applicationContext).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    private fun initializeRecyclerView() {
        // setGameOrder must fill the list before the adapter is created, because MainRecyclerView
        // is handed this same list object.
        setGameOrder()
        mainRecyclerView = MainRecyclerView(this, names)
        recyclerView = findViewById(R.id.main_recycler_view)
        recyclerView!!.adapter = mainRecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.addItemDecoration(DividerItemDecoration(recyclerView!!.context, DividerItemDecoration.VERTICAL))
        // Taps are detected by a touch listener on the RecyclerView, which reports a row position
        // rather than a game id.
        recyclerView!!.addOnItemTouchListener(
            MainRecyclerViewClickListener(
                this,
                recyclerView,
                object : MainRecyclerViewClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The position is matched directly against the game ids. This works only
                        // because setGameOrder adds ids 0 to 7 in ascending order, so row n holds
                        // id n. For example, the third row has position 2, which equals SCHOCKEN,
                        // so GAME_TYPE becomes 2 and PlayerListActivity opens. Reordering
                        // setGameOrder without changing this mapping opens the wrong game.
                        when (position) {
                            BIGOLO -> {
                                // For BIGOLO, SCHOCKEN and PYRAMID, the static GAME_TYPE is set
                                // before startActivity, so it holds this game's id when
                                // PlayerListActivity starts.
                                PlayerListActivity.GAME_TYPE = BIGOLO
                                val intent = Intent(this@MainActivity, PlayerListActivity::class.java)
                                startActivity(intent)
                            }
                            NEVER -> {
                                // The other games open their own activity directly, with no player
                                // list step.
                                val intent = Intent(this@MainActivity, NeverActivity::class.java)
                                startActivity(intent)
                            }
                            SCHOCKEN -> {
                                PlayerListActivity.GAME_TYPE = SCHOCKEN
                                val intent = Intent(this@MainActivity, PlayerListActivity::class.java)
                                startActivity(intent)
                            }
                            MEIERN -> {
                                val intent = Intent(this@MainActivity, MeiernActivity::class.java)
                                startActivity(intent)
                            }
                            PYRAMID -> {
                                PlayerListActivity.GAME_TYPE = PYRAMID
                                val intent = Intent(this@MainActivity, PlayerListActivity::class.java)
                                startActivity(intent)
                            }
                            BUS -> {
                                val intent =
                                    Intent(this@MainActivity, BusFahrenActivity::class.java)
                                startActivity(intent)
                            }
                            CARDS -> {
                                val cardsIntent =
                                    Intent(this@MainActivity, CardsActivity::class.java)
                                startActivity(cardsIntent)
                            }
                            BOTTLE -> {
                                val bottleIntent =
                                    Intent(this@MainActivity, SpinTheBottleActivity::class.java)
                                startActivity(bottleIntent)
                            }
                        }
                    }

                    override fun onLongItemClick(view: View, position: Int) {}
                })
        )
    }

    /**
     * Runs once per onCreate on a fresh list; a second call would append duplicate ids and so
     * duplicate rows.
     */
    private fun setGameOrder() {
        names.add(BIGOLO)
        names.add(NEVER)
        names.add(SCHOCKEN)
        names.add(MEIERN)
        names.add(PYRAMID)
        names.add(BUS)
        names.add(CARDS)
        names.add(BOTTLE)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.navigation_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true to consume the selection; any other id falls through to the
        // superclass.
        return when (item.itemId) {
            R.id.action_bar_about -> {
                val about = Intent(this, AboutActivity::class.java)
                startActivity(about)
                true
            }
            R.id.navigation_settings -> {
                val i = Intent(this, SettingsActivity::class.java)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        // Keys are compared with string resources, so each preference key must have the same text
        // as its resource. Changing the cards preference restarts a stored cards game, and
        // changing the Meiern dice preference updates the dice count. The safe calls skip either
        // step when no instance is stored.
        if (key == resources.getString(R.string.preference_cards)) {
            cardsActivity?.startNewGame()
        }
        if (key == resources.getString(R.string.preference_meiern_dice)) {
            meiernActivity?.setAmountDice()
        }
    }

    companion object {
        const val BIGOLO = 0
        const val NEVER = 1
        const val SCHOCKEN = 2
        const val MEIERN = 3
        const val PYRAMID = 4
        const val BUS = 5
        const val CARDS = 6
        const val BOTTLE = 7
        @JvmField
        val CARDS_BACK = R.drawable.red_back
        var debugMode = false
        /**
         * Holds the last toast shown, so the next makeShortToast can cancel it; rapid calls then
         * replace the message instead of queueing several toasts.
         */
        private var currentToast: Toast? = null
        /**
         * Static game activity references read by Alerts and onSharedPreferenceChanged. Each stays
         * null until some code assigns it, and the alerts match against them by identity.
         */
        var busFahrenActivity: BusFahrenActivity? = null
        var pyramidActivity: PyramidActivity? = null
        var bigoloActivity: BigoloActivity? = null
        var neverActivity: NeverActivity? = null
        var meiernActivity: MeiernActivity? = null
        var cardsActivity: CardsActivity? = null
        var spinTheBottleActivity: SpinTheBottleActivity? = null
        var schockenActivity: SchockenActivity? = null

        // method used for showing a toast with short length
        fun makeShortToast(context: AppCompatActivity?, text: Int) {
            if (currentToast != null) {
                currentToast!!.cancel()
            }
            currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            currentToast!!.show()
        }

        /**
         * Same body as the overload above. An AppCompatActivity argument picks the more specific
         * overload, and any other Context picks this one.
         */
        fun makeShortToast(context: Context?, text: Int) {
            if (currentToast != null) {
                currentToast!!.cancel()
            }
            currentToast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            currentToast!!.show()
        }

        /**
         * Plays three animators together for duration milliseconds: translationY to -150 px (up),
         * translationX to 500 px (right), and rotation from 0 to 45 degrees. The single-value
         * translations start from the view's current values, so a repeat call while lifted only
         * restarts the rotation. The method returns false immediately, before the animation ends.
         */
        fun moveCupUp(duration: Int, imageViewCup: ImageView?): Boolean {
            val animationMoveUp =
                ObjectAnimator.ofFloat(imageViewCup, "translationY", -150f)
            animationMoveUp.duration = duration.toLong()
            val animationMoveAside =
                ObjectAnimator.ofFloat(imageViewCup, "translationX", 500f)
            animationMoveAside.duration = duration.toLong()
            val animationRotate =
                ObjectAnimator.ofFloat(imageViewCup, "rotation", 0f, 45f)
            animationRotate.duration = duration.toLong()
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animationMoveUp, animationMoveAside, animationRotate)
            animatorSet.start()
            return false
        }

        /**
         * Reverses moveCupUp: both translations animate back to 0 and the rotation runs from 45 to
         * 0 degrees over the same duration, and the method returns true immediately.
         */
        fun moveCupDown(duration: Int, imageViewCup: ImageView?): Boolean {
            val animationMoveUp =
                ObjectAnimator.ofFloat(imageViewCup, "translationY", 0f)
            animationMoveUp.duration = duration.toLong()
            val animationMoveAside = ObjectAnimator.ofFloat(imageViewCup, "translationX", 0f)
            animationMoveAside.duration = duration.toLong()
            val animationRotate =
                ObjectAnimator.ofFloat(imageViewCup, "rotation", 45f, 0f)
            animationRotate.duration = duration.toLong()
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animationMoveUp, animationMoveAside, animationRotate)
            animatorSet.start()
            return true
        }
    }
}
