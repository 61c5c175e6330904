package com.drasavik.tiktoksaver.data.models

/**
 * A history row on the main screen: its HistoryType id, icon drawable and background colour.
 */
class ModelHistory(val id: Int, val icon: Int, val color: Int)
