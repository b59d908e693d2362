package com.vallenor.library.util

/**
 * Helper class for creating a common loading state in the app.
 */
class NetworkState {
    /**
     * NO_CONNECTION is separate from FAILED so callers can tell a missing network from a failed
     * request.
     */
    enum class Status(private val msg: String) {
        IDLE("Idle"),
        RUNNING("Running"),
        SUCCESS("Success"),
        FAILED("Failed"),
        NO_CONNECTION("No Connection");
    }
}
