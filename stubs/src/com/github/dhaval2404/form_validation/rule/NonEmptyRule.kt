// Stand-in for the form validation library (com.github.dhaval2404.form_validation), which no
// registry here serves: the non-empty rule.
package com.github.dhaval2404.form_validation.rule

import androidx.annotation.StringRes

class NonEmptyRule(@StringRes val errorRes: Int) {
    fun validate(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
