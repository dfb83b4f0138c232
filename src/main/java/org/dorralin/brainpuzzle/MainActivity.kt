/*
 * Hosts the Compose UI. The activity sets its content to StartPoint inside BrainPuzzleTheme,
 * StartPoint builds the navigation graph, and the preview renders the same themed tree in the IDE.
 */
package org.dorralin.brainpuzzle

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.rememberNavController
import org.dorralin.brainpuzzle.ui.navigation.NavigationGraph
import org.dorralin.brainpuzzle.ui.theme.BrainPuzzleTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            BrainPuzzleTheme {
                StartPoint()
            }
        }
    }
}

@Composable
fun StartPoint() {
    // rememberNavController keeps the same controller across recompositions, so the back stack is
    // not reset each time the UI redraws.
    NavigationGraph(navController = rememberNavController())
}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    BrainPuzzleTheme {
        StartPoint()
    }
}
