/*
 * Dagger factory that switches on type to build one of three objects: a ClientInfoInterceptor
 * describing the device and app, an ApiRepository, or a DeleteProfileViewModel. The two providers
 * feed different inputs for each type, and source holds anything else the chosen type needs. The
 * four-argument constructor takes type from its caller, while the three-provider constructor
 * always sets type 2. Each get() call builds a new object.
 */
package app.component;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.database.AppSettings;
import app.repository.ApiRepository;
import app.sales.ConfigManager;
import app.service.ApiService;
import auth.ClientInfoInterceptor;
import profile.delete.ProfileDeletionDependencies;
import no.ralmelin.android.delete.DeleteProfileViewModel;

public final class CompositeProvider implements dagger.internal.Factory {
    public final int type;
    public final javax.inject.Provider firstProvider;
    public final javax.inject.Provider secondProvider;
    // Holds the module for types 0 and 1, the scheduler provider for type 2.
    public final Object source;

    public CompositeProvider(AppModule module, javax.inject.Provider firstProvider, javax.inject.Provider secondProvider, int type) {
        this.type = type;
        source = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                {
                    AppSettings settings = (AppSettings) firstProvider.get();
                    Context context = (Application) secondProvider.get();
                    String osVersion = Build.VERSION.RELEASE;
                    String locale = settings.getLocale();
                    // A manufacturer M and a model X1 give the device string "M X1".
                    String device = Build.MANUFACTURER + " " + Build.MODEL;
                    String deviceId = settings.getDeviceId();
                    String userAgent = System.getProperty("http.agent");
                    // With an agent A and a versionName of 1.2, this gives "A Application/1.2". If
                    // the package lookup throws, the assignment never completes, so the error is
                    // logged and the plain system agent is kept.
                    try {
                        userAgent = userAgent + " Application/"
                                + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        AppModule.logger.error("Unable to read package and version name", e);
                    }
                    return new ClientInfoInterceptor(userAgent, "Android", osVersion, locale, device, deviceId);
                }
            case 1:
                {
                    ApiService apiService = (ApiService) firstProvider.get();
                    String value = (String) secondProvider.get();
                    return new ApiRepository(apiService, value);
                }
            // Any type other than 0 or 1 lands here and casts source to a Provider. It therefore
            // needs the constructor that stores the scheduler provider in source.
            default:
                return new DeleteProfileViewModel((ProfileDeletionDependencies) firstProvider.get(),
                        (ConfigManager) secondProvider.get(), (io.reactivex.Scheduler) ((javax.inject.Provider) source).get());
        }
    }

    public CompositeProvider(javax.inject.Provider firstProvider, javax.inject.Provider secondProvider, javax.inject.Provider schedulerProvider) {
        type = 2;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        source = schedulerProvider;
    }
}
