/*
 * Immutable pair of an integer icon value and its text.
 */
package com.drasavik.tiktoksaver.data.models

class ModelTutorial(
    val icon: Int,
    val text: String
)
