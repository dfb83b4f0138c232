/*
 * Shows the end-of-stage popup as a single composable with a white card listing the points, the
 * elapsed time and a Continue button, plus a preview that renders it with sample values.
 */
package org.dorralin.brainpuzzle.ui.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Stars
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders a stateless popup: it never hides itself, so the caller must stop showing it when
 * `dismiss` runs, and `time` is displayed exactly as passed in.
 */
@Composable
fun StageCompletionPopUp(point: Int, time: String, dismiss: () -> Unit) {
    // Padding comes before the shadow, so the 5dp shadow and its 10dp rounded clip sit inside the
    // 20dp margin rather than at the outer edge.
    Column(
        modifier = Modifier
            .padding(20.dp)
            .shadow(
                elevation = 5.dp,
                shape = RoundedCornerShape(CornerSize(10.dp))
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only this inner column is painted white, which keeps the outer padding transparent
        // around the rounded card.
        Column(
            modifier = Modifier.background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                text = "Congratulation \n You Won",
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(10.dp))
            Icon(
                imageVector = Icons.Outlined.Stars,
                "",
                modifier = Modifier
                    .height(40.dp)
                    .width(40.dp),
                tint = Color(0xFFFFD700)
            )
            // Uses the same gold as the star tint, and the integer is interpolated directly, so 20
            // becomes "20 Points" with no singular form for 1.
            Text(
                color = Color(0xFFFFD700),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                text = "$point Points",
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                text = "Brain Train Time",
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The caller does all the formatting, so passing "10 min" shows "10 min" unchanged.
            Text(
                color = Color(0xFFFFD700),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                text = time,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // The button stretches to the card width minus 10dp padding, and a click only forwards
            // to `dismiss` without changing any state here.
            Button(
                onClick = { dismiss() },
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(),
                content = {
                    Text(
                        style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                        text = "Continue"
                    )
                },
            )
        }
    }
}

@Preview
@Composable
fun PreviewStageCompletionPopUp() {
    // Passes sample values and a no-op `dismiss`, so the Continue button does nothing in the
    // preview.
    StageCompletionPopUp(20, "10 min", {})
}
