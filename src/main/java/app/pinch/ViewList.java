package app.pinch;

import java.util.ArrayList;
import java.util.List;

/**
 * The views an adapter has handed out since its data last changed; each is told when the cart
 * changes.
 */
public class ViewList {

    public final List<CartChangeListener> views = new ArrayList<>();
}
