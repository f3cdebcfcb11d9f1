/*
 * Opens the SQLite database behind PinchDatabase and hands out its five data-access objects. The
 * method f builds an open callback that can create, drop and check six tables: BeaconEvent,
 * LocationEvent, AggregatedLocation, AggregatedLocationAccess, SDKException and
 * FailedCustomEventUpload. It wraps that callback, the context and the database name in a config,
 * and asks the factory in config.a for the helper that does the opening. The method e passes the
 * same six table names to an f object. Each DAO getter builds its DAO on first call under a lock
 * on this, and later calls return the same instance.
 */
package com.wellaza.pinch.core.db;

import android.content.Context;

import j.v.f;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sdk.internal.data.local.db.dao.AggregatedLocationDao;
import sdk.internal.data.local.db.dao.AggregatedLocationDao_Impl;
import sdk.internal.data.local.db.dao.BeaconEventDao;
import sdk.internal.data.local.db.dao.BeaconEventDao_Impl;
import sdk.internal.data.local.db.dao.FailedCustomEventUploadDao;
import sdk.internal.data.local.db.dao.FailedCustomEventUploadDao_Impl;
import sdk.internal.data.local.db.dao.LocationEventDao;
import sdk.internal.data.local.db.dao.LocationEventDao_Impl;
import sdk.internal.data.local.db.dao.SDKExceptionDao;
import sdk.internal.data.local.db.dao.SDKExceptionDao_Impl;

/**
 * Every DAO built here gets this database as its constructor argument, so all five share one
 * instance and the helper returned by f.
 */
public final class PinchDatabase_Impl extends PinchDatabase {
  /**
   * Each of these five fields is written at most once, inside synchronized(this). Being volatile,
   * a thread that reads a non-null value without the lock also sees the fully built DAO.
   */
  public volatile BeaconEventDao _beaconEventDao;

  public volatile LocationEventDao _locationEventDao;

  public volatile AggregatedLocationDao _aggregatedLocationDao;

  public volatile SDKExceptionDao _sDKExceptionDao;

  public volatile FailedCustomEventUploadDao _failedCustomEventUploadDao;

