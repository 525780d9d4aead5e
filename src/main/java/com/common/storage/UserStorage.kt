package com.common.storage

import android.content.Context
import androidx.preference.PreferenceManager
import com.elmerio.model.User
import com.google.gson.Gson

/** The signed-in customer's profile, kept in the default preferences; null removes it. */
class UserStorage {

    fun getUser(context: Context): User? =
        prefs(context).getString(KEY, null)?.let { Gson().fromJson(it, User::class.java) }

    fun saveUser(context: Context, user: User?) = prefs(context).edit().apply {
        if (user == null) remove(KEY) else putString(KEY, Gson().toJson(user))
    }.apply()

    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    private companion object {
        const val KEY = "user"
    }
}
