/*
 * Returns a new random version 4 UUID in its standard string form.
 */
package com.norrorio.shared.util

import java.util.UUID

public fun randomUuid(): String = UUID.randomUUID().toString()
