package no.ralmelin.android.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import no.lornerix.android.R;

/**
 * Generic view for a row-item.
 * In this class we do the layout resolving so that GenericRowViews in a structure look right.
 * We do this by resolving different styling scenario's:
 * <ul>
 *     <li>
 *      TOP, the item shows the top and the middle separator.
 *     </li>
 *     <li>
 *      Single item -> Both TOP and LAST.
 *     </li>
 *     <li>
 *       MIDDLE, the item is one of several items and not the last.
 *     </li>
 *     <li>
 *       LAST, Then the item is the last item in the stack and layout should render underline.
 *     </li>
 * </ul>
 */
public class GenericRowView extends FrameLayout {

    /**
     * Style codes read from the row-style attribute; anything outside 0 to 3 hides every separator
     * in applyRowStyle.
     */
    private static final int ROW_STYLE_TOP = 0;
    private static final int ROW_STYLE_MIDDLE = 1;
    private static final int ROW_STYLE_LAST = 2;
    private static final int ROW_STYLE_SINGLE = 3;

    public TextView titleView;
    public TextView detailView;
    public View infoButton;

    public String titleText;
    public int rowStyle;

    public View separatorTop;
    public View separatorLast;
    public View separatorMiddle;


    public GenericRowView(Context context) {
        this(context, null, 0);
    }

    public GenericRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is ignored; the view's style attribute is always used as the
        // default style.
        super(context, attrs, R.attr.faraGenericRowViewStyle);
        int backgroundId;
        // The layout must be inflated before the findViewById calls below, or every child
        // reference would be null.
        inflate(getContext(), R.layout.view_generic_row, this);
        TextView titlePrefix = findViewById(R.id.vgr_prefix);

        //Various layouts for separator depending on type of row.

        separatorTop = findViewById(R.id.vgr_separator_top);
        separatorLast = findViewById(R.id.vgr_separator_last);
        separatorMiddle = findViewById(R.id.vgr_separator_middle);

        titleView = findViewById(R.id.vgr_label);
        detailView = findViewById(R.id.vgr_details);
        infoButton = findViewById(R.id.vgr_info_button);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GenericRowView);
        final int backgroundFramework = a.getResourceId(0, 0);
        // A framework background is applied first so that a background given in XML, set just
        // below, replaces it.
        if (backgroundFramework != 0)
            this.setBackgroundResource(backgroundFramework);
        int backgroundXML = a.getResourceId(5, 0);
        if (backgroundXML != 0)
            this.setBackgroundResource(backgroundXML);
        int titlePrefixResId = a.getResourceId(3, 0);

        // This resource is drawn as the title icon, not as the view background, and its side comes
        // from the gravity value read next.
        backgroundId = a.getResourceId(8, 0);
        final int iconGravity = a.getInt(7, 0);
        if (backgroundId != 0) {
            // Gravity 1 puts the icon right, 2 on top, 3 at the bottom; 0 and any unknown value
            // put it on the left.
            switch (iconGravity) {
                case 1:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, backgroundId, 0);
                    break;
                case 2:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, backgroundId, 0, 0);
                    break;
                case 3:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, backgroundId);
                    break;
                case 0:
                default:
                    titleView.setCompoundDrawablesWithIntrinsicBounds(backgroundId, 0, 0, 0);
                    break;
            }
        }

        //Set the style (1 of the 4 above), this is mainly to bring static data to the resolver method followed.
        rowStyle = a.getInt(4, 3);

        this.titleText = a.getString(6);

        String contentDescription = a.getString(1);
        if (contentDescription != null)
            setClickableContentDescription(contentDescription);

        if (titlePrefixResId != 0) {
            titlePrefix.setText(titlePrefixResId);
            titlePrefix.setTypeface(titlePrefix.getTypeface(), Typeface.BOLD);
            titlePrefix.setVisibility(View.VISIBLE);
        }

        // A missing title attribute becomes an empty string, so the label is cleared rather than
        // keeping placeholder layout text.
        String title = this.titleText == null ? "" : this.titleText;
        titleView.setText(title);

        //Resolve style based on styling attributes
        applyRowStyle(rowStyle);

        // The attributes are recycled only after the last read; reading from a recycled array is
        // not allowed.
        a.recycle();
    }

    /**
     * @param rowStyle TOP, MIDDLE, LAST, SINGLE
     */
    public final void applyRowStyle(final int rowStyle) {
        // All separators are hidden first so that switching styles never leaves one from the
        // earlier style visible.
        separatorTop.setVisibility(GONE);
        separatorLast.setVisibility(GONE);
        separatorMiddle  .setVisibility(GONE);
        switch (rowStyle) {
            case ROW_STYLE_TOP:
                separatorTop.setVisibility(VISIBLE);
                separatorMiddle  .setVisibility(VISIBLE);
                break;
            case ROW_STYLE_MIDDLE:
                separatorMiddle  .setVisibility(VISIBLE);
                break;
            case ROW_STYLE_LAST:
                separatorLast.setVisibility(VISIBLE);
                break;
            case ROW_STYLE_SINGLE:
                separatorTop.setVisibility(VISIBLE);
                separatorLast.setVisibility(VISIBLE);
                break;
        }
    }

    public void setClickableContentDescription(CharSequence description) {
        if (titleView != null)
            titleView.setContentDescription(description);
        // The description also goes on the root of the view hierarchy, which can be a view outside
        // this row.
        if (getRootView() != null)
            getRootView().setContentDescription(description);
    }

    public void setContentDescriptionInfoButton(CharSequence description) {
        if (infoButton != null)
            infoButton.setContentDescription(description);
    }

    public void setDetailText(CharSequence text) {
        // The detail view is only shown once text is set; it stays hidden otherwise.
        detailView.setVisibility(VISIBLE);
        detailView.setText(text);
    }

    public void setInfoButtonListener(OnClickListener listener) {
        // The info button stays hidden until a listener is attached.
        infoButton.setVisibility(VISIBLE);
        infoButton.setOnClickListener(listener);
    }

    /**
     * The stored value is kept in step with the separators actually shown.
     */
    public void setRowStyle(int rowStyle) {
        this.rowStyle = rowStyle;
        applyRowStyle(rowStyle);
    }

    public final void setTitleIcon(final int icon) {
        // The icon always goes on the left, whatever gravity the XML asked for.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Set content description for a detail part.
     */
    public void setDetailContentDescription(CharSequence text) {
        detailView.setContentDescription(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleContentDescription(CharSequence text) {
        titleView.setContentDescription(text);
    }

}
