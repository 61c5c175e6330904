/*
 * Declares a view model with no members beyond its base class.
 */
package com.drasavik.tiktoksaver.ui.activities.splash

import com.drasavik.tiktoksaver.base.BaseViewModel

class SplashViewModel : BaseViewModel()
