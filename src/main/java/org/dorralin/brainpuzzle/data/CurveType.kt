/*
 * A sealed set of edge shapes for a puzzle piece, each with a fixed curvePoint value. Several
 * shapes share a value; BottomIn and TopIn, for example, both carry 6.
 */
package org.dorralin.brainpuzzle.data

sealed class CurveType(val curvePoint: Int) {
    object TopOut: CurveType(0)
    object LeftOut: CurveType(0)
    object BottomIn: CurveType(6)
    object RightIn: CurveType(6)
    object LeftIn: CurveType(6)
    object TopIn: CurveType(6)
    object BottomLine: CurveType(9)
    object RightLine: CurveType(9)
    object LeftLine: CurveType(3)
    object TopLine: CurveType(3)
    object BottomOut: CurveType(12)
    object RightOut: CurveType(12)
}
