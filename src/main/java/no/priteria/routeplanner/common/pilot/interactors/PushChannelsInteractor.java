/*
 * Queries and creates push notification channels: whether notifications are on overall, whether
 * one channel is on, and creating a channel.
 */
package no.priteria.routeplanner.common.pilot.interactors;

import no.priteria.routeplanner.common.pilot.model.PushChannel;

public interface PushChannelsInteractor {

    boolean arePushNotificationsEnabled();

    boolean isEnabled(PushChannel channel);

    void create(PushChannel channel);
}
