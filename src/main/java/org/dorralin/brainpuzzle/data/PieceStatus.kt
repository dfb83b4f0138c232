/*
 * Lists the three states a piece can have: initialized, in place or moved.
 */
package org.dorralin.brainpuzzle.data

enum class PieceStatus {INITIALIZED, IN_PLACE, MOVED}
