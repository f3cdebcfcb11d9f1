package app.pinch;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Removes spaces from text that is entered or pasted into an input field.
 */
public final class SpaceStrippingFilter implements InputFilter {

    @Override
    public CharSequence filter(
            CharSequence src,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {

        // Null or empty input falls through to the final null, keeping it unchanged.
        if (src != null && src.length() > 0) {
            // Input without spaces is passed through unchanged.
            if (src.toString().contains(" ")) {
                // Compares the spaceless input with the whole current text, not just the replaced
                // range.
                if (src.toString().replaceAll(" ", "").equals(dest.toString())) {
                    // The input only adds spaces to the current text
                    return "";
                } else {
                    // Spanned input keeps its spans
                    if (src instanceof Spanned) {
                        Spanned sp = (Spanned) src;
                        SpannableStringBuilder b = new SpannableStringBuilder(sp);
                        boolean changed = false;
                        // Deleting spaces one by one on the builder keeps the remaining spans
                        // attached to their characters.
                        int idx = b.toString().indexOf(" ");
                        while (idx != -1) {
                            b.delete(idx, idx + 1);
                            idx = b.toString().indexOf(" ");
                            changed = true;
                        }
                        if (changed) {
                            return SpannableString.valueOf(b);
                        } else {
                            // Returning null keeps the input as it is
                            return null;
                        }
                    } else {
                        // Plain CharSequence
                        String st = src.toString();
                        if (st.contains(" ")) {
                            return st.replaceAll(" ", "");
                        } else {
                            return null;
                        }
                    }
                }
            }
        }
        // Returning null keeps the input as it is
        return null;
    }
}
