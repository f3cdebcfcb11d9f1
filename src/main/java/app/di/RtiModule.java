package app.di;

/**
 * The module that provides the real-time information (RTI) service; RetrofitServiceFactory builds
 * the service itself from the injected base url, API key, converters, cache and timeout.
 */
public final class RtiModule {
}
