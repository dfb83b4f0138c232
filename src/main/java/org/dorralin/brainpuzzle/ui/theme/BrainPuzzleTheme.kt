/*
 * Wraps app content in MaterialTheme with its default colors, typography and shapes.
 */
package org.dorralin.brainpuzzle.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BrainPuzzleTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
