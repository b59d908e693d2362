/*
 * Keeps the signed-in account for the app: a session token and a user record, both mirrored into
 * shared preferences, plus the chat and push-notification connections that depend on the user's
 * organization. Every login path asks THubRepository first and then goes through
 * getUserStateAfterLogin, which saves the token, writes the user, matches the organization to the
 * current church and tries to restore remote app data. Church changes reach setOrganization only
 * after onCreate registers its observer, and onCreate also restores any earlier session from the
 * saved token. Logout and account deletion disconnect services before the token, church and user
 * are cleared.
 */
package com.vallenor.library.features.thub

import android.app.Activity

import androidx.core.content.edit

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.analytics.Stats
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.notifications.NotificationsRepository
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.isOnline
import com.vallenor.library.viewmodel.UserViewModel
import com.cyvaro.kmm.thub.TCMTHubManager

import org.json.JSONException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

object THubManager {
    private val app = LibApplication.instance
    private val settings = app.settings
    /**
     * Background scope on the IO dispatcher, used by connectToServices and logout for work that
     * the caller does not wait on.
     */
    internal val ioScope = CoroutineScope(Job() + Dispatchers.IO)
    internal val hubRepository = THubRepository
    internal val notificationsRepository = NotificationsRepository
    private val appDataRepository = AppsUserDataRepository

    var userViewModel: UserViewModel = UserViewModel(app)
    /**
     * Read from preferences when the object is first touched, so isLoggedIn reflects the last
     * saved token even before restoreUser asks the server.
     */
    private var sessionToken: String? = settings.getString(THUB_SESSION_TOKEN, null)

    var user: User? = null
        private set

    val networkMonitor = NetworkMonitor(app, THubManager)
    /**
     * True only when a token is held and a User is in memory; after an offline restoreUser both
     * can come from preferences alone.
     */
    val isIdentified: Boolean
        get() = isLoggedIn && user != null

    val isLoggedIn: Boolean
        get() = sessionToken != null

    enum class LOGIN_RESULT {
        NOT_LOGGED_IN,
        LOGGED_IN,
        LOGGED_IN_AND_DATA_RESTORED
    }

    /**
     * Ends the shared TCM session and then clears local state; chat and notifications are not
     * touched here, which is why logout and deleteAccount call disconnectFromServices first.
     */
    internal fun doLogout() {
        TCMTHubManager.instance.logout()
        resetUserSession()
    }

    /**
     * The token is cleared first so isLoggedIn turns false, then setUser(null) wipes the cached
     * user fields and disconnects chat.
     */
    internal fun resetUserSession() {
        setSessionToken(null)
        setChurch(null)
        setUser(null)
    }

    /**
     * Tells the church whether the user now belongs to an organization: onUserLogin when
     * organizationId is set, onUserLogout when it is null, and nothing for a null church.
     */
    private fun setChurch(church: Church?) {
        if (church?.organizationId != null) {
            church.onUserLogin()
        } else {
            church?.onUserLogout()
        }
    }

    /**
     * Runs on every church emission and after user data is stored. With no user it disconnects
     * chat; with a null church it does nothing; with the same organization it only calls
     * setChurch; otherwise it switches the user over. Example: a user in org "A" selecting a
     * church in org "B" gets organizationId "B", the saved THUB_ORGANIZATION becomes "B", and
     * services reconnect.
     */
    private fun setOrganization(church: Church?) {
        user?.let { user ->
            if (church == null) {
                // User is logged in, but no church is selected
                return
            }
            val churchOrgId = church.organizationId
            if (churchOrgId == user.organizationId) {
                // No change
                setChurch(church)
                return
            }

            // Mutates the in-memory User directly; setUser is not called, so the other saved
            // fields stay as they were.
            user.organizationId = churchOrgId

            settings.edit {
                if (churchOrgId != null) {
                    putString(THUB_ORGANIZATION, churchOrgId)
                } else {
                    remove(THUB_ORGANIZATION)
                }
            }

            // Services are reconnected before the church is told, so the registration for the new
            // organization is launched first.
            connectToServices(church)
            setChurch(church)
        } ?: run {
            // Not logged in: disconnect from chat
            PusherClient.disconnect()
        }
    }

