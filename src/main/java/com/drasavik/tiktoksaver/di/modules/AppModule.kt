/*
 * Koin module with no definitions registered.
 */
package com.drasavik.tiktoksaver.di.modules

import org.koin.dsl.module

val appModule = module {
}
