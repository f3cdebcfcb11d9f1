/*
 * Card view whose constructors inflate the card layout into the view itself. The XML constructor
 * then applies CardButton styleable attributes to the inflated children, found by their ids:
 * content holds the text, icon holds the image and widget_frame takes the background. Subclasses
 * swap the layout by overriding inflateLayout, which the superclass constructor calls, and may
 * extend applyAttributes. The setters change the same children after construction.
 */
package no.ralmelin.android.gui.cards;


import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import no.lornerix.android.R;

import androidx.core.widget.TextViewCompat;

public class CardButton extends FrameLayout {

    /**
     * Created in code, the card is always clickable. The XML constructor instead takes
     * clickability from attribute 1, default true, and applies no attributes when attrs is null.
     */
    public CardButton(Context context) {
        super(context);
        inflateLayout(context);
        setClickable(true);
    }

    public CardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);

        if (attrs != null) {
            applyAttributes(attrs);
        }
    }

    public void inflateLayout(Context context) {
        View.inflate(context, R.layout.card_button, this);
    }

    public void setText(CharSequence text) {
        ((TextView) findViewById(android.R.id.content)).setText(text);
    }

    /**
     * Reads attributes by index into the styleable array, so the indices must match its declared
     * order. Index 0 is the background, 1 clickable, 2 the icon image, 3 the text, 4 centering, 5
     * the text colour, 6 the text drawable, 7 the size code and 9 the content description.
     */
    public void applyAttributes(AttributeSet attrs) {
        // Attrs
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardButton);

        int layoutResId = a.getResourceId(0, 0);

        int textColor = a.getResourceId(5, 0);

        int textImage = a.getResourceId(6, 0);

        int image = a.getResourceId(2,
                0);

        int textSize = a.getInt(7, 0);

        String text = a.getString(3);

        boolean clickable = a.getBoolean(1, true);

        boolean centerContent = a.getBoolean(4,false);

        setClickable(clickable);

        TextView textContent = (TextView) findViewById(android.R.id.content);

        if (text != null && !text.isEmpty()) {
            textContent = (TextView) findViewById(android.R.id.content);
            textContent.setText(text);
        }

        // The size codes 1, 2 and 3 map to Small, Medium and Large; 0 or any other code leaves the
        // layout's appearance as it is.
        switch (textSize) {
            case 1:
                TextViewCompat.setTextAppearance((TextView) findViewById(android.R.id.content),
                        android.R.style.TextAppearance_Small);
                break;
            case 2:
                TextViewCompat.setTextAppearance((TextView) findViewById(android.R.id.content),
                        android.R.style.TextAppearance_Medium);
                break;
            case 3:
                TextViewCompat.setTextAppearance((TextView) findViewById(android.R.id.content),
                        android.R.style.TextAppearance_Large);
                break;
            default:
                break;
        }

        // Centering runs before the text image step, so when a text image is also given the
        // gravity ends up as CENTER_VERTICAL.
        if(centerContent){
            textContent.setGravity(Gravity.CENTER);
        }

        if (textImage != 0) {
            ((TextView) findViewById(android.R.id.content)).setCompoundDrawablesWithIntrinsicBounds(
                    textImage, 0, 0, 0);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
            ((TextView) findViewById(android.R.id.content)).setCompoundDrawablePadding(padding);
            ((TextView) findViewById(android.R.id.content)).setGravity(Gravity.CENTER_VERTICAL);
        }

        if (image != 0) {
            findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(android.R.id.icon)).setImageResource(image);
        }

        if (layoutResId != 0) {
            findViewById(android.R.id.widget_frame).setBackgroundResource(layoutResId);
        }

        // Applied after the text appearance, so this colour overrides the colour that the
        // appearance sets.
        if (textColor != 0) {
            ColorStateList colorStateList = this.getResources().getColorStateList(textColor);
            ((TextView) findViewById(android.R.id.content)).setTextColor(colorStateList);
        }

        String content_description = a.getString(9);

        // Only a missing description is skipped; an empty one is still set.
        if (content_description != null) {
            findViewById(android.R.id.content).setContentDescription(content_description);
        }

        a.recycle();
    }

    /**
     * The info button becomes visible only once a listener is given.
     */
    public void setInfoButtonListener(OnClickListener listener) {
        findViewById(R.id.card_button_info_button).setVisibility(VISIBLE);
        findViewById(R.id.card_button_info_button).setOnClickListener(listener);
    }

    /**
     * Does the same as the text image attribute, including forcing CENTER_VERTICAL.
     */
    public void setTextImage(int resId){
        ((TextView) findViewById(android.R.id.content)).setCompoundDrawablesWithIntrinsicBounds(
                resId, 0, 0, 0);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_medium);
        ((TextView) findViewById(android.R.id.content)).setCompoundDrawablePadding(padding);
        ((TextView) findViewById(android.R.id.content)).setGravity(Gravity.CENTER_VERTICAL);
    }
}
