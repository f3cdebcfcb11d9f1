package parsing;

import app.sms.PostalCodeRegex;

import kotlin.jvm.functions.Function1;

/**
 * Matches an incoming message against the parser's code pattern; returns the Matcher, not yet
 * searched.
 */
public final class MatchFunction implements Function1<Object, Object> {

    public final PostalCodeRegex parser;

    public MatchFunction(PostalCodeRegex parser) {
        this.parser = parser;
    }

    @Override
    public Object invoke(Object message) {
        return parser.getPattern().matcher((String) message);
    }
}
