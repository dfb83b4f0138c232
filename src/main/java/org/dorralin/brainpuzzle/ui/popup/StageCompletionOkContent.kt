package org.dorralin.brainpuzzle.ui.popup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

// Button content of the stage-completion popup.
internal val stageCompletionOkContent: @Composable RowScope.() -> Unit = {
    Text("Ok")
}
