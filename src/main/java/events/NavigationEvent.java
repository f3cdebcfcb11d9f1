package events;

import android.os.Bundle;

/**
 * Bus event: the user picked a product class (ticket category) to define a product for; extras
 * (may be null) are handed on to the product definition screen.
 */
public final class NavigationEvent {

    public final int productClassId;
    public final Bundle extras;

    public NavigationEvent(int productClassId, Bundle extras) {
        this.productClassId = productClassId;
        this.extras = extras;
    }
}
