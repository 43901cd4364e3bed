package com.example.drinkingbuddy

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import com.example.drinkingbuddy.games.GameActivity

/**
 * context must be the hosting GameActivity, because restart calls its startNewGame. The system
 * recreates a shown dialog through the empty constructor (e.g. after a rotation), so both values
 * are read from the host and the arguments.
 */
class MenuDialog(): AppCompatDialogFragment() {
    constructor(context: GameActivity, displayAdjustPlayer: Boolean) : this() {
        arguments = Bundle().apply { putBoolean("displayAdjustPlayer", displayAdjustPlayer) }
    }
    val context get() = requireActivity() as GameActivity
    val displayAdjustPlayer get() = requireArguments().getBoolean("displayAdjustPlayer")
    private lateinit var menuButtonSettings: ImageView
    private lateinit var menuImageClose: ImageView
    private lateinit var menuButtonPlayer: Button
    private lateinit var menuButtonRestart: Button
    private lateinit var menuButtonMainMenu: Button

    //in-game menu dialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //get variables
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        // No root here because the AlertDialog supplies the parent for this view.
        val view: View = inflater.inflate(R.layout.menu_dialog_player, null)

        //this is needed for customizing the dialog
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
        builder.setView(view)

        //close button
        menuImageClose = view.findViewById(R.id.menu_dialog_player_close)
        menuImageClose.setOnClickListener {
            // dialog is non-null here since clicks only happen after onCreateDialog has built it.
            dialog!!.dismiss()
        }

        //settings
        menuButtonSettings = view.findViewById(R.id.menu_dialog_player_settings)
        menuButtonSettings.setOnClickListener {
            startActivity(Intent(context, SettingsActivity::class.java))
        }

        //player button
        menuButtonPlayer = view.findViewById(R.id.menu_dialog_player_button_adjust_player)
        // When false the button is hidden and gets no listener.
        if (displayAdjustPlayer) {
            menuButtonPlayer.setOnClickListener {
                // Set before starting the activity so PlayerListActivity can read it from this
                // shared field.
                PlayerListActivity.GAME_TYPE = MainActivity.BIGOLO
                startActivity(Intent(context, PlayerListActivity::class.java))
            }
        } else {
            menuButtonPlayer.visibility = View.GONE
        }

        //restart Button
        menuButtonRestart = view.findViewById(R.id.menu_dialog_player_button_restart)
        menuButtonRestart.setOnClickListener {
            // The new game starts before the dialog is dismissed.
            context.startNewGame()
            dialog!!.dismiss()
        }

        menuButtonMainMenu = view.findViewById(R.id.menu_dialog_player_main_menu)
        menuButtonMainMenu.setOnClickListener {
            startActivity(Intent(context, MainActivity::class.java))
        }

        //create & return
        return builder.create()
    }

    //make the window background transparent
    override fun onStart() {
        super.onStart()
        // onStart runs after onCreateDialog, so the dialog and its window already exist.
        val window: Window = dialog!!.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
