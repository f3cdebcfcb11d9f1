package no.ralmelin.android.activity;

import config.MobileConfiguration;

/**
 * Base of the set-up screens that work on the app's mobile configuration: keeps the configuration
 * handed to the screen (InitActivity passes it on to its wizard pages).
 */
public abstract class BaseConfigActivity extends BaseActivity {

    public MobileConfiguration config;

    public void setConfig(MobileConfiguration config) {
        this.config = config;
    }
}
