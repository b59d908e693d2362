/*
 * Moves committed prayer wall post records out of SharedPreferences and into the
 * CommittedPrayerWallPost table during a database migration. Each favorite church's counter map
 * becomes rows carrying that church and its count. Committed post IDs that no church counter
 * covers become wildcard rows. Preference keys are only staged for removal on the passed editor,
 * so the caller must apply or commit it.
 */
package com.vallenor.library.features.prayerwall

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.vallenor.library.LibApplication
import com.vallenor.library.util.Utils

class PrayerWallUtils(private val mApplication: LibApplication) {

    fun migrateSettingToDb(db: SupportSQLiteDatabase, settings: SharedPreferences?, editor: SharedPreferences.Editor) {
        // Keyed by post ID, so a church-specific row can drop the wildcard entry for the same
        // post.
        var consolidated = HashMap<String, ContentValues>()
        val committedPrayerWallPosts = mApplication.settings.getStringSet(PREFS_COMMITTED_PW_POST, HashSet<String>())!!
        for (committedPrayerWallPost in committedPrayerWallPosts) {
            val values = ContentValues()
            values.put("prayerwall_post_id", committedPrayerWallPost)
            values.put("church_id", "*")
            values.put("commitedCache", 0)
            consolidated[committedPrayerWallPost] = values
        }
        editor.remove(PREFS_COMMITTED_PW_POST)
        for (favChurch in mApplication.favorites) {
            val committedCounts = Utils.loadIntegerMap(settings, PREFS_COMMITTED_PW_POST_COUNTER_CACHE + favChurch.churchId)
            editor.remove(PREFS_COMMITTED_PW_POST_COUNTER_CACHE + favChurch.churchId)
            for ((prayerwallId, count) in committedCounts) {
                val values = ContentValues()
                values.put("prayerwall_post_id", prayerwallId)
                values.put("church_id", favChurch.churchId)
                values.put("commitedCache", count)
                db.insert("CommittedPrayerWallPost", SQLiteDatabase.CONFLICT_IGNORE, values)
                // Example: a set of {a, b} and favorite church 7 with {a: 3} gives the row (a, 7,
                // 3) here, then (b, *, 0) below.
                consolidated.remove(prayerwallId)
            }
        }
        // This also removes the bare prefix key, which has no church suffix.
        editor.remove(PREFS_COMMITTED_PW_POST_COUNTER_CACHE)
        // Posts without a per-church counter are stored for any church
        for (item in consolidated.values) {
            db.insert("CommittedPrayerWallPost", SQLiteDatabase.CONFLICT_IGNORE, item)
        }
    }

    companion object {
        private const val DEBUG = false
        private const val PREFS_COMMITTED_PW_POST_COUNTER_CACHE = "PREFS_COMMITTED_PW_POST_COUNTER_CACHE_"
        private const val PREFS_COMMITTED_PW_POST = "COMMITTED_PW_POST"
    }
}
