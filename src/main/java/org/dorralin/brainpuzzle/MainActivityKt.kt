@file:JvmName("MainActivityKt")

package org.dorralin.brainpuzzle

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.rememberNavController
import org.dorralin.brainpuzzle.ui.navigation.NavigationGraph
import org.dorralin.brainpuzzle.ui.theme.BrainPuzzleTheme

@Composable
fun StartPoint() {
    // The controller is remembered, so recomposition keeps the same back stack instead of
    // restarting navigation.
    NavigationGraph(navController = rememberNavController())
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    BrainPuzzleTheme {
        StartPoint()
    }
}
