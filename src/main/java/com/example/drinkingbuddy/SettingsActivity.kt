/*
 * Hosts a preference fragment built from the preferences XML as the whole content view, with an up
 * arrow that acts as back.
 */
package com.example.drinkingbuddy

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat

/**
 * Shows res/xml/preferences. Changes reach MainActivity through its registered preference listener.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the fragment itself. Replacing it again
        // would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // rootKey is passed through unchanged to pick the screen within the XML.
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }
}
