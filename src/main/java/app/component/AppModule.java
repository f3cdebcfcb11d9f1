package app.component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application module that the providers in this package are bound to; it holds no state of its
 * own, only the logger its providers write to.
 */
public final class AppModule {

    public static final Logger logger = LoggerFactory.getLogger(AppModule.class);
}
