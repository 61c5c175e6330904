/*
 * isValidate adds the given TextInputLayout to the FormValidator from getInstance, with a
 * non-empty rule whose error text is description_not_empty, then returns whether validation
 * passes.
 */
package com.drasavik.tiktoksaver.ui.activities.feedback

import com.github.dhaval2404.form_validation.rule.NonEmptyRule
import com.github.dhaval2404.form_validation.validation.FormValidator
import com.google.android.material.textfield.TextInputLayout
import com.drasavik.tiktoksaver.R
import com.drasavik.tiktoksaver.base.BaseViewModel

class FeedbackViewModel : BaseViewModel() {
    fun isValidate(feedbackInput: TextInputLayout): Boolean {
        val formValidator = FormValidator.getInstance()
        formValidator.addField(feedbackInput, NonEmptyRule(R.string.description_not_empty))
        return formValidator.validate()
    }
}
