/*
 * Creates and caches one Church object per id and loads church data into it on demand, then
 * provides church logos and remote settings. createChurch returns the cached instance for an id,
 * so every caller shares it and its lock. loadChurchInfo and loadChurchFull pass that instance to
 * loadChurch, which locks it, runs a ChurchDecoder on a fresh thread pool and fills the same
 * object in place. loadChurchLogoBitmap builds on these loads and falls back to a bundled icon.
 * loadSettings reads the first settings XML that loads into a Config.
 */
package com.vallenor.library.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import com.vallenor.library.Config
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.model.Church
import com.vallenor.library.repository.church.AutoShutdownThreadPoolExecutor
import com.vallenor.library.repository.church.ChurchDecoder
import com.vallenor.library.util.isOnline
import com.vallenor.library.viewmodel.ChurchViewModel
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import org.w3c.dom.Element
import timber.log.Timber

object ChurchRepository {

    private const val DEBUG = false

    /**
     * The maximum time in seconds to wait for church loading
     */
    private const val MAX_CHURCH_LOADING_TIME_SECONDS = 10L

    /**
     * Read once, when the object is first used, so the application instance must exist by then.
     */
    private val mContext: LibApplication = LibApplication.instance

    /**
     * Cache of the created [Church]'s, keyed by church id. The keys are weakly referenced.
     */
    private val mChurchCache = WeakHashMap<String, Church>()

    /**
     * Shared church view model.
     */
    val churchViewModel = ChurchViewModel(LibApplication.instance)

    /**
     * Clears all cached [Church]'s
     */
    fun clearChurchCache() {
        // Locked because WeakHashMap is not thread-safe and createChurch locks the same map.
        synchronized(mChurchCache) {
            mChurchCache.clear()
        }
    }

    /**
     * Returns the cached instance for an id, so two calls with the same id get one shared object.
     * configureChurchAfterCreation runs outside the lock and on every call, cache hits included.
     */
    @JvmStatic
    fun createChurch(churchId: String): Church {
        val church = synchronized(mChurchCache) {
            mChurchCache.getOrPut(churchId) { Church(churchId) }
        }

        mContext.churchAreaBuilder.configureChurchAfterCreation(church)
        return church
    }

    /**
     * Returns the church held by [churchViewModel] or null
     */
    val currentChurch: Church?
        get() = churchViewModel.church.value

    /**
     * Loads a full church for an existing church object and enables its notifications.
     * @return the full loaded church or null when loading failed
     */
    fun loadChurchFull(church: Church, source: IOUtils.SOURCE): Church? {
        val fullLoadedChurch = loadChurch(church, source, Church.LOAD_LEVEL.FULL_LOADED)
        return fullLoadedChurch?.apply {
            isEnabledNotifications = true
            // Reached only on success, and the logged church is the returned one, because
            // loadChurch fills and returns the instance it was given.
            Stats.logHomeChurch(church)
        }
    }

    fun loadChurchInfo(church: Church, source: IOUtils.SOURCE): Church? {
        // The load level is checked without the lock, and a church already at ONLY_INFO or
        // FULL_LOADED is returned as is, with no load.
        if (church.loadLevel == Church.LOAD_LEVEL.NOT_LOADED) {
            return loadChurch(church, source, Church.LOAD_LEVEL.ONLY_INFO)
        }
        return church
    }

    /**
     * Loading the [Church] object is exclusive, so any other threads will wait until the first loader is finished and so on.
     * @return the church or null when loading failed
     */
    private fun loadChurch(church: Church, source: IOUtils.SOURCE, requiredLoadLevel: Church.LOAD_LEVEL): Church? {
        // Locking the church itself serializes loads of the same instance, while different
        // churches can load in parallel.
        synchronized(church) {
            try {
                church.isLoading = true

                // A new pool sized to the processor count plus one is made for each load, and the
                // decoder receives that pool as well.
                val threadPool = AutoShutdownThreadPoolExecutor.newFixedThreadPool(
                        Runtime.getRuntime().availableProcessors() + 1)


                // Offline, any requested source is replaced by cached content only.
                val realSource = if (mContext.isOnline()) source else IOUtils.SOURCE.CACHED_CONTENT_ONLY
                threadPool.submit(ChurchDecoder(
                        mContext.loader,
                        threadPool,
                        church,
                        realSource,
                        requiredLoadLevel))

                // Blocks the caller for at most 10 seconds.
                threadPool.awaitAutoShutdownAndTermination(MAX_CHURCH_LOADING_TIME_SECONDS, TimeUnit.SECONDS)

                // Ordinal comparison relies on the enum's declaration order: if FULL_LOADED was
                // required but the church only reached ONLY_INFO, the result is null.
                if (threadPool.isNoNewContent || church.loadLevel.ordinal < requiredLoadLevel.ordinal) {
                    return null
                }

                // do additional clean up after loading
                mContext.churchAreaBuilder.cleanUpChurchAfterLoad(church)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception during loading is logged and turns into a null result.
                Stats.logError("LoadChurch", "Error loading church ${church.id}", e)
                return null
            } finally {
                // Runs on every exit, the early null returns included, so isLoading never stays
                // set.
                church.isLoading = false
            }
            return church
        }
    }

    fun loadChurchLogoBitmap(churchId: String): Bitmap {
        mContext.let {

            // The view model's church is reused when the id matches, otherwise the church is
            // created and at least its info is loaded.
            val church = if (churchId == currentChurch?.id) {
                currentChurch
            } else {
                val church = createChurch(churchId)
                loadChurchInfo(church, IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT)
            }

            church?.logoURL?.let {
                    logoUrl ->
                if (logoUrl.isNotBlank()) {
                    try {
                        // Blocks until Glide delivers the bitmap. Any failure is ignored and the
                        // code falls through to the icon below.
                        return Glide.with(mContext)
                                .asBitmap()
                                .load(logoUrl)
                                .submit()
                                .get()
                    } catch (e: Exception) {
                    }
                }

            }
            // Also reached when the church is null, has no logo URL or has a blank one.
            return loadChurchNotificationIconBitmap(churchId)
        }
    }

    fun loadChurchNotificationIconBitmap(churchId: String?): Bitmap {
        // Every call decodes the same bundled notification icon resource.
        return BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_notification_icon)
    }

    fun loadSettings(config: Config): Config {
        // URLs are tried in order. The first one that is read and applied without an exception
        // ends the loop, and if every one fails the config comes back as it was passed in, apart
        // from any setters that ran before the failure.
        val urls = mContext.resources.getStringArray(
                R.array.url_settings)

        for (url in urls) {
            try {
                val document: Element = mContext.loader.getXMLContent(url, IOUtils.SOURCE.NETWORK_CONTENT_FALLSBACK_TO_CACHE)

                config.setBaseUrl(document.getAttribute("BaseAPIUrl"))

                config.setInfoUrl(document.getAttribute("InfoUrl").replace("{id}", "%1\$s").replace("http://", "https://"))

                // special handling for SearchPageImageUrls
                if (document.hasAttribute("SearchPageImageUrls")) {
                    // "a.jpg, b.jpg" becomes ["a.jpg", "b.jpg"]. The trim also removes control
                    // characters, since it drops every char up to the space.
                    val imgUrls = document.getAttribute("SearchPageImageUrls").split(",").toTypedArray()
                    for (i in imgUrls.indices) {
                        imgUrls[i] = imgUrls[i].trim { it <= ' ' }
                    }
                    config.searchBackgrounds = imgUrls
                }
                break
            } catch (e: Exception) {
                Timber.e("loadSettings() url: $url", e)
            }
        }
        return config
    }

}
