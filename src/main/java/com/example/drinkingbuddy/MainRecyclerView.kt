/*
 * Shows a list of games, each identified by an integer code from MainActivity, as rows with a
 * heading, a description and an image. onCreateViewHolder inflates a main_list_item row, and
 * MyViewHolder looks up its three views once. onBindViewHolder then fills those views by matching
 * the code at the row's position to fixed string and drawable resources. getItemCount makes the
 * number of rows equal to the number of codes.
 */
package com.example.drinkingbuddy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * names holds the game codes in display order, and each value is compared against MainActivity
 * constants in onBindViewHolder.
 */
class MainRecyclerView(var context: Context,
                       private val names: List<Int>): RecyclerView.Adapter<MainRecyclerView.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing parent gives the row its layout parameters, while attachToRoot is false because
        // RecyclerView attaches the returned view itself.
        val view = inflater.inflate(R.layout.main_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Resources come from the bound row's own context rather than the adapter's stored
        // context.
        val contextView = holder.itemView.context
        val myResources = contextView.resources

        // A code that matches no branch sets nothing, so the row keeps whatever text and image the
        // holder's views already showed.
        when (names[position]) {
            // For example, with names = [BIGOLO, BUS], position 0 binds the bigolo texts and
            // image, and position 1 binds the bus ones.
            MainActivity.BIGOLO -> {
                holder.heading.text = myResources.getString(R.string.bigolo)
                holder.description.text = myResources.getString(R.string.bigolo_description)
                holder.image.setImageResource(R.drawable.bigolo)
            }
            MainActivity.NEVER -> {
                holder.heading.text = myResources.getString(R.string.never_have_i_ever)
                holder.description.text = myResources.getString(R.string.never_have_i_ever_description)
                holder.image.setImageResource(R.drawable.icon_never)
            }
            MainActivity.SCHOCKEN -> {
                holder.heading.text = myResources.getString(R.string.schocken)
                holder.description.text = myResources.getString(R.string.schocken_description)
                holder.image.setImageResource(R.drawable.icon_schocken)
            }
            MainActivity.MEIERN -> {
                holder.heading.text = myResources.getString(R.string.meiern)
                holder.description.text = myResources.getString(R.string.meiern_description)
                holder.image.setImageResource(R.drawable.icon_meiern)
            }
            MainActivity.PYRAMID -> {
                holder.heading.text = myResources.getString(R.string.pyramid)
                holder.description.text = myResources.getString(R.string.pyramid_description)
                holder.image.setImageResource(R.drawable.icon_pyramid)
            }
            MainActivity.BUS -> {
                holder.heading.text = myResources.getString(R.string.bus)
                holder.description.text = myResources.getString(R.string.bus_description)
                holder.image.setImageResource(R.drawable.icon_bus)
            }
            MainActivity.CARDS -> {
                holder.heading.text = myResources.getString(R.string.cards)
                holder.description.text = myResources.getString(R.string.cards_description)
                holder.image.setImageResource(R.drawable.icon_small_deck)
            }
            MainActivity.BOTTLE -> {
                holder.heading.text = myResources.getString(R.string.bottle)
                holder.description.text = myResources.getString(R.string.bottle_description)
                holder.image.setImageResource(R.drawable.bottle)
            }
        }
    }

    override fun getItemCount(): Int = names.size

    /**
     * The views are found once per holder, so later rebinds of a recycled holder only set their
     * contents.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var heading: TextView = itemView.findViewById(R.id.main_list_item_heading)
        var description: TextView = itemView.findViewById(R.id.main_list_item_description)
        var image: ImageView = itemView.findViewById(R.id.main_list_item_image)
    }
}
