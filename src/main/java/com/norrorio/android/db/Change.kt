/*
 * Sealed, so every Change subclass sits in this package and module.
 */
package com.norrorio.android.db

sealed class Change
