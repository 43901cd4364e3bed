/*
 * Shows each player name as a row with an icon and a settings button whose popup menu removes or
 * renames that player. The adapter reads names by position from the list it was given. The inner
 * holder handles menu clicks by calling back into the hosting PlayerListActivity, so the context
 * must be that activity. Removals are notified per item, and renames go through the activity,
 * which refreshes the whole list.
 */
package com.example.drinkingbuddy

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.example.drinkingbuddy.games.schocken.Player

class PlayerListRecyclerView(var context: Context, private val names: List<String>) : RecyclerView.Adapter<PlayerListRecyclerView.MyViewHolder>() {

    /**
     * Inner so that menu handlers can call the adapter's notifyItemRemoved and read its context.
     */
    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), PopupMenu.OnMenuItemClickListener {
        var textView: TextView
        val playerSettings: ImageView
        // image of this row, so binding updates the right item
        val playerImage: ImageView?

        init {
            textView = itemView.findViewById(R.id.player_list_item_name)
            playerSettings = itemView.findViewById(R.id.player_list_setting)
            playerImage = itemView.findViewById(R.id.player_list_item_image)

            playerSettings.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {

                    val popup = PopupMenu(context, playerSettings)
                    // The holder itself receives the menu clicks, so each popup acts on the row it
                    // was opened from.
                    popup.setOnMenuItemClickListener(this@MyViewHolder)
                    popup.inflate(R.menu.player_list_menu)
                    popup.show()
                }
            })
        }

        override fun onMenuItemClick(item: MenuItem): Boolean {
            return when (item.itemId) {

                R.id.player_list_menu_remove -> {
                    (context as PlayerListActivity).removePlayer(layoutPosition)
                    notifyItemRemoved(layoutPosition)

                    true
                }
                R.id.player_list_menu_rename -> {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.rename_player)

                    val input = EditText(context)
                    // Prefills the field from Player.allPlayerNames rather than the adapter's
                    // names, and the caret goes to the end.
                    input.setText(Player.allPlayerNames[layoutPosition])
                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    input.setSelection(input.text.toString().length)
                    input.requestFocus()

                    // limiting the name characters
                    input.filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(context.resources.getInteger(R.integer.max_player_name_length))
                    )

                    builder.setView(input)
                    builder.setPositiveButton(R.string.ok) { _, _ ->
                        (context as PlayerListActivity).renamePlayer(layoutPosition, input.text.toString())
                    }
                    builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
                    builder.show()


                    true
                }
                else -> false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.player_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.textView.text = names[position]

        // Exact-match test against three spellings, each in upper, capitalized and lower case; any
        // other casing gets the default icon.
        if (names[position] == "KIRO" ||
            names[position] == "KIROLO" ||
            names[position] == "KIR\u00d6L" ||
            names[position] == "Kiro" ||
            names[position] == "Kirolo" ||
            names[position] == "Kir\u00f6l" ||
            names[position] == "kiro" ||
            names[position] == "kirolo" ||
            names[position] == "kir\u00f6l") {
            // Both branches set an image because a recycled holder would otherwise keep the
            // previous row's icon.
            holder.playerImage!!.setImageResource(R.drawable.crown)
        } else {
            holder.playerImage!!.setImageResource(R.drawable.user)
        }

    }

    override fun getItemCount(): Int {
        // The row count follows the shared list's size at each call.
        return names.size
    }

}
