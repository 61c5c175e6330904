/*
 * Adds no state or behaviour of its own to BaseViewModel.
 */
package com.drasavik.tiktoksaver.ui.activities.menu

import com.drasavik.tiktoksaver.base.BaseViewModel

class MenuViewModel : BaseViewModel()
