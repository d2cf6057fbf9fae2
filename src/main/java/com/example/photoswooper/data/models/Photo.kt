package com.example.photoswooper.data.models

import android.net.Uri

/**
 * A photo of the device's media store. [resolution] reads "W×H", [dateTaken] is in milliseconds.
 */
data class Photo(
    val id: Long,
    val uri: Uri,
    val title: String,
    val size: Long,
    val dateTaken: Long,
    val resolution: String?,
    val status: PhotoStatus = PhotoStatus.UNSET,
)

enum class PhotoStatus {
    UNSET,
    KEEP,
    DELETE
}
