/*
 * Registers seven view model factories in a Koin module, so the screens obtain their view models
 * from Koin rather than constructing them. The module must be loaded into Koin before any of these
 * view models is requested.
 */
package com.drasavik.tiktoksaver.di.modules

import com.drasavik.tiktoksaver.ui.activities.feedback.FeedbackViewModel
import com.drasavik.tiktoksaver.ui.activities.gallery.GalleryViewModel
import com.drasavik.tiktoksaver.ui.activities.instruction.InstructionViewModel
import com.drasavik.tiktoksaver.ui.activities.main.MainViewModel
import com.drasavik.tiktoksaver.ui.activities.menu.MenuViewModel
import com.drasavik.tiktoksaver.ui.activities.play_audio.PlayAudioViewModel
import com.drasavik.tiktoksaver.ui.activities.play_video.PlayVideoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // get() takes MainViewModel's single constructor argument from the definitions Koin has
    // loaded, so the request fails unless some loaded module provides that type.
    viewModel { MainViewModel(get()) }
    viewModel { PlayVideoViewModel() }
    viewModel { GalleryViewModel() }
    viewModel { PlayAudioViewModel() }
    viewModel { MenuViewModel() }
    viewModel { FeedbackViewModel() }
    viewModel { InstructionViewModel() }
}
