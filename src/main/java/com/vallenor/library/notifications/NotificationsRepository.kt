/*
 * Keeps this device registered with a notifications hub through Retrofit and manages channel
 * subscriptions tied to the device id the hub returns. Registration state is split: the device,
 * organization and user ids are persisted in app.settings, while the last registered FCM token is
 * held only in memory. registerDevice has to succeed first, because the subscribe, unsubscribe and
 * list calls all read the stored device id and refuse to run without it. Each network call follows
 * the same pattern. A 4xx HttpException has its error body parsed with Moshi into the response
 * DTO, and any other failure ends in an outer catch as a "Connection Error" Left. After a register
 * or update call that does not throw, FCMSession gets a listener that re-registers or unregisters
 * when the token changes.
 */
package com.vallenor.library.notifications

import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.isOnline
import com.squareup.moshi.JsonDataException
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber

/**
 * A single process-wide instance, so its fields and stored preferences are shared by every caller
 * and by the token listener's background coroutines.
 */
object NotificationsRepository {

    private const val NOTIFICATIONS_APP_ID = "YOUR_NOTIFICATIONS_APP_ID"
    private val app = LibApplication.instance
    private val DATA_SERVICE = RetrofitServiceBuilder.notificationsService
    private const val DEBUG = false

    /**
     * These in-memory values are written by the setters below, but the getters read the preference
     * store instead, so persisted values are the ones that survive a restart.
     */
    private var notificationDeviceId: String? = null
    private var registeredOrganizationId: String? = null
    private var registeredUserId: String? = null
    /**
     * Held only in memory, so it is null after every process start. Its null-ness decides whether
     * registerDevice sends an update or a fresh registration.
     */
    private var registeredDeviceToken: String? = null

    /**
     * The keys are prefixed with the object name so they stay distinct from other entries in the
     * shared settings store.
     */
    private const val PREFS_DEVICE_ID = "NotificationsRepository.PREFS_DEVICE_ID"
    private const val PREFS_ORGANIZATION_ID = "NotificationsRepository.PREFS_ORGANIZATION_ID"
    private const val PREFS_USER_ID = "NotificationsRepository.PREFS_USER_ID"

    /**
     * Reads preferences on each call rather than caching, so state written in an earlier process
     * is still seen.
     */
    private fun getNotificationDeviceId(): String? {
        return app.settings.getString(PREFS_DEVICE_ID, null)
    }

    private fun getRegisteredOrganizationId(): String? {
        return app.settings.getString(PREFS_ORGANIZATION_ID, null)
    }

    private fun getRegisteredUserId(): String? {
        return app.settings.getString(PREFS_USER_ID, null)
    }

    /**
     * Writes both memory and preferences. A null value removes the key instead of storing null, so
     * the getter returns its null default. apply() commits asynchronously to disk, but the
     * in-memory preference map updates immediately for later reads.
     */
    private fun setNotificationDeviceId(value: String?) {
        notificationDeviceId = value
        with(app.settings.edit()) {
            if (value != null) {
                putString(PREFS_DEVICE_ID, value)
            } else {
                remove(PREFS_DEVICE_ID)
            }
            apply()
        }
    }

    private fun setRegisteredOrganizationId(value: String?) {
        registeredOrganizationId = value
        with(app.settings.edit()) {
            if (value != null) {
                putString(PREFS_ORGANIZATION_ID, value)
            } else {
                remove(PREFS_ORGANIZATION_ID)
            }
            apply()
        }
    }

    private fun setRegisteredUserId(value: String?) {
        registeredUserId = value
        with(app.settings.edit()) {
            if (value != null) {
                putString(PREFS_USER_ID, value)
            } else {
                remove(PREFS_USER_ID)
            }
            apply()
        }
    }


    // Re-registers or unregisters the device when the registration token changes
    private val deviceTokenListener: (String?) -> Unit = { newToken ->
        GlobalScope.launch(Dispatchers.IO) {
            // A stored organization id means the device was registered, and it is also the
            // argument re-registration needs. Without one the token change is ignored. The result
            // Either is discarded, since the lambda itself cannot suspend.
            val orgId = getRegisteredOrganizationId()
            if (orgId != null) {
                if (newToken != null) {
                    // Device has token now, let's register it
                    registerDevice(orgId)
                } else {
                    // Device has lost token, unregister
                    unregisterDevice()
                }
            }
        }
    }

