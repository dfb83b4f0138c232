/*
 * Shows a coin count as a star icon followed by the given text, in a white, padded horizontal row.
 */
package org.dorralin.brainpuzzle.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Stars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CoinsComponent(modifier: Modifier, coin: String) {

    // The caller's modifier comes first, so size and placement set outside apply before the
    // background and 6 dp padding added here.
    Row(
        modifier = modifier
            .background(Color.White)
            .padding(6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.Stars,
            contentDescription = "",
            tint = Color(0xFFFFD700)
        )
        // Keeps a 4 dp gap between the icon and the count text.
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = coin, color = Color.Black)
    }

}
