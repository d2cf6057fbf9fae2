/*
 * Turns string keys into typed DataStore preference keys. The getters return Flows that emit again
 * whenever the store changes, and give the enum constant's default for a key that has never been
 * written. The setters suspend until the edit is stored.
 */
package com.example.photoswooper.utils

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.data.uistates.IntPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Reads and writes the settings by their keys, with their defaults while unset. */
class DataStoreInterface(private val dataStore: DataStore<Preferences>) {
    fun getBooleanSettingValue(key: String): Flow<Boolean> = dataStore.data.map {
        // BooleanPreference.valueOf(key) runs only while the key is unset, and throws
        // IllegalArgumentException if key names no constant; the same holds for IntPreference
        // below.
        it[booleanPreferencesKey(key)] ?: BooleanPreference.valueOf(key).default
    }

    suspend fun setBooleanSettingValue(key: String, value: Boolean) {
        dataStore.edit { it[booleanPreferencesKey(key)] = value }
    }

    fun getIntSettingValue(key: String): Flow<Int> = dataStore.data.map {
        it[intPreferencesKey(key)] ?: IntPreference.valueOf(key).default
    }

    suspend fun setIntSettingValue(key: String, value: Int) {
        dataStore.edit { it[intPreferencesKey(key)] = value }
    }
}