    /**
     * The field changes before preferences do, so isLoggedIn updates at once even though the write
     * is applied afterward.
     */
    private fun setSessionToken(value: String?) {
        sessionToken = value
        if (value != null) {
            app.settings.edit {
                putString(THUB_SESSION_TOKEN, value)
            }
        } else {
            app.settings.edit {
                remove(THUB_SESSION_TOKEN)
            }
        }
    }

    internal fun setUser(value: User?) {
        // Compares ids only, so a switch between a null and a non-null user also resets the cache,
        // while two nulls do not.
        if (user?.tHubUserId != value?.tHubUserId) {
            // Clear Breeze users cache if the user changes
            AppsUsersRepository.resetUsersCache()
        }

        user = value
        Stats.setUserId(value?.tHubUserId)

        // Saves the full user; THUB_EMAIL and THUB_PHONE are never written here but are removed in
        // the null branch.
        if (value != null) {
            settings.edit {
                putString(THUB_USER_ID, value.tHubUserId)
                    .putString(THUB_ACCOUNT_EMAIL, value.email)
                    .putString(THUB_ACCOUNT_PHONE, value.phoneNumber)
                    .putString(THUB_FIRST_NAME, value.firstName)
                    .putString(THUB_LAST_NAME, value.lastName)
                    .putBoolean(THUB_IS_ACCOUNT_OWNER, value.isAccountOwner)
                    .putString(THUB_ORGANIZATION, value.organizationId)
                    .putString(THUB_PROFILE_USER_ID, value.profileUserId)
            }
            // Passes the field that was just assigned, so the profile is restored for the new
            // user.
            PeopleProfileRepository.restoreUserProfileFromLocal(user)
            // Chat connects only once a profile user id is known, and uses the church currently
            // held by the church view model.
            if (user?.profileUserId != null) {
                PusherClient.connectWithUser(value, ChurchRepository.churchViewModel.church.value)
            } else {
                PusherClient.disconnect()
            }
            userViewModel.setUser(value)
        } else {
            settings.edit {
                remove(THUB_USER_ID)
                    .remove(THUB_ACCOUNT_EMAIL)
                    .remove(THUB_ACCOUNT_PHONE)
                    .remove(THUB_FIRST_NAME)
                    .remove(THUB_LAST_NAME)
                    .remove(THUB_EMAIL)
                    .remove(THUB_PHONE)
                    .remove(THUB_IS_ACCOUNT_OWNER)
                    .remove(THUB_ORGANIZATION)
                    .remove(THUB_PROFILE_USER_ID)
                    .remove(THUB_PROFILE_DATA_SOURCE)
            }
            userViewModel.clearUser()
            PusherClient.disconnect()
        }

        // Any current church is told of logout when the new user has no organization, which also
        // covers signing out with a null user.
        ChurchRepository.currentChurch?.let {
            if (value?.organizationId == null) {
                it.onUserLogout()
            }
        }
    }

    /**
     * Writes the five basic fields, which setUser writes again together with the rest. setUser
     * must run before setOrganization, because setOrganization acts only when a user is present.
     */
    internal fun storeTHubUserDataLocally(newUser: User) {
        app.settings.edit {
            putString(THUB_USER_ID, newUser.tHubUserId)
                .putString(THUB_ACCOUNT_EMAIL, newUser.email)
                .putString(THUB_ACCOUNT_PHONE, newUser.phoneNumber)
                .putString(THUB_FIRST_NAME, newUser.firstName)
                .putString(THUB_LAST_NAME, newUser.lastName)
        }
        setUser(newUser)
        setOrganization(ChurchRepository.currentChurch)
    }

