/*
 * A Compose screen lets the player choose a puzzle difficulty for one stage image and then start
 * the game. The difficulty tiles come from DifficultyViewModel.difficultyList, while the chosen
 * difficulty and the user's score are LiveData read through observeAsState. Tapping a tile calls
 * updateDifficulty, and the footer recomposes when the view model emits the new selection. The
 * start button encodes the image URL and passes NavItem.Game a grid side length and a reward, both
 * as strings, to the navigation callback.
 */
package org.dorralin.brainpuzzle.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import org.dorralin.brainpuzzle.R
import org.dorralin.brainpuzzle.ui.component.CoinsComponent
import org.dorralin.brainpuzzle.ui.navigation.NavItem
import org.dorralin.brainpuzzle.viewmodel.DifficultyViewModel
import org.koin.androidx.compose.koinViewModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.math.sqrt

@Composable
fun DifficultySelectionScreen(
  navigation: (navItem: NavItem) -> Unit,
  imageUrl: String,
  model: DifficultyViewModel = koinViewModel()
) {
  val difficultyList = model.difficultyList
  // observeAsState holds null until the LiveData emits, so every read of selectedDifficulty below
  // uses safe calls or an elvis default.
  val selectedDifficulty = model.selectedDifficulty.observeAsState()

  val score = model.userScore.observeAsState()
  Scaffold(topBar = {
    Box(
      Modifier
        .background(Color.White)
        .fillMaxWidth()
        .height(52.dp)
        .padding(10.dp), contentAlignment = Alignment.TopStart
    ) {
      // Before the first score emission, score.value is null and Kotlin's nullable toString()
      // shows the text "null" as the coin count.
      CoinsComponent(
        modifier = Modifier
          .shadow(2.dp)
          .align(Alignment.Center), coin = score.value.toString()
      )
      Text(
        "Cancel", Modifier.align(Alignment.CenterEnd), fontSize = 20.sp
      )
    }
  }) { padding ->
    Column(
      Modifier
        .padding(padding)
        .fillMaxSize(),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {

      AsyncImage(model = imageUrl, contentDescription = "Stage Image")

      // This spacer and the one after the row share leftover height equally, so the difficulty
      // section sits centred between the image and the footer.
      Spacer(modifier = Modifier.weight(1f))
      Text("Select Difficulty", fontSize = 30.sp, fontWeight = FontWeight.Bold)
      Spacer(modifier = Modifier.height(10.dp))
      Text("Reward", fontSize = 20.sp, fontWeight = FontWeight.Bold)
      LazyRow {
        // One tile is built per index, and each closure captures its own entry so the click
        // handler updates the matching difficulty.
        items(difficultyList.size) { index ->
          val data = difficultyList[index]
          Column(
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            // Tapping anywhere in the 150dp box makes this entry the selection in the view model;
            // no local state changes here.
            Box(
              contentAlignment = Alignment.Center, modifier = Modifier
                .width(150.dp)
                .height(150.dp)
                .horizontalScroll(rememberScrollState())
                .weight(1f, false)
                .clickable { model.updateDifficulty(data) }) {
              // The tile stacks the reward coins at the top, the piece count centred over the
              // puzzle graphic and the "Pieces" label at the bottom.
              CoinsComponent(modifier = Modifier.align(Alignment.TopCenter), data.point.toString())
              Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.svg_inward),
                contentDescription = "puzzle",
                modifier = Modifier
                  .height(150.dp)
                  .width(150.dp),
              )
              Text(
                text = data.piece.toString(),
                color = Color.White,
                fontSize = 20.sp,
              )
              Text(
                "Pieces",
                Modifier.align(Alignment.BottomCenter),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
              )
            }
          }
        }
      }
      Spacer(modifier = Modifier.weight(1f))
      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        Text(
          "Reward ",
          fontSize = 10.sp,
        )
        // Until a difficulty is selected, the null-safe chain yields null and this text reads
        // "null"; the piece count below behaves the same way.
        Text(
          selectedDifficulty.value?.point.toString(),
          fontSize = 15.sp,
          fontWeight = FontWeight.Bold
        )
        Text(
          " Piece ",
          fontSize = 10.sp,
        )
        Text(
          selectedDifficulty.value?.piece.toString(),
          fontSize = 15.sp,
          fontWeight = FontWeight.Bold
        )
      }
      // The piece count becomes a grid side by taking a truncated square root: 25 gives 5, and 30
      // gives 5.477, shown as 5. With no selection, it falls back to 25, giving "5", and the
      // reward falls back to 0. URLEncoder turns characters such as '/' and ':' into percent
      // escapes before the URL is handed to NavItem.Game.
      Button(
        onClick = {
          val url = URLEncoder.encode(imageUrl, StandardCharsets.UTF_8.toString())
          navigation(
            NavItem.Game(
              url,
              sqrt(selectedDifficulty.value?.piece?.toDouble() ?: 25.0).toInt().toString(),
              (selectedDifficulty.value?.point ?: 0).toString()
            )
          )
        },
        modifier = Modifier
          .padding(10.dp)
          .fillMaxWidth(),
        content = startButtonLabel
      )
      Spacer(modifier = Modifier.height(10.dp))
    }
  }
}

@Preview(
  showBackground = true
)
@Composable
fun PreviewDifficultySelectionScreen() {
  // The preview passes a navigation callback that does nothing, a sample image URL and the default
  // koinViewModel() model.
  DifficultySelectionScreen(
    {},
    "https://cdn.example/sample/image.jpeg"
  )
}
