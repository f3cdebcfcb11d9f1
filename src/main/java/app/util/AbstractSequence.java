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
}
