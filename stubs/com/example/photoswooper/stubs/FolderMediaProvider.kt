/*
 * STAND-IN: the phone's media provider (authority "media") and the system's trash and delete
 * confirmation, which Robolectric lacks. It serves the image files of one folder as
 * MediaStore.Images rows, opens them for Coil, answers MediaStore.createTrashRequest and
 * createDeleteRequest, and on confirm() trashes or deletes the requested files as the system would,
 * then hands the activity RESULT_OK.
 */
package com.example.photoswooper.stubs

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Images.Media
import androidx.activity.ComponentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class FolderMediaProvider : ContentProvider() {
    /** The folder's images by row id, numbered in name order */
    private var files = mapOf<Long, File>()
    private val trashed = mutableSetOf<Long>()

    /** The ids of the last request, and whether it asked to trash rather than delete */
    var requestedIds = emptyList<Long>()
        private set
    var trashRequested = false
        private set
    private var requestCount = 0

    override fun onCreate() = true

    private fun present() = files.filter { (id, file) -> file.exists() && id !in trashed }

    private fun file(uri: Uri) = present()[ContentUris.parseId(uri)] ?: throw java.io.FileNotFoundException("$uri")

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val columns = projection ?: arrayOf(Media._ID, Media.DISPLAY_NAME, Media.SIZE, Media.DATE_TAKEN, Media.WIDTH, Media.HEIGHT)
        val cursor = MatrixCursor(columns)
        for ((id, file) in present()) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            cursor.addRow(columns.map {
                when (it) {
                    Media._ID -> id
                    Media.DISPLAY_NAME -> file.name
                    Media.SIZE -> file.length()
                    Media.DATE_TAKEN -> file.lastModified()
                    Media.WIDTH -> bounds.outWidth
                    Media.HEIGHT -> bounds.outHeight
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri) = if (file(uri).extension.lowercase() == "png") "image/png" else "image/jpeg"

    /** The media store's create_trash_request and create_delete_request: a PendingIntent to confirm */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val clip = extras!!.getParcelable("clip_data", ClipData::class.java)!!
        requestedIds = (0 until clip.itemCount).map { ContentUris.parseId(clip.getItemAt(it).uri) }
        trashRequested = method == "create_trash_request"
        val confirmation = Intent("com.example.photoswooper.stubs.$method").setPackage(context!!.packageName)
        return Bundle().apply {
            putParcelable(
                "result",
                PendingIntent.getActivity(context, ++requestCount, confirmation, PendingIntent.FLAG_IMMUTABLE)
            )
        }
    }

    /** The user confirms the last request in the system's dialog. */
    fun confirm(activity: ComponentActivity) {
        requestedIds.forEach { if (trashRequested) trashed += it else files.getValue(it).delete() }
        val request = shadowOf(activity).lastIntentSenderRequest
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
    }

    fun isTrashed(id: Long) = id in trashed

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /** Replaces Robolectric's empty media provider with one serving the images of [folder]. */
        fun serve(folder: File): FolderMediaProvider =
            Robolectric.setupContentProvider(FolderMediaProvider::class.java, "media").apply {
                files = folder.listFiles { file -> file.extension.lowercase() in setOf("jpg", "jpeg", "png") }
                    .orEmpty().sortedBy { it.name }
                    .mapIndexed { index, file -> index + 1L to file }.toMap()
            }
    }
}
