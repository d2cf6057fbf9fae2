/*
 * Lists two tabs; by declaration order, STATS has ordinal 0 and SETTINGS 1.
 */
package com.example.photoswooper.ui.view

enum class TabIndex {
    STATS,
    SETTINGS
}
