/*
 * Remote Config string values, each with its key, a title and description, and a default value.
 */
package com.norrorio.android.config

enum class StringConfig(
    override val key: String,
    override val title: String,
    override val description: String,
    override val defaultValue: String,
) : Config<String> {
    /**
     * Prices are preformatted display strings, each with its own currency symbol and decimal
     * separator.
     */
    REMOTE_CONFIG_UPGRADE_VALUE_TR("upgrade_value_tr", "Upgrade price (TR)", "Price shown on the upgrade screen in Turkey", "₺49,99"),
    REMOTE_CONFIG_UPGRADE_VALUE_SE("upgrade_value_se", "Upgrade price (SE)", "Price shown on the upgrade screen in Sweden", "39 kr"),
    REMOTE_CONFIG_UPGRADE_VALUE_OTHERS("upgrade_value_others", "Upgrade price", "Price shown on the upgrade screen elsewhere", "€3.99"),
    /**
     * An empty default means that no installed version is marked for an immediate update.
     */
    MAXIMUM_VERSION_TO_UPDATE_IMMEDIATELY(
        "maximum_version_for_immediate_update",
        "Immediate update",
        "Installed versions up to this one are updated immediately; empty for none",
        "",
    ),
    /**
     * The default "base" selects the slider design.
     */
    REMOTE_CONFIG_CMS_WELCOME_VARIANT("cms_welcome_variant", "Welcome design", "\"base\" for the slider, \"list\" for the list", "base"),
}
