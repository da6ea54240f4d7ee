package com.norrorio.android.config

/** Used to enables runtime control of app behavior */
sealed interface Config<T: Any> {
    /** key to use in Remote Config */
    val key: String
    /** short, human-readable title for Dev Tools UI */
    val title: String
    /** explanation of feature for Dev Tools UI */
    val description: String
    /** the default value for this toggle if not configured */
    val defaultValue: T
}
