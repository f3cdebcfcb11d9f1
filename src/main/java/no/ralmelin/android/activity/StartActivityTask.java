/*
 * Drawer listener that launches an activity once the drawer has finished closing, so the new
 * screen starts only after the close animation, as the root of a fresh task with the given extras
 * and a fade transition.
 */
package no.ralmelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public final class StartActivityTask extends DrawerActivity.DrawerListenerAdapter {
    public final DrawerActivity activity;
    public final Class activityClass;
    public final Bundle extras;

    /**
     * Builds the intent from the activity, class and extras given to the constructor.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        Intent intent = new Intent(activity, activityClass)
                .setAction("action_navigate")
                .putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public StartActivityTask(DrawerActivity activity, Class activityClass, Bundle bundle) {
        super();
        this.activity = activity;
        this.activityClass = activityClass;
        this.extras = bundle;
    }
}
