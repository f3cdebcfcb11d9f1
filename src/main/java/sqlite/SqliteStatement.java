/*
 * Adapts an Android SQLiteStatement to ExecutableStatement. Both execute methods forward unchanged
 * to the wrapped statement, which is also handed to the Product superclass.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

import contract.ExecutableStatement;
import app.order.Product;

public final class SqliteStatement extends Product implements ExecutableStatement {

	public final SQLiteStatement statement;

	public SqliteStatement(final SQLiteStatement ctx) {
		super(ctx);
		this.statement = ctx;
	}

	@Override
	public long executeInsert() {
		return statement.executeInsert();
	}

	@Override
	public int executeUpdateDelete() {
		return statement.executeUpdateDelete();
	}
}
