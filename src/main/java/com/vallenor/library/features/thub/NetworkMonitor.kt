/*
 * Watches connectivity for the app and keeps the THub connection in step with it. onCreate
 * registers one callback with the system ConnectivityManager, and onDestroy unregisters that same
 * instance. Unregistering a callback that was never registered throws, so onCreate has to run
 * first. When a network appears, the callback refreshes the user's organization and restores the
 * session. When a network is lost, it disconnects.
 */
package com.vallenor.library.features.thub

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import com.vallenor.library.LibApplication
import com.vallenor.library.repository.ChurchRepository

import kotlinx.coroutines.runBlocking

class NetworkMonitor(val app: LibApplication, val thubManager: THubManager) {

    companion object {
        private const val DEBUG = false
    }

    private val connectivityManager by lazy {
        app.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
    }

    private val networkCallback = NetworkCallback(thubManager)

    private class NetworkCallback(val thubManager: THubManager) : ConnectivityManager.NetworkCallback() {

        // If a current church exists, its organizationId is copied onto the existing user before
        // restoreUser runs, so the restore uses the current organization. A null user is skipped.
        override fun onAvailable(network: Network) {
            val church = ChurchRepository.currentChurch
            if (church != null) {
                thubManager.user?.let { it.organizationId = church.organizationId }
            }
            thubManager.restoreUser()
        }

        override fun onLost(network: Network) {
            // runBlocking holds the callback thread until disconnectFromServices finishes.
            runBlocking {
                thubManager.disconnectFromServices()
            }
        }
    }

    fun onCreate() {
        // From API 24 the callback follows the system default network. Older versions instead
        // match any network with internet capability over Wi-Fi or cellular.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val builder = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
        }
    }

    fun onDestroy() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
