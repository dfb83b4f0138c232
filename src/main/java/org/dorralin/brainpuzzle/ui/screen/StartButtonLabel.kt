/*
 * Holds shared row-scoped slot content that shows the text "Start", for use wherever a RowScope
 * content lambda is expected.
 */
package org.dorralin.brainpuzzle.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal val startButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Start")
}
