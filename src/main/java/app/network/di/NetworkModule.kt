/*
 * Exposes the network definitions as one Koin module for startup loading.
 */
package app.network.di

import org.koin.dsl.module

val networkModule = module(moduleDeclaration = NetworkModuleDefinition)
