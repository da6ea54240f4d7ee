/*
 * Holds one page of generic items, a total count and a nullable end marker.
 */
package com.norrorio.android.api

public data class MarkerResponse<T>(val items:List<T>, val total:Int, val endMarker:String?)
