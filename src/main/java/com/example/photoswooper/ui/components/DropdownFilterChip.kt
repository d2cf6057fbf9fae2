/*
 * Shows a chip that opens a dropdown list of string options and reports the raw option the user
 * picks to the caller. One remembered open flag drives the menu's visibility, the caret's rotation
 * and the chip's background colour. The chip's measured width is stored after layout and read back
 * as the menu's width, so both line up. The reduced-animations preference, read as a flow, only
 * chooses between an instant and a springy caret turn.
 */
package com.example.photoswooper.ui.components

import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.photoswooper.R
import com.example.photoswooper.data.uistates.BooleanPreference
import com.example.photoswooper.dataStore
import com.example.photoswooper.utils.DataStoreInterface
import java.util.Locale

/**
 * The chip keeps no selection of its own: it only displays currentSelection and calls
 * onSelectionChange, so the caller must pass the new value back in for the label to change.
 */
@Composable
fun DropdownFilterChip(
    leadingIconPainter: Painter,
    currentSelection: String,
    expandContentDescription: String,
    menuItems: Array<String>,
    painters: Array<Painter> = arrayOf<Painter>(),
    onSelectionChange: (String) -> Unit
) {
    // Replaces underscores with spaces and capitalises the first letter
    fun getDisplayedString(string: String): String {
        // Example: "reduce_animations" becomes "reduce animations" here and then "Reduce
        // animations" below; an empty string stays empty, which the guard needs because
        // substring(0,1) would throw on it.
        var editedString = string.replace("_"," ")
        editedString = if(editedString.isNotEmpty()) {
            // Locale.ROOT keeps the capitalisation the same whatever the device language is.
            editedString.substring(0,1).uppercase(Locale.ROOT) + editedString.substring(1)
        } else ""
        return editedString
    }

    val context = LocalContext.current
    val view = LocalView.current
    val density = LocalDensity.current
    // The flag is set by chip clicks, menu dismissal and item clicks, and it is read by the menu,
    // the caret rotation and the container colour.
    val expanded: MutableState<Boolean> = remember { mutableStateOf(false) }
    // The width is 0.dp until the chip's first layout pass writes its measured size.
    val filterPillWidth = remember { mutableStateOf(0.dp) }
    val dataStore = DataStoreInterface(context.dataStore)
    // The flow gives the stored reduce_animations flag, with false as the value used before it
    // loads.
    val reduceAnimations by dataStore.getBooleanSettingValue(BooleanPreference.reduce_animations.toString()).collectAsState(false)
    // The caret turns to 180° while the menu is open and back to 0° when closed, at once with
    // reduced animations. collectAsState starts at false, so the caret springs until the stored
    // preference arrives.
    val rotationDegrees by animateFloatAsState(
        targetValue = if (expanded.value) 180f else 0f,
        animationSpec = if (reduceAnimations) snap() else spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessMediumLow
        ),
        label = "filterChipCaretRotation"
    )

    // An unbounded wrapContentWidth lets the column measure the chip at its natural width even
    // when the parent offers less.
    Column(
        modifier = Modifier.wrapContentWidth(unbounded = true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // selected stays false, so the open state shows only through containerColor,
        // surfaceContainer when open and surfaceContainerLow when closed.
        FilterChip(
            modifier = Modifier.onGloballyPositioned { coordinates ->
                // Match the dropdown menu width to the chip width
                filterPillWidth.value = with(density) { coordinates.size.width.toDp() }
            },
            selected = false,
            onClick = {
                expanded.value = !expanded.value
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // TOGGLE_ON and TOGGLE_OFF exist only from API 30 (R), so older devices get no
                    // haptic feedback. A chip click plays TOGGLE_ON whether it opens or closes the
                    // menu.
                    view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_ON)
                }},
            label = { Text(
                text = getDisplayedString(currentSelection),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ) },
            leadingIcon = { Icon(
                painter = leadingIconPainter,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.small_icon)),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )},
            trailingIcon = { Icon(
                painter = painterResource(id = R.drawable.caret_down),
                contentDescription = expandContentDescription,
                modifier = Modifier
                    .size(dimensionResource(R.dimen.small_icon))
                    .rotate(rotationDegrees),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )},
            colors = FilterChipDefaults.filterChipColors().copy(
                containerColor = if (expanded.value) MaterialTheme.colorScheme.surfaceContainer else MaterialTheme.colorScheme.surfaceContainerLow
            )
        )

        // The menu is anchored inside the same column as the chip, and its width comes from
        // filterPillWidth, so it matches the chip after the chip has been laid out.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = {
                expanded.value = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Only dismissal plays TOGGLE_OFF; choosing an item closes the menu without
                    // any haptic feedback.
                    view.performHapticFeedback(HapticFeedbackConstants.TOGGLE_OFF)
                }},
            modifier = Modifier.width(filterPillWidth.value),
            shape = FilterChipDefaults.shape,
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            border = FilterChipDefaults.filterChipBorder(enabled = true, selected = false)
        ) {
            // Icons pair with items by position. With the default empty painters array, or any
            // index past its end, getOrNull gives null, so those items have no leading icon. The
            // callback gets the raw item string, such as "reduce_animations", not its displayed
            // form.
            menuItems.forEachIndexed { index, menuItem ->
                DropdownMenuItem(
                    text = { Text(text = getDisplayedString(menuItem)) },
                    onClick = {
                        onSelectionChange(menuItem)
                        expanded.value = false
                    },
                    leadingIcon = painters.getOrNull(index)?.let { painter ->
                        { Icon(painter = painter, contentDescription = null) }
                    }
                )
            }
        }
    }
}
