package com.example.drinkingbuddy

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity and prints
 * each row of its game list. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.main_recycler_view)
        val adapter = list.adapter as MainRecyclerView
        println(activity.title)
        for (position in 0 until adapter.itemCount) {
            val row = adapter.createViewHolder(list, 0)
            adapter.bindViewHolder(row, position)
            println("${row.heading.text} - ${row.description.text}")
        }
    }
}
