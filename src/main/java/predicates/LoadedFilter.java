package predicates;

import io.reactivex.functions.Predicate;

/**
 * Lets a loading state through once it reports loaded (true).
 */
public final class LoadedFilter implements Predicate<Boolean> {
    public final int kind;

    public LoadedFilter(final int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(final Boolean loaded) {
        return loaded != null && loaded;
    }
}
