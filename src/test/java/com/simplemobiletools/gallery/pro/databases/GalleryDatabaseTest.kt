/*
 * Robolectric tests of the Room GalleryDatabase's DAOs. Each test builds a database file named
 * gallery.db in the test application's context and closes it afterwards. The date taken DAO is
 * checked for listing everything, for querying by parent path regardless of case, and for
 * replacing a row stored again under the same full path. The widget DAO is checked for
 * insert-or-update, listing, and deletion by widget id.
 */
package com.simplemobiletools.gallery.pro.databases

import androidx.room.Room
import com.simplemobiletools.gallery.pro.models.DateTaken
import com.simplemobiletools.gallery.pro.models.Widget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GalleryDatabaseTest {
    private lateinit var db: GalleryDatabase

    @Before
    fun open() {
        // allowMainThreadQueries lets the tests call the DAOs directly on the test thread, which
        // Room would otherwise reject.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), GalleryDatabase::class.java, "gallery.db")
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun dateTakensAreReadBackAllAndByParentPathIgnoringCase() {
        val dao = db.dateTakensDao()
        dao.insertAll(listOf(
            DateTaken(null, "/DCIM/Camera/a.jpg", "a.jpg", "/DCIM/Camera", 1000L, 1, 2000L),
            DateTaken(null, "/DCIM/Camera/b.jpg", "b.jpg", "/DCIM/Camera", 1100L, 0, 2100L),
            DateTaken(null, "/Pictures/c.png", "c.png", "/Pictures", 1200L, 0, 2200L)
        ))

        // The names are sorted, so the check does not depend on the order the rows come back in.
        assertEquals(listOf("a.jpg", "b.jpg", "c.png"), dao.getAllDateTakens().map { it.filename }.sorted())
        assertEquals(
            setOf(
                DateTaken(null, "/DCIM/Camera/a.jpg", "a.jpg", "/DCIM/Camera", 1000L, 1, 2000L),
                DateTaken(null, "/DCIM/Camera/b.jpg", "b.jpg", "/DCIM/Camera", 1100L, 0, 2100L)
            ),
            dao.getDateTakensFromPath("/dcim/camera").toSet()
        )
    }

    @Test
    fun dateTakenStoredAgainForTheSamePathReplacesTheRow() {
        val dao = db.dateTakensDao()
        dao.insertAll(listOf(DateTaken(null, "/DCIM/a.jpg", "a.jpg", "/DCIM", 1000L, 0, 2000L)))
        val reread = dao.getAllDateTakens().single()
        // Same full path with new taken and lastFixed values; afterwards exactly one row is
        // expected, holding the new values and the original other fields.
        dao.insertAll(listOf(reread.copy(taken = 1500L, lastFixed = 1)))

        assertEquals(listOf(DateTaken(null, "/DCIM/a.jpg", "a.jpg", "/DCIM", 1500L, 1, 2000L)), dao.getAllDateTakens())
    }

    @Test
    fun widgetIsInsertedUpdatedListedAndDeletedByWidgetId() {
        val dao = db.widgetsDao()
        val id = dao.insertOrUpdate(Widget(null, 7, "/DCIM")).toInt()
        // Inserting with an existing id returns that same id and overwrites the row's path rather
        // than adding a second row.
        assertEquals(id.toLong(), dao.insertOrUpdate(Widget(id, 7, "/Pictures")))
        val otherId = dao.insertOrUpdate(Widget(null, 8, "/Movies")).toInt()

        assertEquals(setOf(Widget(id, 7, "/Pictures"), Widget(otherId, 8, "/Movies")), dao.getWidgets().toSet())
        // deleteWidgetId takes the value passed second to Widget, here 7, so only the /Pictures
        // row goes.
        dao.deleteWidgetId(7)
        assertEquals(listOf(Widget(otherId, 8, "/Movies")), dao.getWidgets())
    }
}
