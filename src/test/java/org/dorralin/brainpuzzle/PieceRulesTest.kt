/*
 * Robolectric tests of three piece rules: the edge shapes generatePieceShape gives a grid, the
 * bitmap sizes MainViewModel cuts from an image, and how PuzzlePieceData moves and reports being
 * in place. Each test builds its objects directly rather than through Koin.
 */
package org.dorralin.brainpuzzle

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import org.dorralin.brainpuzzle.data.CurveType
import org.dorralin.brainpuzzle.data.PieceShape
import org.dorralin.brainpuzzle.data.PuzzlePieceData
import org.dorralin.brainpuzzle.functional.generatePieceShape
import org.dorralin.brainpuzzle.usecase.UpdateScoreUseCase
import org.dorralin.brainpuzzle.utility.LocalStore
import org.dorralin.brainpuzzle.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules that cutting and moving the pieces rest on. */
@RunWith(RobolectricTestRunner::class)
class PieceRulesTest {
    // Each test's application starts Koin again.
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun generatedGridHasStraightOuterEdgesAndMatingInnerEdges() {
        val side = 6
        // Starts empty; generatePieceShape fills it, since the checks below read it as
        // shapes[y][x].
        val shapes = mutableListOf<MutableList<PieceShape>>()
        // Row by row, as MainViewModel builds the puzzle.
        repeat(side) { y -> repeat(side) { x -> generatePieceShape(shapes, x to y, side) } }

        for (y in 0 until side) for (x in 0 until side) {
            val piece = shapes[y][x]
            if (y == 0) assertEquals(CurveType.TopLine, piece.top)
            if (x == 0) assertEquals(CurveType.LeftLine, piece.left)
            // Inner edges must mate: BottomOut on a piece needs TopIn on the piece below, and no
            // BottomOut needs no TopIn, so the two booleans must be equal; right and left edges
            // are checked the same way.
            if (y == side - 1) assertEquals(CurveType.BottomLine, piece.bottom)
            else assertEquals(piece.bottom == CurveType.BottomOut, shapes[y + 1][x].top == CurveType.TopIn)
            if (x == side - 1) assertEquals(CurveType.RightLine, piece.right)
            else assertEquals(piece.right == CurveType.RightOut, shapes[y][x + 1].left == CurveType.LeftIn)
        }
    }

    @Test
    fun piecesThatEndAtTheImageEdgeAreCutWithTheirTabs() {
        val model = MainViewModel(UpdateScoreUseCase(LocalStore(RuntimeEnvironment.getApplication())))
        val image = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)
        // 200-pixel blocks: a bottom-row piece with a top tab is cut from y = 500 to 800.
        model.imageSizeCalculation(image, 100, Offset(400f, 800f))
        model.createImagePuzzle(image)
        // Runs work posted to the main looper before puzzleDisplayData is read.
        shadowOf(Looper.getMainLooper()).idle()

        for (piece in model.puzzleDisplayData.value!!.flatten()) {
            // Each cut bitmap is twice the piece's display size in both directions, the last row
            // and column included.
            assertEquals(piece.displaySize.first * 2, piece.image.width)
            assertEquals(piece.displaySize.second * 2, piece.image.height)
        }
    }

    @Test
    fun moveBelowZeroIsDroppedAndAMovedPieceStopsCountingAsPlaced() {
        val place = Offset(10f, 10f)
        val piece = PuzzlePieceData(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), place, place, 1 to 1)

        // A move counts a third of its size: x would become 10 - 60 / 3 = -10, below zero, so the
        // whole move is dropped and y stays 10 as well.
        piece.updatePuzzleLocation(Offset(-60f, 30f))
        assertEquals(place, piece.puzzlePosition.value)

        piece.putPuzzleInPlace()
        assertTrue(piece.checkPieceOnPlace())
        piece.updatePuzzleLocation(Offset(30f, 0f))
        // 10 + 30 / 3 = 20 in x, with y unchanged.
        assertEquals(Offset(20f, 10f), piece.puzzlePosition.value)
        // Once moved off its place, the piece no longer counts as placed.
        assertFalse(piece.checkPieceOnPlace())
    }
}
