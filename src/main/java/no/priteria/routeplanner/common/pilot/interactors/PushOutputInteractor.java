/*
 * Output side for push notifications: showing a notification, and removing one by its id.
 */
package no.priteria.routeplanner.common.pilot.interactors;

import no.priteria.routeplanner.common.pilot.model.PushNotification;

public interface PushOutputInteractor {

    void print(PushNotification notification);

    void remove(String id);
}
