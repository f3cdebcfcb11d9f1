/*
 * Hands each widget collection request a new FavouriteStopServiceFactory built from the
 * application context and that request's intent.
 */
package no.priteria.routeplanner.common.provider;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FavouriteStopService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FavouriteStopServiceFactory(getApplicationContext(), intent);
    }
}
