/*
 * Ties media store observation to the app's foreground lifecycle. ensureScannerEnabled attaches
 * this manager to the process lifecycle once. Each onStart then registers a fresh
 * MediaStoreObserver on external files, and each onStop unregisters it. startScanner runs a scan
 * directly.
 */
package com.norrorio.android.mediastore

import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

class ScannerManager(private val scanner: Scanner, private val context: Context) : DefaultLifecycleObserver {
    private var mediaStoreObserver: MediaStoreObserver? = null
    /**
     * Makes repeated ensureScannerEnabled calls add the lifecycle observer only once; nothing sets
     * it back to false.
     */
    private var observing = false

    fun ensureScannerEnabled() {
        if (observing)
            return

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        observing = true
    }

    override fun onStart(owner: LifecycleOwner) {
        mediaStoreObserver = MediaStoreObserver(scanner)
        // The true flag also reports changes to descendant URIs under the external files
        // collection.
        context.contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, mediaStoreObserver!!);
    }

    override fun onStop(owner: LifecycleOwner) {
        // Skips unregistering when no observer is currently registered.
        if(mediaStoreObserver != null) {
            context.contentResolver.unregisterContentObserver(mediaStoreObserver!!)
            mediaStoreObserver = null
        }
    }

    suspend fun startScanner() {
        scanner.scan()
    }
}
