package parsing;

import java.util.regex.Matcher;

import kotlin.jvm.functions.Function1;

/**
 * True when the Matcher finds the code in its message; a found match is then read by
 * GroupExtractor.
 */
public final class MatchPredicate implements Function1<Object, Object> {

    public static final MatchPredicate INSTANCE = new MatchPredicate();

    @Override
    public Object invoke(Object matcher) {
        return ((Matcher) matcher).find();
    }
}
