/*
 * SQLite helper for the purchases table in purchases.db. insert writes a PurchaseRecord, query
 * returns all rows ordered by rowid, fromCursor turns the current row back into a PurchaseRecord,
 * and clear empties the table.
 */
package tiny.lib.billing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tiny.lib.misc.AppGlobals;

import unnamed.PurchaseRecord;

/**
 * The local purchase store: one row per order (its latest state), in the order written. The
 * strings arrive obfuscated (see PurchaseTask); the state is kept as its ordinal.
 */
final class PurchaseDatabase extends SQLiteOpenHelper
{
    private static final String TABLE = "purchases";

    PurchaseDatabase()
    {
        // Schema version 1, built from AppGlobals' context, which must be set before this
        // constructor runs.
        super(AppGlobals.getContext(), "purchases.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, product_id TEXT, state INTEGER,"
            + " developer_payload TEXT, package_name TEXT)");
    }

    /**
     * There is no migration; the table is only ever created in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    void insert(PurchaseRecord purchase)
    {
        ContentValues values = new ContentValues();
        values.put("order_id", purchase.orderId);
        values.put("product_id", purchase.productId);
        // Because the state is stored as an ordinal, fromCursor depends on PurchaseState keeping
        // its constant order; for example, REFUNDED is stored as 2.
        values.put("state", purchase.getState().ordinal());
        values.put("developer_payload", purchase.developerPayload);
        values.put("package_name", purchase.packageName);
        // A second write for the same order_id replaces the row, so each order keeps one row with
        // its newest state; the replacement is a fresh insert, so it gets a new rowid.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    Cursor query()
    {
        // Returns all columns ordered by rowid; the caller must close the cursor.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
    }

    void clear()
    {
        getWritableDatabase().delete(TABLE, null, null);
    }

    static PurchaseRecord fromCursor(Cursor cursor)
    {
        // A state integer outside 0..2 makes PurchaseState.fromInt throw, and a missing column
        // makes getColumnIndexOrThrow throw.
        PurchaseRecord purchase = new PurchaseRecord(PurchaseState.fromInt(cursor.getInt(cursor.getColumnIndexOrThrow("state"))));
        purchase.orderId = cursor.getString(cursor.getColumnIndexOrThrow("order_id"));
        purchase.productId = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
        purchase.developerPayload = cursor.getString(cursor.getColumnIndexOrThrow("developer_payload"));
        purchase.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
        return purchase;
    }
}
