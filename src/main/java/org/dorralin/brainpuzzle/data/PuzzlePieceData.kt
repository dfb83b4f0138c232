/*
 * Holds one puzzle piece's bitmap and its on-screen position as LiveData, which starts at the
 * piece's target spot and moves to its scatter spot when the game starts. Drags move it by a third
 * of the finger movement. Releasing it within 40 pixels of the target snaps it there and marks it
 * placed.
 */
package org.dorralin.brainpuzzle.data

import android.graphics.Bitmap
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.math.sqrt

data class PuzzlePieceData(
    val image: Bitmap,
    val imagePosition: Offset,
    private val startPosition: Offset,
    val displaySize: Pair<Int, Int>
) {

    private var isOnPlace: Boolean = false
    private val _puzzlePosition = MutableLiveData(imagePosition)
    private var dragStartPosition: Offset? = _puzzlePosition.value

    val puzzlePosition: LiveData<Offset> get() = _puzzlePosition

    fun checkPieceOnPlace(): Boolean {
        return this.isOnPlace
    }

    fun startPuzzleGame() {
        // postValue can be called from a background thread, but the new position only reaches
        // observers later, on the main thread.
        _puzzlePosition.postValue(startPosition)
    }

    // Moves the piece by a third of the drag amount, staying within non-negative coordinates
    fun updatePuzzleLocation(dragAmount: Offset) {
        val xArg = ((puzzlePosition.value?.x ?: 0f) + dragAmount.x / 3)
        val yArg = ((puzzlePosition.value?.y ?: 0f) + dragAmount.y / 3)

        if (checkBounds(xArg, yArg)) {
            // Any accepted move clears the flag, so a snapped piece counts as unplaced again once
            // it is dragged.
            isOnPlace = false
            _puzzlePosition.value = Offset(xArg, yArg)
        }
    }

    fun onDragStart() {
        dragStartPosition = _puzzlePosition.value
    }

    // Snaps the piece to its target position when it is close enough
    fun putPuzzleInPlace() {
        dragStartPosition = _puzzlePosition.value

        // For example, a piece at (30, 30) with a target at (0, 0) is about 42.4 away, so it stays
        // where it is.
        if (calculateDistance(imagePosition, puzzlePosition.value!!) < 40) {
            _puzzlePosition.value = imagePosition
            this.isOnPlace = true
        }
    }

    private fun calculateDistance(p1: Offset, p2: Offset): Double {
        return sqrt(
            (p2.y - p1.y) * (p2.y - p1.y) +
                    (p2.x - p1.x) * (p2.x - p1.x).toDouble()
        )
    }

    private fun checkBounds(
        x: Float,
        y: Float
    ): Boolean {
        // Zero is allowed. A move that would go negative is dropped whole, not clamped.
        return !(x < 0 || y < 0)
    }

}