    /**
     * Works only when online. runBlocking merely launches into ioScope, which is not its child, so
     * the caller returns without waiting for the network work. A church without an organization
     * disconnects chat and unregisters the device; otherwise the profile is fetched and saved,
     * chat connects and the device registers for that organization.
     */
    fun connectToServices(church: Church) {
        if (app.isOnline()) {
            runBlocking {
                ioScope.launch {
                    withContext(Dispatchers.IO) {
                        if (church.organizationId == null) {
                            PusherClient.disconnect()
                        } else {
                            val result = PeopleProfileRepository.retrieveProfile()
                            if (result is Either.Right) {
                                settings.edit {
                                    putString(THUB_PROFILE_USER_ID, result.value.profileUserId)
                                    putString(THUB_PROFILE_DATA_SOURCE, result.value.profileDataSource.name)
                                    // Stored under a literal key instead of one of the constants
                                    // below; the data source is saved by its enum name.
                                    putString("PREFS_USER_PROFILE_IMAGE_URL", result.value.avatarImageUrl)
                                }
                                userViewModel.setUser(result.value)
                            }

                            // Runs whether or not the profile fetch succeeded, using the in-memory
                            // user.
                            PusherClient.connectWithUser(user, church)
                        }

                        if (church.organizationId == null) {
                            notificationsRepository.unregisterDevice()
                        } else {
                            notificationsRepository.registerDevice(church.organizationId!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs at least one non-empty credential; with none it returns Right(false) without any
     * request. Services are disconnected before the request, so they stay disconnected even if
     * deletion fails. Any Right result, Right(false) included, leads to doLogout. Thrown
     * exceptions become a Left titled "Error".
     */
    suspend fun deleteAccount(
        password: String? = null,
        phoneVerificationToken: String? = null,
        emailVerificationToken: String? = null
    ): Either<ErrorResult, Boolean> {
        return try {
            if (password.isNullOrEmpty() && phoneVerificationToken.isNullOrEmpty() && emailVerificationToken.isNullOrEmpty()) {
                // Failed
                Either.Right(false)
            } else {
                disconnectFromServices()
                val result = hubRepository.deleteAccount(password, phoneVerificationToken, emailVerificationToken)

                if (result.isRight()) {
                    doLogout()
                }

                result
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            Either.Left(
                ErrorResult(
                    "Error",
                    exception.localizedMessage
                )
            )
        }
    }

    suspend fun disconnectFromServices() {
        PusherClient.disconnect()
        notificationsRepository.unregisterDevice()
    }

    /**
     * Builds a fresh map on every read, holding the value from bearerToken, which may be empty.
     */
    val bearerHeaders: Map<String, String>
        get() {
            val headers: MutableMap<String, String> = HashMap()
            headers[THUB_TOKEN_HEADER] = bearerToken
            return headers
        }

    val bearerToken: String
        get() {
            // Taken from the shared TCM manager and prefixed with "Bearer "; an empty string is
            // returned when no token is held.
            val token = TCMTHubManager.instance.latestBearerToken
            return if (token != null) {
                "Bearer $token"
            } else ""
        }
    val email: String?
        get() = user?.email
    val firstName: String?
        get() = user?.firstName
    val phoneNumber: String?
        get() = user?.phoneNumber
    val userId: String?
        get() = user?.tHubUserId

    /**
     * Saves the token and user, then tries to restore app data from the server.
     * LOGGED_IN_AND_DATA_RESTORED is returned only when the load succeeds and restoreAppData
     * returns true; a failed load, a false result or a JSONException during restore all yield
     * LOGGED_IN.
     */
    suspend fun getUserStateAfterLogin(activity: Activity?, tHubUser: THubRepository.LoggedInUser): LOGIN_RESULT {
        setSessionToken(tHubUser.sessionToken)
        storeTHubUserDataLocally(tHubUser.user)

        user
            ?: return LOGIN_RESULT.LOGGED_IN // No user was stored locally
        val remoteDataResult = appDataRepository.loadAppData()
        if (remoteDataResult.isRight()) {
            try {
                // isRight was checked just above, so getOrNull yields the loaded data here.
                if (appDataRepository
                        .restoreAppData(activity, remoteDataResult.getOrNull()!!)) {
                    // Found some remote data that was successfully restored
                    return LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED
                }
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }

        return LOGIN_RESULT.LOGGED_IN
    }

    /**
     * Blocks the calling thread until the server replies and requires a current user. breezeUserId
     * is set on a clone, so the held user is unchanged until the reply; success replaces it
     * through setUser, and an error starts an asynchronous logout and returns false.
     */
    fun linkProfile(
        profileId: String,
    ): Boolean {
        var success = false
        val userClone = user!!.clone().apply {
            this.breezeUserId = profileId
        }

        runBlocking {
            withContext(Dispatchers.IO) {
                when (val response = PeopleProfileRepository.linkProfile(userClone)) {
                    is Either.Left -> {
                        Timber.e("linkProfile() error: $response")
                        logout()
                    }
                    is Either.Right -> {
                        setUser(response.value)
                        success = true
                    }
                }
            }
        }

        return success
    }

    /**
     * Returns at once; in the background chat and notifications are disconnected first, then
     * doLogout clears the session.
     */
    fun logout() {
        ioScope.launch {
            withContext(Dispatchers.IO) {
                disconnectFromServices()
                doLogout()
            }
        }
    }

    /**
     * The observer sends each church value to setOrganization. restoreUser runs synchronously
     * here, so onCreate blocks until the session check finishes, and the network monitor is
     * started last.
     */
    fun onCreate() {
        val liveData = ChurchRepository.churchViewModel.church
        liveData.observeForever {
            setOrganization(it)
        }

        restoreUser()
        networkMonitor.onCreate()
    }

    fun onDestroy() {
        networkMonitor.onDestroy()
    }

    /**
     * Blocks until the TCM refresh completes, then returns the formatted token, which is empty if
     * none is held.
     */
    fun refreshBearerToken(): String {
        runBlocking {
            TCMTHubManager.instance.refreshToken()
        }
        return bearerToken
    }

    fun requireUser(): User {
        return user ?: throw IllegalStateException("User not logged in")
    }

    /**
     * Runs in two phases. With a saved token and a connection, the server is asked to restore the
     * session: success stores fresh user data, while a Left or an exception resets the session and
     * clears the saved fields. Offline, the token is kept and no request is made. The second phase
     * rebuilds the User from preferences whenever a user id is still saved. Example: offline with
     * a cached user, both the token and the user come back, so isIdentified is true.
     */
    fun restoreUser() {
        runBlocking {
            val token = sessionToken
            if (token == null) {
                resetUserSession()
            } else {
                try {
                    if (!app.isOnline()) {
                        Timber.w("restoreUser() Can not restore previous user session!! (no internet connection)")
                    } else {
                        val result = hubRepository.restoreUserSession(token)
                        when (result) {
                            is Either.Left -> {
                                Timber.w("restoreUser() Can not restore previous user session!! (" + result.value + ")")
                                resetUserSession()
                            }
                            is Either.Right -> {
                                storeTHubUserDataLocally(result.value.user)
                            }
                        }
                    }
                } catch (e: Exception){
                    Timber.w("restoreUser() Can not restore previous user session!!, %s1", e.toString())
                    resetUserSession()
                }
            }
        }

        settings.run {
            getString(THUB_USER_ID, null)?.let { tHubUserId ->
                val email = settings.getString(THUB_ACCOUNT_EMAIL, "")!!
                val phone = settings.getString(THUB_ACCOUNT_PHONE, "")!!
                val firstName = settings.getString(THUB_FIRST_NAME, "")!!
                val lastName = settings.getString(THUB_LAST_NAME, "")!!

                User(tHubUserId, email, phone, firstName, lastName).apply {
                    isAccountOwner = settings.getBoolean(THUB_IS_ACCOUNT_OWNER, false)

                    // Set last known Email
                    getString(THUB_EMAIL, null)?.let {
                        this.email = it
                    }

                    // Set last known Phone
                    getString(THUB_PHONE, null)?.let {
                        this.phoneNumber = it
                    }

                    // Set latest Organization
                    organizationId = getString(THUB_ORGANIZATION, null)

                    // Set cached profile user id
                    profileUserId = getString(THUB_PROFILE_USER_ID, null)
                }.also {
                    // Runs even when the first phase already set the user, so caches, chat and the
                    // view model are refreshed from preferences.
                    setUser(it)
                }
            }
        }
    }


    /**
     * A null token is passed on as an empty string. Because return sits inside the Left branch of
     * run, a failure leaves the function directly, while success goes through
     * getUserStateAfterLogin.
     */
    suspend fun restoreUserSession(activity: Activity?, sessionToken: String?): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.restoreUserSession(sessionToken ?: "").run {
            when (this) {
                is Either.Left -> {
                    return Either.Left(this.value)
                }
                is Either.Right -> {
                    Either.Right(getUserStateAfterLogin(activity, this.value))
                }
            }
        }
    }

    /**
     * Same pattern as restoreUserSession: repository errors are returned unchanged, and a
     * successful login is passed to getUserStateAfterLogin to set up the session.
     */
    suspend fun loginWithEmailPassword(activity: ChurchActivity, email: String, password: String): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithPassword(
            email,
            password
        ).run {
            when (this) {
                is Either.Left -> {
                    return Either.Left(this.value)
                }
                is Either.Right -> {
                    Either.Right(getUserStateAfterLogin(activity, this.value))
                }
            }
        }
    }

    suspend fun loginWithFacebook(
        activity: Activity,
        fbToken: String
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithFacebook(fbToken).run {
            when (this) {
                is Either.Left -> {
                    return Either.Left(this.value)
                }
                is Either.Right -> {
                    Either.Right(getUserStateAfterLogin(activity, this.value))
                }
            }
        }
    }

    /**
     * The Google token may be null and is passed to the repository as given.
     */
    suspend fun loginWithGoogle(
        activity: Activity,
        googleToken: String?
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithGoogle(googleToken).run {
            when (this) {
                is Either.Left -> {
                    return Either.Left(this.value)
                }
                is Either.Right -> {
                    Either.Right(getUserStateAfterLogin(activity, this.value))
                }
            }
        }
    }

    /**
     * The magic link login needs both the token and the code.
     */
    suspend fun loginWithMagicLink(
        activity: Activity,
        token: String,
        code: String
    ): Either<ErrorResult, LOGIN_RESULT> {
        return hubRepository.loginWithMagicLink(token, code).run {
            when (this) {
                is Either.Left -> {
                    return Either.Left(this.value)
                }
                is Either.Right -> {
                    Either.Right(getUserStateAfterLogin(activity, this.value))
                }
            }
        }
    }

    suspend fun isPhoneRegionValid(countryCode: String): Either<ErrorResult, Boolean> {
        return hubRepository.isPhoneRegionValid(countryCode)
    }

    /**
     * %1$s is the format placeholder for the access token.
     */
    private const val FACEBOOK_USER_DATA_ENDPOINT_TEMPLATE =
        "https://graph.facebook.com/me?fields=id,first_name,middle_name,last_name,email&access_token=%1\$s"

    private const val DEBUG = false

    /**
     * Header name used by bearerHeaders.
     */
    private const val THUB_TOKEN_HEADER = "Authorization"
    /**
     * Preference keys for the saved session; THUB_EMAIL and THUB_PHONE are only read as last known
     * overrides and removed on logout.
     */
    private const val THUB_USER_ID = "com.vallenor.library.thub.THubUtils.THUB_USER_ID"
    private const val THUB_SESSION_TOKEN = "com.vallenor.library.thub.THubUtils.THUB_SESSION_TOKEN"
    private const val THUB_ACCOUNT_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_ACCOUNT_EMAIL"
    private const val THUB_ACCOUNT_PHONE = "com.vallenor.library.thub.THubUtils.THUB_ACCOUNT_PHONE"
    private const val THUB_FIRST_NAME = "com.vallenor.library.thub.THubUtils.THUB_FIRST_NAME"
    private const val THUB_LAST_NAME = "com.vallenor.library.thub.THubUtils.THUB_LAST_NAME"
    private const val THUB_IS_ACCOUNT_OWNER = "com.vallenor.library.thub.THubUtils.THUB_IS_ACCOUNT_OWNER"
    private const val THUB_EMAIL = "com.vallenor.library.thub.THubUtils.THUB_EMAIL"
    private const val THUB_PHONE = "com.vallenor.library.thub.THubUtils.THUB_PHONE"
    private const val THUB_ORGANIZATION = "com.vallenor.library.thub.THubUtils.THUB_ORGANIZATION"
    private const val THUB_PROFILE_USER_ID = "com.vallenor.library.thub.THubUtils.THUB_PROFILE_USER_ID"
    private const val THUB_PROFILE_DATA_SOURCE = "com.vallenor.library.thub.THubUtils.THUB_PROFILE_DATA_SOURCE"
}
