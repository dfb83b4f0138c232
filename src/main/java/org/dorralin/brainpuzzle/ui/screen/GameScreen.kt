/*
 * Builds the puzzle game screen. Coil loads the image at `imageUrl`. Once it has loaded, the
 * bitmap goes to `MainViewModel`, which sizes it and cuts it into pieces. The screen draws a grid
 * of bordered cells and then each piece at the position held in its own LiveData. Dragging a piece
 * moves it, and releasing it snaps it into place and asks the view model to check for a stage
 * clear. When `stageClearData` becomes true, a completion popup and confetti appear, and closing
 * the popup adds the points and returns to the stage list.
 */
package org.dorralin.brainpuzzle.ui.screen

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Preview
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.compose.KonfettiView
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import org.dorralin.brainpuzzle.data.PuzzlePieceData
import org.dorralin.brainpuzzle.ui.navigation.NavItem
import org.dorralin.brainpuzzle.ui.popup.StageCompletionPopUp
import org.dorralin.brainpuzzle.viewmodel.MainViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * `piece` is the number of pieces per side and falls back to 5; `point` is the reward and falls
 * back to 0.
 */
@Composable
fun GameScreen(navigation: (NavItem) -> Unit, mainViewModel: MainViewModel = koinViewModel(), imageUrl: String?, piece: Int?, point: Int?) {

    Scaffold (
        topBar = { TopBar(navigation) }
    ){ innerPadding ->
        Surface (
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            color = Color(0xFFE3E3E3)
        ){
            // This state is null until the LiveData emits, and only an explicit true shows the
            // popup and confetti.
            val showStageClearPopUp by mainViewModel.stageClearData.observeAsState()
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ){
                Column (
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    ScoreBoard(mainViewModel)
                    // This is set during composition so that `ImagePuzzle`, composed just after
                    // it, divides the screen width by the current count; it is reassigned on every
                    // recomposition.
                    mainViewModel.puzzlePieceCount = piece ?: 5
                    ImagePuzzle(mainViewModel, imageUrl)
                }
                if (showStageClearPopUp == true) {
                    // Dismissing the popup from outside and pressing its button do the same two
                    // steps, in the same order: add the points, then navigate to the stage list.
                    Popup(
                        alignment = Alignment.Center,
                        onDismissRequest = {
                            mainViewModel.updateUserScore(point ?: 0)
                            navigation(NavItem.Stage)
                        }
                    ) {
                        // The elapsed time is read once from the timer's current value and turned
                        // into text for the popup.
                        StageCompletionPopUp(point ?: 0, mainViewModel.puzzleTimer.value.toString())
                        {
                            mainViewModel.updateUserScore(point ?: 0)
                            navigation(NavItem.Stage)
                        }
                    }

                    // Two bursts fire from the left and right edges at 60% of the height, aimed up
                    // and inward (315 and 225 degrees). Each emits at most 100 particles over five
                    // seconds.
                    KonfettiView(
                        modifier = Modifier.fillMaxSize(),
                        parties = listOf(
                            Party(
                                angle = 315,
                                spread = 90,
                                speed = 0f,
                                maxSpeed = 30f,
                                damping = 0.9f,
                                colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
                                position = Position.Relative(0.0, 0.6),
                                emitter = Emitter(duration = 5, TimeUnit.SECONDS).max(100)
                            ),
                            Party(
                                angle = 225,
                                spread = 90,
                                speed = 0f,
                                maxSpeed = 30f,
                                damping = 0.9f,
                                colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
                                position = Position.Relative(1.0, 0.6),
                                emitter = Emitter(duration = 5, TimeUnit.SECONDS).max(100)
                            )
                        )
                    )
                }
            }
        }
    }
}

/**
 * The back arrow navigates to the stage list; the preview icon on the right has no click handler.
 */
@Composable
fun TopBar(navigation: (NavItem) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(Color.White)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(30.dp)
                .height(30.dp)
                .clickable { navigation(NavItem.Stage) },
            imageVector = Icons.Outlined.ArrowBack,
            contentDescription = ""
        )
        Icon(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(30.dp)
                .height(30.dp),
            imageVector = Icons.Outlined.Preview,
            contentDescription = ""
        )
    }
}

@Composable
fun ScoreBoard(viewModel: MainViewModel) {
    // Until the timer first emits, this is null and the string template shows "null".
    val timerValue by viewModel.puzzleTimer.observeAsState()
    Box(
        contentAlignment = Alignment.CenterStart
    ) {
        Text("Time : $timerValue")
    }
}

