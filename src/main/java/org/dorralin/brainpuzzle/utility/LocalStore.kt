package org.dorralin.brainpuzzle.utility

import android.content.Context

/**
 * Keeps the user's score in the app's SharedPreferences, so it lasts across restarts; 0 before
 * anything is stored.
 */
class LocalStore(context: Context) {
    private val preferences = context.getSharedPreferences("brain_puzzle", Context.MODE_PRIVATE)

    var score: Int
        get() = preferences.getInt(SCORE, 0)
        set(value) = preferences.edit().putInt(SCORE, value).apply()

    private companion object {
        const val SCORE = "score"
    }
}
