/*
 * Creates the SQLite database file holding one buycar table. Its rows store a name, a danjia and a
 * count as text, keyed by an integer _id.
 */
package com.VELVEVIA.zalvaria.exampe.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BuyCarData extends SQLiteOpenHelper {

	public BuyCarData(Context context) {
		super(context, "MyBuyCar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All columns except _id are VARCHAR, so prices and counts come back from cursors as
		// strings.
		db.execSQL("CREATE TABLE buycar ( _id INTEGER NOT NULL PRIMARY KEY , "
				+ "name VARCHAR ( 50 ) , "
				+ "danjia VARCHAR ( 50 ), "
				+ "count VARCHAR ( 50 ) ) ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
