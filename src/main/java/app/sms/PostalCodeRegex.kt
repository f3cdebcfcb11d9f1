/*
 * Holds a compiled pattern matching five consecutive ASCII digits anywhere within the input.
 */
package app.sms

import java.util.regex.Pattern

class PostalCodeRegex {

    val pattern: Pattern = Pattern.compile("[0-9]{5}")
}