    // Call this function to register the device with the notifications hub
    suspend fun registerDevice(organizationId: String): Either<ErrorResult, Boolean> {

        // Retrieve the registration token to associate with this device
        val registrationToken = FCMSession.getRegistrationToken(app)

        // Any exception not handled inside, including rethrown non-4xx HTTP errors and
        // null-assertion failures, becomes a "Connection Error" Left in the catch at the end.
        try {
            // Check if a User is logged in as registrations must have a user defined
            val userId = THubManager.userId
            // With no logged-in user, the method reports success even though nothing was
            // registered, so callers cannot tell this case apart from a real registration by the
            // result alone.
            if (userId == null) {
                // No user is logged in, so can not register
                return Either.Right(true)
            }
            // Short-circuits only when all four match: a device id is stored, and the
            // organization, user and token are unchanged. For example, if the same organization is
            // registered but the user changes from A to B, this falls through. Because
            // registeredDeviceToken is reset on restart, the check fails after a fresh start
            // unless the current token is also null.
            if (getNotificationDeviceId() != null && organizationId == getRegisteredOrganizationId()
                && userId == getRegisteredUserId() && registrationToken == registeredDeviceToken) {
                // A device has been registered for this organization, nothing to do but return success
                return Either.Right(true)
            }

            // Evaluates to the response DTO on success, to the parsed error body for 4xx, or to
            // null when that body is missing or fails to map.
            val myResponse = try {
                val registerResponse =
                    if (registeredDeviceToken != null) {
                        val refreshBody = NotificationsDevicesUpdateBodyDTO(registrationToken)
                        DATA_SERVICE.devicesUpdate(
                            THubManager.bearerToken,
                            NOTIFICATIONS_APP_ID,
                            registeredDeviceToken!!,
                            refreshBody
                        )
                    } else {
                        // Do not have a registeredDeviceToken, then let's register this device
                        val registrationBody =
                            NotificationsDevicesRegisterBodyDTO(app.packageName, registrationToken)
                        DATA_SERVICE.devicesRegister(
                            THubManager.bearerToken,
                            NOTIFICATIONS_APP_ID,
                            registrationBody
                        )
                    }

                // Register for changes in registrationToken
                FCMSession.registerTokenChanges(deviceTokenListener)

                // The token listener is attached only when the call returned normally. The 4xx
                // path below skips it even if the parsed body turns out to carry data.
                registerResponse
            } catch (e: HttpException) {
                e.printStackTrace()
                val lastResponse = e.response()
                // Integer division buckets the status code, so 404/100 = 4 is handled here while
                // 503/100 = 5 rethrows. If there is no response at all, the !! throws and the
                // outer catch reports it.
                if (lastResponse?.code()!!.div(100) == 4) {
                    // Attempt to recover useful content here
                    val jsonAdapter = RetrofitServiceBuilder.moshi.adapter<NotificationsDevicesRegisterResponseDTO>(
                        NotificationsDevicesRegisterResponseDTO::class.java)
                    try {
                        // Reading errorBody() consumes the stream, so the body can be parsed only
                        // once. A null body leaves the result null.
                        val json = e.response()!!.errorBody()?.string()
                        json?.run {
                            jsonAdapter.fromJson(json)
                        }
                    } catch (ex: JsonDataException) {
                        // Only JsonDataException, meaning the JSON shape does not fit the DTO, is
                        // turned into null here. Other parse failures propagate to the outer
                        // catch.
                        ex.printStackTrace()
                        null
                    }
                } else throw e
            }

            // Data in the body is the only success signal. It may also come from a 4xx error body.
            // The token, user, organization and device id are then all recorded so the
            // short-circuit above can match next time.
            if (myResponse?.data != null) {
                // Success
                registeredDeviceToken = registrationToken
                setRegisteredUserId(userId)
                setRegisteredOrganizationId(organizationId)
                setNotificationDeviceId(myResponse.data.deviceId)
                return Either.Right(true)
            }

            // Server has provided an error response, return it as an ErrorResult
            if (myResponse?.error != null) {
                // Passes the server's own error code and message through unchanged.
                return Either.Left(ErrorResult(myResponse.error, myResponse.message))
            }

            // Otherwise, no response body or an unrecognized response
            return if (myResponse == null) {
                // Reached when the call produced no usable body, such as an empty or unmappable
                // 4xx error body.
                Timber.e("registerDevice() No response body from Notifications Hub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            } else {
                // Did not receive an error response that we know how to process
                Either.Left(ErrorResult("Register error", "Unrecognized response from server"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    // Unregister device from the notifications hub if it has already registered
    suspend fun unregisterDevice(): Either<ErrorResult, Boolean> {
        try {
            // Without a stored device id there is nothing on the server to remove, so the method
            // fails before touching any other state.
            if (getNotificationDeviceId() == null) {
                Timber.e("unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            // Clear the association early, before contacting the server
            setRegisteredUserId(null)
            // The user and organization are cleared before the server call, so even if the call
            // fails, the token listener stops re-registering and registerDevice will not
            // short-circuit. The device id is kept so a retry can still address the hub.
            setRegisteredOrganizationId(null)
            // Clearing the token makes the next registerDevice send a fresh registration instead
            // of an update.
            registeredDeviceToken = null

            // When offline, the device id is dropped locally and success is reported without
            // contacting the server.
            if (!app.isOnline()) {
                setNotificationDeviceId(null)
                return Either.Right(true)
            }

            val myResponse = try {
                val refreshResponse = DATA_SERVICE.devicesUnregister(THubManager.bearerToken,
                    NOTIFICATIONS_APP_ID, getNotificationDeviceId()!!)

                // The token listener is removed only after the unregister call returns without
                // throwing.
                FCMSession.unregisterTokenChanges(deviceTokenListener)
                refreshResponse
            } catch (e: HttpException) {
                e.printStackTrace()
                val lastResponse = e.response()
                // Same 4xx recovery as in registerDevice, parsed into the generic response shape.
                // Other status codes rethrow to the outer catch.
                if (lastResponse?.code()!!.div(100) == 4) {
                    // Attempt to recover useful content here
                    val jsonAdapter = RetrofitServiceBuilder.moshi.adapter<NotificationsGenericResponseDTO>(
                        NotificationsGenericResponseDTO::class.java)
                    try {
                        val json = e.response()!!.errorBody()?.string()
                        json?.run {
                            jsonAdapter.fromJson(json)
                        }
                    } catch (ex: JsonDataException) {
                        ex.printStackTrace()
                        null
                    }
                } else throw e
            }

            if (myResponse == null) {
                Timber.e("unregisterDevice() No response body from Notifications Hub endpoint!!")
                // An empty or unmappable response keeps the device id, so unregistering can be
                // retried.
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            } else if (myResponse.error == null) {
                // No error means success
                setNotificationDeviceId(null)
                return Either.Right(true)
            } else if (myResponse.message == "device not found") {
                // Also accept a "device not found" response as success
                setNotificationDeviceId(null)
                // A "device not found" reply means the server no longer holds this device, so the
                // local id is cleared just as it is on a normal success.
                return Either.Right(true)
            } else {
                // Did not receive a success response or one that we know how to process
                return Either.Left(ErrorResult(myResponse.error, myResponse.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    // Subscribe to a channel or interest, requires a registered deviceId
    suspend fun subscribeToChannel(church: Church, channel: String
                                   , validFrom: ZonedDateTime?, validUntil: ZonedDateTime?): Either<ErrorResult, NotificationsSubscriptionItemDTO> {

        // This check sits outside the try, unlike in the sibling methods, so it returns a
        // subscribe-specific Left directly.
        if (getNotificationDeviceId() == null) {
            Timber.e("subscribeToChannel() trying to subscribe w/o deviceId")
            return Either.Left(ErrorResult("Subscribe error", "Trying to subscribe w/o deviceId."))
        }

        try {
            val myResponse = try {
                // The validity bounds are passed through as given, including null.
                val newSubscription = NotificationsSubscriptionNewItemDTO(channel,
                    validFrom, validUntil)
                val body = NotificationsSubscriptionsSingleItemBodyDTO(newSubscription)
                DATA_SERVICE.addSubscription(THubManager.bearerToken,
                    NOTIFICATIONS_APP_ID, getNotificationDeviceId()!!, body)
            } catch (e: HttpException) {
                e.printStackTrace()
                val lastResponse = e.response()
                if (lastResponse?.code()!!.div(100) == 4) {
                    // Attempt to recover useful content here
                    val jsonAdapter = RetrofitServiceBuilder.moshi.adapter<NotificationsSubscriptionsDetailResponseDTO>(
                        NotificationsSubscriptionsDetailResponseDTO::class.java)
                    try {
                        val json = e.response()!!.errorBody()?.string()
                        json?.run {
                            jsonAdapter.fromJson(json)
                        }
                    } catch (ex: JsonDataException) {
                        ex.printStackTrace()
                        null
                    }
                } else throw e
            }

            // Returns the created subscription item from the body, which may come from a 2xx
            // response or a parsed 4xx error body.
            if (myResponse?.data != null) {
                // Success
                return Either.Right(myResponse.data)
            }

            // If server responds with a concrete error response, return that as an ErrorResult object
            if (myResponse?.error != null) {
                return Either.Left(ErrorResult(myResponse.error, myResponse.message))
            }

            // A null body and a body with neither data nor error get different messages, so the
            // log separates missing responses from unexpected ones.
            return if (myResponse == null) {
                Timber.e("subscribeToChannel() No response body from Notifications Hub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            } else {
                // Did not receive an error or success response that we know how to process
                Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    // Unsubscribe from a channel/interest by its subscription id
    suspend fun unsubscribeToChannel(church: Church, subscriptionId: String): Either<ErrorResult, Boolean> {
        try {
            if (getNotificationDeviceId() == null) {
                Timber.e("unregisterDevice() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to unregister w/o deviceId."))
            }

            val myResponse = try {
                // Same 4xx recovery as the other calls, parsed into the generic response shape.
                DATA_SERVICE.deleteSubscription(THubManager.bearerToken,
                    NOTIFICATIONS_APP_ID, getNotificationDeviceId()!!, subscriptionId)
            } catch (e: HttpException) {
                e.printStackTrace()
                val lastResponse = e.response()
                if (lastResponse?.code()!!.div(100) == 4) {
                    // Attempt to recover useful content here
                    val jsonAdapter = RetrofitServiceBuilder.moshi.adapter<NotificationsGenericResponseDTO>(
                        NotificationsGenericResponseDTO::class.java)
                    try {
                        val json = e.response()!!.errorBody()?.string()
                        json?.run {
                            jsonAdapter.fromJson(json)
                        }
                    } catch (ex: JsonDataException) {
                        ex.printStackTrace()
                        null
                    }
                } else throw e
            }

            // No response body is treated as success
            return if (myResponse == null) {
                // A null result counts as success here, whether it came from an empty body or a
                // 4xx error body that was missing or failed to map. Only an explicit error field
                // produces a Left.
                Either.Right(true)
            } else if (myResponse.error != null) {
                Either.Left(ErrorResult(myResponse.error, myResponse.message))
            } else {
                // A parsed body without an error is also success
                Either.Right(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    // Get all subscriptions for the device beginning with a prefix parameter (optional)
    suspend fun getAllSubscriptions(church: Church, channelPrefix: String?): Either<ErrorResult, List<NotificationsSubscriptionItemDTO>> {
        try {
            if (getNotificationDeviceId() == null) {
                Timber.e("getAllSubscriptions() trying to unregister w/o deviceId")
                return Either.Left(ErrorResult("Unregister error", "Trying to get subscriptions w/o deviceId."))
            }

            val myResponse = try {
                // The channel prefix, including null, is passed straight to the service, which
                // does the filtering. This method does not filter the returned list.
                DATA_SERVICE.getSubscriptionsList(THubManager.bearerToken,
                    NOTIFICATIONS_APP_ID, getNotificationDeviceId()!!, channelPrefix)
            } catch (e: HttpException) {
                e.printStackTrace()
                val lastResponse = e.response()
                if (lastResponse?.code()!!.div(100) == 4) {
                    // Attempt to recover useful content here
                    val jsonAdapter = RetrofitServiceBuilder.moshi.adapter<NotificationsSubscriptionsListResponseDTO>(
                        NotificationsSubscriptionsListResponseDTO::class.java)
                    try {
                        val json = e.response()!!.errorBody()?.string()
                        json?.run {
                            jsonAdapter.fromJson(json)
                        }
                    } catch (ex: JsonDataException) {
                        ex.printStackTrace()
                        null
                    }
                } else throw e
            }

            return if (myResponse != null) {
                // Returns a list of data return generally as success
                if (myResponse.data != null) {
                    // Data wins over error: if both fields are set, the list is returned as
                    // success.
                    Either.Right(myResponse.data)
                } else if (myResponse.error != null) {
                    // Server has provided an error response, return it as an ErrorResult
                    Either.Left(ErrorResult(myResponse.error, myResponse.message))
                } else {
                    // The body was present but had neither data nor an error.
                    Either.Left(ErrorResult("Subscription error", "Unrecognized response from server"))
                }
            } else {
                // Otherwise, no response body was received
                Timber.e("getAllSubscriptions() No response body from Notifications Hub endpoint!!")
                Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        } catch (e: Exception) {
            // Logs the method name before the stack trace so the failure can be traced back to
            // this call.
            Timber.e("getAllSubscriptions() error")
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
}
