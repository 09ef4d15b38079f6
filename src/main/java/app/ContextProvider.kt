package app

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Started by the system with the process, before the application's onCreate; it hands the
 * application to [AppContext]. It serves no data.
 */
class ContextProvider : ContentProvider() {
  override fun onCreate(): Boolean {
    AppContext.attach(context!!.applicationContext as Application)
    return true
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?,
      selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

  override fun getType(uri: Uri): String? = null
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?,
      selectionArgs: Array<String>?) = 0
}
