package no.ralmelin.android.database

import app.db.h_2
import app.push.PushMessageDao
import app.push.PushMessageDaoImpl
import java.util.Arrays
import java.util.Collections
import java.util.TreeMap

@Suppress("ktlint:max-line-length")
class FaraDatabase_Impl : FaraDatabase() {
    /**
     * Volatile so the unsynchronized fast-path read sees a DAO published by another thread.
     */
    @Volatile
    @JvmField
    var pushMessageDao: PushMessageDaoImpl? = null

    /**
     * Builds the connection factory whose open callback checks that the stored push_message table
     * matches the expected schema.
     */
    override fun f(config: j1.b_2): n1.c_2 {
        val openCallback = j1.n_2(config, object : j1.n_2.a_2() {
            // compares the expected schema of `push_message` with the one found in the database
            override fun a(connection: o1.c_2): j1.n_2.b_2 {
                val columnsPushMessage: MutableMap<String, l1.a_2.a_3> = HashMap<String, l1.a_2.a_3>(5)
                val connectionColumnNamePushMessage: String = "_id"
                // Primary key column: position 1 in the key, not null.
                val connectionColumnInfoPushMessage: l1.a_2.a_3 = l1.a_2.a_3(connectionColumnNamePushMessage, "INTEGER", true, 1, null, 1)
                columnsPushMessage.put(connectionColumnNamePushMessage, connectionColumnInfoPushMessage)
                run {
                    val connectionColumnNamePushMessage_1: String = "message"
                    val connectionColumnInfoPushMessage_1: l1.a_2.a_3 = l1.a_2.a_3(connectionColumnNamePushMessage_1, "TEXT", false, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_1, connectionColumnInfoPushMessage_1)
                }
                run {
                    val connectionColumnNamePushMessage_2: String = "expiry"
                    val connectionColumnInfoPushMessage_2: l1.a_2.a_3 = l1.a_2.a_3(connectionColumnNamePushMessage_2, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_2, connectionColumnInfoPushMessage_2)
                }
                run {
                    val connectionColumnNamePushMessage_3: String = "read"
                    val connectionColumnInfoPushMessage_3: l1.a_2.a_3 = l1.a_2.a_3(connectionColumnNamePushMessage_3, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_3, connectionColumnInfoPushMessage_3)
                }
                run {
                    val connectionColumnNamePushMessage_4: String = "received"
                    val connectionColumnInfoPushMessage_4: l1.a_2.a_3 = l1.a_2.a_3(connectionColumnNamePushMessage_4, "INTEGER", true, 0, null, 1)
                    columnsPushMessage.put(connectionColumnNamePushMessage_4, connectionColumnInfoPushMessage_4)
                }
                // No foreign keys or indices are expected, so any found on the table fails
                // validation.
                val foreignKeysPushMessage: MutableSet<l1.a_2.b_2> = HashSet<l1.a_2.b_2>(0)
                val indicesPushMessage: MutableSet<l1.a_2.d_2> = HashSet<l1.a_2.d_2>(0)
                val infoPushMessage: l1.a_2 = l1.a_2(columnsPushMessage, foreignKeysPushMessage, indicesPushMessage)

                // columns of the existing table
                val existingColumns: Map<String, l1.a_2.a_3> = connection.F("PRAGMA table_info(`push_message`)").use { cursor ->
                    if (cursor.columnCount <= 0) {
                        emptyMap()
                    } else {
                        val nameIndex = cursor.getColumnIndex("name")
                        val typeIndex = cursor.getColumnIndex("type")
                        val notNullIndex = cursor.getColumnIndex("notnull")
                        val primaryKeyIndex = cursor.getColumnIndex("pk")
                        val defaultValueIndex = cursor.getColumnIndex("dflt_value")
                        buildMap<String, l1.a_2.a_3> {
                            while (cursor.moveToNext()) {
                                val name: String = cursor.getString(nameIndex)
                                val type: String = cursor.getString(typeIndex)
                                val notNull = cursor.getInt(notNullIndex) != 0
                                val primaryKeyPosition = cursor.getInt(primaryKeyIndex)
                                val defaultValue: String? = cursor.getString(defaultValueIndex)
                                // Values read here are tagged with the last argument 2, while the
                                // expected columns above use 1.
                                put(name, l1.a_2.a_3(name, type, notNull, primaryKeyPosition, defaultValue, 2))
                            }
                        }
                    }
                }

                // foreign keys of the existing table
                val existingForeignKeys: Set<l1.a_2.b_2> = connection.F("PRAGMA foreign_key_list(`push_message`)").use { cursor ->
                    val idIndex = cursor.getColumnIndex("id")
                    val seqIndex = cursor.getColumnIndex("seq")
                    val tableIndex = cursor.getColumnIndex("table")
                    val onDeleteIndex = cursor.getColumnIndex("on_delete")
                    val onUpdateIndex = cursor.getColumnIndex("on_update")
                    // Mapping rows reuse the id and seq columns; each row holds one from/to column
                    // pair of a key.
                    val mappingIdIndex = cursor.getColumnIndex("id")
                    val mappingSeqIndex = cursor.getColumnIndex("seq")
                    val fromIndex = cursor.getColumnIndex("from")
                    val toIndex = cursor.getColumnIndex("to")
                    val mappings = buildList<l1.a_2.c_2> {
                        while (cursor.moveToNext()) {
                            val id = cursor.getInt(mappingIdIndex)
                            val sequence = cursor.getInt(mappingSeqIndex)
                            val from: String = cursor.getString(fromIndex)
                            val to: String = cursor.getString(toIndex)
                            add(l1.a_2.c_2(from, to, id, sequence))
                        }
                    }.sorted()
                    // Rewinds the cursor so the second pass sees every row again.
                    cursor.moveToPosition(-1)
                    buildSet<l1.a_2.b_2> {
                        while (cursor.moveToNext()) {
                            // only the first row of each foreign key describes the key itself
                            if (cursor.getInt(seqIndex) != 0) {
                                continue
                            }
                            val id = cursor.getInt(idIndex)
                            val fromColumns = ArrayList<String>()
                            val toColumns = ArrayList<String>()
                            // Gathers every from/to pair with this id, so a three-column key
                            // yields three-element lists.
                            for (mapping in mappings.filter { it.f == id }) {
                                fromColumns.add(mapping.h)
                                toColumns.add(mapping.i)
                            }
                            val table: String = cursor.getString(tableIndex)
                            val onDelete: String = cursor.getString(onDeleteIndex)
                            val onUpdate: String = cursor.getString(onUpdateIndex)
                            add(l1.a_2.b_2(table, onDelete, onUpdate, fromColumns, toColumns))
                        }
                    }
                }

                // indices of the existing table, or null when they cannot be read
                val existingIndices: Set<l1.a_2.d_2>? = connection.F("PRAGMA index_list(`push_message`)").use indices@{ cursor ->
                    val nameIndex = cursor.getColumnIndex("name")
                    val originIndex = cursor.getColumnIndex("origin")
                    val uniqueIndex = cursor.getColumnIndex("unique")
                    if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                        return@indices null
                    }
                    buildSet<l1.a_2.d_2> {
                        while (cursor.moveToNext()) {
                            // Only indices created by CREATE INDEX count; those from UNIQUE or
                            // PRIMARY KEY constraints are skipped.
                            if ("c" != cursor.getString(originIndex)) {
                                continue
                            }
                            val name: String = cursor.getString(nameIndex)
                            val unique = cursor.getInt(uniqueIndex) == 1
                            val index: l1.a_2.d_2 = connection.F("PRAGMA index_xinfo(`$name`)").use indexInfo@{ indexCursor ->
                                val seqnoIndex = indexCursor.getColumnIndex("seqno")
                                val cidIndex = indexCursor.getColumnIndex("cid")
                                val columnNameIndex = indexCursor.getColumnIndex("name")
                                val descIndex = indexCursor.getColumnIndex("desc")
                                if (seqnoIndex == -1 || cidIndex == -1 || columnNameIndex == -1 || descIndex == -1) {
                                    return@indexInfo null
                                }
                                // Ordered by seqno so the column list follows the index definition
                                // whatever order the rows come in.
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
                                l1.a_2.d_2(name, unique, columnsMap.values.toList(), ordersMap.values.toList())
                            } ?: return@indices null
                            add(index)
                        }
                    }
                }

                val existingPushMessage: l1.a_2 = l1.a_2(existingColumns, existingForeignKeys, existingIndices)
                // Any difference in columns, keys or indices yields a failed result whose message
                // shows both schemas.
                return if (!(infoPushMessage == existingPushMessage)) {
                    j1.n_2.b_2("push_message(no.ralmelin.android.database.PushMessage).\n" +
                            " Expected:\n" +
                            infoPushMessage + "\n" +
                            " Found:\n" +
                            existingPushMessage, false)
                } else {
                    // A null message with true means the schema is valid.
                    j1.n_2.b_2(null, true)
                }
            }
        })
        val connectionConfig = n1.c_2.b_2(config.a, config.b, openCallback)
        return config.c.a(connectionConfig)
    }

    override fun e(): h_2 {
        val shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
        val viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // push_message is the only table tracked for invalidation, with no shadow or view tables.
        return h_2(this, shadowTablesMap, viewTables, "push_message")
    }

    public override fun d() {
        // Clears all rows within one transaction, then compacts the file.
        super.a()
        val connection = super.h().E()
        try {
            super.c()
            connection.k("DELETE FROM `push_message`")
            super.n()
        } finally {
            super.l()
            // The checkpoint flushes the write-ahead log first so VACUUM can shrink the main file.
            connection.F("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM is skipped while still inside a transaction, where it is not allowed.
            if (!connection.V()) {
                connection.k("VACUUM")
            }
        }
    }

    public override fun j(): Map<Class<*>, List<Class<*>>> {
        val map: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        val version = PushMessageDaoImpl.VERSION
        // The DAO declares no type converters, hence the empty list.
        map.put(PushMessageDao::class.java, Collections.emptyList())
        return map
    }

    public override fun i(): Set<Class<Any>> {
        val set: MutableSet<Class<Any>> = HashSet<Class<Any>>()
        return set
    }

    public override fun g(autoMigrationSpecs: LinkedHashMap<*, *>): List<k1.a_2> {
        // No auto migrations are declared.
        val autoMigrations: List<k1.a_2> = Arrays.asList(*arrayOf<k1.a_2>())
        return autoMigrations
    }

    public override fun pushMessageDao(): PushMessageDao {
        // Fast path returns the existing DAO without taking the lock.
        pushMessageDao?.let { return it }
        synchronized(this) {
            // Checked again under the lock so racing callers create a single DAO.
            if (pushMessageDao == null) {
                pushMessageDao = PushMessageDaoImpl(this)
            }
            return pushMessageDao!!
        }
    }
}
