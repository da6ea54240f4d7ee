/*
 * Pairs each action with the string key held in value.
 */
package com.norrorio.android.ui.navigation

enum class ShowActions(
    val value: String
) {
    NewCollection("new_collection"), MediaPicker("media_picker"), PostComment("post_comment"), Edit("edit")
}
