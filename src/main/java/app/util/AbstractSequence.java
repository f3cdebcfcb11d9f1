package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.order.ProductMedium;

/**
 * Static helpers that the code calls under this one name: reading the product media of a PTA from
 * a PTAProductMediumTable cursor.
 */
public final class AbstractSequence {

    private AbstractSequence() {
    }

    /**
     * One product medium per cursor row (mediumId, mediumType, cardType, cardApplication); an empty
     * cursor gives an empty list. The cursor is left open.
     */
    public static List<ProductMedium> productMediaFromCursor(Cursor cursor) {
        List<ProductMedium> media = new ArrayList<>();

        final int idColumn = cursor.getColumnIndex("mediumId");
        final int typeColumn = cursor.getColumnIndex("mediumType");
        final int cardTypeColumn = cursor.getColumnIndex("cardType");
        final int cardApplicationColumn = cursor.getColumnIndex("cardApplication");

        for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
            media.add(new ProductMedium(cursor.getInt(idColumn), cursor.getString(typeColumn),
                    cursor.getString(cardTypeColumn), cursor.getString(cardApplicationColumn)));
        }

        return media;
    }

    /**
     * Gives a screen the app's AppCompat theme before its views are inflated (BaseActivity.onCreate
     * calls it ahead of super.onCreate).
     */
    public static void applyTheme(android.app.Activity activity) {
        activity.setTheme(no.lornerix.android.R.style.FaraTheme);
    }

    /**
     * Opens the app's page in the store (Google Play app, or the web page when no store app is
     * installed), where an outdated or deprecated client can be updated.
     */
    public static void openAppSettings(android.app.Activity activity, String packageName) {
        try {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Perceived brightness of a colour, 0 (black) to 255 (white): the root of the weighted squares
     * of red, green and blue (0.299, 0.587, 0.114).
     */
    public static double brightness(int color) {
        int r = android.graphics.Color.red(color);
        int g = android.graphics.Color.green(color);
        int b = android.graphics.Color.blue(color);
        return Math.sqrt(0.299 * r * r + 0.587 * g * g + 0.114 * b * b);
    }
}
