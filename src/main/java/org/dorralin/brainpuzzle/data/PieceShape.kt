/*
 * Describes a piece by the CurveType of each of its four edges, given in top, right, bottom, left
 * order.
 */
package org.dorralin.brainpuzzle.data

data class PieceShape(
    val top: CurveType,
    val right: CurveType,
    val bottom: CurveType,
    val left: CurveType,
)
