/*
 * Declares the per-app switches and settings that shared code queries, such as the main activity
 * class, language, ticket link, pilot configuration and feature flags. The main activity reads
 * infoTab and enablePilot to decide which tabs exist.
 */
package no.priteria.routeplanner.common;

import no.priteria.routeplanner.common.pilot.model.PilotConfig;

public interface ApplicationFeatures {
    Class getMainActivity();

    String customLanguage();

    boolean infoTab();

    boolean showTicketLink();

    String ticketLink();

    boolean checkValidTicketPurchase();

    boolean enablePilot();

    PilotConfig getPilotConfig();

    boolean showGlobalNotifications();

    boolean isAppBeingPhasedOut();

    boolean enableDepartureDetails();

    boolean enableBusInMap();

    boolean enableFirebaseAnalytics();

    boolean enableAdvancedSearch();

    boolean usePrivacyPolicy();
}
