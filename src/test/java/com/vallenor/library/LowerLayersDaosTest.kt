package com.vallenor.library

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
 * prayers committed to, notification settings, initialised campuses, sermon notes, chat mutes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LowerLayersDaosTest {
    private lateinit var db: LowerLayersDatabase

    @Before
    fun open() {
        db = LowerLayersDatabase.inMemory()
    }

    @After
    fun close() = db.close()

    @Test
    fun committedPrayersCountPerChurchOrAllChurchesAndTheirCacheClearsPerChurch() {
        val dao = db.committedPrayerWallPostDao()
        dao.insertAll(CommittedPrayerWallPost("p1", "c1", 1), CommittedPrayerWallPost("p2", "*", 1), CommittedPrayerWallPost("p3", "c2", 1))
        assertEquals(1, dao.getCommittedPrayerWallPostCount("p1", "c1"))
        assertEquals(1, dao.getCommittedPrayerWallPostCount("p2", "c1"))
        assertEquals(0, dao.getCommittedPrayerWallPostCount("p3", "c1"))
        assertNull(dao.findById("p2", "c1"))
        assertEquals(listOf("p1"), dao.getAllCommitedIdsByChurch("c1"))

        dao.clearCommittedCache("c1")
        assertEquals(0, dao.findById("p1", "c1")!!.commitedCache)
        assertEquals(1, dao.findById("p3", "c2")!!.commitedCache)
    }

    @Test
    fun notificationSettingsKeepTheirSetsAndDates() {
        val churches = db.enabledNotificationChurchDao()
        val master = EnabledNotificationChurch("m1", 0, mutableSetOf())
        master.addMember("c1")
        master.addMember("c2")
        churches.insertAll(master)
        val stored = churches.findByMasterChurch("m1")!!
        assertEquals(setOf("c1", "c2"), stored.enabledChurches)
        assertEquals(2, stored.usedCounter)
        stored.removeMember("c1")
        churches.update(stored)
        assertEquals(setOf("c2"), churches.findByMasterChurch("m1")!!.enabledChurches)
        assertNull(churches.findByMasterChurch("m2"))

        val info = db.churchInfoDao()
        info.insertAll(ChurchInfo("c1", Date(1_700_000_000_000), setOf("g1", "g2"), null))
        val read = info.findByChurch("c1")!!
        assertEquals(Date(1_700_000_000_000), read.lastNotification)
        assertEquals(setOf("g1", "g2"), read.enabledGroups)
        assertNull(read.lastPhotoUpdate)
    }

    @Test
    fun aCampusCountsAsInitialisedByItsIdOrTheAllCampusesRow() {
        val dao = db.initializedMulticampusDao()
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
        dao.insertAll(SavedNote("https://church.example/notes/1", "second"))
        assertEquals("second", dao.loadById("https://church.example/notes/1")!!.note)
        assertNull(dao.loadById("https://church.example/notes/2"))
        assertEquals(1, dao.getAll().size)
    }

    @Test
    fun chatMuteIsStoredPerClientAndChatWithItsEnd() {
        val dao = db.chatSettingsDao()
        val until = ZonedDateTime.parse("2030-01-02T03:04:05+01:00[Europe/Paris]")
        dao.insertAll(ChatSettings("apps", "chat1", "org1", "c1", 60, until, true))
        dao.insertAll(ChatSettings("livestream", "chat1", "org1", "c1", 0, null))
        val apps = dao.loadById("apps", "chat1")!!
        assertEquals(until, apps.mutedUntil)
        assertEquals(true, apps.allowMentions)
        assertEquals(0, dao.loadById("livestream", "chat1")!!.mutedFor)
        assertEquals(1, dao.loadByClient("apps").size)
    }
}
