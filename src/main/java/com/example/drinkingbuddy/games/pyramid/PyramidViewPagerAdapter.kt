package com.example.drinkingbuddy.games.pyramid

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.drinkingbuddy.games.schocken.Player

class PyramidViewPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    companion object {
        var fragments = ArrayList<PyramidPlayerFragment>()
    }

    init {
        // The list lives in the companion and outlives each adapter, so it is cleared first to
        // avoid duplicate pages.
        fragments.clear()
        for(player in Player.allPlayers) {
            fragments.add(PyramidPlayerFragment(player))
        }
    }


    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // A new instance each time, since the pager may add a page again after removing it. The
        // fragment takes its place in fragments once its views exist.
        return PyramidPlayerFragment(Player.allPlayers[position])
    }
}
