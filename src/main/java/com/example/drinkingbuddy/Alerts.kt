/*
 * Builds and shows modal AlertDialogs for the game screens: a one-button notice, a leave
 * confirmation, a restart confirmation and a game-over choice. The restart and game-over handlers
 * find their game by comparing the passed activity by reference with the static fields in
 * MainActivity's companion. They then call startNewGame or finish on the field that matched.
 */
package com.example.drinkingbuddy

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

object Alerts {
    /**
     * The !! makes a null context throw NullPointerException before any dialog is built; text and
     * button may be null. The neutral button only dismisses, so the dialog does nothing beyond
     * being read.
     */
    fun simpleAlert(context: AppCompatActivity?, text: String?, button: String?) {
        val alertDialog: AlertDialog = AlertDialog.Builder(context!!).create()
        alertDialog.setTitle("Alert")
        alertDialog.setMessage(text)
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button,
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
        alertDialog.show()
    }

    fun backButtonPressed(activity: AppCompatActivity) {
        // Confirming calls finish on the given activity; the negative button has a null listener,
        // so it only closes the dialog.
        AlertDialog.Builder(activity).setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(R.string.close_activity)
            .setMessage(R.string.close_activity_text)
            .setPositiveButton(
                R.string.i_am_sure
            ) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.keep_playing, null).show()
    }

    fun onRestartGamePressed(activity: AppCompatActivity) {
        AlertDialog.Builder(activity).setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(R.string.restart_game)
            .setMessage(R.string.restart_game_description)
            .setPositiveButton(
                R.string.restart
            ) { _, _ ->
                if (activity === MainActivity.pyramidActivity) {
                    MainActivity.pyramidActivity!!.startNewGame()
                } else if (activity === MainActivity.busFahrenActivity) {
                    MainActivity.busFahrenActivity!!.startNewGame()
                } else if (activity === MainActivity.cardsActivity) {
                    MainActivity.cardsActivity!!.startNewGame()
                } else if (activity === MainActivity.neverActivity) {
                    MainActivity.neverActivity!!.startNewGame()
                } else if (activity === MainActivity.schockenActivity) {
                    MainActivity.schockenActivity!!.startNewGame()
                } else if (activity === MainActivity.bigoloActivity) {
                    MainActivity.bigoloActivity!!.startNewGame()
                }
            }
            .setNegativeButton(R.string.keep_playing, null).show()
    }

    fun onFinishGameAlert(activity: AppCompatActivity) {
        AlertDialog.Builder(activity).setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(R.string.game_over)
            .setMessage(R.string.game_over_description)
            .setPositiveButton(
                R.string.new_round
            ) { _, _ ->
                if (activity === MainActivity.pyramidActivity) {
                    MainActivity.pyramidActivity!!.startNewGame()
                } else if (activity === MainActivity.busFahrenActivity) {
                    MainActivity.busFahrenActivity!!.startNewGame()
                } else if (activity === MainActivity.bigoloActivity) {
                    MainActivity.bigoloActivity!!.startNewGame()
                }
            }
            .setNegativeButton(R.string.back_to_main) { _, _ ->
                if (activity === MainActivity.pyramidActivity) {
                    MainActivity.pyramidActivity!!.finish()
                } else if (activity === MainActivity.busFahrenActivity) {
                    MainActivity.busFahrenActivity!!.finish()
                } else if (activity === MainActivity.bigoloActivity) {
                    MainActivity.bigoloActivity!!.finish()
                }
            }.show()
    }
}
