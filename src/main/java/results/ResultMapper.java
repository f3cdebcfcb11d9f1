package results;

import java.util.Collections;

import io.reactivex.functions.Function;

/**
 * Kind 5 turns a failed content lookup into an empty list, so nothing is opened.
 */
public final class ResultMapper implements Function {

    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object error) {
        return Collections.emptyList();
    }
}
