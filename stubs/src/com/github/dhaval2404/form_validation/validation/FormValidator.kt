// Stand-in for the form validation library (com.github.dhaval2404.form_validation), which no
// registry here serves: checks each field's text against its rules and shows the first failure.
package com.github.dhaval2404.form_validation.validation

import com.github.dhaval2404.form_validation.rule.NonEmptyRule
import com.google.android.material.textfield.TextInputLayout

class FormValidator private constructor() {
    private val fields = LinkedHashMap<TextInputLayout, List<NonEmptyRule>>()

    fun addField(field: TextInputLayout, vararg rules: NonEmptyRule): FormValidator {
        fields[field] = rules.toList()
        return this
    }

    fun validate(): Boolean {
        var valid = true
        fields.forEach { (field, rules) ->
            val failed = rules.firstOrNull { !it.validate(field.editText?.text) }
            field.error = failed?.let { field.context.getString(it.errorRes) }
            if (failed != null) valid = false
        }
        return valid
    }

    companion object {
        @JvmStatic
        fun getInstance() = FormValidator()
    }
}
