package com.drasavik.tiktoksaver.base

/**
 * A row of a list; BaseDiffCallBack compares rows by id.
 */
open class BaseModel(var id: Int? = null)
