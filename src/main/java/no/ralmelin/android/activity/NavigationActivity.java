package no.ralmelin.android.activity;

import android.content.Intent;

/**
 * Drawer screen that can be reached again while it is running: a new intent replaces the old one,
 * so the checked drawer item and the startup action follow the latest navigation.
 */
public abstract class NavigationActivity extends DrawerActivity {

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
