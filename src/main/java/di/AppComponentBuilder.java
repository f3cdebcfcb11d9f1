package di;

import android.app.Application;

import app.component.AppComponentImpl;

/**
 * Builder of the application component: application(app) is required before build().
 */
public final class AppComponentBuilder {

    public Application application;

    public final AppComponentBuilder application(Application application) {
        if (application == null) {
            throw new NullPointerException("application == null");
        }
        this.application = application;
        return this;
    }

    public final AppComponentImpl build() {
        if (application == null) {
            throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
        }
        return new AppComponentImpl(application);
    }
}
