package app.payment2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database.OrderRepository;
import app.functional.ItemPredicate;
import io.reactivex.functions.Function;

/**
 * Kind 1 places the order values with the wrapped OrderRepository (a Completable). Kind 8 keeps the
 * items of a list that the wrapped ItemPredicate accepts, in order.
 * Kind 6 maps a query cursor with the wrapped function and closes the cursor afterwards, also when
 * the function fails.
 */
public final class TaggedFunction implements Function {

    public final int kind;
    public final Object function;

    public TaggedFunction(int kind, Object function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        if (kind == 1) {
            return ((OrderRepository) function).placeOrder((OrderRepository.OrderContentValues) value);
        }
        if (kind == 2) {
            return ((kotlin.jvm.functions.Function1) function).invoke(value);
        }
        if (kind == 8) {
            ItemPredicate predicate = (ItemPredicate) function;
            List kept = new ArrayList();
            for (Object item : (List) value) {
                if (predicate.test(item)) {
                    kept.add(item);
                }
            }
            return kept;
        }
        Cursor cursor = (Cursor) value;
        try {
            return ((Function) function).apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
