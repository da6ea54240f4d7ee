/*
 * Supplies the ServiceConnection that bindService requires. It ignores the connect callback and
 * throws IllegalStateException if the bound service disconnects.
 */
package com.norrorio.android.services

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Empty implementation of [ServiceConnection] to make bindService method working.
 */
class EmptyServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        throw IllegalStateException("$name disconnected. This is unexpected behavior.")
    }
}
