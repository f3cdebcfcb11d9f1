/*
 * AutoValue-annotated value type holding a user agent string and a usedDates string list.
 */
package app.heartbeat;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class HeartBeatResult {

    public abstract List<String> getUsedDates();

    public abstract String getUserAgent();
}
