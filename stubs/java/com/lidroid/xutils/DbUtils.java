// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: a small working replacement; one SQLite table per bean class
// (columns from its non-static fields, stored as TEXT; the field "id" is the primary key, int/long ids auto-increment).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues values = values(entity);
			Field id = idField(entity.getClass());
			Object key = id == null ? null : id.get(entity);
			if (id != null && isAuto(id) && (key == null || ((Number) key).longValue() == 0)) {
				values.remove("id");
				long rowId = db.insertOrThrow(table, null, values);
				id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) rowId : (int) rowId);
			} else {
				db.insertOrThrow(table, null, values);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			Field id = idField(entity.getClass());
			if (id == null) {
				throw new IllegalArgumentException("no id field: " + entity.getClass());
			}
			db.update(table, values(entity), "id = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			// Because this creates the table, a class that was never saved gives an empty list,
			// whereas xUtils' findAll returns null when the table does not exist.
			table(type);
			List<T> list = new ArrayList<T>();
			Cursor c = db.rawQuery(selector.toString(), null);
			try {
				while (c.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field f : fields(type)) {
						int i = c.getColumnIndex(f.getName());
						if (i < 0 || c.isNull(i)) {
							continue;
						}
						String s = c.getString(i);
						Class<?> t = f.getType();
						// Only int, long and String fields (and their boxed forms) are set from
						// columns; other field types keep their constructor value, whereas xUtils
						// converts many more column types.
						if (t == int.class || t == Integer.class) {
							f.set(entity, Integer.parseInt(s));
						} else if (t == long.class || t == Long.class) {
							f.set(entity, Long.parseLong(s));
						} else if (t == String.class) {
							f.set(entity, s);
						}
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 表名,需要时建表 */
	private String table(Class<?> type) {
		String table = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		String sep = "";
		for (Field f : fields(type)) {
			sql.append(sep).append('"').append(f.getName()).append('"');
			if (f.getName().equals("id")) {
				sql.append(isAuto(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			} else {
				sql.append(" TEXT");
			}
			sep = ", ";
		}
		db.execSQL(sql.append(')').toString());
		return table;
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			Object v = f.get(entity);
			values.put(f.getName(), v == null ? null : String.valueOf(v));
		}
		return values;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static Field idField(Class<?> type) {
		for (Field f : fields(type)) {
			if (f.getName().equals("id")) {
				return f;
			}
		}
		return null;
	}

	private static boolean isAuto(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}
}
