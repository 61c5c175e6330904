/*
 * Holds one mutable loading flag, false unless given.
 */
package com.drasavik.tiktoksaver.data.models

class ModelLoading(var loading: Boolean = false)
