/*
 * Declares the Room database at version 1, which holds the date_takens and widgets tables, with
 * one DAO accessor per table.
 */
package com.simplemobiletools.gallery.pro.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import com.simplemobiletools.gallery.pro.interfaces.DateTakensDao
import com.simplemobiletools.gallery.pro.interfaces.WidgetsDao
import com.simplemobiletools.gallery.pro.models.DateTaken
import com.simplemobiletools.gallery.pro.models.Widget

@Database(entities = [DateTaken::class, Widget::class], version = 1)
abstract class GalleryDatabase : RoomDatabase() {
    /**
     * GalleryDatabase_Impl builds each DAO lazily and returns the same instance afterwards.
     */
    abstract fun dateTakensDao(): DateTakensDao

    abstract fun widgetsDao(): WidgetsDao
}
