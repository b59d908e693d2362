/*
 * Checks the stored rules behind favourites and impersonation on the application object, with no
 * screen open. Each test writes a settings value with commit(), which completes before returning.
 * The next read then migrates or consumes that value. The old slash-separated list becomes
 * "id=time" entries in a string set, and a one-off impersonation id is read once and removed.
 */
package com.vallenor

import com.vallenor.library.repository.ChurchRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the container's jobs rest on: how favourites are stored and migrated, and church impersonation. */
class ContainerRulesTest : AppTest() {
    @Test
    fun favouritesMoveFromTheOldListToDatedEntriesAndArePersistedOnEachChange() {
        val app = AppHost.startApplication()
        app.settings.edit().putString("FAVORITE_CHURCHES_IDS", "1001/1002/").commit()

        // Reading favourites runs the migration: "1001/1002/" splits into two ids, and the
        // trailing slash adds none.
        assertEquals(setOf("1001", "1002"), app.favorites.map { it.churchId }.toSet())
        assertFalse(app.settings.contains("FAVORITE_CHURCHES_IDS"))
        assertEquals(setOf("1001", "1002"), app.settings.getStringSet("FAVORITE_CHURCHES", null)!!.map { it.substringBefore('=') }.toSet())
        assertTrue(app.isHomeOrFavorite("1002"))

        app.removeFavorite("1002")
        app.addFavorite(app.settings.edit(), "1003")
        assertEquals(setOf("1001", "1003"), app.settings.getStringSet("FAVORITE_CHURCHES", null)!!.map { it.substringBefore('=') }.toSet())
        assertFalse(app.isHomeOrFavorite("1002"))
    }

    @Test
    fun anOldFavouritesListHoldingNoIdsLeavesNoFavouritesAndIsRemoved() {
        val app = AppHost.startApplication()
        app.settings.edit().putString("FAVORITE_CHURCHES_IDS", "/").commit()

        assertEquals(emptyList<String>(), app.favorites.map { it.churchId })
        assertFalse(app.settings.contains("FAVORITE_CHURCHES_IDS"))
    }

    @Test
    fun favouritesAreReadNewestFirstAndWrittenBackWithTheirTimes() {
        val app = AppHost.startApplication()
        // "1009" has no "=time" part; the checks below show it is neither read as a favourite nor
        // written back.
        app.settings.edit().putStringSet("FAVORITE_CHURCHES", setOf("1001=2026-12-01 09:00:00", "1002=2026-12-01 14:00:00", "1009")).commit()

        // Newest first: the 14:00 entry comes before the 09:00 one on the same day.
        assertEquals(listOf("1002", "1001"), app.favorites.map { it.churchId })
        app.addFavorite(app.settings.edit(), "1003")
        val saved = app.settings.getStringSet("FAVORITE_CHURCHES", null)!!
        assertTrue(saved.toString(), saved.containsAll(listOf("1001=2026-12-01 09:00:00", "1002=2026-12-01 14:00:00")))
        // Three entries: the two dated ones, kept exactly as written, plus 1003.
        assertEquals(3, saved.size)
    }

    @Test
    fun anImpersonationFollowsTheHomeChurchButASecondChurchForbidsIt() {
        val app = AppHost.startApplication()
        app.settings.edit().putString("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID", "1002").commit()
        assertEquals("1002", app.getChurchImpersonated())
        assertFalse(app.settings.contains("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID"))
        assertTrue(app.isChurchImpersonated())

        app.saveHomeChurch(ChurchRepository.createChurch("1001"))
        assertEquals("1001", app.getChurchImpersonated())
        assertTrue(app.isChurchImpersonated())
        assertTrue(app.isHomeOrFavorite("1001"))

        // An id other than the home church still comes back from getChurchImpersonated, but
        // isChurchImpersonated turns false.
        app.setChurchImpersonated("1003")
        assertEquals("1003", app.getChurchImpersonated())
        assertFalse(app.isChurchImpersonated())
    }
}
