/*
 * Registers LocalStore as one shared Koin singleton, built from a dependency that Koin resolves.
 */
package org.dorralin.brainpuzzle.di

import org.dorralin.brainpuzzle.utility.LocalStore
import org.koin.dsl.module

val appModule = module {
    single { LocalStore(get()) }
}
