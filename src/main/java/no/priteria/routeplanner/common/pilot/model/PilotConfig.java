/*
 * Holds pilot settings in a final field. showLineInfo is a boxed Boolean, so readers must allow
 * for null.
 */
package no.priteria.routeplanner.common.pilot.model;

public class PilotConfig {
    public final Boolean showLineInfo;

    public PilotConfig(Boolean showLineInfo) {
        this.showLineInfo = showLineInfo;
    }
}
