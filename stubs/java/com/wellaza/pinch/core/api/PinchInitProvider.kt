// Stand-in for the closed Pinch SDK's init provider com.wellaza.pinch.core.api.PinchInitProvider, written for this
// build: it only hands the application context to the PinchPublicApi stand-in when the process starts.
package com.wellaza.pinch.core.api

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class PinchInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        PinchPublicApi.applicationContext = context!!.applicationContext
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
