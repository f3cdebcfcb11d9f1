package app.db;

import app.sqlite.SqlCallback;

/**
 * Callback with no overrides, so every hook keeps its inherited behavior.
 */
public final class NoopCallback implements SqlCallback {

}
