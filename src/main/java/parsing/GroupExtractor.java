package parsing;

import java.util.regex.Matcher;

import kotlin.jvm.functions.Function1;

/**
 * The text of the match found by MatchPredicate, i.e. the code itself.
 */
public final class GroupExtractor implements Function1<Object, Object> {

    public static final GroupExtractor INSTANCE = new GroupExtractor();

    @Override
    public Object invoke(Object matcher) {
        return ((Matcher) matcher).group();
    }
}
