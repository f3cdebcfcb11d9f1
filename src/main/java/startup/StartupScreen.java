package startup;

/**
 * The screens that can be chosen as start page. The key is the value stored in the preferences.
 */
public enum StartupScreen {
    BUY("buy"),
    TICKETS("tickets"),
    DG_DEPARTURES("dg_departures"),
    DG_TRAVEL_PLANNER("dg_travel_planner"),
    DG_FAVORITES("dg_favorites"),
    SIRI_REALTIME("siri_realtime"),
    RESROBOT_TRAVEL_PLANNER("resrobot_travel_planner");

    public final String key;

    StartupScreen(final String key) {
        this.key = key;
    }
}
