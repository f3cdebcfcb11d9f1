package events;

/**
 * Bus event asking that the child screen of the given class be closed (posted by the screen itself,
 * e.g. ProductCategoryFragment when its arguments are missing or the sale has ended); the host
 * resets only when that class is the one it shows.
 */
public final class CloseFragmentEvent {

    public final Class<?> fragmentClass;

    public CloseFragmentEvent(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
