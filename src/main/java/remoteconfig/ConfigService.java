package remoteconfig;

import config.MobileConfiguration;

import io.reactivex.Single;

/**
 * A source of the mobile configuration: load(key) emits the configuration stored under key.
 */
public interface ConfigService {

    Single<MobileConfiguration> load(String key);
}
