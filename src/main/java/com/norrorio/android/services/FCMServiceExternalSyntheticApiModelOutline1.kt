/*
 * Declares an abstract class that has no members of its own.
 */
package com.norrorio.android.services

public abstract class FCMServiceExternalSyntheticApiModelOutline1 {
}
