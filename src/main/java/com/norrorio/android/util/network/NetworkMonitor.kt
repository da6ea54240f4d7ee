/*
 * Turns connectivity callbacks into a stream of connection states and classifies the active
 * network as disconnected, connected over cellular, or connected over something else. Each
 * collector of networkInfo gets its own callback registration. It emits the current state first
 * and then a freshly computed state on every available or lost event. getConnectionInfo reads
 * transport capabilities on API 23 and up, and the legacy active network info below that.
 */
package com.norrorio.android.util.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class NetworkMonitor(private val connectivityManager: ConnectivityManager) {

    /**
     * callbackFlow is cold, so every collector registers a separate callback and receives its own
     * initial value.
     */
    val networkInfo: Flow<NetworkConnectionState> = callbackFlow {
        val networkStateCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                // Another matching network, e.g. cellular after Wi-Fi, may still be the active one;
                // with none active, getConnectionInfo gives DisConnected.
                trySend(if (connectivityManager.activeNetwork == network) NetworkConnectionState.DisConnected else getConnectionInfo())
                super.onLost(network)
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // The state is read from the active network rather than from the network passed
                // in, so the value describes the default network even when another matching
                // network becomes available.
                trySend(getConnectionInfo())
            }
        }

        val builder = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        // The validated capability is only requested on API 23 and up, so older devices may report
        // networks that have no working internet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

        // Adding two transport types makes the request match a network using either one, so
        // Ethernet and Bluetooth networks never trigger these callbacks.
        val networkRequest = builder
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        // emit initial connection state
        trySend(getConnectionInfo())

        // The initial value is sent before registering, so it always precedes any callback event.
        connectivityManager.registerNetworkCallback(networkRequest, networkStateCallback)
        // The callback stays registered until the collector cancels, and is then unregistered so
        // it is not kept alive.
        awaitClose {
            connectivityManager.unregisterNetworkCallback(networkStateCallback)
        }
    }

    /**
     * Get active network type.
     *
     * @return the current connection type
     */
    @SuppressLint("MissingPermission")
    internal fun getConnectionInfo(): NetworkConnectionState {
        // This is the fallback for every path that finds no active network or no recognised
        // transport.
        val connectionState: NetworkConnectionState = NetworkConnectionState.DisConnected

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return connectionState
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return connectionState

            // Non-cellular transports are checked first, so a network reporting both Wi-Fi and
            // cellular counts as isCellular = false.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            ) {
                return NetworkConnectionState.Connected(isCellular = false)
            }

            return when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    NetworkConnectionState.Connected(isCellular = true)
                }
                else -> connectionState
            }
        }

        // If there is no active network info, this block is skipped and the method falls through
        // to DisConnected.
        connectivityManager.activeNetworkInfo?.let {
            return when (it.type) {
                ConnectivityManager.TYPE_MOBILE -> {
                    // network is mobile
                    NetworkConnectionState.Connected(isCellular = true)
                }
                ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_BLUETOOTH,
                ConnectivityManager.TYPE_ETHERNET -> {
                    // network is wifi, bluetooth or ethernet
                    NetworkConnectionState.Connected(isCellular = false)
                }
                else -> {
                    connectionState
                }
            }
        }

        return connectionState
    }

    sealed class NetworkConnectionState {
        /**
         * Connected is a plain class, so two instances with the same flag are not equal, and each
         * emission is a distinct object.
         */
        class Connected(val isCellular: Boolean) : NetworkConnectionState()
        object DisConnected : NetworkConnectionState()
    }
}
