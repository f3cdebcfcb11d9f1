/*
 * A Dagger factory that builds a new ProductGroupRepository on each call to get, taking one value
 * from each of the seven providers at that moment.
 */
package app.database;

import android.content.ContentResolver;

import app.api.ApiClient;
import app.calendar.PtaRepository;
import dagger.internal.Factory;
import no.ralmelin.android.storage.ProductGroupRepository;
import javax.inject.Provider;
import io.reactivex.Scheduler;

public final class RepositoryFactory implements Factory {

  public final Provider<String> name;
  public final Provider<String> path;
  public final Provider<Scheduler> settings;
  public final Provider<ContentResolver> resolver;
  public final Provider<AppSettings> database;
  public final Provider<ApiClient> dispatcher;
  public final Provider<PtaRepository> clock;

  public RepositoryFactory(
      Provider<String> name,
      Provider<String> path,
      Provider<Scheduler> settings,
      Provider<ContentResolver> resolver,
      Provider<AppSettings> database,
      Provider<ApiClient> dispatcher,
      Provider<PtaRepository> clock) {
    this.name = name;
    this.path = path;
    this.settings = settings;
    this.resolver = resolver;
    this.database = database;
    this.dispatcher = dispatcher;
    this.clock = clock;
  }

  /**
   * Arguments go to the constructor in field order. The two String providers are told apart only
   * by position, name first and then path, so swapping them would still compile but pass the
   * values the wrong way round.
   */
  @Override
  public Object get() {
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
