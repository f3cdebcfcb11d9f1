package no.ralmelin.android.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.push.PushMessageDao
import app.push.PushMessageDaoImpl
import java.util.Arrays
import java.util.Collections
import java.util.TreeMap

@Suppress("ktlint:max-line-length")
class FaraDatabase_Impl : FaraDatabase() {
    /**
     * Written only inside the synchronized block of pushMessageDao. Volatile lets the unlocked
     * fast-path read there see a fully constructed DAO.
     */
    @Volatile
    @JvmField
    var pushMessageDao: PushMessageDaoImpl? = null

    /**
     * Opens the database file named in config through the configured SQLite helper factory, with
     * the RoomOpenHelper below as its callback.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The delegate reports schema version 1, and IDENTITY_HASH is passed as both the identity
        // hash and the legacy hash.
        val openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Only message may hold NULL; the other four columns are NOT NULL, matching the
                // expectations built in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `push_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `expiry` INTEGER NOT NULL, `read` INTEGER NOT NULL, `received` INTEGER NOT NULL)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `push_message`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                // The callbacks added to the builder (legacy migration, expiry) run here.
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The connection is stored and invalidation tracking is set up before the builder
                // callbacks' onOpen runs, so those callbacks see a database that is already
                // initialized.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // compares the expected schema of `push_message` with the one found in the database
            override fun onValidateSchema(connection: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val columnsPushMessage: MutableMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
                val connectionColumnNamePushMessage: String = "_id"
                // _id is the only expected column with primary-key position 1; every other column
                // has 0. The last argument marks the source of the description: 1 for these
                // expected columns, 2 for the columns read from the database below.
                val connectionColumnInfoPushMessage: TableInfo.Column = TableInfo.Column(connectionColumnNamePushMessage, "INTEGER", true, 1, null, 1)
                columnsPushMessage.put(connectionColumnNamePushMessage, connectionColumnInfoPushMessage)
                run {
                    val connectionColumnNamePushMessage_1: String = "message"
                    // message is the only expected column with notNull false, matching its
                    // nullable TEXT declaration.
                    val connectionColumnInfoPushMessage_1: TableInfo.Column = TableInfo.Column(connectionColumnNamePushMessage_1, "TEXT", false, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_1, connectionColumnInfoPushMessage_1)
                }
                run {
                    val connectionColumnNamePushMessage_2: String = "expiry"
                    val connectionColumnInfoPushMessage_2: TableInfo.Column = TableInfo.Column(connectionColumnNamePushMessage_2, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_2, connectionColumnInfoPushMessage_2)
                }
                run {
                    val connectionColumnNamePushMessage_3: String = "read"
                    val connectionColumnInfoPushMessage_3: TableInfo.Column = TableInfo.Column(connectionColumnNamePushMessage_3, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_3, connectionColumnInfoPushMessage_3)
                }
                run {
                    val connectionColumnNamePushMessage_4: String = "received"
                    val connectionColumnInfoPushMessage_4: TableInfo.Column = TableInfo.Column(connectionColumnNamePushMessage_4, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_4, connectionColumnInfoPushMessage_4)
                }
                // No foreign keys or indices are expected. Any that exist on disk therefore make
                // the comparison below fail.
                val foreignKeysPushMessage: MutableSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
                val indicesPushMessage: MutableSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
                val infoPushMessage: TableInfo = TableInfo("push_message", columnsPushMessage, foreignKeysPushMessage, indicesPushMessage)

                // columns of the existing table
                val existingColumns: Map<String, TableInfo.Column> = connection.query("PRAGMA table_info(`push_message`)").use { cursor ->
                    if (cursor.columnCount <= 0) {
                        emptyMap()
                    } else {
                        val nameIndex = cursor.getColumnIndex("name")
                        val typeIndex = cursor.getColumnIndex("type")
                        val notNullIndex = cursor.getColumnIndex("notnull")
                        val primaryKeyIndex = cursor.getColumnIndex("pk")
                        val defaultValueIndex = cursor.getColumnIndex("dflt_value")
                        buildMap<String, TableInfo.Column> {
                            while (cursor.moveToNext()) {
                                val name: String = cursor.getString(nameIndex)
                                val type: String = cursor.getString(typeIndex)
                                val notNull = cursor.getInt(notNullIndex) != 0
                                val primaryKeyPosition = cursor.getInt(primaryKeyIndex)
                                // dflt_value is NULL for columns without a default, hence the
                                // nullable type.
                                val defaultValue: String? = cursor.getString(defaultValueIndex)
                                // Rows are keyed by column name, matching how the expected map is
                                // keyed for the equality check.
                                put(name, TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, 2))
                            }
                        }
                    }
                }

                // foreign keys of the existing table
                val existingForeignKeys: Set<TableInfo.ForeignKey> = connection.query("PRAGMA foreign_key_list(`push_message`)").use { cursor ->
                    val idIndex = cursor.getColumnIndex("id")
                    val seqIndex = cursor.getColumnIndex("seq")
                    val tableIndex = cursor.getColumnIndex("table")
                    val onDeleteIndex = cursor.getColumnIndex("on_delete")
                    val onUpdateIndex = cursor.getColumnIndex("on_update")
                    val mappingIdIndex = cursor.getColumnIndex("id")
                    val mappingSeqIndex = cursor.getColumnIndex("seq")
                    val fromIndex = cursor.getColumnIndex("from")
                    val toIndex = cursor.getColumnIndex("to")
                    // First pass: every row becomes one from/to pair, sorted by key id and then by
                    // seq. For example, rows (id 0, seq 1, b→y) and (id 0, seq 0, a→x) end up in
                    // the order a→x, b→y.
                    val mappings = buildList<ForeignKeyMapping> {
                        while (cursor.moveToNext()) {
                            val id = cursor.getInt(mappingIdIndex)
                            val sequence = cursor.getInt(mappingSeqIndex)
                            val from: String = cursor.getString(fromIndex)
                            val to: String = cursor.getString(toIndex)
                            add(ForeignKeyMapping(from, to, id, sequence))
                        }
                    }.sorted()
                    // Rewinds to before the first row so the second pass reads the same rows
                    // again.
                    cursor.moveToPosition(-1)
                    buildSet<TableInfo.ForeignKey> {
                        while (cursor.moveToNext()) {
                            // only the first row of each foreign key describes the key itself
                            if (cursor.getInt(seqIndex) != 0) {
                                continue
                            }
                            val id = cursor.getInt(idIndex)
                            val fromColumns = ArrayList<String>()
                            val toColumns = ArrayList<String>()
                            // Collects all pairs of this key in sorted order, so a two-column key
                            // yields fromColumns [a, b] and toColumns [x, y].
                            for (mapping in mappings.filter { it.id == id }) {
                                fromColumns.add(mapping.from)
                                toColumns.add(mapping.to)
                            }
                            val table: String = cursor.getString(tableIndex)
                            val onDelete: String = cursor.getString(onDeleteIndex)
                            val onUpdate: String = cursor.getString(onUpdateIndex)
                            add(TableInfo.ForeignKey(table, onDelete, onUpdate, fromColumns, toColumns))
                        }
                    }
                }

                // indices of the existing table, or null when they cannot be read
                val existingIndices: Set<TableInfo.Index>? = connection.query("PRAGMA index_list(`push_message`)").use indices@{ cursor ->
                    val nameIndex = cursor.getColumnIndex("name")
                    val originIndex = cursor.getColumnIndex("origin")
                    val uniqueIndex = cursor.getColumnIndex("unique")
                    if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                        return@indices null
                    }
                    buildSet<TableInfo.Index> {
                        while (cursor.moveToNext()) {
                            // Skips indices whose origin is not "c", that is, those SQLite makes
                            // for UNIQUE or PRIMARY KEY constraints rather than CREATE INDEX.
                            if ("c" != cursor.getString(originIndex)) {
                                continue
                            }
                            val name: String = cursor.getString(nameIndex)
                            val unique = cursor.getInt(uniqueIndex) == 1
                            val index: TableInfo.Index = connection.query("PRAGMA index_xinfo(`$name`)").use indexInfo@{ indexCursor ->
                                val seqnoIndex = indexCursor.getColumnIndex("seqno")
                                val cidIndex = indexCursor.getColumnIndex("cid")
                                val columnNameIndex = indexCursor.getColumnIndex("name")
                                val descIndex = indexCursor.getColumnIndex("desc")
                                // Missing columns in index_xinfo make this lambda null, and the
                                // elvis operator below then turns the whole index set null.
                                if (seqnoIndex == -1 || cidIndex == -1 || columnNameIndex == -1 || descIndex == -1) {
                                    return@indexInfo null
                                }
                                // TreeMaps keyed by seqno keep the key columns in index order
                                // whatever the row order. For example, rows seqno 1→b and seqno
                                // 0→a give [a, b].
                                val columnsMap = TreeMap<Int, String>()
                                val ordersMap = TreeMap<Int, String>()
                                while (indexCursor.moveToNext()) {
                                    // negative column ids are not table columns
                                    if (indexCursor.getInt(cidIndex) < 0) {
                                        continue
                                    }
                                    val seqno = indexCursor.getInt(seqnoIndex)
                                    val columnName: String = indexCursor.getString(columnNameIndex)
                                    val order = if (indexCursor.getInt(descIndex) > 0) "DESC" else "ASC"
                                    columnsMap.put(seqno, columnName)
                                    ordersMap.put(seqno, order)
                                }
                                // The index is described by name, uniqueness and its columns in
                                // seqno order.
                                TableInfo.Index(name, unique, columnsMap.values.toList())
                            } ?: return@indices null
                            add(index)
                        }
                    }
                }

                val existingPushMessage: TableInfo = TableInfo("push_message", existingColumns, existingForeignKeys, existingIndices)
                // TableInfo equality compares name, columns, foreign keys and indices. A mismatch
                // returns a failed result whose message holds both descriptions.
                return if (!(infoPushMessage == existingPushMessage)) {
                    RoomOpenHelper.ValidationResult(false, "push_message(no.ralmelin.android.database.PushMessage).\n" +
                            " Expected:\n" +
                            infoPushMessage + "\n" +
                            " Found:\n" +
                            existingPushMessage)
                } else {
                    RoomOpenHelper.ValidationResult(true, null)
                }
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        // The helper is configured with the context and file name from config and routes open
        // events to openCallback.
        val connectionConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build()
        return config.sqliteOpenHelperFactory.create(connectionConfig)
    }

    /**
     * With no shadow tables and no views, only changes to push_message notify observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
        val viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, shadowTablesMap, viewTables, "push_message")
    }

    /**
     * Must not run on the main thread. The DELETE runs in a transaction, and the finally block
     * always ends that transaction before reclaiming space.
     */
    public override fun clearAllTables() {
        super.assertNotMainThread()
        val connection = super.getOpenHelper().writableDatabase
        try {
            super.beginTransaction()
            connection.execSQL("DELETE FROM `push_message`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            connection.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!connection.inTransaction()) {
                connection.execSQL("VACUUM")
            }
        }
    }

