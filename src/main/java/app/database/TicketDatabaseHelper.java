/*
 * Defines the app's SQLite schema and migrates older database files to it. The constructor fixes
 * the file name and schema version, and SQLiteOpenHelper then calls onConfigure on every open,
 * onCreate for a new file and onUpgrade when the stored version is lower. onUpgrade first saves
 * the few values it needs from tables it is about to drop. It then drops and recreates the PTA
 * reference tables and resets the related settings. Finally it applies version-gated table and
 * column additions to the order and ticket tables it keeps. The static helpers dropTables,
 * updateTicketFingerPrints and hasColumn serve onUpgrade, and the fingerprint step signs active
 * and inactive tickets with the key given to the constructor.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Pair;

import app.order.Ticket;
import app.order.Ticket.TicketContract;
import app.order.Ticket.TicketStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import no.ralmelin.android.utils.TrustedTime;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Final subclass; all schema knowledge lives in its callbacks, and the static helpers can be
 * called with any open SQLiteDatabase.
 */
public final class TicketDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Static so that the static helpers can log as well: dropTables logs failed drops, and
     * updateTicketFingerPrints logs signing failures and unexpected update counts.
     */
    public static final Logger log = LoggerFactory.getLogger(TicketDatabaseHelper.class);
    /**
     * Passed unchanged as the signing key to updateTicketFingerPrints during onUpgrade; no other
     * method here reads it.
     */
    public final String ticketKey;
    /**
     * Used only by onUpgrade, which writes its preferences and clears its product version after
     * the PTA tables are rebuilt empty.
     */
    public final AppSettings settings;

    /**
     * Only stores the key and settings; SQLiteOpenHelper opens the file, and so runs the callbacks
     * below, when a readable or writable database is first requested.
     */
    public TicketDatabaseHelper(final Context context, final String ticketKey, final AppSettings settings)
    {
        // A null cursor factory selects the default cursors. Each onUpgrade branch tests
        // oldVersion below a threshold, and the highest threshold, 3920001, equals this number, so
        // a file already at this version runs none of them. A new migration therefore needs both a
        // larger number here and a branch testing that number.
        super(context, "FaraMobilApp.db", null, 3920001);
        this.ticketKey = ticketKey;
        this.settings = settings;
    }

    /**
     * Runs on each open, before onCreate or onUpgrade. SQLite leaves foreign keys off per
     * connection by default, so without this the ON DELETE CASCADE clauses below would not remove
     * child rows, for example the contacts of a deleted PTATable row.
     */
    @Override
    public final void onConfigure(final SQLiteDatabase db)
    {
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Called only when no database file exists yet, and builds the whole current schema at once;
     * onUpgrade does not run afterwards for that file. Any table change made here must be mirrored
     * in onUpgrade, either in its drop-and-recreate block or as a new version branch.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // One row per PTA. The text id is unique, but the child tables point at the integer _id,
        // because a REFERENCES clause without a column list targets the parent's primary key.
        db.execSQL("CREATE TABLE PTATable(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT UNIQUE NOT NULL," +
                "name TEXT NOT NULL," +
                "companyNumber TEXT," +
                "organisationNumber TEXT," +
                "logo BLOB," +
                "travelcardImage BLOB," +
                "color TEXT," +
                "information TEXT," +
                "preferredPaymentMethod INTEGER," +
                "preferredProductMedium INTEGER," +
                "etag TEXT," +
                "paymentMethodsEtag TEXT," +
                "productGroupsEtag TEXT," +
                "stopsEtag TEXT," +
                "zonesEtag TEXT," +
                "mobileAccountHistoryEtag TEXT);");

        // The pta column has no declared type. It holds a PTATable _id, and with foreign keys on,
        // deleting that PTA row also deletes its contacts.
        db.execSQL("CREATE TABLE PTAContactTable(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE," +
                "type VARCHAR(100) NOT NULL," +
                "content VARCHAR(200) NOT NULL);");

        db.execSQL("CREATE TABLE PTAClientFeature(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE," +
                "name TEXT NOT NULL);");

        // UNIQUE (pta, id) lets the same method id appear for several PTAs but only once per PTA.
        // Without a conflict strategy, a second insert of the same pair fails.
        db.execSQL("CREATE TABLE PTAPaymentMethodsTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta REFERENCES PTATable ON DELETE CASCADE,"+
                "id INTEGER NOT NULL,"+
                "name TEXT NOT NULL,"+
                "description TEXT,"+
                "UNIQUE (pta, id));");
        // A separate index on id alone, because the unique constraint's index starts with pta and
        // so does not cover lookups by id only.
        db.execSQL("CREATE INDEX IF NOT EXISTS idIndex ON PTAPaymentMethodsTable(id)");

        // Same pattern as the payment methods: each medium is unique per PTA, is deleted along
        // with its PTA, and has its own index on mediumId.
        db.execSQL("CREATE TABLE PTAProductMediumTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE,"+
                "mediumId INTEGER NOT NULL,"+
                "mediumType VARCHAR(50) NOT NULL,"+
                "cardType VARCHAR(50),"+
                "cardApplication VARCHAR(50)," +
                "UNIQUE (pta, mediumId));");
        db.execSQL("CREATE INDEX IF NOT EXISTS mediumIdIndex ON PTAProductMediumTable(mediumId)");

        // Unlike the tables above, pta is plain text here and not a reference. onUpgrade never
        // drops this table, so saved cards outlive a schema upgrade. UNIQUE(pta, name) allows one
        // card name per PTA.
        db.execSQL("CREATE TABLE CreditCardTable("+
                BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta VARCHAR(10) NOT NULL,"+
                "name VARCHAR(100) NOT NULL,"+
                "registrationId TEXT,"+
                "UNIQUE(pta, name));");

        // pta is plain text, not a reference. PTAProductTable and ProductCalendar point at this
        // table's _id rather than at groupId, so deleting a group row removes its products and
        // calendars through their cascades.
        db.execSQL("CREATE TABLE PTAProductGroupTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "groupId INTEGER NOT NULL,"+
                "pta VARCHAR(10) NOT NULL,"+
                "name VARCHAR(50) NOT NULL,"+
                "description VARCHAR(200) NOT NULL," +
                "customerContractText TEXT," +
                "quantitySupported BOOLEAN NOT NULL,"+
                "multipleProductsSupported BOOLEAN NOT NULL,"+
                "fromZoneId INTEGER NOT NULL,"+
                "toZoneId INTEGER NOT NULL,"+
                "periodUnit VARCHAR(50),"+
                "periodDurationConstraint VARCHAR(50),"+
                "periodDurationValueSet TEXT,"+
                "travelsAllowedConstraint VARCHAR(50),"+
                "travelsAllowedValueSet TEXT,"+
                "groupDiscount BOOLEAN NOT NULL DEFAULT FALSE,"+
                "lastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,"+
                "saleCalendar TEXT NOT NULL DEFAULT ''," +
                "timeDifferentiatedPricing BOOLEAN NOT NULL DEFAULT FALSE," +
                "sequence_number INTEGER NOT NULL," +
                "predefined_validity_start_time TEXT, " +
                "UNIQUE (pta, _id));");

        // There is no _id column. The primary key (pta, id, productMedium) lets one product id
        // exist once per medium within a PTA, and productGroup holds a PTAProductGroupTable _id.
        db.execSQL("CREATE TABLE PTAProductTable("+
                "pta VARCHAR(10),"+
                "id VARCHAR(1024),"+
                "productGroup REFERENCES PTAProductGroupTable ON DELETE CASCADE,"+
                "productClass VARCHAR(50),"+
                "paymentMethod INTEGER,"+
                "productMedium INTEGER,"+
                "name VARCHAR(50),"+
                "description VARCHAR(200),"+
                "priceCurrency VARCHAR(10),"+
                "priceAmount INTEGER,"+
                "priceVatPercentage INTEGER,"+
                "priceVatAmount INTEGER,"+
                "hasIncludedProducts BOOLEAN NOT NULL DEFAULT FALSE,"+
                "usageValidityDurationMinutes INTEGER,"+
                "travelsAllowed INTEGER," +
                "groupDiscounts TEXT NOT NULL DEFAULT ''," +
                "included_price_currency VARCHAR(10)," +
                "included_price_amount INTEGER," +
                "included_price_vat_percentage INTEGER," +
                "included_price_vat_amount INTEGER," +

                "PRIMARY KEY (pta, id, productMedium));");
        // Index for finding products by payment method.
        db.execSQL("CREATE INDEX IF NOT EXISTS paymentMethodIndex ON PTAProductTable(paymentMethod)");


        // Orders survive upgrades, while the product tables do not, so orders store copies of the
        // product group, class and stop or zone ids instead of references. Rows inserted without
        // the stop and zone columns get -1.
        db.execSQL("CREATE TABLE OrderTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta VARCHAR(10) NOT NULL,"+
                "orderDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,"+
                "paymentMethod INTEGER NOT NULL,"+
                "productMedium INTEGER NOT NULL,"+
                "productGroup VARCHAR(50) NOT NULL,"+
                "validDuration INTEGER," +
                "productClassId INTEGER NOT NULL," +
                "productGroupId INTEGER NOT NULL,"+
                "hasIncludedProducts BOOLEAN NOT NULL DEFAULT FALSE,"+

                "fromStop INTEGER NOT NULL DEFAULT -1,"+
                "toStop INTEGER NOT NULL DEFAULT -1,"+
                "fromZone INTEGER NOT NULL DEFAULT -1,"+
                "toZone INTEGER NOT NULL DEFAULT -1);");

        // One row per product within an order. The primary key forbids the same productId twice in
        // one order, and deleting an order deletes its rows.
        db.execSQL("CREATE TABLE OrderProductTable("+
                "orderId REFERENCES OrderTable ON DELETE CASCADE,"+
                "productId VARCHAR(1024) NOT NULL,"+
                "name VARCHAR(50) NOT NULL,"+
                "count INTEGER NOT NULL,"+
                "PRIMARY KEY (orderId, productId));");

        // Stored tickets, kept across upgrades. orderId is UNIQUE, so there is one ticket row per
        // order id, although SQLite still accepts several rows with a null orderId. The zone, stop
        // and tax payer columns are the same ones that later onUpgrade branches add to older
        // files.
        db.execSQL("CREATE TABLE QRTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "orderId TEXT UNIQUE,"+
                "travelDocumentId TEXT,"+
                "pta TEXT,"+
                "paymentMethodId INTEGER,"+
                "paymentMethodName TEXT,"+
                "paymentMethodDescription TEXT,"+
                "productMedium INTEGER,"+
                "paymentReference TEXT,"+
                "pickupURL TEXT,"+
                "transactionReferenceId TEXT,"+
                "serverErrorMessage TEXT,"+
                "priceAmount INTEGER,"+
                "priceVatAmount INTEGER,"+
                "priceVatPercentage INTEGER,"+
                "priceCurrency TEXT,"+
                "status TEXT,"+
                "orderDate DATETIME,"+
                "qrBytes BLOB,"+
                "animationBytes BLOB,"+
                "downloadTime DATETIME,"+
                "ticketFingerPrint TEXT,"+
                "validFrom DATETIME,"+
                "validTo DATETIME,"+
                "hasIncludedProducts BOOLEAN NOT NULL DEFAULT FALSE,"+

                "fromZoneId INTEGER NOT NULL DEFAULT -1,"+
                "fromZoneName TEXT,"+
                "toZoneId INTEGER NOT NULL DEFAULT -1,"+
                "toZoneName TEXT,"+
                "fromStopId INTEGER NOT NULL DEFAULT -1,"+
                "fromStopName TEXT,"+
                "toStopId INTEGER NOT NULL DEFAULT -1,"+
                "toStopName TEXT,"+
                "taxPayerName TEXT,"+
                "taxPayerNumber TEXT);");

        // Products on a ticket; qrId holds a QRTable _id, and the rows are deleted with their
        // ticket. updateTicketFingerPrints groups these rows by name to build the product list it
        // signs.
        db.execSQL("CREATE TABLE QRProductTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "qrId REFERENCES QRTable ON DELETE CASCADE,"+
                "productId TEXT NOT NULL,"+
                "name TEXT NOT NULL,"+
                "description TEXT NOT NULL,"+
                "productGroup TEXT NOT NULL,"+
                "productClass TEXT NOT NULL,"+
                "priceCurrency TEXT NOT NULL,"+
                "priceAmount INTEGER NOT NULL,"+
                "priceVatPercentage INTEGER NOT NULL,"+
                "priceVatAmount INTEGER NOT NULL,"+
                "usageValidityDurationMinutes INTEGER NOT NULL);");

        // nameLc and zoneId support searching stops by lower-cased name and by zone. The two list
        // columns default to the text '[]'.
        db.execSQL("CREATE TABLE PTAStopTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta VARCHAR(10),"+
                "stopId INTEGER,"+
                "name VARCHAR(150),"+
                "nameLc VARCHAR(150),"+
                "longitude DOUBLE," +
                "latitude DOUBLE," +
                "zoneId INTEGER,"+
                "valid_arrival_stops TEXT NOT NULL DEFAULT '[]',"+
                "transport_means TEXT NOT NULL DEFAULT '[]',"+
                "sinLongitude DOUBLE,"+
                "sinLatitude DOUBLE,"+
                "cosLongitude DOUBLE,"+
                "cosLatitude DOUBLE)");
        // Two indexes: one on nameLc, and one on name, the column PTAStopView groups by.
        db.execSQL("CREATE INDEX stopNameLcIndex ON PTAStopTable(nameLc)");
        db.execSQL("CREATE INDEX stopNameIndex ON PTAStopTable(name)");


        // Zones have no uniqueness constraint; the indexes cover lookups by lower-cased name and
        // by zoneId.
        db.execSQL("CREATE TABLE PTAZoneTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta TEXT,"+
                "name TEXT,"+
                "nameLc TEXT,"+
                "zoneId INTEGER);");
        db.execSQL("CREATE INDEX zoneNameLcIndex ON PTAZoneTable(nameLc);");
        db.execSQL("CREATE INDEX zoneIdIndex ON PTAZoneTable(zoneId);");

        // Kept across upgrades. orderDate defaults to the insert time, which SQLite's
        // CURRENT_TIMESTAMP gives in UTC.
        db.execSQL("CREATE TABLE PTARecentStopsTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "stopId INTEGER,"+
                "orderDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE INDEX IF NOT EXISTS stopIdIndex ON PTARecentStopsTable(stopId)");

        // Same shape as PTARecentStopsTable, but holding zone ids instead of stop ids.
        db.execSQL("CREATE TABLE PTARecentZonesTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "zoneId INTEGER,"+
                "orderDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP);");

        // Counts stop rows per name, so two PTAStopTable rows with the same name give
        // countStopName 2 for that name.
        db.execSQL("CREATE VIEW PTAStopView AS SELECT name, count(*) AS countStopName FROM PTAStopTable GROUP BY name;");

        // The unique pair means that saving the same zone and stop combination twice fails on the
        // second insert unless a conflict strategy is given.
        db.execSQL("CREATE TABLE favourite_geographies(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "zoneId INTEGER NOT NULL," +
                "stopId INTEGER NOT NULL, " +
                "UNIQUE (zoneId,stopId));");

        // instantUsed is NOT NULL with no default, so every insert must supply it.
        db.execSQL("CREATE TABLE recent_routes(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "stopIdFrom INTEGER NOT NULL," +
                "stopIdTo INTEGER NOT NULL," +
                "instantUsed INTEGER NOT NULL);");

        // All three columns form the key, so one agencyID and resRobotID pair may map to several
        // mappedID values; only an exact repeat of all three is rejected.
        db.execSQL("CREATE TABLE ResRobotStopMappingTable(" +
                "agencyID INTEGER NOT NULL," +
                "resRobotID INTEGER NOT NULL," +
                "mappedID INTEGER NOT NULL," +
                "PRIMARY KEY (agencyID, resRobotID, mappedID));");

        // An explicit foreign key to PTAProductGroupTable._id with cascade, so calendars disappear
        // with their group. There is at most one row per group and product_id.
        db.execSQL("CREATE TABLE ProductCalendar(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "groupAutoIncrement INTEGER NOT NULL," +
                "serialized_object TEXT NOT NULL," +
                "product_id TEXT NOT NULL," +
                "expiry INTEGER NOT NULL," +
                "received INTEGER NOT NULL," +

                "FOREIGN KEY(groupAutoIncrement) REFERENCES PTAProductGroupTable(_id) ON DELETE CASCADE,"+
                "UNIQUE (groupAutoIncrement, product_id));");
    }

    /**
     * Runs when the stored version is lower than the constructor's. The unconditional middle part
     * drops and recreates the PTA tables, so every upgrade empties them. The branches after it are
     * cumulative, each running for every version below its threshold: for oldVersion 1700000, the
     * steps for 1800000, 2000001, 3600001 and 3920001 run, and all earlier ones are skipped.
     * Values needed from dropped tables are read before dropTables.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        log.debug("Upgrading database from " + oldVersion + " to " + newVersion);

        Pair<String,String> pair = null;
        // PTATable is dropped below, so its name and organisation number are captured now for the
        // tax payer columns added in the 3600001 step.
        if (oldVersion < 3600001)
        {
            pair = new Pair<String, String>(null, null);
            Cursor cursor = db.query("PTATable", new String[]{"name", "organisationNumber"}, null, null, null, null, null);
            // Each row replaces pair, so the last PTA row read is the one kept. With no rows, pair
            // stays two nulls, and the later update writes those nulls to every ticket.
            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
            {
                int nameIndex = cursor.getColumnIndex("name");
                int organisationNumberIndex = cursor.getColumnIndex("organisationNumber");
                String name = cursor.getString(nameIndex);
                String organisationNumber = cursor.getString(organisationNumberIndex);

                pair = new Pair<String, String>(name, organisationNumber);
            }
            cursor.close();
        }

        // The product class and group of each order, for the columns added below version 1300004,
        // are read here, before the product tables are dropped and rebuilt empty.
        ArrayList<Integer> orderIds = new ArrayList<Integer>();
        ArrayList<Integer> productClassIds = new ArrayList<Integer>();
        ArrayList<Integer> productGroupIds = new ArrayList<Integer>();
        // Runs for the same versions as the 1300004 branch further down, which writes these values
        // into the new OrderTable columns.
        if (oldVersion < 1300004)
        {
            // The joins walk from each order to its product entries, then to their product rows
            // and the group row, and GROUP BY OrderTable._id returns one row per order. Orders
            // whose products match no product row drop out of the join and later keep the column
            // defaults 11 and -1.
            String query =
                    "SELECT productClass, OrderTable._id, PTAProductGroupTable.groupId FROM OrderTable "+
                            "INNER JOIN OrderProductTable ON OrderTable._id=OrderProductTable.orderId "+
                            "INNER JOIN PTAProductTable ON PTAProductTable.id=OrderProductTable.productId "+
                            "INNER JOIN PTAProductGroupTable ON PTAProductGroupTable._id=PTAProductTable.productGroup "+
                            "GROUP BY OrderTable._id";

            Cursor cursor = db.rawQuery(query, null);

            // getColumnIndex matches result column names, which here are productClass, _id and
            // groupId, without their table prefixes.
            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
            {
                int productClassIndex = cursor.getColumnIndex("productClass");
                int orderIdIndex = cursor.getColumnIndex("_id");
                int productGroupIdIndex = cursor.getColumnIndex("groupId");

                // The three lists are filled together, so index i refers to the same order in
                // each. An order with _id 7, group 42 and class 3 puts 42, 3 and 7 at the same
                // position.
                productGroupIds.add(cursor.getInt(productGroupIdIndex));
                productClassIds.add(cursor.getInt(productClassIndex));
                orderIds.add(cursor.getInt(orderIdIndex));
            }
            cursor.close();
        }

        // Each listed table is dropped if it exists, including names that onCreate does not
        // create. With foreign keys on, dropping a parent first deletes its rows, which cascades
        // into children that are dropped next anyway.
        dropTables(db, new String[]{
                "ErrorSituationTable",
                "MobileAccountTable",
                "PTATable",
                "PTAContactTable",
                "PTAClientFeature",
                "PTAInformationTable",
                "PTAPaymentMethodsTable",
                "PTAProductMediumTable",
                "PTAProductGroupTable",
                "PTAProductTable",
                "PTAStopTable",
                "PTAZoneTable",
                "etags",
                "ResRobotStopMappingTable",
                "ProductCalendar"
        });

        // Re-create the dropped tables
        db.execSQL("CREATE TABLE PTATable(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT UNIQUE NOT NULL," +
                "name TEXT NOT NULL," +
                "companyNumber TEXT," +
                "organisationNumber TEXT," +
                "logo BLOB," +
                "travelcardImage BLOB," +
                "color TEXT," +
                "information TEXT," +
                "preferredPaymentMethod INTEGER," +
                "preferredProductMedium INTEGER," +
                "etag TEXT," +
                "paymentMethodsEtag TEXT," +
                "productGroupsEtag TEXT," +
                "stopsEtag TEXT," +
                "zonesEtag TEXT," +
                "mobileAccountHistoryEtag TEXT);");

        // These statements repeat onCreate's definitions. Both copies must stay identical, or new
        // installs and upgraded installs end up with different schemas.
        db.execSQL("CREATE TABLE PTAContactTable(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE," +
                "type VARCHAR(100) NOT NULL," +
                "content VARCHAR(200) NOT NULL);");

        db.execSQL("CREATE TABLE PTAClientFeature(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE," +
                "name TEXT NOT NULL);");

        db.execSQL("CREATE TABLE PTAPaymentMethodsTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta REFERENCES PTATable ON DELETE CASCADE,"+
                "id INTEGER NOT NULL,"+
                "name TEXT NOT NULL,"+
                "description TEXT,"+
                "UNIQUE (pta, id));");
        db.execSQL("CREATE INDEX IF NOT EXISTS idIndex ON PTAPaymentMethodsTable(id)");

        db.execSQL("CREATE TABLE PTAProductMediumTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pta REFERENCES PTATable ON DELETE CASCADE,"+
                "mediumId INTEGER NOT NULL,"+
                "mediumType VARCHAR(50) NOT NULL,"+
                "cardType VARCHAR(50),"+
                "cardApplication VARCHAR(50)," +
                "UNIQUE (pta, mediumId));");
        db.execSQL("CREATE INDEX IF NOT EXISTS mediumIdIndex ON PTAProductMediumTable(mediumId)");

        db.execSQL("CREATE TABLE PTAProductGroupTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "groupId INTEGER NOT NULL,"+
                "pta VARCHAR(10) NOT NULL,"+
                "name VARCHAR(50) NOT NULL,"+
                "description VARCHAR(200) NOT NULL," +
                "customerContractText TEXT," +
                "quantitySupported BOOLEAN NOT NULL,"+
                "multipleProductsSupported BOOLEAN NOT NULL,"+
                "fromZoneId INTEGER NOT NULL,"+
                "toZoneId INTEGER NOT NULL,"+
                "periodUnit VARCHAR(50),"+
                "periodDurationConstraint VARCHAR(50),"+
                "periodDurationValueSet TEXT,"+
                "travelsAllowedConstraint VARCHAR(50),"+
                "travelsAllowedValueSet TEXT,"+
                "groupDiscount BOOLEAN NOT NULL DEFAULT FALSE,"+
                "lastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,"+
                "saleCalendar TEXT NOT NULL DEFAULT ''," +
                "timeDifferentiatedPricing BOOLEAN NOT NULL DEFAULT FALSE," +
                "sequence_number INTEGER NOT NULL," +
                "predefined_validity_start_time TEXT, " +
                "UNIQUE (pta, _id));");

        db.execSQL("CREATE TABLE PTAProductTable("+
                "pta VARCHAR(10),"+
                "id VARCHAR(1024),"+
                "productGroup REFERENCES PTAProductGroupTable ON DELETE CASCADE,"+
                "productClass VARCHAR(50),"+
                "paymentMethod INTEGER,"+
                "productMedium INTEGER,"+
                "name VARCHAR(50),"+
                "description VARCHAR(200),"+
                "priceCurrency VARCHAR(10),"+
                "priceAmount INTEGER,"+
                "priceVatPercentage INTEGER,"+
                "priceVatAmount INTEGER,"+
                "hasIncludedProducts BOOLEAN NOT NULL DEFAULT FALSE,"+
                "usageValidityDurationMinutes INTEGER,"+
                "travelsAllowed INTEGER," +
                "groupDiscounts TEXT NOT NULL DEFAULT ''," +
                "included_price_currency VARCHAR(10)," +
                "included_price_amount INTEGER," +
                "included_price_vat_percentage INTEGER," +
                "included_price_vat_amount INTEGER," +

                "PRIMARY KEY (pta, id, productMedium));");
        db.execSQL("CREATE INDEX IF NOT EXISTS paymentMethodIndex ON PTAProductTable(paymentMethod)");

        db.execSQL("CREATE TABLE PTAStopTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta VARCHAR(10),"+
                "stopId INTEGER,"+
                "name VARCHAR(150),"+
                "nameLc VARCHAR(150),"+
                "longitude DOUBLE," +
                "latitude DOUBLE," +
                "zoneId INTEGER,"+
                "valid_arrival_stops TEXT NOT NULL DEFAULT '[]',"+
                "transport_means TEXT NOT NULL DEFAULT '[]',"+
                "sinLongitude DOUBLE,"+
                "sinLatitude DOUBLE,"+
                "cosLongitude DOUBLE,"+
                "cosLatitude DOUBLE)");
        db.execSQL("CREATE INDEX stopNameLcIndex ON PTAStopTable(nameLc)");
        db.execSQL("CREATE INDEX stopNameIndex ON PTAStopTable(name)");

        db.execSQL("CREATE TABLE PTAZoneTable("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "pta TEXT,"+
                "name TEXT,"+
                "nameLc TEXT,"+
                "zoneId INTEGER);");
        db.execSQL("CREATE INDEX zoneNameLcIndex ON PTAZoneTable(nameLc);");
        db.execSQL("CREATE INDEX zoneIdIndex ON PTAZoneTable(zoneId);");

        db.execSQL("CREATE TABLE ResRobotStopMappingTable(" +
                "agencyID INTEGER NOT NULL," +
                "resRobotID INTEGER NOT NULL," +
                "mappedID INTEGER NOT NULL," +
                "PRIMARY KEY (agencyID, resRobotID, mappedID));");

        db.execSQL("CREATE TABLE ProductCalendar(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "groupAutoIncrement INTEGER NOT NULL," +
                "serialized_object TEXT NOT NULL," +
                "product_id TEXT NOT NULL," +
                "expiry INTEGER NOT NULL," +
                "received INTEGER NOT NULL," +

                "FOREIGN KEY(groupAutoIncrement) REFERENCES PTAProductGroupTable(_id) ON DELETE CASCADE,"+
                "UNIQUE (groupAutoIncrement, product_id));");

        // The dataset versions are set to -1 because the tables they describe have just been
        // recreated empty. apply writes the preference asynchronously, unlike commit.
        settings.preferences.edit().putString("dataset_base_version", "-1").apply();
        settings.preferences.edit().putString("dataset_geo_version", "-1").apply();
        settings.clearProductVersion();

        // Both fingerprint passes below sign with this key.
        String encryptionKey = ticketKey;

        // Adds the recent stop and zone tables, plus stop and zone columns on orders and tickets.
        // Every version below this threshold is also below each later one, so these files run all
        // the following branches too.
        if (oldVersion < 1100006)
        {
            db.execSQL("CREATE TABLE PTARecentStopsTable("+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "stopId INTEGER,"+
                    "orderDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP)");

            db.execSQL("CREATE TABLE PTARecentZonesTable("+
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "zoneId INTEGER,"+
                    "orderDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP);");
            db.execSQL("CREATE INDEX IF NOT EXISTS stopIdIndex ON PTARecentStopsTable(stopId)");

            // SQLite requires a non-null default when ADD COLUMN declares NOT NULL, hence DEFAULT
            // -1; existing rows receive -1.
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN fromStop INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN toStop INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN fromZone INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN toZone INTEGER NOT NULL DEFAULT -1;");

            db.execSQL("ALTER TABLE QRTable ADD COLUMN fromZoneId INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN fromZoneName VARCHAR(150);");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN toZoneId INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN toZoneName VARCHAR(150);");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN fromStopId INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN fromStopName VARCHAR(150);");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN toStopId INTEGER NOT NULL DEFAULT -1;");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN toStopName VARCHAR(150);");

            // The catch covers two failures. SQLException is thrown when the column already
            // exists, and IllegalArgumentException when updateTicketFingerPrints meets a stored
            // time it cannot parse. Either way the upgrade continues, and because these files are
            // also below 1500004, fingerprints are computed again there after the times are
            // reformatted.
            try
            {
                db.execSQL("ALTER TABLE QRTable ADD COLUMN ticketFingerPrint TEXT;");
                updateTicketFingerPrints(db, encryptionKey);
            }
            catch (SQLException | IllegalArgumentException e)
            {
                // ignored
            }
        }

        // Adds the product class and group columns to orders and fills them from the lists read
        // before the product tables were dropped.
        if (oldVersion < 1300004)
        {
            db.execSQL("ALTER TABLE QRTable ADD COLUMN travelDocumentId VARCHAR(50);");
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN validDuration INTEGER;");
            // The defaults 11 and -1 remain on any order that the earlier join did not return.
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN productClassId INTEGER NOT NULL DEFAULT 11;");
            db.execSQL("ALTER TABLE OrderTable ADD COLUMN productGroupId INTEGER NOT NULL DEFAULT -1;");
            // One update per saved order, matched on _id with the id passed as a bound argument.
            for(int i = 0; i < orderIds.size(); i++)
            {
                ContentValues values = new ContentValues();
                values.put("productClassId", productClassIds.get(i));
                values.put("productGroupId", productGroupIds.get(i));
                db.update("OrderTable", values, "_id=?", new String[] {orderIds.get(i).toString()});
            }
        }

        // Adds transactionReferenceId, and creates PTAStopView over the stop table recreated
        // above.
        if (oldVersion < 1310003)
        {
            db.execSQL("ALTER TABLE QRTable ADD COLUMN transactionReferenceId  VARCHAR(100);");
            db.execSQL("CREATE VIEW PTAStopView AS SELECT name, count(*) AS countStopName FROM PTAStopTable GROUP BY name;");
        }

        // Converts the three time columns of active and inactive tickets to
        // TrustedTime.ISO_FORMAT. It then recomputes fingerprints, which parse times in that
        // format, and adds hasIncludedProducts where it is missing.
        if (oldVersion < 1500004)
        {
            // The inner join with the grouped QRProductTable limits this pass to tickets that have
            // product rows, and GROUP BY QRTable._id yields one row per ticket. Tickets with any
            // other status keep their old time format.
            Cursor cursor = db.query("QRTable "
                            + "INNER JOIN ("
                            + "SELECT qrId, name, productClass, productGroup, count(name)||' '||name AS count_name, group_concat(name,' ') AS groupproduct "
                            + "FROM QRProductTable "
                            + "GROUP BY name, qrId "
                            + "ORDER BY qrId) AS QRProductTable ON QRTable._id=QRProductTable.qrId",
                    new String[]{
                            "_id",
                            "status",
                            "validFrom",
                            "validTo",
                            "downloadTime"
                    },
                    "status=? OR status=?",
                    new String[]{TicketStatus.ACTIVE.name(), TicketStatus.INACTIVE.name()},
                    "QRTable._id",
                    null,
                    null
            );

            // Parser for the old stored times; the locale is fixed so that parsing does not depend
            // on the device's default locale.
            DateTimeFormatter oldTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.US);
            DateTimeFormatter newTimeFormatter = TrustedTime.ISO_FORMAT;

            // Tickets are converted one at a time. A time that fails to parse throws
            // IllegalArgumentException, which skips only that ticket and leaves its columns
            // unchanged.
            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
            {
                try
                {
                    int downloadtTimeIdx = cursor.getColumnIndex("downloadTime");
                    int validFromTimeIdx = cursor.getColumnIndex("validFrom");
                    int validToTimeIdx = cursor.getColumnIndex("validTo");

                    DateTime downloadTime = oldTimeFormatter.parseDateTime(cursor.getString(downloadtTimeIdx));
                    DateTime validFromTime = oldTimeFormatter.parseDateTime(cursor.getString(validFromTimeIdx));
                    DateTime validToTime = oldTimeFormatter.parseDateTime(cursor.getString(validToTimeIdx));

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("downloadTime", newTimeFormatter.print(downloadTime));
                    contentValues.put("validFrom", newTimeFormatter.print(validFromTime));
                    contentValues.put("validTo", newTimeFormatter.print(validToTime));

                    // All three values are parsed before this update, so a ticket is never left
                    // with some times converted and others not.
                    db.update(
                            "QRTable",
                            contentValues,
                            "_id=" + cursor.getLong(cursor.getColumnIndex("_id")),
                            null);
                }
                catch(IllegalArgumentException e)
                {
                    // ignore
                }
            }
            cursor.close();

            // This must follow the conversion, because updateTicketFingerPrints parses the stored
            // times with the ISO formatter.
            updateTicketFingerPrints(db, encryptionKey);

            // hasColumn checks for hasIncludedProducts specifically. The guard avoids the
            // SQLException that ADD COLUMN raises for a column that already exists.
            if(!hasColumn(db, "QRTable"))
            {
                db.execSQL("ALTER TABLE QRTable ADD COLUMN hasIncludedProducts BOOLEAN NOT NULL DEFAULT 0;");
            }

            if(!hasColumn(db, "OrderTable"))
            {
                db.execSQL("ALTER TABLE OrderTable ADD COLUMN hasIncludedProducts BOOLEAN NOT NULL DEFAULT 0;");
            }
        }

        // Creates a table only; no existing data is moved. The 1800000 step below works the same
        // way.
        if (oldVersion < 1700000)
        {
            db.execSQL("CREATE TABLE favourite_geographies(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "zoneId INTEGER NOT NULL," +
                    "stopId INTEGER NOT NULL, " +
                    "UNIQUE (zoneId,stopId));");
        }

        if (oldVersion < 1800000)
        {
            db.execSQL("CREATE TABLE recent_routes(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "stopIdFrom INTEGER NOT NULL," +
                    "stopIdTo INTEGER NOT NULL," +
                    "instantUsed INTEGER NOT NULL);");
        }

        // MobileAccountHistoryTable is dropped only here. MobileAccountTable is already in the
        // unconditional list, so this repeat finds nothing, and IF EXISTS keeps it from failing.
        if(oldVersion < 2000001)
        {
            dropTables(db, new String[]{"MobileAccountTable", "MobileAccountHistoryTable"});
        }

        // Adds the tax payer columns and fills them from the PTATable values saved at the start.
        if (oldVersion < 3600001)
        {
            db.execSQL("ALTER TABLE QRTable ADD COLUMN taxPayerName TEXT;");
            db.execSQL("ALTER TABLE QRTable ADD COLUMN taxPayerNumber TEXT;");

            // pair is assigned under the same version condition, so here it holds the last PTA's
            // values, or two nulls if PTATable was empty.
            if(pair != null)
            {
                String taxPayerName = pair.first;
                String taxPayerNumber = pair.second;

                ContentValues contentValues = new ContentValues();
                contentValues.put("taxPayerName", taxPayerName);
                contentValues.put("taxPayerNumber", taxPayerNumber);
                // A null where clause updates every ticket row, giving all tickets the same tax
                // payer name and number.
                db.update("QRTable", contentValues, null, null);
            }
        }

        // CreditCardTable is kept across upgrades, so the column is added in place, and existing
        // cards get null.
        if (oldVersion < 3920001)
        {
            db.execSQL("ALTER TABLE CreditCardTable ADD COLUMN registrationId TEXT;");
        }
    }

    /**
     * Drops each named table if it is present. A failure on one table is logged, and the loop
     * continues with the next, so one bad entry does not stop the rest. The names are concatenated
     * into the SQL, so each entry must be a bare table name.
     */
    public static void dropTables(SQLiteDatabase db, String[] tableNames)
    {
        if(tableNames.length == 0) return;

        for(String tableName : tableNames)
        {
            try
            {
                db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");
            }
            catch(SQLException e)
            {
                log.warn("Could not drop table " + tableName, e);
            }
        }
    }


    /**
     * Recomputes and stores ticketFingerPrint for every ACTIVE or INACTIVE ticket that has product
     * rows, signing through Ticket.signTicket with key. Times are parsed with
     * TrustedTime.ISO_FORMAT, so they must already be in that format. Only signing failures are
     * caught per row; any other exception, such as an unparseable time, propagates to the caller.
     */
    public static void updateTicketFingerPrints(final SQLiteDatabase db, final String key)
    {
        // The inner select groups product rows by ticket and name, so two rows named A give
        // count_name "2 A" and groupproduct "A A". The outer GROUP BY QRTable._id concatenates
        // these per ticket: adding one row named B makes productnames "A A B", in an order SQLite
        // does not guarantee.
        final Cursor cursor = db.query("QRTable "
                        + "INNER JOIN ("
                        + "SELECT qrId, name, productClass, productGroup, count(name)||' '||name AS count_name, group_concat(name,' ') AS groupproduct "
                        + "FROM QRProductTable GROUP BY name, qrId ORDER BY qrId) AS QRProductTable "
                        + "ON QRTable._id=QRProductTable.qrId",
                new String[]{"_id", "status", "productGroup", "group_concat(count_name,' ') AS description", "qrBytes",
                        "priceAmount", "priceVatAmount", "priceVatPercentage", "priceCurrency",
                        "paymentMethodName", "validFrom", "validTo", "downloadTime", "orderId",
                        "animationBytes", TicketContract.timeSql, TicketContract.listStatusOrderSql,
                        TicketContract.invalidStatusTimeSql, "fromStopId",
                        "fromStopName", "toStopName", "fromZoneName",
                        "toZoneName", "ticketFingerPrint", "paymentMethodId",
                        "group_concat(groupproduct,' ') AS productnames"},
                "status=? OR status=?",
                new String[]{TicketStatus.ACTIVE.name(), TicketStatus.INACTIVE.name()},
                "QRTable._id",
                null,
                null
        );

        final DateTimeFormatter timeFormatter = TrustedTime.ISO_FORMAT;

        for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext())
        {
            try
            {
                // Values are read by result column name; productnames is an alias defined in the
                // projection above.
                final String orderId = cursor.getString(cursor.getColumnIndex("orderId"));

                final int downloadtTimeIdx = cursor.getColumnIndex("downloadTime");
                final int validFromTimeIdx = cursor.getColumnIndex("validFrom");
                final int validToTimeIdx = cursor.getColumnIndex("validTo");

                final DateTime downloadTime = timeFormatter.parseDateTime(cursor.getString(downloadtTimeIdx));
                final DateTime validFromTime = timeFormatter.parseDateTime(cursor.getString(validFromTimeIdx));
                final DateTime validToTime = timeFormatter.parseDateTime(cursor.getString(validToTimeIdx));

                final String productGroupId = cursor.getString(cursor.getColumnIndex("productGroup"));

                final String fromStopName = cursor.getString(cursor.getColumnIndex("fromStopName"));
                final String toStopName = cursor.getString(cursor.getColumnIndex("toStopName"));

                final String productnames = cursor.getString(cursor.getColumnIndex("productnames"));

                // productnames is split on single spaces into the list that is signed, so a ticket
                // with products A, A and B signs [A, A, B] together with its times, group and stop
                // names.
                final String fingerPrint = Ticket.signTicket(key, orderId, downloadTime, validFromTime, validToTime, productGroupId, fromStopName, toStopName,
                        Arrays.asList(productnames.split(" ")));

                final ContentValues contentValues = new ContentValues();
                contentValues.put("ticketFingerPrint", fingerPrint);

                // The where clause is built from the same row's _id, read as a long.
                final int rowsUpdatedQR = db.update(
                        "QRTable",
                        contentValues,
                        "_id=" + cursor.getLong(cursor.getColumnIndex("_id")),
                        null
                );

                // _id is the primary key, so any count other than 1 means the row was not matched;
                // this is logged, not raised.
                if (rowsUpdatedQR != 1)
                {
                    log.warn("Fingerprint update changed {} rows", rowsUpdatedQR);
                }
            }
            catch (GeneralSecurityException e)
            {
                // Signing failed; the row keeps its previous fingerprint.
                log.warn("Could not sign ticket", e);
            }
        }
        cursor.close();
    }

    /**
     * Reports whether table has a hasIncludedProducts column. That column name is fixed in the
     * body; only the table name varies, and it is concatenated into the SQL.
     */
    public static boolean hasColumn(final SQLiteDatabase db, final String table)
    {
        // A cursor carries column names even with no rows, so an empty table still gives the right
        // answer, and LIMIT 1 keeps the read to at most one row.
        final Cursor fakeCursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
        if (fakeCursor != null)
        {
            try
            {
                // getColumnIndex returns -1 for a column name the cursor does not have.
                final int indexHasIncludedProducts = fakeCursor.getColumnIndex("hasIncludedProducts");
                return (indexHasIncludedProducts != -1);
            }
            finally
            {
                // Closing in finally releases the cursor both on the return and on any exception.
                fakeCursor.close();
            }
        }
        // Reached only when rawQuery returned null.
        return false;
    }
}
