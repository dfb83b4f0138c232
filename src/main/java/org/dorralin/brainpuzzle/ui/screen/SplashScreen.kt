/*
 * Shows a full-screen white splash with a 200dp circular logo on a light gray disc, then after one
 * second calls the supplied navigation callback with NavItem.Stage. The preview passes a no-op
 * callback, so it shows the screen without navigating.
 */
package org.dorralin.brainpuzzle.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.dorralin.brainpuzzle.R
import org.dorralin.brainpuzzle.ui.navigation.NavItem

@Composable
fun SplashScreen(navigation: (NavItem) -> Unit) {
    Box(
        modifier = Modifier.background(Color.White).fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.splash_icon),
            contentDescription = "app logo",
            Modifier.clip(CircleShape).background(Color.LightGray).height(200.dp).width(200.dp)
        )
    }

    // The constant key keeps recomposition from restarting the effect, so the one-second wait and
    // the navigation call run once while the screen stays composed. If the screen leaves
    // composition before then, the effect is cancelled and navigation never fires.
    LaunchedEffect("splash") {
        launch {
            delay(1000L)
            navigation(NavItem.Stage)
        }
    }
}

@Composable
@Preview()
fun PreviewSplashScreen() {
    SplashScreen({})
}
