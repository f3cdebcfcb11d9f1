package app.calendar;

import android.widget.SpinnerAdapter;

/**
     * <p>Spinner adapter whose items can be reloaded.
     *
     */
    public interface RefreshableSpinnerAdapter extends SpinnerAdapter {

        /**
         * Reload adapter contents.
         */
        void reload();

    }
