/*
 * Builds a jigsaw piece outline as an Android Path from its edge curves, and scales such a path to
 * a target piece size.
 */
package org.dorralin.brainpuzzle.ui.component

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.geometry.Offset
import androidx.core.graphics.PathParser
import org.dorralin.brainpuzzle.data.PieceShape

fun resizeShape(pieceSize: Offset, shape: Path): Path {

    val destinationRect = RectF(0f, 0f, pieceSize.x, pieceSize.y)

    // Works on a copy so the caller's path is left unchanged; setRectToRect with CENTER keeps the
    // aspect ratio and centres the shape.
    val scaledShape = Path(shape)
    val bounds = RectF()
    scaledShape.computeBounds(bounds, true)

    val transformationMatrix = Matrix()
    transformationMatrix.setRectToRect(bounds, destinationRect, Matrix.ScaleToFit.CENTER)
    scaledShape.transform(transformationMatrix)

    return scaledShape
}

/**
 *  Square outline with a curve on each side: top, right, bottom, left
 */
fun createPuzzlePath(pieceShape: PieceShape): Path {

    // The square spans 3 to 9 on both axes. Each curve is a separate subpath that runs from one
    // third to two thirds along a side and bends toward that edge's curvePoint.
    val path = PathParser.createPathFromPathData(
        "M3,3" +
                "L9,3L9,9L3,9L3,3" +
                "M5,3Q6,${pieceShape.top.curvePoint} 7,3" +
                "M9,5Q${pieceShape.right.curvePoint},6 9,7" +
                "M7,9Q6,${pieceShape.bottom.curvePoint} 5,9" +
                "M3,7Q${pieceShape.left.curvePoint},6 3,5"
    )

    return path

}
