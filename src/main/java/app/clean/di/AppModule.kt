/*
 * Koin wiring: one shared CleanRepository, and a CleanViewModel built with a dependency that Koin
 * resolves.
 */
package app.clean.di

import app.clean.garbage.CleanRepository
import com.evbevel.component_clean.vm.CleanViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val module = module {
    single { CleanRepository(get()) }
    viewModel { CleanViewModel(get()) }
}
