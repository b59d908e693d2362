/*
 * Exercises the app's DAOs on an in-memory Room AppDatabase that is built fresh before each test
 * and closed after it, so no test sees another test's rows. Each test writes rows through a DAO
 * and reads them back through that DAO's queries. The checks cover the "*" rows that count for any
 * church or campus and the replacement of a row inserted again under the same key. They also cover
 * the stored sets, dates and zoned times, and the order of the last played items.
 */
package com.vallenor.library

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.tonyodev.fetch2.Status
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.features.common.chats.db.ChatSettings
import com.vallenor.library.features.multicampus.db.InitializedMulticampus
import com.vallenor.library.features.notes.db.SavedNote
import com.vallenor.library.features.prayerwall.db.CommittedPrayerWallPost
import com.vallenor.library.features.settings.db.ChurchInfo
import com.vallenor.library.features.settings.db.EnabledNotificationChurch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.ZonedDateTime
import java.util.Date

/**
 * The stored state the app keeps on the device, each DAO's queries on a real Room database:
 * prayers committed to, notification settings, initialised campuses, sermon notes, chat mutes,
 * downloads and what was last listened to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseDaosTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // Main-thread queries are allowed because the tests call the DAOs directly and
        // synchronously on the test thread.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun committedPrayersCountPerChurchOrAllChurchesAndTheirCacheClearsPerChurch() {
        val dao = db.committedPrayerWallPostDao()
        // Row p2 belongs to "*", so it counts for c1 in the count query. findById for c1 does not
        // find it, though, and c1's id list holds only its own p1.
        dao.insertAll(CommittedPrayerWallPost("p1", "c1", 1), CommittedPrayerWallPost("p2", "*", 1), CommittedPrayerWallPost("p3", "c2", 1))
        assertEquals(1, dao.getCommittedPrayerWallPostCount("p1", "c1"))
        assertEquals(1, dao.getCommittedPrayerWallPostCount("p2", "c1"))
        assertEquals(0, dao.getCommittedPrayerWallPostCount("p3", "c1"))
        assertNull(dao.findById("p2", "c1"))
        assertEquals(listOf("p1"), dao.getAllCommitedIdsByChurch("c1"))

        // Resets the commitedCache of c1's rows to 0; c2's row keeps its 1.
        dao.clearCommittedCache("c1")
        assertEquals(0, dao.findById("p1", "c1")!!.commitedCache)
        assertEquals(1, dao.findById("p3", "c2")!!.commitedCache)
    }

    @Test
    fun notificationSettingsKeepTheirSetsAndDates() {
        val churches = db.enabledNotificationChurchDao()
        // Starts with a counter of 0 and an empty set; the two addMember calls leave two members
        // and a usedCounter of 2.
        val master = EnabledNotificationChurch("m1", 0, mutableSetOf())
        master.addMember("c1")
        master.addMember("c2")
        churches.insertAll(master)
        val stored = churches.findByMasterChurch("m1")!!
        assertEquals(setOf("c1", "c2"), stored.enabledChurches)
        assertEquals(2, stored.usedCounter)
        stored.removeMember("c1")
        // The removal only changes the object in memory; update writes the smaller set back, as
        // the next read shows.
        churches.update(stored)
        assertEquals(setOf("c2"), churches.findByMasterChurch("m1")!!.enabledChurches)
        assertNull(churches.findByMasterChurch("m2"))

        val info = db.churchInfoDao()
        // The date and the set of groups must read back equal, and the null photo date must stay
        // null.
        info.insertAll(ChurchInfo("c1", Date(1_700_000_000_000), setOf("g1", "g2"), null))
        val read = info.findByChurch("c1")!!
        assertEquals(Date(1_700_000_000_000), read.lastNotification)
        assertEquals(setOf("g1", "g2"), read.enabledGroups)
        assertNull(read.lastPhotoUpdate)
    }

    @Test
    fun aCampusCountsAsInitialisedByItsIdOrTheAllCampusesRow() {
        val dao = db.initializedMulticampusDao()
        // With no rows the count is 0. After "*" is inserted, any campus id counts as initialised,
        // m2 included.
        assertEquals(0, dao.getInitializedMulticampusCount("m1"))
        dao.insertAll(InitializedMulticampus("m1"))
        assertEquals(1, dao.getInitializedMulticampusCount("m1"))
        assertEquals(0, dao.getInitializedMulticampusCount("m2"))
        dao.insertAll(InitializedMulticampus("*"))
        assertEquals(1, dao.getInitializedMulticampusCount("m2"))
    }

    @Test
    fun oneNotePerSermonUrlTheLastSavedWins() {
        val dao = db.savedNoteDao()
        dao.insertAll(SavedNote("https://church.example/notes/1", "first"))
        // The same URL inserted again replaces the row: one row remains, holding the second note.
        dao.insertAll(SavedNote("https://church.example/notes/1", "second"))
        assertEquals("second", dao.loadById("https://church.example/notes/1")!!.note)
        assertNull(dao.loadById("https://church.example/notes/2"))
        assertEquals(1, dao.getAll().size)
    }

    @Test
    fun chatMuteIsStoredPerClientAndChatWithItsEnd() {
        val dao = db.chatSettingsDao()
        val until = ZonedDateTime.parse("2030-01-02T03:04:05+01:00[Europe/Paris]")
        // Rows are keyed by client and chat, so the same chat under two clients makes two rows.
        // The zoned end time must read back equal, with its zone.
        dao.insertAll(ChatSettings("apps", "chat1", "org1", "c1", 60, until, true))
        dao.insertAll(ChatSettings("livestream", "chat1", "org1", "c1", 0, null))
        val apps = dao.loadById("apps", "chat1")!!
        assertEquals(until, apps.mutedUntil)
        assertEquals(true, apps.allowMentions)
        assertEquals(0, dao.loadById("livestream", "chat1")!!.mutedFor)
        assertEquals(1, dao.loadByClient("apps").size)
    }

    @Test
    fun downloadsByStatusAndTheLastPlayedNewestFirst() {
        val dao = db.downloadableItemDao()
        // Builds sermon n with its status stored as the Status int value, its play progress and an
        // optional last-play date.
        fun item(n: Int, status: Status, progress: Long, played: Long?) =
            DownloadItem("https://church.example/s$n.mp3", "c1", "sermons", "i$n", "Sermon $n").apply {
                downloadStatus = status.value
                playProgress = progress
                lastPlayUpdate = played?.let { Date(it) }
            }
        dao.insertAll(
            item(1, Status.COMPLETED, 60_000, 1_000),
            item(2, Status.DOWNLOADING, 0, null),
            item(3, Status.COMPLETED, 120_000, 3_000),
            item(4, Status.FAILED, 30_000, 2_000)
        )
        val done = intArrayOf(Status.COMPLETED.value)
        // Items 1 and 3 are completed, so 2. Adding DOWNLOADING gives 3, and another church has
        // none.
        assertEquals(2, dao.countItemsInAreaWithStatus("c1", "sermons", done))
        assertEquals(3, dao.countItemsInAreaWithStatus("c1", "sermons", intArrayOf(Status.COMPLETED.value, Status.DOWNLOADING.value)))
        assertEquals(0, dao.countItemsInAreaWithStatus("c2", "sermons", done))
        // Newest play first: 3000, 2000, 1000 gives i3, i4, i1. Item 2, with no play date and no
        // progress, is not returned.
        assertEquals(listOf("i3", "i4", "i1"), dao.getLastPlayedItems("c1").map { it.itemId })
        assertEquals("Sermon 2", dao.getByUrl("https://church.example/s2.mp3")!!.title)
        assertNull(dao.getByUrl("https://church.example/s9.mp3"))
    }
}
