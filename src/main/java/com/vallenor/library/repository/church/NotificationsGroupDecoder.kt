package com.vallenor.library.repository.church

import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.NotificationGroup
import com.vallenor.library.repository.IOUtils
import java.util.concurrent.ExecutorService
import timber.log.Timber

/**
 * Adds the church's push notification groups (feedInfos.notificationGroups.url: a JSON array of
 * `{"id", "name", "sort", "description"}`), each enabled when the user enabled it before.
 */
class NotificationsGroupDecoder(
    private val loader: IOUtils,
    private val xs: ExecutorService,
    private val church: Church,
    private val url: String,
    source: IOUtils.SOURCE
) : Runnable {

    // The church was reset before this runs, so the whole feed is needed even when unchanged
    private val source = if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) IOUtils.SOURCE.LATEST_CONTENT else source

    override fun run() {
        try {
            val groups = loader.getJSONArrayContent(url, source)
            val enabledGroups = LibApplication.instance.settingsUtils.getChurchGroupNotifications(church.id)
            for (i in 0 until groups.length()) {
                NotificationGroup.decodeGroup(groups.getJSONObject(i))?.let {
                    it.isEnabledNotifications = enabledGroups.contains(it.id)
                    church.addNotificationGroup(it)
                }
            }
        } catch (e: Exception) {
            Timber.w(e, "NotificationsGroupDecoder url: $url")
        }
    }
}
