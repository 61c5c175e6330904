/*
 * Declares an empty interface so types can share one common supertype.
 */
package com.drasavik.tiktoksaver.base

interface BaseRepository
