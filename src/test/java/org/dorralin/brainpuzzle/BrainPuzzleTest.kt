package org.dorralin.brainpuzzle

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.dorralin.brainpuzzle.usecase.UpdateScoreUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The jobs, each run from MainActivity as the app joins itself. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrainPuzzleTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() {
        // Later tests go back to the default data file.
        System.clearProperty("firestore.data")
        // Each test's application starts Koin again, so the global context must be stopped between
        // tests.
        stopKoin()
    }

    @Test
    fun splashShowsTheLogoThenTheStageScreenWithItsCoins() {
        // With the clock frozen, the splash stays up long enough for the logo to be checked.
        composeRule.mainClock.autoAdvance = false
        composeRule.onNodeWithContentDescription("app logo").assertExists()
        composeRule.mainClock.autoAdvance = true
        // The coins show 0 in a fresh store.
        waitFor { composeRule.onAllNodes(hasText("0")).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithContentDescription("app logo").assertDoesNotExist()
    }

    @Test
    fun stageScreenShowsOneImagePerDocumentWithUrl() {
        val data = File.createTempFile("firestore", ".json")
        // Of the three documents, the one without a url must give no image.
        data.writeText("""{"stage": [{"url": "/proc/self/cwd/stubs/stage1.png"}, {"name": "no url"},
            {"url": "/proc/self/cwd/stubs/stage2.png"}]}""")
        System.setProperty("firestore.data", data.path)
        assertEquals(2, stageImages().size)
    }

    @Test
    fun difficultyTileSetsTheRewardAndStartOpensThatGame() {
        openDifficulty()
        composeRule.onNodeWithText("36").performClick()
        // The tap is reflected once 36 shows in two places.
        waitFor { composeRule.onAllNodes(hasText("36")).fetchSemanticsNodes().size == 2 }
        assertEquals(2, composeRule.onAllNodes(hasText("20")).fetchSemanticsNodes().size)
        composeRule.onNodeWithText("Start").performClick()
        waitFor { pieces().size == 36 }
    }

    @Test
    fun backArrowInTheGameReturnsToStage() {
        openGame()
        // onNode fails unless exactly one node matches, so the back arrow must be the game's only
        // clickable node.
        composeRule.onNode(hasClickAction()).performClick()
        assertEquals(3, stageImages().size)
    }

    @Test
    fun scoreAddedTwiceShowsAsTheSumInANewlyStartedApp() {
        val updateScore = GlobalContext.get().get<UpdateScoreUseCase>()
        updateScore(15)
        updateScore(27)
        // The relaunched activity reads the score from storage again, and 15 + 27 = 42.
        composeRule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor { composeRule.onAllNodes(hasText("42")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun piecesScatterAfterTenSecondsThenMoveByAThirdOfTheDragAndSnapNearTheirPlace() {
        val solved = openGame()
        assertEquals(25, solved.size)
        // The pieces start in place and scatter after ten seconds; 20 s leaves room for that.
        waitFor(20_000) { pieces().none { it.boundsInRoot.topLeft == solved[it.id] } }
        // Waits until the timer has left zero.
        waitFor { composeRule.onAllNodes(hasText("Time : 00:00:00")).fetchSemanticsNodes().isEmpty() }

        // Pieces lie on each other; the last one in the tree is drawn on top.
        val first = pieces().last().id
        val start = position(first)
        drag(start, Offset(0f, -90f))
        val moved = position(first) - start
        // A 90 px drag less the 16 px touch slop, divided by three.
        assertEquals(-24.7f, moved.y, 1f)
        assertEquals(0f, moved.x, 1f)

        // Dropped 21 from its place, it snaps there.
        dragTo(first, solved.getValue(first) + Offset(15f, 15f))
        assertEquals(solved[first], position(first))
        // Dropped 64 from its place, the next piece stays where it was dropped.
        val second = pieces()[pieces().size - 2].id
        val dropped = solved.getValue(second) + Offset(45f, 45f)
        dragTo(second, dropped)
        assertEquals(dropped.x, position(second).x, 1f)
        assertEquals(dropped.y, position(second).y, 1f)
    }

    @Test
    fun stageClearShowsThePointsAndContinueAddsThemToTheCoins() {
        val solved = openGame()
        waitFor(20_000) { pieces().none { it.boundsInRoot.topLeft == solved[it.id] } }
        // Reversed so the topmost piece goes first, since a press lands on whichever piece is
        // drawn on top.
        for (piece in pieces().reversed()) {
            assertNotEquals(solved[piece.id], position(piece.id))
            // A drop 5 px off both ways, about 7 px from the place, is near enough to snap.
            dragTo(piece.id, solved.getValue(piece.id) + Offset(5f, 5f))
        }
        // The popup's confetti asks for frames without end: the clock goes by hand from here.
        composeRule.mainClock.autoAdvance = false
        // Ten frames by hand let the popup appear.
        repeat(10) { idle(); composeRule.mainClock.advanceTimeByFrame() }
        composeRule.onNodeWithText("10 Points").assertExists()
        composeRule.onNodeWithText("Continue").performClick()
        // 2.5 s by hand lets the popup close and Stage return.
        repeat(5) { idle(); composeRule.mainClock.advanceTimeBy(500) }
        composeRule.mainClock.autoAdvance = true
        // The coins show 10 because the stage's points are added to 0.
        waitFor { composeRule.onAllNodes(hasText("10")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(3, stageImages().size)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every check idles the main looper first, so posted work runs under Robolectric's paused
     * looper.
     */
    private fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
        composeRule.waitUntil(timeoutMillis) { idle(); condition() }

    /** Waits for the stage screen's images to load; each is the only clickable node there. */
    private fun stageImages(): List<SemanticsNode> {
        waitFor {
            val images = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            images.isNotEmpty() && images.all { it.size.height > 0 }
        }
        return composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
    }

    private fun openDifficulty() {
        stageImages()
        // Opens the first stage.
        composeRule.onAllNodes(hasClickAction())[0].performClick()
        waitFor { composeRule.onAllNodes(hasText("Select Difficulty")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Opens the first stage at the default 25 pieces; returns each piece's solved place. */
    private fun openGame(): Map<Int, Offset> {
        openDifficulty()
        composeRule.onNodeWithText("Start").performClick()
        waitFor { pieces().isNotEmpty() }
        // Read before the scatter, these positions are the solved places.
        return pieces().associate { it.id to it.boundsInRoot.topLeft }
    }

    /** Pieces: images without a click action, below the game's top bar (which holds the icons). */
    private fun pieces() = composeRule.onAllNodes(hasContentDescriptionExactly("") and !hasClickAction())
        .fetchSemanticsNodes().filter { it.boundsInRoot.top >= 52f }

    private fun position(id: Int) = pieces().first { it.id == id }.boundsInRoot.topLeft

    /** Drags the piece so that it drops at target: three times the move, plus the touch slop. */
    private fun dragTo(id: Int, target: Offset) {
        val from = position(id)
        val move = target - from
        // A piece moves a third of the drag after the 16 px slop. For a move of (15, 15) the drag
        // is (45, 45) + 11.3 each way: 79.6 px - 16 = 63.6, and 63.6 / 3 = 21.2 = |move|.
        drag(from, move * 3f + move / move.getDistance() * 16f)
    }

    /** A drag as a device sends it, with the main looper idled between its events. */
    private fun drag(from: Offset, by: Offset) {
        val root = composeRule.onAllNodes(isRoot())[0]
        // The press lands 20 px inside the piece's corner, so it hits the piece and not its edge.
        root.performTouchInput { down(from + Offset(20f, 20f)) }
        // The pointer handlers run between events, as they would on a device.
        idle()
        root.performTouchInput { moveBy(by) }
        idle()
        root.performTouchInput { up() }
        idle()
    }
}
