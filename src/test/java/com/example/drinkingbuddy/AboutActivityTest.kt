/*
 * Checks under Robolectric that the main screen's about item starts AboutActivity. It then checks
 * that the about screen, built from the very intent that was started, shows the about text in
 * exactly one view.
 */
package com.example.drinkingbuddy

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun opensFromTheMainMenuAndShowsTheAboutText() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_bar_about)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, across
        // the whole decor view.
        about.window.decorView.findViewsWithText(found, about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
    }
}
