package resrobot;

/**
 * The Retrofit interface of the ResRobot journey-planner API that ConfigManager.createRemoteApi()
 * builds from the configuration's ResRobot section. Callers only hold it so far.
 */
public interface ResultCache {
}
