package com.example.photoswooper.ui.view

import android.content.res.Resources

/** Where a swiped photo settles; [offset] in px, half the screen's width to either side. */
enum class DragAnchors(val offset: Float) {
    Left(-Resources.getSystem().displayMetrics.widthPixels / 2f),
    Center(0f),
    Right(Resources.getSystem().displayMetrics.widthPixels / 2f)
}
