package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Base schema
 */
public abstract class ContentContract implements BaseColumns {

    /**
     * Content URI builder
     *
     * @param authority Authority string
     * @param tableName Table name of Content Provider
     * @return Content URI
     */
    public static Uri buildContentUri(String authority, String tableName) {

        Uri.Builder builder = Uri.parse("content://" + authority).buildUpon();
        builder.appendPath(tableName);

        return builder.build();

    }

}
