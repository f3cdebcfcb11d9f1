/*
 * One factory class serves two bindings, and variant chooses the one to build. Variant 0 builds a
 * ProfileService, and any other value builds a ContentRepository, each from the same four
 * providers cast to the types that constructor expects.
 */
package profile.delete;

import android.content.ContentResolver;

import api.ApiService;
import config.AppConfig;
import database.DatabaseHelper;
import factory.Factory;
import provider.InstanceProvider;
import reactivex.Scheduler;
import repository.ContentRepository;

public final class ServiceFactory implements Factory {
  /** Selects which object {@link #get()} builds. */
  public final int variant;

  public final InstanceProvider firstProvider;

  public final InstanceProvider secondProvider;

  public final InstanceProvider thirdProvider;

  public final InstanceProvider fourthProvider;

  public ServiceFactory(
      InstanceProvider firstProvider,
      InstanceProvider secondProvider,
      InstanceProvider thirdProvider,
      InstanceProvider fourthProvider,
      int variant) {
    this.variant = variant;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  /**
   * The casts follow provider order. If a provider supplies the wrong type for the chosen variant,
   * a ClassCastException is thrown only here, at get time.
   */
  @Override
  public Object get() {
    switch (this.variant) {
      case 0:
        return new ProfileService(
            (ApiService) this.firstProvider.get(),
            (ProfileStore) this.secondProvider.get(),
            (ContentRepository) this.thirdProvider.get(),
            (Scheduler) this.fourthProvider.get());
      default:
        return new ContentRepository(
            (AppConfig) this.firstProvider.get(),
            (String) this.secondProvider.get(),
            (DatabaseHelper) this.thirdProvider.get(),
            (ContentResolver) this.fourthProvider.get());
    }
  }
}
