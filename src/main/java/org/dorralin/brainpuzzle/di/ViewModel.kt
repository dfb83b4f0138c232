/*
 * Creates a fresh view model of each kind on every request, each with one dependency that Koin
 * resolves. Koin keeps no instance between requests.
 */
package org.dorralin.brainpuzzle.di

import org.dorralin.brainpuzzle.viewmodel.DifficultyViewModel
import org.dorralin.brainpuzzle.viewmodel.MainViewModel
import org.dorralin.brainpuzzle.viewmodel.StageViewModel
import org.koin.dsl.module

val viewModel = module {
    factory { DifficultyViewModel(get()) }
    factory { MainViewModel(get()) }
    factory { StageViewModel(get()) }
}
