/*
 * Gallery view model with nothing beyond BaseViewModel.
 */
package com.drasavik.tiktoksaver.ui.activities.gallery

import com.drasavik.tiktoksaver.base.BaseViewModel

class GalleryViewModel : BaseViewModel()
