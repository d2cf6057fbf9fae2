package com.example.photoswooper.data.uistates

/** Switch settings; the names are their DataStore keys. */
enum class BooleanPreference(val default: Boolean) {
    reduce_animations(false),
    dynamic_theme(false),
    permanently_delete(false),
    system_font(false),
    review_dialog_enabled(true)
}

/** Number settings; the names are their DataStore keys. */
enum class IntPreference(val default: Int) {
    num_photos_per_stack(30)
}
