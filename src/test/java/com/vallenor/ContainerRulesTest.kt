package com.vallenor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the container's jobs rest on: how favourites are stored and migrated, and church impersonation. */
class ContainerRulesTest : AppTest() {
    @Test
    fun favouritesMoveFromTheOldListToDatedEntriesAndArePersistedOnEachChange() {
        val app = AppHost.startApplication()
        app.settings.edit().putString("FAVORITE_CHURCHES_IDS", "1001/1002/").commit()

        assertEquals(listOf("1001", "1002"), app.favorites.map { it.churchId })
        assertFalse(app.settings.contains("FAVORITE_CHURCHES_IDS"))
        assertEquals(setOf("1001", "1002"), app.settings.getStringSet("FAVORITE_CHURCHES", null)!!.map { it.substringBefore('=') }.toSet())
        assertTrue(app.isHomeOrFavorite("1002"))

        app.removeFavorite("1002")
        app.addFavorite(app.settings.edit(), "1003")
        assertEquals(setOf("1001", "1003"), app.settings.getStringSet("FAVORITE_CHURCHES", null)!!.map { it.substringBefore('=') }.toSet())
        assertFalse(app.isHomeOrFavorite("1002"))
    }

    @Test
    fun aSecondImpersonatedChurchForbidsImpersonationAndTheOldKeyIsMigrated() {
        val app = AppHost.startApplication()
        app.settings.edit().putString("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID", "1002").commit()

        assertEquals("1002", app.getChurchImpersonated())
        assertFalse(app.settings.contains("com.vallenor.XTRA_IMPERSONATE_CHURCH_ID"))
        assertTrue(app.isChurchImpersonated())
        app.setChurchImpersonated("1002")
        assertTrue(app.isChurchImpersonated())

        app.setChurchImpersonated("1001")
        assertEquals("1001", app.getChurchImpersonated())
        assertFalse(app.isChurchImpersonated())
    }

    @Test
    fun withoutImpersonationNothingIsImpersonated() {
        val app = AppHost.startApplication()
        assertNull(app.getChurchImpersonated())
        assertFalse(app.isChurchImpersonated())
    }
}
