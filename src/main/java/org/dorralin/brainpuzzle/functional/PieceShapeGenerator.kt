/*
 * Decides the four edge curves of each puzzle piece so that neighbouring pieces interlock, and
 * records each piece in a shared grid of rows indexed as [second][first]. Top and left edges
 * mirror the stored piece above and to the left. Right and bottom edges are picked at random, or
 * are flat on the last column or row of a puzzlePieceCount by puzzlePieceCount grid. Pieces must
 * therefore be generated row by row, and each row from first = 0 upward.
 */
package org.dorralin.brainpuzzle.functional

import android.util.Log
import kotlin.random.Random
import org.dorralin.brainpuzzle.data.CurveType
import org.dorralin.brainpuzzle.data.PieceShape

fun generatePieceShape(
    puzzleShapeList: MutableList<MutableList<PieceShape>>,
    indexPosition: Pair<Int, Int>,
    puzzlePieceCount: Int
): PieceShape {
    val pieceShape = PieceShape(
        findTopCurve(indexPosition, puzzleShapeList),
        findRightCurve(indexPosition, puzzlePieceCount),
        findBottomCurve(indexPosition, puzzlePieceCount),
        findLeftCurve(indexPosition, puzzleShapeList)
    )

    Log.d(
        "pieceDetail",
        "generatePieceShape: ${indexPosition.first},${indexPosition.second}-->${pieceShape}"
    )

    // A piece at first = 0 starts a new row, which lands at index second only when rows are
    // created in order; later pieces in the row append to it.
    if (indexPosition.first == 0) {
        puzzleShapeList.add(mutableListOf(pieceShape))
    } else {
        puzzleShapeList[indexPosition.second].add(pieceShape)
    }

    return pieceShape
}

private fun findTopCurve(
    indexPosition: Pair<Int, Int>,
    puzzleShapeList: MutableList<MutableList<PieceShape>>
): CurveType {

    return if (indexPosition.second == 0) {
        CurveType.TopLine
    } else {
        // Mirrors the piece above so they interlock: its BottomOut gives TopIn here, and its
        // BottomIn gives TopOut.
        if (puzzleShapeList[indexPosition.second - 1][indexPosition.first].bottom == CurveType.BottomOut) {
            CurveType.TopIn
        } else {
            CurveType.TopOut
        }
    }
}

private fun findRightCurve(
    indexPosition: Pair<Int, Int>,
    puzzlePieceCount: Int
): CurveType {

    return if (indexPosition.first == (puzzlePieceCount - 1)) {
        CurveType.RightLine
    } else {
        val randomValue = Random.nextBoolean()
        if (randomValue) {
            CurveType.RightIn
        } else {
            CurveType.RightOut
        }
    }
}

private fun findBottomCurve(
    indexPosition: Pair<Int, Int>,
    puzzlePieceCount: Int
): CurveType {

    return if (indexPosition.second == (puzzlePieceCount - 1)) {
        CurveType.BottomLine
    } else {
        val randomValue = Random.nextBoolean()
        if (randomValue) {
            CurveType.BottomIn
        } else {
            CurveType.BottomOut
        }
    }
}

private fun findLeftCurve(
    indexPosition: Pair<Int, Int>,
    puzzleShapeList: MutableList<MutableList<PieceShape>>
): CurveType {

    return if (indexPosition.first == 0) {
        CurveType.LeftLine
    } else {
        if (puzzleShapeList[indexPosition.second][indexPosition.first - 1].right == CurveType.RightOut) {
            CurveType.LeftIn
        } else {
            CurveType.LeftOut
        }
    }

}
