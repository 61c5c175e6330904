/*
 * Menu screen that routes its four buttons. Back goes to the previous screen, instruction and
 * feedback each start their own activity, and policy opens the policy address from Settings in an
 * outside viewer. The layout id passed to BaseActivity is the layout the binding delegate binds
 * to.
 */
package com.drasavik.tiktoksaver.ui.activities.menu

import android.content.Intent
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseActivity
import com.drasavik.tiktoksaver.databinding.ActivityMenuBinding
import com.drasavik.tiktoksaver.ui.activities.feedback.FeedbackActivity
import com.drasavik.tiktoksaver.ui.activities.instruction.InstructionActivity
import com.drasavik.tiktoksaver.utils.Settings
import com.drasavik.tiktoksaver.utils.openView
import org.koin.androidx.viewmodel.ext.android.viewModel

class MenuActivity : BaseActivity<MenuViewModel, ActivityMenuBinding>(R.layout.activity_menu) {
    override val viewModel: MenuViewModel by viewModel()
    /**
     * BIND wraps the view already inflated from R.layout.activity_menu instead of inflating a
     * second copy.
     */
    override val binding: ActivityMenuBinding by viewBinding(CreateMethod.BIND)

    override fun listeners() {
        // Keeps whatever listeners BaseActivity sets up before adding this screen's own.
        super.listeners()
        binding.backBtn.setOnClickListener {
            onBackPressed()
        }
        binding.instructionBtn.setOnClickListener {
            startActivity(Intent(this, InstructionActivity::class.java))
        }
        binding.feedbackBtn.setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        binding.policyBtn.setOnClickListener {
            // The address is read from Settings on each click, so a value changed after the screen
            // opened is still used.
            openView(this, Settings.policyUrl)
        }
    }
}
