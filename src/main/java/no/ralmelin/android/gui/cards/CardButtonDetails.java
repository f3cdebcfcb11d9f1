/*
 * Card button that inflates a details layout and adds a title. applyAttributes first runs the base
 * handling, then reads index 8 of the same styleable array as the title text. Disabling it hides
 * the edit_text child with INVISIBLE, so that child keeps its space in the layout.
 */
package no.ralmelin.android.gui.cards;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import no.lornerix.android.R;

public class CardButtonDetails extends CardButton {
    public CardButtonDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void inflateLayout(Context context) {
        View.inflate(context, R.layout.card_button_details, this);
    }

    public void setTitle(CharSequence text) {
        ((TextView) findViewById(android.R.id.title)).setText(text);
    }

    @Override
    public final void applyAttributes(AttributeSet attrs) {
        super.applyAttributes(attrs);

        // Attrs
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardButton);

        String title = a.getString(8);

        if (title != null && !title.isEmpty()) {
            ((TextView) findViewById(android.R.id.title)).setText(title);
        }

        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled){
        findViewById(R.id.edit_text).setVisibility(enabled ? VISIBLE : INVISIBLE);
        super.setEnabled(enabled);
    }
}
