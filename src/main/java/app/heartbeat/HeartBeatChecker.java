/*
 * Reports which heartbeat usage applies; each UsageType carries a fixed integer, from NONE at 0 up
 * to COMBINED at 3.
 */
package app.heartbeat;

public interface HeartBeatChecker {

    HeartBeatChecker.UsageType getUsage();

    enum UsageType {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        public final int value;

        private UsageType(int num) {
            value = num;
        }
    }

}
