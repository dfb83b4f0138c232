/*
 * An immutable data class that holds two integers, piece and point, and compares instances by
 * value.
 */
package org.dorralin.brainpuzzle.data

data class DifficultyData(
    val piece: Int,
    val point: Int,
)
