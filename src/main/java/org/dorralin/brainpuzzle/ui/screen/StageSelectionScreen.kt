/*
 * Shows the user's score in a top bar and a two-column grid of stage images, and opens a
 * difficulty screen for the image the user taps. StageViewModel supplies both the observed
 * userScore LiveData and the stageList of image strings. Navigation is left to the caller's
 * callback, which receives a NavItem.Difficulty holding the URL-encoded stage string.
 */
package org.dorralin.brainpuzzle.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.rounded.MilitaryTech
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.dorralin.brainpuzzle.ui.component.CoinsComponent
import org.dorralin.brainpuzzle.ui.navigation.NavItem
import org.dorralin.brainpuzzle.viewmodel.StageViewModel
import org.koin.androidx.compose.koinViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * The model defaults to a view model resolved through Koin, so callers only need to supply the
 * navigation callback.
 */
@Composable
fun StageSelectionScreen(
    navigation: (NavItem) -> Unit,
    model: StageViewModel = koinViewModel(),
) {
    // observeAsState is given no initial value, so the value is null until userScore emits; each
    // emission recomposes the readers of state.
    val state = model.userScore.observeAsState()
    Scaffold(
        topBar = {
            Box(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(10.dp)
            ) {
                // The score is converted with toString() and centred in the bar, while the icon
                // row below is aligned to the end of the same Box.
                CoinsComponent(
                    Modifier.align(Alignment.Center),
                    state.value.toString()
                )
                // Both icons have no click handlers here, so they only display.
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        imageVector = Icons.Rounded.MilitaryTech,
                        contentDescription = ""
                    )
                    Icon(
                        imageVector = Icons.Outlined.Settings,
                        contentDescription = ""
                    )
                }
            }
        }
    ) { padding ->
        Box(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color.White)
        ) {
            // This runs again whenever this content recomposes, so stageList is read on
            // each pass rather than once.
            val stageList = model.stageList
            // Fixed(2) always lays the stages out in two columns, so six stages fill three rows.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2)
            ) {
                // The index it is used both to pick the image and to build the navigation argument
                // for the same stage.
                items(stageList.size) {
                    val image = Modifier
                        .padding(8.dp)
                        .clip(RoundedCornerShape(10.dp))
                    // Coil's AsyncImage loads the stage string as its image source, such as a URL.
                    AsyncImage(
                        model = stageList[it],
                        contentDescription = "",
                        modifier = image
                            .clickable {
                                // The stage string is encoded because it travels inside a
                                // navigation route. With UTF-8, a "/" becomes "%2F" and a space
                                // becomes "+", so the string cannot break the route's path
                                // segments.
                                navigation(
                                    NavItem.Difficulty(
                                        URLEncoder.encode(
                                            stageList[it],
                                            StandardCharsets.UTF_8.toString()
                                        )
                                    )
                                )
                            },
                    )
                }
            }
        }
    }
}

@Composable
fun PreviewStageSelectionScreen() {
    // The no-op lambda ignores taps, while the model is still resolved through Koin.
    StageSelectionScreen({})
}
