/*
 * Creates a new use case for fetching or updating the score on every injection, each built from a
 * dependency that Koin resolves.
 */
package org.dorralin.brainpuzzle.di

import org.dorralin.brainpuzzle.usecase.FetchCurrentScoreUseCase
import org.dorralin.brainpuzzle.usecase.UpdateScoreUseCase
import org.koin.dsl.module

val useCase = module {
    factory { FetchCurrentScoreUseCase(get()) }
    factory {UpdateScoreUseCase(get())}
}
