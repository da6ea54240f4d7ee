package com.norrorio.android.config

/** Boolean Remote Config values; none are read yet. */
enum class BooleanConfig(
    override val key: String,
    override val title: String,
    override val description: String,
    override val defaultValue: Boolean,
) : Config<Boolean>
