package com.norrorio.android.config

/** Long Remote Config values; none are read yet. */
enum class LongConfig(
    override val key: String,
    override val title: String,
    override val description: String,
    override val defaultValue: Long,
) : Config<Long>
