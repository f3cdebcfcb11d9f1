/*
 * Moves a matcher to its next match and returns whether one was found.
 */
package app.sms

import java.util.regex.Matcher

private object MatcherFindFunction : (Matcher) -> Boolean {

    override fun invoke(matcher: Matcher): Boolean {
        return matcher.find()
    }
}
