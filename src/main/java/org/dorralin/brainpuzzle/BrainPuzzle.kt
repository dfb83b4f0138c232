/*
 * Starts Koin once when the process launches, before any activity runs, so the appModule,
 * viewModel and useCase definitions can resolve their dependencies with the application context.
 */
package org.dorralin.brainpuzzle

import android.app.Application
import org.dorralin.brainpuzzle.di.appModule
import org.dorralin.brainpuzzle.di.useCase
import org.dorralin.brainpuzzle.di.viewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class BrainPuzzle: Application() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@BrainPuzzle)
            modules(listOf(appModule, viewModel, useCase))
        }
    }
}
