/*
 * Concrete HeartBeatResult with a required user agent and a usedDates list, with equality, hashing
 * and toString based on those two values.
 */
package app.heartbeat;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResultImpl extends HeartBeatResult {

    public final String userAgent;
    public final List<String> usedDates;

    /**
     * A null userAgent throws NullPointerException before any field is set; usedDates is stored by
     * reference, exactly as passed.
     */
    public HeartBeatResultImpl(String userAgent, ArrayList usedDates) {
        if (userAgent == null) {
            throw new NullPointerException("Null userAgent");
        } else {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof HeartBeatResult)) {
            result = false;
        } else {
            // Compares through the getters, so an instance can equal any HeartBeatResult
            // implementation with the same user agent and an equal list.
            HeartBeatResult that = (HeartBeatResult) other;
            if (userAgent.equals(that.getUserAgent())) {
                if (usedDates.equals(that.getUsedDates())) {
                    result = true;
                    return result;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int userAgentHash = userAgent.hashCode();
        int usedDatesHash = usedDates.hashCode();
        // Mixes both hashes so objects that are equal under equals get equal hashes; the int
        // arithmetic wraps silently on overflow.
        return ((userAgentHash ^ 1000003) * 1000003 ^ usedDatesHash);
    }

    @Override
    public final List<String> getUsedDates() {
        return usedDates;
    }

    @Override
    public final String getUserAgent() {
        return userAgent;
    }

    @Override
    public final String toString() {
        // For userAgent ua and usedDates [d1] this yields HeartBeatResult{userAgent=ua,
        // usedDates=[d1]}.
        return "HeartBeatResult{userAgent=" + userAgent + ", usedDates=" + usedDates + "}";
    }
}
