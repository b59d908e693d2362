/*
 * Holds the app's single media cache and builds cache-reading data sources that never write to it.
 * The cache is created on first request and kept for the process.
 */
package com.vallenor.library.media.exoplayer

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * The player's media cache: one cache folder for the app, read through without writing to it.
 */
@UnstableApi
object DemoUtil {
    private var downloadCache: Cache? = null

    /**
     * Synchronized so concurrent first calls build one SimpleCache; only one instance may use a
     * folder at a time.
     */
    @Synchronized
    fun getDownloadCache(context: Context): Cache {
        if (downloadCache == null) {
            // getExternalFilesDir gives null when external storage is unavailable, and then
            // internal storage is used.
            val dir = File(context.applicationContext.getExternalFilesDir(null) ?: context.filesDir, "downloads")
            // NoOpCacheEvictor never evicts, so the cache only grows by what is written elsewhere.
            downloadCache = SimpleCache(dir, NoOpCacheEvictor(), StandaloneDatabaseProvider(context.applicationContext))
        }
        return downloadCache!!
    }

    /**
     * A null write sink keeps reads from filling the cache. After a cache read error the data
     * comes from upstream.
     */
    fun buildReadOnlyCacheDataSource(upstreamFactory: DataSource.Factory, cache: Cache): CacheDataSource.Factory =
        CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}
