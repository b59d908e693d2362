package com.vallenor

import com.vallenor.library.notifications.BaseAppsDevicesRepository

object ContainerAppsDeviceRepository : BaseAppsDevicesRepository() {
    override val serverFavoritesIds: String get() {
        // The home church is excluded, so it is reported only through serverHomeId. HashSet
        // gives no stable order.
        val favoritesIds = app.favorites.mapTo(HashSet<String?>()) { it.churchId }
        favoritesIds.remove(app.homeChurchId)
        return favoritesIds.joinToString(",")
    }

    /**
     * "0" is sent when there is no home church.
     */
    override val serverHomeId: String get() = app.homeChurchId.takeIf { !it.isNullOrEmpty() } ?: "0"
}
