/*
 * Only keeps the ContentResolver it is given, next to a class logger; it has no other behaviour.
 */
package app.calendar;

import android.content.ContentResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProductCalendarStore {
    public static final Logger log =  LoggerFactory.getLogger(ProductCalendarStore.class);
    public final ContentResolver resolver;

    public ProductCalendarStore(ContentResolver resolver) {
        this.resolver = resolver;
    }
}
