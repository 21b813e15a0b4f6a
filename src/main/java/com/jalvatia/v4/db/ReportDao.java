/*
 * Maps ReportData to an SQLite table by reflection. The static block collects each @Column field
 * once, and the table is built from that list the first time the database file is opened. Every
 * operation goes through db(), which reopens the database when StorageUtil's context changes. Rows
 * carry a status column that updateStatus changes for a set of ids. queryByStatus and
 * countByStatus read rows back by that status.
 */
package com.jalvatia.v4.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatia.report.ReportData;
import com.jalvatia.v4.util.StorageUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The report table: one column for each @Column field of ReportData. Opened with the context
 * StorageUtil holds.
 */
public class ReportDao {

	static final String DB_NAME = "jalvatia_report.db";

	static final String TABLE = "report";

	private static final String STATUS = "status";

	private static final List<Field> FIELDS = new ArrayList<Field>();

	private static Field idField;

	private static Helper helper;

	static {
		for (Field f : ReportData.class.getDeclaredFields()) {
			Column column = f.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			FIELDS.add(f);
			if (column.primaryKey()) {
				idField = f;
			}
		}
	}

	private static class Helper extends SQLiteOpenHelper {

		final Context context;

		Helper(Context context) {
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With url and type as String fields, createTime as a long and an id key, this gives
			// "CREATE TABLE IF NOT EXISTS report (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,
			// …, createTime INTEGER)". Both int and long map to INTEGER.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (");
			for (int i = 0; i < FIELDS.size(); i++) {
				Field f = FIELDS.get(i);
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(f.getName());
				if (f == idField) {
					sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
				} else if (f.getType() == String.class) {
					sql.append(" TEXT");
				} else {
					sql.append(" INTEGER");
				}
			}
			db.execSQL(sql.append(")").toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static synchronized SQLiteDatabase db() {
		Context context = StorageUtil.getContext();
		// A new context, for example after NetworkMonitor is built for a new application, gets a
		// new helper and so a database opened with that context.
		if (helper == null || helper.context != context) {
			helper = new Helper(context);
		}
		// On first use this creates the file and runs onCreate. It runs only once, so fields added
		// to ReportData later get no column.
		return helper.getWritableDatabase();
	}

	/**
	 * Stores the row (its id field is not written) and gives the new id, -1 on error.
	 */
	public long insert(ReportData data) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : FIELDS) {
				// The key is left out so that SQLite's autoincrement assigns it; insert returns
				// that new row id.
				if (f == idField) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == long.class) {
					values.put(f.getName(), f.getLong(data));
				} else if (t == int.class) {
					values.put(f.getName(), f.getInt(data));
				} else {
					// Any type other than long or int is cast to String, so a @Column field of
					// another type throws ClassCastException here.
					values.put(f.getName(), (String) f.get(data));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return db().insert(TABLE, null, values);
	}

	public void updateStatus(int status, Long... ids) {
		// With no ids there is nothing to update and no query is run.
		if (ids == null || ids.length == 0) {
			return;
		}
		// For ids 3 and 7 this builds "<key> IN (?,?)" with args {"3","7"}.
		StringBuilder where = new StringBuilder(idField.getName() + " IN (");
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ",?");
			args[i] = String.valueOf(ids[i]);
		}
		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		db().update(TABLE, values, where.append(")").toString(), args);
	}

	public List<ReportData> queryByStatus(int status) {
		List<ReportData> list = new ArrayList<ReportData>();
		// Sorted by the key, so rows come back in insert order.
		Cursor c = db().query(TABLE, null, STATUS + "=?", new String[] { String.valueOf(status) }, null, null, idField.getName());
		try {
			while (c.moveToNext()) {
				ReportData data = new ReportData();
				for (Field f : FIELDS) {
					// Throws IllegalArgumentException if the table has no column for a field, for
					// example one added after the table was created.
					int i = c.getColumnIndexOrThrow(f.getName());
					Class<?> t = f.getType();
					if (t == long.class) {
						f.setLong(data, c.getLong(i));
					} else if (t == int.class) {
						f.setInt(data, c.getInt(i));
					} else {
						f.set(data, c.getString(i));
					}
				}
				list.add(data);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed even when reading a field fails.
			c.close();
		}
		return list;
	}

	public int countByStatus(int status) {
		// queryNumEntries gives a long, which is narrowed to int.
		return (int) DatabaseUtils.queryNumEntries(db(), TABLE, STATUS + "=?", new String[] { String.valueOf(status) });
	}
}
