/*
 * Inserts a batch of push messages through the DAO's insert adapter inside one transaction. If the
 * insert throws, the transaction is never marked successful, so nothing is committed. call always
 * returns null.
 */
package app.push

import java.util.concurrent.Callable

internal class EntityInsertTask(private val database: PushMessageDaoImpl, private val entities: List<PushMessage>) : Callable<Unit?> {
    override fun call(): Unit? {
        database.database.beginTransaction()
        try {
            database.insertAdapter.insert(entities)
            database.database.setTransactionSuccessful()
        } finally {
            database.database.endTransaction()
        }
        return null
    }
}
