/*
 * Two stateless composables draw parts of the hub. HeaderBanner lays out one full-width row: an
 * optional back arrow, a title that takes the spare width, an optional ON/OFF label and an
 * optional forward arrow. AppStoreIcon centres a tile's emoji in a small fixed rounded box.
 * Neither holds state, so the caller decides what shows through the values it passes.
 */
package com.example.myapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The banner at the top: the title, an on/off state when [isOn] is set, and optional back / next arrows. */
@Composable
fun HeaderBanner(
    title: String,
    isOn: Boolean?,
    isPreviousButtonVisible: Boolean,
    isNextButtonVisible: Boolean
) {
    // The arrows and the ON label share this colour, so they always match; OFF uses gray instead.
    val green = Color(0xFF00FF85)
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A hidden arrow is left out of the row rather than made invisible, so it takes no space
        // and the title moves to the start edge.
        if (isPreviousButtonVisible) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Previous", tint = green)
        }
        // weight(1f) gives the title all width the icons and label leave, pushing the label and
        // forward arrow to the end edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.headlineSmall
        )
        // Null hides the label, which gives three cases: null shows nothing, true shows a green
        // "ON", and false shows a gray "OFF".
        if (isOn != null) {
            Text(if (isOn) "ON" else "OFF", color = if (isOn) green else Color.Gray, fontWeight = FontWeight.Bold)
        }
        if (isNextButtonVisible) {
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Next", tint = green)
        }
    }
}

/** A store tile's icon: its emoji in a small rounded box. */
@Composable
fun AppStoreIcon(iconEmoji: String) {
    // The padding comes before size, so the 12 dp start gap sits outside the box; the tile is 44
    // dp wide, but its background square stays 32 dp.
    Box(
        modifier = Modifier
            .padding(start = 12.dp)
            .size(32.dp)
            .background(Color(0xFF0F111A), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The 18 sp emoji is centred in the 32 dp box by contentAlignment.
        Text(iconEmoji, fontSize = 18.sp)
    }
}
