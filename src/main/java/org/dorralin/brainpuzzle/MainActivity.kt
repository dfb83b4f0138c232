package org.dorralin.brainpuzzle

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.dorralin.brainpuzzle.ui.theme.BrainPuzzleTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme wraps the entry composable so that all screens under the navigation graph
        // inherit its colors and typography.
        setContent {
            BrainPuzzleTheme {
                StartPoint()
            }
        }
    }
}