@Composable
fun ImagePuzzle(viewModel: MainViewModel, imageUrl: String?){
    // `Size.ORIGINAL` loads the image at its full pixel size, so the pieces are cut from the
    // full-resolution image. The painter is never drawn; it is only used to get the loaded
    // drawable.
    val imageLoader = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .size(Size.ORIGINAL) // Set the target size to load the image at.
            .build()
    )

    // Nothing is drawn while the image is loading or if it fails.
    when (val state = imageLoader.state) {
        is AsyncImagePainter.State.Success -> {
            // The copy is an immutable ARGB_8888 bitmap, so the view model receives a known pixel
            // format whatever format the decoded drawable used.
            val bitmap = state.result.drawable.toBitmap().copy(Bitmap.Config.ARGB_8888, false)
            val configuration = LocalConfiguration.current
            // This is integer division in dp. For example, a 411 dp wide screen with 5 pieces
            // gives 82 dp cells, a 410 dp grid, and 1 dp left over.
            val imageSize = configuration.screenWidthDp / viewModel.puzzlePieceCount
            val displaySize = Offset(configuration.screenWidthDp.toFloat(), configuration.screenHeightDp.toFloat())
            // Sizes must be calculated before the bitmap is cut. Both calls run again on every
            // recomposition of this branch.
            viewModel.imageSizeCalculation(bitmap, imageSize, displaySize)
            viewModel.createImagePuzzle(bitmap)
            val displayData by viewModel.puzzleDisplayData.observeAsState()
            Box(
                modifier = Modifier
                    .background(Color.LightGray)
                    .width((viewModel.puzzlePieceCount * imageSize).dp)
                    .height((viewModel.puzzlePieceCount * imageSize).dp),
                contentAlignment = Alignment.TopStart
            ) {
                // These bordered empty cells are drawn first, so the pieces drawn after them sit
                // on top.
                for (y in 0 until viewModel.puzzlePieceCount) {
                    for (x in 0 until viewModel.puzzlePieceCount) {
                        PuzzleBox(x, y, imageSize)
                    }
                }
                // In a `Box`, later children draw on top, so walking rows and columns in reverse
                // puts the first piece of the first row on top. For 2×2 data the draw order is
                // [1][1], [1][0], [0][1], [0][0].
                displayData?.reversed()?.forEach { list ->
                    list.reversed().forEach { puzzlePieceData ->
                        PuzzlePiece(puzzlePieceData, viewModel)
                    }
                }
            }
        }
        else -> { }
    }
}

@Composable
fun PuzzleBox(x: Int, y: Int, imageSize: Int) {
    // Each cell is placed by its grid index. For example, x = 2 with 82 dp cells starts at 164 dp.
    Box(
        modifier = Modifier
            .offset(
                x = (x * imageSize).dp,
                y = (y * imageSize).dp
            )
            .border(1.dp, Color.Black)
            .width(imageSize.dp)
            .height(imageSize.dp)
    )
}

/**
 * The piece's position comes from its LiveData and is applied as dp. Until the first emission it
 * falls back to the top-left corner (0, 0).
 */
@Composable
fun PuzzlePiece (pieceData: PuzzlePieceData, viewModel: MainViewModel) {
    val puzzlePosition by pieceData.puzzlePosition.observeAsState()
    Image(
        bitmap = pieceData.image.asImageBitmap(),
        contentDescription = "",
        modifier = Modifier
            .offset(x = puzzlePosition?.x?.dp ?: 0.dp, y = puzzlePosition?.y?.dp ?: 0.dp)
            .shadow(
                elevation = 6.dp,
                spotColor = Color.Transparent,
                ambientColor = Color.Transparent
            )
            .width(pieceData.displaySize.first.dp)
            .height(pieceData.displaySize.second.dp)
            .pointerInput(Unit) {
                // The drag steps run in order: `onDragStart`, then `updatePuzzleLocation` with
                // each pointer delta, and on release `putPuzzleInPlace` before
                // `checkForStageClear`, so the clear check sees the snapped position.
                detectDragGestures(
                    onDragStart = {
                        pieceData.onDragStart()
                    },
                    onDragEnd = {
                        pieceData.putPuzzleInPlace()
                        viewModel.checkForStageClear()
                    },
                    onDrag = { _, dragAmount ->
                        pieceData.updatePuzzleLocation(dragAmount)
                    })
            }
    )
}

@Composable
@Preview
fun PreviewGameScreen() {
    // With an empty image URL, the preview renders only the top bar and timer text, because the
    // image never reaches the success state.
    GameScreen(
        navigation = {},
        imageUrl = "",
        piece = 25,
        point = 10
    )
}
