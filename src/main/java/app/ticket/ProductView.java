/*
 * Shows one product with its price and a quantity counter that two buttons change by one. Each
 * change updates the display and, once product and cart are set, writes the quantity into the
 * cart's map, refreshes the adapter and notifies every registered listener. The cart must be a
 * TicketSelectionAdapter, since both the update and the button-state check cast it.
 */
package app.ticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.TicketSelectionAdapter;
import app.order.Product;
import app.pinch.CartChangeListener;
import androidx.core.content.ContextCompat;
import app.cart.CartModel;

import java.util.HashMap;

import no.lornerix.android.R;

/**
 * Custom view to display a product, along with a (dis-/in)crease-quantity buttons.
 */
public final class ProductView extends LinearLayout
        implements View.OnClickListener, CartChangeListener {
    public final TextView titleView, priceView, numberView;
    public final ImageButton decrementButton, incrementButton;
    public Product product;
    public CartModel cart;
    public int quantity = 0;
    /**
     * Both stay white until the constructor resolves the real colors.
     */
    public int primaryTextColor = Color.WHITE, secondaryTextColor = Color.WHITE;

    public ProductView(final Context context) {
        super(context);

        // Colors are resolved before setQuantity runs below, which needs them.
        primaryTextColor = ContextCompat.getColor(context, R.color.text_primary);
        secondaryTextColor = ContextCompat.getColor(context, R.color.text_secondary);

        inflate(context, R.layout.view_product, this);
        titleView = findViewById(R.id.vp_textView_title);
        priceView = findViewById(R.id.vp_textView_price);
        numberView = findViewById(R.id.vp_textView_number);
        decrementButton = findViewById(R.id.vp_button_decrement);
        incrementButton = findViewById(R.id.vp_button_increment);

        // product and cart are still null here, so this only shows 0 in the secondary color
        // without touching the cart.
        setQuantity(quantity);

        // Both buttons share this view as their listener, and onClick tells them apart by
        // identity.
        incrementButton.setOnClickListener(ProductView.this);
        decrementButton.setOnClickListener(ProductView.this);
    }

    @Override
    public void onCartChanged() {
        // Without a cart, the button states are left as they are.
        if (cart != null) {
            final HashMap<Product, Integer> quantities = ((TicketSelectionAdapter) cart).quantities;
            // Decrement is enabled only for a stored quantity above zero; a missing map entry
            // counts as none.
            decrementButton.setEnabled(quantities.get(product) != null && quantities.get(product) > 0);
            // The adapter decides whether another item may be added.
            incrementButton.setEnabled(((TicketSelectionAdapter) cart).canAddItem(product));
        }
    }

    // Click handler.
    @Override
    public void onClick(final View view) {
        if (view == decrementButton) {
            // setQuantity does not clamp, so the lower bound relies on the decrement button being
            // disabled.
            setQuantity(quantity - 1);
        }
        else if (view == incrementButton) {
            setQuantity(quantity + 1);
        }
    }

    public Product getProduct() {
        return product;
    }

    public void setContentDescriptionDecrement(final CharSequence contentDescription) {
        decrementButton.setContentDescription(contentDescription);
    }

    public void setContentDescriptionIncrement(final CharSequence contentDescription) {
        incrementButton.setContentDescription(contentDescription);
    }

    public void setContentDescriptionProduct(final CharSequence contentDescription) {
        titleView.setContentDescription(contentDescription);
    }

    public void setContentDescriptionValue(final CharSequence contentDescription) {
        numberView.setContentDescription(contentDescription);
    }

    public void setLabelText(final CharSequence title) {
        titleView.setText(title);
    }

    public void setPriceText(final CharSequence price) {
        priceView.setText(price);
    }

    public void setQuantity(final int value) {
        quantity = value;
        final String valueText = String.valueOf(value);

        numberView.setText(valueText);
        // For example, 1 uses primaryTextColor while 0 or less uses secondaryTextColor.
        if (quantity > 0) {
            numberView.setTextColor(primaryTextColor);
        }
        else {
            numberView.setTextColor(secondaryTextColor);
        }

        if (product != null && cart != null) {
            final TicketSelectionAdapter adapter = (TicketSelectionAdapter) cart;
            // The quantity is stored before anyone is notified, so listeners read the new value.
            adapter.quantities.put(product, quantity);
            adapter.notifyDataSetChanged();
            // Tell every registered listener that the cart changed
            for (final CartChangeListener listener : adapter.holders.views) {
                // In a ProductView this re-evaluates which buttons are enabled.
                listener.onCartChanged();
            }
        }
    }
}