    /**
     * Maps PushMessageDao to an empty list, meaning no type converters are required for it.
     */
    public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val map: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        val version = PushMessageDaoImpl.VERSION
        map.put(PushMessageDao::class.java, Collections.emptyList())
        return map
    }

    /**
     * Returns an empty set, so no auto-migration specs are required.
     */
    fun getRequiredAutoMigrationSpecs(): Set<Class<Any>> {
        val set: MutableSet<Class<Any>> = HashSet<Class<Any>>()
        return set
    }

    /**
     * Returns an empty list, so Room has no automatic migrations to apply.
     */
    fun getAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): List<Migration> {
        val autoMigrations: List<Migration> = Arrays.asList(*arrayOf<Migration>())
        return autoMigrations
    }

    /**
     * Double-checked locking: the unlocked read returns an existing DAO, and the recheck under the
     * lock on this ensures concurrent first callers all get one PushMessageDaoImpl.
     */
    public override fun pushMessageDao(): PushMessageDao {
        pushMessageDao?.let { return it }
        synchronized(this) {
            if (pushMessageDao == null) {
                pushMessageDao = PushMessageDaoImpl(this)
            }
            return pushMessageDao!!
        }
    }

    /** One from/to column pair of a foreign key, as PRAGMA foreign_key_list lists it. */
    private class ForeignKeyMapping(val from: String, val to: String, val id: Int, val sequence: Int) : Comparable<ForeignKeyMapping> {
        /**
         * Orders by foreign key id first, then by position within the key. For example, (id 0, seq
         * 1) compared with (id 0, seq 0) gives 1, so it sorts after.
         */
        override fun compareTo(other: ForeignKeyMapping): Int =
            if (id != other.id) id - other.id else sequence - other.sequence
    }

    companion object {
        /** Identity of the push_message schema, kept in room_master_table. */
        const val IDENTITY_HASH = "f3e1a2c4b5d6e7f8091a2b3c4d5e6f70"
    }
}
