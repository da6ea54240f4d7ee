/*
 * Interface for any type that exposes a single integer raw value.
 */
package com.norrorio.android.db

interface Key {
  val raw: Int
}
