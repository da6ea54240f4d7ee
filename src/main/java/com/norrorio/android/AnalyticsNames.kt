/*
 * Fixed set of analytics names, each holding its lowercase snake_case string in value, among them
 * four welcome entries.
 */
package com.norrorio.android

enum class AnalyticsNames (val value: String) {
    SYNC("sync"),
    HOME("home"),
    PHOTOS("photos"),
    SETTINGS("settings"),
    LOGIN("login"),
    FORCE_UPDATE("force_update"),
    
    WELCOME_UNLIMITED_STORAGE("welcome_unlimited_storage"),
    WELCOME_PHOTO_EDITING("welcome_photo_editing"),
    WELCOME_SOCIALIZE("welcome_socialize"),
    WELCOME_PRINT("welcome_print")
}
