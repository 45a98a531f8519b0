/*
 * Card ownership store in SQLite. Each call opens its own CardOpenHelper and closes it before
 * returning, and the public methods are synchronized on the class, so only one runs at a time.
 * addCard inserts one row per card gained, so a duplicate card just adds another row. The two
 * readers share query, which returns a new list that is empty when nothing matches.
 */
package org.garvivo.android.pesomawashi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 持っているカードの保存先（SQLite）
 * 一枚ごとに一行。値は card_id と unixtime（ミリ秒）で、どちらも文字列で返す
 */
public class PesoUtils {

	private static final String DB_NAME = "peso_cards.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_CARDS = "cards";
	private static final String KEY_CARD_ID = "card_id";
	private static final String KEY_UNIXTIME = "unixtime";

	private static class CardOpenHelper extends SQLiteOpenHelper {
		CardOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id grows with each insert, which gives query its oldest-first order.
			db.execSQL("CREATE TABLE " + TABLE_CARDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_CARD_ID + " INTEGER NOT NULL, " + KEY_UNIXTIME + " INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	// Called from the main thread and from ArtsWorker's thread, hence synchronized.
	public static synchronized List<ContentValues> getAllCards(Context context) {
		return query(context, null, null);
	}

	public static synchronized List<ContentValues> getCardsByCardId(Context context, int cardId) {
		// The id is bound as text, but the column's INTEGER affinity makes SQLite compare it as a
		// number, so 5 matches rows stored as 5.
		return query(context, KEY_CARD_ID + " = ?", new String[] { String.valueOf(cardId) });
	}

	public static synchronized void addCard(Context context, int cardId, long time) {
		ContentValues values = new ContentValues();
		values.put(KEY_CARD_ID, cardId);
		values.put(KEY_UNIXTIME, time);

		CardOpenHelper helper = new CardOpenHelper(context);
		try {
			helper.getWritableDatabase().insert(TABLE_CARDS, null, values);
		} finally {
			helper.close();
		}
	}

	// 古い順に返す
	private static List<ContentValues> query(Context context, String selection, String[] selectionArgs) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		CardOpenHelper helper = new CardOpenHelper(context);
		try {
			Cursor cursor = helper.getReadableDatabase().query(TABLE_CARDS,
					new String[] { KEY_CARD_ID, KEY_UNIXTIME }, selection, selectionArgs, null, null, "_id");
			try {
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					// getString turns the INTEGER values into decimal text, so card 3 comes back
					// as "3" and callers must parse the values.
					values.put(KEY_CARD_ID, cursor.getString(0));
					values.put(KEY_UNIXTIME, cursor.getString(1));
					list.add(values);
				}
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}
}
