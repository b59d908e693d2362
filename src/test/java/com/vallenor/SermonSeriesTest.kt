/*
 * Covers the sermon series screens of the ContentChurch fixture: the series list from the menu,
 * one series with its episodes, downloading audio, filtering the list to series with downloads,
 * deleting them, and downloading from an episode's own screen. open and openSeries serve the
 * feeds, launch the church and wait for known text, so the taps that follow land on a loaded
 * screen. tapAction finds a toolbar action by its menu item id instead of by text. All three tests
 * read the download folder back to check file counts and sizes, and they count the served requests
 * for each audio path.
 */
package com.vallenor

import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.ActionMenuItemView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vallenor.library.ChurchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 17 and 19: the sermon series, one series with its episodes and "Download all"; the downloads listed and deleted. */
class SermonSeriesTest : AppTest() {
    /**
     * This is a getter, so the path is worked out again on each use rather than once when the
     * class is built. The tests treat this folder as the place where the app writes the sermon
     * files.
     */
    private val downloads get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cyvaro")

    private fun open(): ChurchActivity {
        serve(ContentChurch.feeds)
        val (_, church) = AppHost.launchChurch(ContentChurch.ID)
        // Choir evening is text that shows once the feeds have loaded. Waiting for it keeps later
        // taps from landing on a screen that is still empty.
        AppHost.run(10_000) { "Choir evening" in AppHost.texts(church) }
        return church
    }

    /** Opens the series [title] from the menu, once its episode [episode] shows. */
    private fun openSeries(title: String, episode: String): ChurchActivity {
        val church = open()
        Taps.tapMenu(church, "Series")
        AppHost.run(10_000) { title in AppHost.texts(church) }
        AppHost.tap(church, title)
        AppHost.run(10_000) { episode in AppHost.texts(church) }
        return church
    }

    /** Taps the toolbar's action of the menu item [id]. */
    private fun tapAction(activity: ChurchActivity, id: Int) {
        // This is a depth-first search for the first ActionMenuItemView whose menu item id
        // matches. When nothing matches, the caller throws an AssertionError that names the id.
        fun find(v: View): View? = when {
            v is ActionMenuItemView && v.itemData.itemId == id -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        (find(activity.window.decorView) ?: throw AssertionError("no action $id")).performClick()
    }

    @Test
    fun aSeriesOpensWithItsEpisodesAndDownloadsThemAll() {
        val church = open()
        Taps.tapMenu(church, "More")
        AppHost.run(5_000) { "Pastor's blog" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Pastor's blog", "Photo albums")))
        // No series title may show before Series is opened. This makes sure the titles found later
        // come from the series list and not from the More screen.
        assertFalse(AppHost.texts(church).toString(), AppHost.texts(church).any { "Psalms" in it || "Letters" in it })

        Taps.tapMenu(church, "Series")
        AppHost.run(10_000) { "Psalms for today" in AppHost.texts(church) }
        // a series with a date that does not parse is listed; the series of a feed no area of the church shows are not
        assertTrue(AppHost.texts(church).toString(), AppHost.texts(church).containsAll(listOf("Psalms for today", "Letters to the young church")))
        assertFalse(AppHost.texts(church).contains("A series of a feed no area shows"))

        AppHost.tap(church, "Psalms for today")
        AppHost.run(10_000) { "The shepherd" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(),
            AppHost.texts(church).containsAll(listOf("Songs of the heart, old and new.", "The shepherd", "A song of ascents")))

        val downloadAll = church.findViewById<TextView>(R.id.downloadAll)
        downloadAll.performClick()
        // The series has two episodes, so the progress text counts 2. Later checks expect exactly
        // two files, each as long as the served audio.
        AppHost.run(2_000) { "Downloading 2 sermons" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "Downloading 2 sermons" in AppHost.texts(church))
        // every file downloaded, the button deletes them now
        AppHost.run(15_000) { downloadAll.text == "\uf1f8" }
        assertEquals("\uf1f8", downloadAll.text.toString())
        // Each audio path must be requested exactly once, so Download all fetches no file twice.
        assertEquals(1, requests(ContentChurch.PATH + "audio/psalm23.wav").size)
        assertEquals(1, requests(ContentChurch.PATH + "audio/psalm121.wav").size)
        assertEquals(listOf(ContentChurch.sermonAudio.length.toLong(), ContentChurch.sermonAudio.length.toLong()),
            downloads.listFiles()!!.map { it.length() })
    }

    @Test
    fun theDownloadedSeriesAreListedAndTheirDownloadsDeleted() {
        val church = openSeries("Letters to the young church", "Grace and peace")
        church.findViewById<View>(R.id.download).performClick()
        // Both conditions must hold: the single file is on disk, and the download button's text
        // has changed. The file alone does not show that the screen has caught up.
        AppHost.run(15_000) { downloads.listFiles()?.size == 1 && church.findViewById<TextView>(R.id.download).text == "\uf1f8" }
        assertEquals(1, requests(ContentChurch.PATH + "audio/grace.wav").size)

        // back on the list, only the series with downloads
        church.onBackPressed()
        AppHost.run(5_000) { "Psalms for today" in AppHost.texts(church) }
        // The filter action hides series that have no downloads. Waiting for Psalms for today to
        // disappear confirms the filter took effect before the assertions run.
        tapAction(church, R.id.menu_sermonserieslist_filter)
        AppHost.run(5_000) { "Psalms for today" !in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "Letters to the young church" in AppHost.texts(church))
        assertFalse(AppHost.texts(church).toString(), "Psalms for today" in AppHost.texts(church))

        AppHost.tap(church, "Letters to the young church")
        AppHost.run(10_000) { "Grace and peace" in AppHost.texts(church) }
        church.findViewById<View>(R.id.downloadAll).performClick()
        AppHost.run(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete the downloaded sermons of “Letters to the young church” from this device?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the only downloaded series leaves the filtered list with nothing in it, so its
        // empty-state text shows and the folder ends up with zero files.
        AppHost.run(10_000) { "No series has downloaded sermons" in AppHost.texts(church) }
        assertTrue(AppHost.texts(church).toString(), "No series has downloaded sermons" in AppHost.texts(church))
        assertEquals(0, downloads.listFiles()!!.size)
    }

    @Test
    fun anEpisodesOwnScreenStartsItsFirstDownload() {
        val church = openSeries("Psalms for today", "The shepherd")
        AppHost.tap(church, "The shepherd")
        AppHost.run(10_000) { church.findViewById<View>(R.id.downloadButton)?.isShown == true }

        church.findViewById<View>(R.id.downloadButton).performClick()
        // This waits until there is exactly one file of the served audio's length. A file that is
        // still being written, and so is shorter, does not meet the condition.
        AppHost.run(15_000) { downloads.listFiles()?.map { it.length() } == listOf(ContentChurch.sermonAudio.length.toLong()) }
        assertEquals(1, requests(ContentChurch.PATH + "audio/psalm23.wav").size)
        assertEquals(listOf(ContentChurch.sermonAudio.length.toLong()), downloads.listFiles()!!.map { it.length() })
    }
}
