package app.database;

import android.content.ContentResolver;

import dispatch.Dispatcher;
import factory.Factory;
import no.ralmelin.android.storage.ProductGroupRepository;
import provider.InstanceProvider;
import reactivex.Scheduler;
import time.Clock;

/**
 * Each get builds a new ProductGroupRepository, pulling every dependency from its provider at that
 * moment.
 */
public final class RepositoryFactory implements Factory {

  public final InstanceProvider<String> name;
  public final InstanceProvider<String> path;
  public final InstanceProvider<Scheduler> settings;
  public final InstanceProvider<ContentResolver> resolver;
  public final InstanceProvider<DatabaseHelper> database;
  public final InstanceProvider<Dispatcher> dispatcher;
  public final InstanceProvider<Clock> clock;

  public RepositoryFactory(
      InstanceProvider<String> name,
      InstanceProvider<String> path,
      InstanceProvider<Scheduler> settings,
      InstanceProvider<ContentResolver> resolver,
      InstanceProvider<DatabaseHelper> database,
      InstanceProvider<Dispatcher> dispatcher,
      InstanceProvider<Clock> clock) {
    this.name = name;
    this.path = path;
    this.settings = settings;
    this.resolver = resolver;
    this.database = database;
    this.dispatcher = dispatcher;
    this.clock = clock;
  }

  @Override
  public Object get() {
    // The argument order must match the constructor. name and path are both Strings, so swapping
    // them would still compile.
    return new ProductGroupRepository(
        this.name.get(),
        this.path.get(),
        this.settings.get(),
        this.resolver.get(),
        this.database.get(),
        this.dispatcher.get(),
        this.clock.get());
  }
}
