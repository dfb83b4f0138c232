package org.dorralin.brainpuzzle.usecase

import org.dorralin.brainpuzzle.utility.LocalStore

/**
 * Adds the points of a cleared stage to the stored score.
 */
class UpdateScoreUseCase(private val localStore: LocalStore) {
    operator fun invoke(point: Int) {
        // Read, add and write on the stored value, so a negative point lowers the score.
        localStore.score += point
    }
}
