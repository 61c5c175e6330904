/*
 * Empty view model for the video screen that adds nothing to BaseViewModel.
 */
package com.drasavik.tiktoksaver.ui.activities.play_video

import com.drasavik.tiktoksaver.base.BaseViewModel

class PlayVideoViewModel : BaseViewModel() {
}
