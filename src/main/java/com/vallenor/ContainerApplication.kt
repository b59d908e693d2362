/*
 * Extends the library application with a favorites list, church impersonation and
 * container-specific hooks, all persisted in shared preferences. Favorites are loaded lazily on
 * first use. Any older slash-separated id string is converted once into a string set of formatted
 * entries. Impersonation keeps a church id plus a flag that permanently disables it once a
 * different church replaces a stored id. Saving a home church updates the impersonated id, adds
 * the church to favorites and refreshes the launcher shortcut, while changing the current church
 * first re-fixes the previous church's area order.
 */
package com.vallenor

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import com.vallenor.library.BadgetsSessionActivityCallback
import com.vallenor.library.ChurchAreaBuilder
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import com.vallenor.library.notifications.BaseAppsDevicesRepository
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.util.getPlayStoreAppUrl
import com.vallenor.util.ShortcutUtil
import io.branch.referral.Branch
import java.util.Collections

class ContainerApplication : LibApplication() {
    companion object {
        private const val PREFS_IMPERSONATE_CHURCH_ID = "com.vallenor.PREFS_IMPERSONATE_CHURCH_ID"
        private const val PREFS_FORBID_IMPERSONATION = "com.vallenor.PREFS_XTRA_FORBID_IMPERSONATION"

        private const val PREFS_FAVORITES_IDS: String = "FAVORITE_CHURCHES_IDS"
        private const val PREFS_FAVORITES: String = "FAVORITE_CHURCHES"

        private const val DEBUG = false
    }

    /**
     * Loads from preferences only while the in-memory list is empty, so an empty list is re-read
     * on every access. Old format: "12/34/" splits to ["12","34",""], trailing empties are
     * dropped, each id becomes a FavChurch, and the new set is saved under its key while the old
     * key is removed. New format: unparsable entries are skipped and the rest are sorted by
     * inverse date. The setter replaces the list and persists it at once.
     */
    override var favorites: MutableList<FavChurch> = ArrayList()
        get() {
            // Compute favorites if possible and needed
            if (field.isEmpty()) {
                // Retrieve and clean saved favorites
                var old = false
                val oldFavorites: String = settings.getString(PREFS_FAVORITES_IDS, "")!!
                val ids = if (oldFavorites.isNotEmpty()) {
                    old = true
                    oldFavorites.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                } else {
                    val newFavorites = settings.getStringSet(PREFS_FAVORITES, HashSet())!!
                    if (newFavorites.isNotEmpty()) {
                        for (fav in newFavorites) {
                            val favorite = FavChurch.parse(fav)
                            if (favorite != null) {
                                field.add(favorite)
                            }
                        }
                        // Sort favorites by latest fetched
                        Collections.sort(field, FavChurch.INVERSE_DATE_COMPARATOR)
                    }
                    arrayOf()
                }
                // Parse old favorites if needed
                for (id in ids) {
                    field.add(FavChurch(id))
                }

                // Save new persisted favorites if converted
                if (old) {
                    settings.edit().remove(PREFS_FAVORITES_IDS).apply()
                    val editor = settings.edit()
                    saveFavorites(editor).apply()
                }
            }
            return field
        }
        set(value) {
            field = value
            val editor = settings.edit()
            saveFavorites(editor).apply()
        }

    override fun showChurchOfflineDialog(activity: LibAbstractActivity<*>) {
        activity.startActivity(Intent(activity, OfflineChurchActivity::class.java))
        activity.finish()
    }

    override fun saveHomeChurch(church: Church) {
        super.saveHomeChurch(church)
        // Notify of the home church change
        reportHomeOrFavoritesChanges()
    }

    /**
     * Sorts the live list in place. It is stored as a HashSet, so order is not kept on disk, which
     * is why the getter sorts again on load. The caller must apply the returned editor.
     */
    private fun saveFavorites(editor: SharedPreferences.Editor): SharedPreferences.Editor {
        Collections.sort(favorites, FavChurch.INVERSE_DATE_COMPARATOR)
        val favs = HashSet<String>()
        for (fav in favorites) {
            favs.add(fav.format())
        }
        editor.putStringSet(PREFS_FAVORITES, favs)
        return editor
    }

    /**
     * Membership relies on FavChurch equality built from the id alone. Assigning favorites runs
     * the setter, which saves through its own editor and re-sorts by date.
     */
    fun addFavorite(editor: SharedPreferences.Editor, churchId: String) {
        // Fill the favorites from settings if needed
        val favs = favorites
        val fav = FavChurch(churchId)
        // If this church is not a favorite yet, add it
        if (!favs.contains(fav)) {
            favs.add(fav)
        } else {
            // Already a favorite: replace it at the beginning of the list
            favs.remove(fav)
            favs.add(0, fav)
        }
        // Save the new favorites list
        favorites = favs
    }

