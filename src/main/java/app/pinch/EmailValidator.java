/*
 * AutoCompleteTextView validator that accepts text matching Android's email address pattern, and
 * can optionally also accept the empty string.
 */
package app.pinch;

import android.util.Patterns;
import android.widget.AutoCompleteTextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EmailValidator implements AutoCompleteTextView.Validator {

    public static final Logger LOG =
            LoggerFactory.getLogger(EmailValidator.class);

    public final boolean allowEmpty;

    public EmailValidator(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    public EmailValidator() {
        // The default constructor rejects empty text.
        this(false);
    }

    @Override
    public CharSequence fixText(CharSequence invalidText) {
        // Invalid text is returned unchanged, so validation never rewrites what was typed.
        return invalidText;
    }

    @Override
    public boolean isValid(CharSequence text) {
        boolean valid = false;

        // Null text is always invalid, even when allowEmpty is true.
        if (text != null) {
            String string = text.toString();

            if ((allowEmpty && string.isEmpty()) ||
                    Patterns.EMAIL_ADDRESS.matcher(string).matches()) {
                valid = true;
            }
        }

        return valid;
    }
}
