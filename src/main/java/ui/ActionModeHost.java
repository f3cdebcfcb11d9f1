package ui;

/**
 * A pager page that can open a contextual action mode; the host closes it when the user leaves the
 * page.
 */
public interface ActionModeHost {

    void finishActionMode();
}
