/*
 * Returns the text of the matcher's current match, so it is only valid after a successful find.
 */
package app.sms

import java.util.regex.Matcher

private object MatcherGroupFunction : (Matcher) -> String {

    override fun invoke(matcher: Matcher): String {
        return matcher.group()
    }
}