  /**
   * The helper returned here does not open anything yet; its callback runs only when the factory's
   * helper opens the file. The context check comes after the callback is built, so a null context
   * fails here, before any table work.
   */
  @Override
  public j.x.a.c f(j.v.a config) {
    // The literal passed as the first string is the same one that a writes into
    // room_master_table.identity_hash. The second string is passed alongside it, and nothing in
    // this file reads either one.
    final j.v.i_2 _openCallback = new j.v.i_2(config, new j.v.i_2.a(40) {
      // Creates all six tables and the room_master_table bookkeeping table. IF NOT EXISTS lets
      // this run on a file that already has some of the tables without failing. INSERT OR REPLACE
      // keeps a single row keyed 42, so repeated runs overwrite it rather than add rows. The
      // column types and NOT NULL flags here must stay in step with the expected descriptions in
      // g, or every open after a change fails validation.
      @Override
      public void a(j.x.a.b _db) {
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `BeaconEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT NOT NULL, `telemetry` TEXT, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `calibratedPower` INTEGER, `loc_id` INTEGER, `loc_provider` TEXT, `loc_latitude` REAL, `loc_longitude` REAL, `loc_hacc` REAL, `loc_vacc` REAL, `loc_timestamp` INTEGER, `loc_permission` INTEGER)");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `LocationEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `vacc` REAL, `timestamp` INTEGER NOT NULL, `permission` INTEGER NOT NULL)");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `AggregatedLocation` (`geohash` TEXT NOT NULL, `locationId` TEXT NOT NULL, `encodedPolyline` TEXT, PRIMARY KEY(`geohash`, `locationId`))");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `AggregatedLocationAccess` (`geohash` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`geohash`))");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `SDKException` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `from` TEXT, `cause` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL)");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS `FailedCustomEventUpload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jsonString` TEXT, `httpMethod` TEXT NOT NULL, `eventType` INTEGER NOT NULL)");
        ((j.x.a.f.a) _db).e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((j.x.a.f.a) _db).e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a359287358099c3204904fd8d55383cd')");
      }

      // Drops the six data tables but leaves room_master_table in place. Rows in the dropped
      // tables are lost, and a can recreate the tables afterwards.
      @Override
      public void b(j.x.a.b _db) {
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `BeaconEvent`");
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `LocationEvent`");
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `AggregatedLocation`");
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `AggregatedLocationAccess`");
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `SDKException`");
        ((j.x.a.f.a) _db).e.execSQL("DROP TABLE IF EXISTS `FailedCustomEventUpload`");
        // Only walks the h_3 list to check that no element is null; no element is called here. A
        // null entry throws NullPointerException after the tables have already been dropped.
        if (PinchDatabase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = PinchDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
            // Registered callbacks must be non-null
            if (PinchDatabase_Impl.this.h_3.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      // Does no database work. It only checks the h_3 list in the same way as b.
      @Override
      public void c(j.x.a.b _db) {
        // A null h_3 means there is nothing to check and the method returns at once. A list with a
        // null element throws NullPointerException on the first null it finds.
        if (PinchDatabase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = PinchDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
            // Registered callbacks must be non-null
            if (PinchDatabase_Impl.this.h_3.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      // Runs the open steps in a fixed order: store the connection, call i with it, then call
      // a(_db) on every element of h_3 in list order. Because a_4 is set first, anything that i or
      // the elements of h_3 reach through this database already sees the open connection.
      @Override
      public void d(j.x.a.b _db) {
        // The connection is kept in a_4 before anything else runs, so later code on this database
        // can reach it.
        PinchDatabase_Impl.this.a_4 = _db;
        PinchDatabase_Impl.this.i(_db);
        // Unlike b and c, this loop calls each element rather than only checking it, so a null
        // element here fails with a NullPointerException from the call itself.
        if (PinchDatabase_Impl.this.h_3 != null) {
          for (int _i = 0, _size = PinchDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
            PinchDatabase_Impl.this.h_3.get(_i).a(_db);
          }
        }
      }

      // Left empty, so nothing happens at the point this hook is called.
      @Override
      public void e(j.x.a.b _db) {
      }

      // Only forwards the connection to j.v.q.b.a and adds no steps of its own.
      @Override
      public void f(j.x.a.b _db) {
        j.v.q.b.a(_db);
      }

      // Checks the open file against the schema that a would create, one table at a time in a
      // fixed order. It returns a failed result with a message at the first table that does not
      // match, so later tables are not checked. It returns success only when all six match.
      @Override
      public j.v.i_2.b g(j.x.a.b _db) {
        // The initial capacity of 18 equals the number of BeaconEvent columns put below; the other
        // tables follow the same pattern (8, 3, 2, 5, 4).
        final HashMap<String, j.v.q.c.a> _columnsBeaconEvent = new HashMap<String, j.v.q.c.a>(18);
        // The arguments mirror the CREATE statement. The boolean follows NOT NULL, since
        // telemetry, which is nullable, gets false. The int gives the column's place in the
        // primary key, and 0 means the column is not part of the key.
        _columnsBeaconEvent.put("id", new j.v.q.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsBeaconEvent.put("provider", new j.v.q.c.a("provider", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("telemetry", new j.v.q.c.a("telemetry", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("uuid", new j.v.q.c.a("uuid", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("major", new j.v.q.c.a("major", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("minor", new j.v.q.c.a("minor", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("macAddress", new j.v.q.c.a("macAddress", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("rssi", new j.v.q.c.a("rssi", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("timestamp", new j.v.q.c.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("calibratedPower", new j.v.q.c.a("calibratedPower", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_id", new j.v.q.c.a("loc_id", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_provider", new j.v.q.c.a("loc_provider", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_latitude", new j.v.q.c.a("loc_latitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_longitude", new j.v.q.c.a("loc_longitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_hacc", new j.v.q.c.a("loc_hacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_vacc", new j.v.q.c.a("loc_vacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_timestamp", new j.v.q.c.a("loc_timestamp", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_permission", new j.v.q.c.a("loc_permission", "INTEGER", false, 0, null, 1));
        // Both sets are empty, so the expected description has no foreign keys and no indices,
        // matching the CREATE statement, which declares none.
        final HashSet<j.v.q.c.b> _foreignKeysBeaconEvent = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesBeaconEvent = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoBeaconEvent = new j.v.q.c("BeaconEvent", _columnsBeaconEvent, _foreignKeysBeaconEvent, _indicesBeaconEvent);
        // Reads the live description of the table from the open database so it can be compared
        // with the one built in code.
        final j.v.q.c _existingBeaconEvent = j.v.q.c.a(_db, "BeaconEvent");
        // Any difference in column names, types, nullability or key positions makes equals false.
        // For example, a file whose BeaconEvent lacks loc_permission returns false here, with both
        // descriptions in the message.
        if (! _infoBeaconEvent.equals(_existingBeaconEvent)) {
          return new j.v.i_2.b(false, "BeaconEvent(com.wellaza.pinch.core.model.BeaconEvent).\n"
                  + " Expected:\n" + _infoBeaconEvent + "\n"
                  + " Found:\n" + _existingBeaconEvent);
        }
        // LocationEvent differs from the location columns embedded in BeaconEvent: here only vacc
        // may be null, while every loc_ column there is nullable.
        final HashMap<String, j.v.q.c.a> _columnsLocationEvent = new HashMap<String, j.v.q.c.a>(8);
        _columnsLocationEvent.put("id", new j.v.q.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsLocationEvent.put("provider", new j.v.q.c.a("provider", "TEXT", true, 0, null, 1));
        _columnsLocationEvent.put("latitude", new j.v.q.c.a("latitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("longitude", new j.v.q.c.a("longitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("hacc", new j.v.q.c.a("hacc", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("vacc", new j.v.q.c.a("vacc", "REAL", false, 0, null, 1));
        _columnsLocationEvent.put("timestamp", new j.v.q.c.a("timestamp", "INTEGER", true, 0, null, 1));
        _columnsLocationEvent.put("permission", new j.v.q.c.a("permission", "INTEGER", true, 0, null, 1));
        final HashSet<j.v.q.c.b> _foreignKeysLocationEvent = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesLocationEvent = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoLocationEvent = new j.v.q.c("LocationEvent", _columnsLocationEvent, _foreignKeysLocationEvent, _indicesLocationEvent);
        final j.v.q.c _existingLocationEvent = j.v.q.c.a(_db, "LocationEvent");
        if (! _infoLocationEvent.equals(_existingLocationEvent)) {
          return new j.v.i_2.b(false, "LocationEvent(com.wellaza.pinch.core.model.LocationEvent).\n"
                  + " Expected:\n" + _infoLocationEvent + "\n"
                  + " Found:\n" + _existingLocationEvent);
        }
        // AggregatedLocation has no id column; its key is the pair of columns given below.
        final HashMap<String, j.v.q.c.a> _columnsAggregatedLocation = new HashMap<String, j.v.q.c.a>(3);
        // Key positions 1 for geohash and 2 for locationId match PRIMARY KEY(`geohash`,
        // `locationId`). Swapping them would fail validation against a file created by a.
        _columnsAggregatedLocation.put("geohash", new j.v.q.c.a("geohash", "TEXT", true, 1, null, 1));
        _columnsAggregatedLocation.put("locationId", new j.v.q.c.a("locationId", "TEXT", true, 2, null, 1));
        _columnsAggregatedLocation.put("encodedPolyline", new j.v.q.c.a("encodedPolyline", "TEXT", false, 0, null, 1));
        final HashSet<j.v.q.c.b> _foreignKeysAggregatedLocation = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesAggregatedLocation = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoAggregatedLocation = new j.v.q.c("AggregatedLocation", _columnsAggregatedLocation, _foreignKeysAggregatedLocation, _indicesAggregatedLocation);
        final j.v.q.c _existingAggregatedLocation = j.v.q.c.a(_db, "AggregatedLocation");
        if (! _infoAggregatedLocation.equals(_existingAggregatedLocation)) {
          return new j.v.i_2.b(false, "AggregatedLocation(com.wellaza.pinch.core.model.AggregatedLocation).\n"
                  + " Expected:\n" + _infoAggregatedLocation + "\n"
                  + " Found:\n" + _existingAggregatedLocation);
        }
        // This table has geohash alone as its key, so the file holds at most one row per geohash.
        final HashMap<String, j.v.q.c.a> _columnsAggregatedLocationAccess = new HashMap<String, j.v.q.c.a>(2);
        _columnsAggregatedLocationAccess.put("geohash", new j.v.q.c.a("geohash", "TEXT", true, 1, null, 1));
        _columnsAggregatedLocationAccess.put("timestamp", new j.v.q.c.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<j.v.q.c.b> _foreignKeysAggregatedLocationAccess = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesAggregatedLocationAccess = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoAggregatedLocationAccess = new j.v.q.c("AggregatedLocationAccess", _columnsAggregatedLocationAccess, _foreignKeysAggregatedLocationAccess, _indicesAggregatedLocationAccess);
        final j.v.q.c _existingAggregatedLocationAccess = j.v.q.c.a(_db, "AggregatedLocationAccess");
        if (! _infoAggregatedLocationAccess.equals(_existingAggregatedLocationAccess)) {
          return new j.v.i_2.b(false, "AggregatedLocationAccess(com.wellaza.pinch.core.model.AggregatedLocationAccess).\n"
                  + " Expected:\n" + _infoAggregatedLocationAccess + "\n"
                  + " Found:\n" + _existingAggregatedLocationAccess);
        }
        // The column named from is an SQL keyword, which is why a writes every column name in
        // backquotes.
        final HashMap<String, j.v.q.c.a> _columnsSDKException = new HashMap<String, j.v.q.c.a>(5);
        _columnsSDKException.put("id", new j.v.q.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsSDKException.put("from", new j.v.q.c.a("from", "TEXT", false, 0, null, 1));
        _columnsSDKException.put("cause", new j.v.q.c.a("cause", "TEXT", false, 0, null, 1));
        _columnsSDKException.put("message", new j.v.q.c.a("message", "TEXT", false, 0, null, 1));
        _columnsSDKException.put("timestamp", new j.v.q.c.a("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<j.v.q.c.b> _foreignKeysSDKException = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesSDKException = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoSDKException = new j.v.q.c("SDKException", _columnsSDKException, _foreignKeysSDKException, _indicesSDKException);
        final j.v.q.c _existingSDKException = j.v.q.c.a(_db, "SDKException");
        if (! _infoSDKException.equals(_existingSDKException)) {
          return new j.v.i_2.b(false, "SDKException(com.wellaza.pinch.core.model.SDKException).\n"
                  + " Expected:\n" + _infoSDKException + "\n"
                  + " Found:\n" + _existingSDKException);
        }
        // httpMethod and eventType are NOT NULL while jsonString may be null, and the flags below
        // follow the same split.
        final HashMap<String, j.v.q.c.a> _columnsFailedCustomEventUpload = new HashMap<String, j.v.q.c.a>(4);
        _columnsFailedCustomEventUpload.put("id", new j.v.q.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsFailedCustomEventUpload.put("jsonString", new j.v.q.c.a("jsonString", "TEXT", false, 0, null, 1));
        _columnsFailedCustomEventUpload.put("httpMethod", new j.v.q.c.a("httpMethod", "TEXT", true, 0, null, 1));
        _columnsFailedCustomEventUpload.put("eventType", new j.v.q.c.a("eventType", "INTEGER", true, 0, null, 1));
        final HashSet<j.v.q.c.b> _foreignKeysFailedCustomEventUpload = new HashSet<j.v.q.c.b>(0);
        final HashSet<j.v.q.c.d_2> _indicesFailedCustomEventUpload = new HashSet<j.v.q.c.d_2>(0);
        final j.v.q.c _infoFailedCustomEventUpload = new j.v.q.c("FailedCustomEventUpload", _columnsFailedCustomEventUpload, _foreignKeysFailedCustomEventUpload, _indicesFailedCustomEventUpload);
        final j.v.q.c _existingFailedCustomEventUpload = j.v.q.c.a(_db, "FailedCustomEventUpload");
        if (! _infoFailedCustomEventUpload.equals(_existingFailedCustomEventUpload)) {
          return new j.v.i_2.b(false, "FailedCustomEventUpload(com.wellaza.pinch.core.model.FailedCustomEventUpload).\n"
                  + " Expected:\n" + _infoFailedCustomEventUpload + "\n"
                  + " Found:\n" + _existingFailedCustomEventUpload);
        }
        // All six tables matched, so the result reports success and carries no message.
        return new j.v.i_2.b(true, null);
      }
    }, "a359287358099c3204904fd8d55383cd", "995fb5dac2692eecf1b40e7b9cae7f93");
    // Both values come from the config passed in. Only the context is checked, and the name is
    // forwarded unchanged, even if it is null.
    final Context _context = config.b;
    final String _name = config.c;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The sqlite config bundles the context, the name and the open callback. The factory in
    // config.a turns it into the helper that f returns.
    final j.x.a.c.b _sqliteConfig = new j.x.a.c.b(_context, _name, _openCallback);
    final j.x.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * The six names given here match the tables created in a and checked in g; a table added to the
   * schema would need to appear in all three places.
   */
  @Override
  public f e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both maps are empty, so the f object gets no shadow-table or view entries, only the six
    // table names.
    return new f(this, _shadowTablesMap, _viewTables, "BeaconEvent","LocationEvent","AggregatedLocation","AggregatedLocationAccess","SDKException","FailedCustomEventUpload");
  }

  /**
   * Double-checked locking: the first read skips the lock once the DAO exists. The second check
   * inside the lock stops two threads that both saw null from building two instances.
   */
  @Override
  public AggregatedLocationDao aggregatedLocationDao() {
    if (_aggregatedLocationDao != null) {
      return _aggregatedLocationDao;
    } else {
      // Locks on this, the same monitor the other four getters use, so the first calls to
      // different getters also wait on each other.
      synchronized(this) {
        if(_aggregatedLocationDao == null) {
          _aggregatedLocationDao = new AggregatedLocationDao_Impl(this);
        }
        return _aggregatedLocationDao;
      }
    }
  }

  /**
   * Same lazy pattern as aggregatedLocationDao, for the BeaconEvent DAO.
   */
  @Override
  public BeaconEventDao beaconEventDao() {
    if (_beaconEventDao != null) {
      return _beaconEventDao;
    } else {
      synchronized(this) {
        if(_beaconEventDao == null) {
          _beaconEventDao = new BeaconEventDao_Impl(this);
        }
        return _beaconEventDao;
      }
    }
  }

  /**
   * Same lazy pattern, building LocationEventDao_Impl with this database.
   */
  @Override
  public LocationEventDao locationEventDao() {
    if (_locationEventDao != null) {
      return _locationEventDao;
    } else {
      synchronized(this) {
        if(_locationEventDao == null) {
          _locationEventDao = new LocationEventDao_Impl(this);
        }
        return _locationEventDao;
      }
    }
  }

  /**
   * Same lazy pattern. The public method name sdkExceptionDao differs in case from the field
   * _sDKExceptionDao.
   */
  @Override
  public SDKExceptionDao sdkExceptionDao() {
    if (_sDKExceptionDao != null) {
      return _sDKExceptionDao;
    } else {
      synchronized(this) {
        if(_sDKExceptionDao == null) {
          _sDKExceptionDao = new SDKExceptionDao_Impl(this);
        }
        return _sDKExceptionDao;
      }
    }
  }

  /**
   * Same lazy pattern, building FailedCustomEventUploadDao_Impl with this database on its first
   * call.
   */
  @Override
  public FailedCustomEventUploadDao failedCustomEventUploadDao() {
    if (_failedCustomEventUploadDao != null) {
      return _failedCustomEventUploadDao;
    } else {
      synchronized(this) {
        if(_failedCustomEventUploadDao == null) {
          _failedCustomEventUploadDao = new FailedCustomEventUploadDao_Impl(this);
        }
        return _failedCustomEventUploadDao;
      }
    }
  }
}
