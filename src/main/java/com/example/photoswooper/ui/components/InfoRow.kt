/*
 * Shows the current photo's date, size and resolution, in the form the info display setting picks,
 * next to a button that shares the photo through the system chooser. The setting is collected from
 * the main view model's state, so changing it recomposes the row.
 */
package com.example.photoswooper.ui.components

import android.content.Intent
import android.text.format.Formatter
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import com.example.photoswooper.R
import com.example.photoswooper.data.models.Photo
import com.example.photoswooper.data.uistates.PhotoInfoDisplay
import com.example.photoswooper.ui.viewmodels.MainViewModel
import java.text.DateFormat
import java.util.Date

/** The current photo's details, as the info display chip chooses, and a button to share it. */
@Composable
fun InfoRow(
    mainViewModel: MainViewModel,
    currentPhoto: Photo,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val uiState by mainViewModel.uiState.collectAsState()
    // dateTaken is in milliseconds, which is what Date expects; the format follows the device's
    // default locale.
    val date = DateFormat.getDateInstance().format(Date(currentPhoto.dateTaken))
    // Rounds to a short unit in the context's locale, so for example 2,400,000 bytes reads as
    // about 2.4 MB.
    val size = Formatter.formatShortFileSize(context, currentPhoto.size)
    val details = when (uiState.photoInfoDisplay) {
        PhotoInfoDisplay.ALL -> "$date · $size · ${currentPhoto.resolution}"
        PhotoInfoDisplay.DATE -> date
        PhotoInfoDisplay.SIZE -> size
        // orEmpty shows nothing when the photo has no resolution.
        PhotoInfoDisplay.RESOLUTION -> currentPhoto.resolution.orEmpty()
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = details,
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.padding_medium)),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.bodyMedium
        )
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI, which it
        // could not read with its own permissions; a null title leaves the chooser's default
        // heading.
        IconButton(
            onClick = {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, currentPhoto.uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(send, null))
            },
            content = InfoRowIcons.shareIcon
        )
    }
}