    /**
     * Does nothing and saves nothing when the church is not a favorite.
     */
    fun removeFavorite(churchId: String) {
        // Fill the favorites from settings if needed
        val favs = favorites
        val fav = FavChurch(churchId)
        if (favs.contains(fav)) {
            favs.remove(fav)
            // Save the new favorites list
            favorites = favs
        }
    }

    override fun getAppShareText(church: Church): String {
        // With no download link, the share text names the church and links the container app's
        // Play Store page.
        return if (church.appDownloadLink.isNullOrBlank()) {
            getString(R.string.text_share_us_container_app, getPlayStoreAppUrl(packageName), church.name)
        } else {
            getString(R.string.text_share_us_custom_app, church.appDownloadLink)
        }
    }

    override fun isHomeOrFavorite(churchId: String): Boolean {
        return super.isHomeOrFavorite(churchId) || favorites.contains(FavChurch(churchId))
    }

    override fun getAlertMessageParts(message: String): Array<String> {
        // Splits at the first colon only: "Title: body: x" gives ["Title", " body: x"], and a
        // message without a colon gives [message, ""]. Whitespace is kept.
        val parts = message.split(":".toRegex(), 2).toTypedArray()
        return arrayOf(
            if (parts.isNotEmpty()) parts[0] else "",
            if (parts.size > 1) parts[1] else ""
        )
    }

    private fun persistChurchImpersonation(editor: SharedPreferences.Editor, churchId: String): SharedPreferences.Editor {
        editor.putString(PREFS_IMPERSONATE_CHURCH_ID, churchId)
        return editor
    }

    fun setChurchImpersonated(churchId: String?) {
        val previousID = getChurchImpersonated()
        val editor = settings.edit()
        // A null id throws here.
        persistChurchImpersonation(editor, churchId!!)
        // Always forbid subsequent impersonations once a different church is impersonated
        if (previousID != null && churchId != previousID) {
            editor.putBoolean(PREFS_FORBID_IMPERSONATION, true)
        }
        editor.apply()
    }

    fun getChurchImpersonated(): String? {
        // When the current key is missing, a legacy string value is copied to the current key and
        // the legacy key is removed. A non-string legacy value throws ClassCastException, which
        // deletes the legacy key and returns null.
        return settings.getString(PREFS_IMPERSONATE_CHURCH_ID, null) ?: return try {
            // Migrate the legacy impersonation key
            settings.getString("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID", null)?.also {
                settings.edit {
                    putString(PREFS_IMPERSONATE_CHURCH_ID, it)
                    remove("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID")
                }
            }
        } catch (e: ClassCastException) {
            settings.edit {
                remove("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID")
            }
            null
        }
    }

    fun isChurchImpersonated(): Boolean {
        // The forbid flag wins over any stored id. A blank id counts as not impersonating.
        return if (settings.getBoolean(PREFS_FORBID_IMPERSONATION, false)) {
            // Impersonation has been forbidden
            false
        } else {
            val churchId: String? = getChurchImpersonated()
            churchId != null && churchId.isNotBlank()
        }
    }

    override fun setCurrentChurch(newChurch: Church?) {
        // @see ContainerChurchAreaBuilder.fixChurchAreasIndex
        val previousChurch: Church? = ChurchRepository.currentChurch
        // Comparison is by identity, so setting the same instance again skips the re-fix of its
        // areas.
        if (previousChurch != null && previousChurch !== newChurch) {
            churchAreaBuilder.fixChurchAreasIndex(previousChurch)
        }
        super.setCurrentChurch(newChurch)
    }

    override fun isValidHomeChurch(churchId: String?): Boolean = true

    override fun createChurchAreaBuilder(): ChurchAreaBuilder<*> = ContainerChurchAreaBuilder(this)
    override fun createGCMServerUtilities(): BaseAppsDevicesRepository = ContainerAppsDeviceRepository

    override fun onCreate() {
        super.onCreate()
        // Runs once at startup, so the lifecycle callback is registered a single time.
        Branch.getAutoInstance(this).disableTracking(true)
        registerActivityLifecycleCallbacks(BadgetsSessionActivityCallback(this))
    }

    override fun saveHomeChurch(editor: SharedPreferences.Editor, church: Church) {
        super.saveHomeChurch(editor, church)
        // A stored id alone triggers this, even when impersonation is forbidden. Writing directly
        // through the editor bypasses setChurchImpersonated, so the forbid flag is not set here.
        if (getChurchImpersonated() != null) {
            persistChurchImpersonation(editor, church.id)
        }
        // Favorites are saved through a separate editor, independent of the caller's editor.
        addFavorite(editor, church.id)
        // Refresh the launcher shortcut on the main thread
        Handler(Looper.getMainLooper()).post { ShortcutUtil.updateOrCreateShortcut(this, church, null) }
    }
}
