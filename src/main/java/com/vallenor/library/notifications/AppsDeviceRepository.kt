package com.vallenor.library.notifications

/**
 * The library's devices repository: the home church (or "0" when none) and the other favourites.
 */
object AppsDeviceRepository : BaseAppsDevicesRepository() {
    override val serverHomeId: String?
        get() = app.homeChurchId.takeIf { !it.isNullOrEmpty() } ?: "0"

    override val serverFavoritesIds: String?
        get() = app.favorites.map { it.churchId }.filter { it != app.homeChurchId }.joinToString(",")
}
