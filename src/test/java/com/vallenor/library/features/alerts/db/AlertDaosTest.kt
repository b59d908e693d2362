/*
 * Exercises ReadAlertDao and SeenAlertDao on an in-memory AppDatabase that is rebuilt before each
 * test and closed after it. Rows are keyed by the pair of alert and church, so inserting the same
 * pair again replaces the row instead of adding one. A row with church "*" counts for any church
 * in the count queries but is left out of the per-church id lists. The tests also check the delete
 * of a single row and deleteAll.
 */
package com.vallenor.library.features.alerts.db

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.vallenor.library.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The alerts' read, archived and seen state (ReadAlertDao, SeenAlertDao) on a real Room database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlertDaosTest {
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun readAndArchivedIdsAreKeptPerChurchAndReplacedPerPair() {
        val dao = db.readAlertDao()
        dao.insertAll(
            ReadAlert("a1", "c1", isRead = true, isArchived = false),
            ReadAlert("a2", "c1", isRead = false, isArchived = true),
            ReadAlert("a3", "c2", isRead = true, isArchived = true)
        )
        // The read list holds only rows with isRead set, and the archived list only rows with
        // isArchived set, each limited to c1.
        assertEquals(listOf("a1"), dao.getReadAllIdsByChurch("c1"))
        assertEquals(listOf("a2"), dao.getAllArchivedIdsByChurch("c1"))

        // the same church and alert again replaces the row: a1 becomes unread and archived
        dao.insertAll(ReadAlert("a1", "c1", isRead = false, isArchived = true))
        assertEquals(emptyList<String>(), dao.getReadAllIdsByChurch("c1"))
        assertEquals(setOf("a1", "a2"), dao.getAllArchivedIdsByChurch("c1").toSet())
        // c1 still has two rows, which shows a1's row was replaced rather than added.
        assertEquals(2, dao.getAllByChurch("c1").size)

        val a3 = dao.loadById("a3", "c2")!!
        assertEquals(true, a3.isRead)
        // The same alert id under another church is not found.
        assertNull(dao.loadById("a3", "c1"))

        dao.delete(a3)
        assertNull(dao.loadById("a3", "c2"))
        // Deleting a3 removes only that row, leaving a1 and a2.
        assertEquals(2, dao.getAll().size)
        dao.deleteAll()
        assertEquals(0, dao.getAll().size)
    }

    @Test
    fun readCountMatchesTheChurchOrTheAllChurchesRowAndOnlyReadOnes() {
        val dao = db.readAlertDao()
        dao.insertAll(
            ReadAlert("a1", "*", isRead = true, isArchived = false),
            ReadAlert("a2", "c1", isRead = false, isArchived = false),
            ReadAlert("a3", "c2", isRead = true, isArchived = false)
        )
        // The "*" row counts for c1; a2 is unread so it counts 0, and a3 counts only for its own
        // church c2.
        assertEquals(1, dao.getReadAlertCount("a1", "c1"))
        assertEquals(0, dao.getReadAlertCount("a2", "c1"))
        assertEquals(0, dao.getReadAlertCount("a3", "c1"))
        assertEquals(1, dao.getReadAlertCount("a3", "c2"))
    }

    @Test
    fun seenAlertsArePerChurchAndCountTheAllChurchesRow() {
        val dao = db.seenAlertDao()
        // The duplicate pair collapses into a single row, so a1 is listed once, and the "*" row is
        // not listed for c1.
        dao.insertAll(SeenAlert("a1", "c1"), SeenAlert("a1", "c1"), SeenAlert("a2", "*"), SeenAlert("a3", "c2"))
        assertEquals(listOf("a1"), dao.getSeenAllIdsByChurch("c1"))
        assertEquals(1, dao.getSeenAlertCount("a1", "c1"))
        assertEquals(1, dao.getSeenAlertCount("a2", "c1"))
        assertEquals(0, dao.getSeenAlertCount("a3", "c1"))
        assertNull(dao.loadById("a3", "c1"))

        // Deleting c1's only seen row leaves its id list empty.
        dao.delete(dao.loadById("a1", "c1")!!)
        assertEquals(emptyList<String>(), dao.getSeenAllIdsByChurch("c1"))
        dao.deleteAll()
        assertEquals(0, dao.getAll().size)
    }
}
