package com.example.drinkingbuddy.games.pyramid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.drinkingbuddy.R
import com.example.drinkingbuddy.games.schocken.Player

/**
 * Cards are shown only after onCreateView has bound the views; before that the card fields stay
 * null. The player's place in Player.allPlayers is kept in the arguments, so a fragment that the
 * system recreates through the empty constructor (e.g. after a rotation) finds its player again.
 */
class PyramidPlayerFragment() : Fragment() {
    constructor(player: Player) : this() {
        arguments = Bundle().apply { putInt("player", Player.allPlayers.indexOf(player)) }
    }
    private val index get() = requireArguments().getInt("player")
    val player get() = Player.allPlayers[index]

    private var firstCard: ImageView? = null
    private var secondCard: ImageView? = null
    private var thirdCard: ImageView? = null
    private var textViewPlayerName: TextView? = null

    // Tapping a card toggles between its back and the player's card
    private fun initializeClickListeners() {
        firstCard!!.setOnClickListener {
            // Drawable equality here is by reference, so a card counts as hidden only while its
            // background is the exact shared cardsBack instance.
            if(firstCard!!.background == PyramidActivity.cardsBack) {
                firstCard!!.background = player.firstPyramidCard
            } else {
                firstCard!!.background = PyramidActivity.cardsBack
            }
        }
        secondCard!!.setOnClickListener {
            if(secondCard!!.background == PyramidActivity.cardsBack) {
                secondCard!!.background = player.secondPyramidCard
            } else {
                secondCard!!.background = PyramidActivity.cardsBack
            }
        }
        thirdCard!!.setOnClickListener {
            if(thirdCard!!.background == PyramidActivity.cardsBack) {
                thirdCard!!.background = player.thirdPyramidCard
            } else {
                thirdCard!!.background = PyramidActivity.cardsBack
            }
        }
    }

    /**
     * The safe calls make this do nothing when the view has not been created yet.
     */
    fun hideAllCards() {
        firstCard?.background = PyramidActivity.cardsBack
        secondCard?.background = PyramidActivity.cardsBack
        thirdCard?.background = PyramidActivity.cardsBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        val root = inflater.inflate(R.layout.fragment_pyramid_player, container, false)

        firstCard = root.findViewById(R.id.pyramid_first_player_card)
        secondCard = root.findViewById(R.id.pyramid_second_player_card)
        thirdCard = root.findViewById(R.id.pyramid_third_player_card)
        textViewPlayerName = root.findViewById(R.id.pyramid_player_name)

        // Every card starts face down, so the first tap always reveals the player's card.
        firstCard!!.background = PyramidActivity.cardsBack
        secondCard!!.background = PyramidActivity.cardsBack
        thirdCard!!.background = PyramidActivity.cardsBack
        textViewPlayerName!!.text = player.name
        // The page on show is the one whose cards are hidden when the pager moves
        PyramidViewPagerAdapter.fragments[index] = this

        // The listeners dereference the card fields with !!, so they are attached only after the
        // views are found.
        initializeClickListeners()

        return root
    }

}
