/*
 * Returns the stored score from LocalStore, read afresh on each call.
 */
package org.dorralin.brainpuzzle.usecase

import org.dorralin.brainpuzzle.utility.LocalStore

class FetchCurrentScoreUseCase(private val localStore: LocalStore) {
    operator fun invoke(): Int = localStore.score
}
