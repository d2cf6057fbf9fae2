package com.example.photoswooper

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's settings, stored under the names of BooleanPreference and IntPreference. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
