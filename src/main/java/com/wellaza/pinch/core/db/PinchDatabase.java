package com.wellaza.pinch.core.db;

import androidx.room.RoomDatabase;

import com.vendor.sdk.core.storage.dao.AggregatedLocationDao;
import com.vendor.sdk.core.storage.dao.BeaconEventDao;
import com.vendor.sdk.core.storage.dao.LocationEventDao;
import com.vendor.sdk.core.storage.dao.SDKExceptionDao;
import com.vendor.sdk.core.storage.dao.FailedCustomEventUploadDao;

/**
 * Room generates the implementation. Getter names do not match their DAO types, for example
 * getEventDao returns AggregatedLocationDao, so go by return type.
 */
public abstract class PinchDatabase extends RoomDatabase {
    public abstract BeaconEventDao getBeaconDao();

    public abstract AggregatedLocationDao getEventDao();

    public abstract LocationEventDao getSessionDao();

    public abstract SDKExceptionDao getSettingsDao();

    public abstract FailedCustomEventUploadDao getStateDao();
}
