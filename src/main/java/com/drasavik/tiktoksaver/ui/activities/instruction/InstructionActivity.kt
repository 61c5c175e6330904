/*
 * Instruction screen with no logic of its own: it gives BaseActivity only the layout, a view model
 * supplied by Koin, and a binding attached to that layout's views, so all of its behavior comes
 * from BaseActivity.
 */
package com.drasavik.tiktoksaver.ui.activities.instruction

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.databinding.ActivityInstructionBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class InstructionActivity : BaseActivity<InstructionViewModel, ActivityInstructionBinding>(R.layout.activity_instruction) {
    override val viewModel: InstructionViewModel by viewModel()
    override val binding: ActivityInstructionBinding by viewBinding(CreateMethod.BIND)
}
