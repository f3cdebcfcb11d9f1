/*
 * Creates a matcher of the holder's five-digit pattern over a message; no search has run yet.
 */
package app.sms

import java.util.regex.Matcher

private class RegexMatcherFunction(private val holder: PostalCodeRegex) : (String) -> Matcher {

    override fun invoke(message: String): Matcher {
        return holder.pattern
                .matcher(message)
    }
}
