/*
 * Keeps one row per deleted photo, holding its size in bytes and the time of deletion, and answers
 * the sums the stats show. recordDeletion writes rows, spaceSavedSince sums sizes from a moment
 * on, and totals counts every row with their total size.
 */
package com.example.photoswooper.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.StatsUiState

/** The record of deleted photos: the bytes each one freed and when. */
class DeletedPhotosDatabase(context: Context) : SQLiteOpenHelper(context, "stats.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // There is no primary key, so a photo recorded twice gives two rows, and both count in the
        // sums.
        db.execSQL("CREATE TABLE deleted_photos (date INTEGER NOT NULL, size INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun recordDeletion(photos: List<Photo>, date: Long) {
        writableDatabase.run {
            // If anything throws before setTransactionSuccessful, endTransaction rolls back every
            // row of this call; an empty list commits nothing.
            beginTransaction()
            try {
                photos.forEach {
                    insert("deleted_photos", null, ContentValues().apply {
                        put("date", date)
                        put("size", it.size)
                    })
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    /**
     * COALESCE turns the NULL sum of no matching rows into 0, so the single result row always
     * exists. The bound is inclusive: a row written exactly at date counts.
     */
    fun spaceSavedSince(date: Long): Long =
        readableDatabase.rawQuery(
            "SELECT COALESCE(SUM(size), 0) FROM deleted_photos WHERE date >= ?",
            arrayOf(date.toString())
        ).use { it.moveToFirst(); it.getLong(0) }

    fun totals(): StatsUiState =
        readableDatabase.rawQuery(
            "SELECT COUNT(*), COALESCE(SUM(size), 0) FROM deleted_photos", null
        ).use { it.moveToFirst(); StatsUiState(it.getInt(0), it.getLong(1)) }
}
