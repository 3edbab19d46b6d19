/*
 * Checks the first start: launching the app creates the word_database file and seeds it with one
 * timer and one row per registry parrot.
 */
package com.selnozo.galsalia

import app.timer.ParrotRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun firstStartCreatesAndSeedsWordDatabase() {
        AppLauncher.launch()
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("word_database").exists())
        val timers = App.database.timerDao().getAll()
        assertEquals(1, timers.size)
        assertEquals("mame", timers[0].parrotType)
        // The random candidates are stored joined with "," and read back as the same list.
        assertEquals(ParrotRegistry.parrots.filter { it.isEnabled }.map { it.name }, timers[0].randomParrotCandidates)
        // Parrot rows are written asynchronously after the launch, so the test waits until their
        // count matches the registry.
        AppLauncher.waitFor { App.database.parrotDao().getAll().size == ParrotRegistry.parrots.size }
        val parrots = App.database.parrotDao().getAll().associateBy { it.uid }
        // Each row's uid is the registry parrot's id, and its type is the parrot's name.
        ParrotRegistry.parrots.forEach { assertEquals(it.name, parrots[it.id]!!.type) }
    }
}
