package com.norrorio.android.providers

/**
 * Binds provider implementations to their interfaces.
 */
interface ProviderModule {
    /**
     * Exposes ContentProviderReal through the ContentProvider interface.
     */
    fun bindContentProvider(impl: ContentProviderReal): ContentProvider
}
