/*
 * An empty view model, the type InstructionActivity requests from Koin.
 */
package com.drasavik.tiktoksaver.ui.activities.instruction

import com.drasavik.tiktoksaver.base.BaseViewModel

class InstructionViewModel : BaseViewModel()
