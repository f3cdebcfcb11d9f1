/*
 * Binds a ContentResolver to QueryHandler and adds no behaviour of its own.
 */
package app.database;

import android.content.ContentResolver;

public final class ContentSettings extends QueryHandler
{
    public ContentSettings(final ContentResolver contentResolver) {
        super(contentResolver);
    }
}
