package app.callbacks;

import app.model.ContentElement;

/**
 * Matches the content element used for reporting problems with the app.
 */
public final class ProblemReportFilter implements app.functional.ItemPredicate {
    @Override
    public final boolean test(Object obj) {
        // Case-insensitive exact title match; a null title never matches.
        return "Problemer med appen".equalsIgnoreCase(((ContentElement) obj).getTitle());
    }
}
