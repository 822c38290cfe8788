// Stand-in for the afinal library (no registry serves it): a small object store over SQLite.
// One table per class (@Table name, else the class name with '.' -> '_'), one column per field
// of type String, int, long, boolean, float, double (or boxed); the key is the field "id" or
// "_id", else the first field. An int/long key that is 0 or null on save is assigned by SQLite.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {
	private static final List<Class<?>> STORABLE = Arrays.<Class<?>> asList(String.class, int.class, Integer.class,
			long.class, Long.class, boolean.class, Boolean.class, float.class, Float.class, double.class, Double.class);

	private final SQLiteDatabase db;
	private final Set<String> createdTables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		List<Field> fields = fieldsOf(entity.getClass());
		Field key = fields.get(0);
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			Object v = get(f, entity);
			cv.put("\"" + f.getName() + "\"", v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : v == null ? null : v.toString());
		}
		Object kv = get(key, entity);
		boolean generated = STORABLE.indexOf(key.getType()) >= 1 && STORABLE.indexOf(key.getType()) <= 4
				&& (kv == null || ((Number) kv).longValue() == 0);
		if (generated) {
			cv.remove("\"" + key.getName() + "\"");
		}
		long rowId = db.insertOrThrow("\"" + table(entity.getClass()) + "\"", null, cv);
		if (generated) {
			set(key, entity, key.getType() == int.class || key.getType() == Integer.class ? (Object) (int) rowId : rowId);
		}
	}

	/** Replaces the row with the entity's key. */
	public void update(Object entity) {
		delete(entity);
		save(entity);
	}

	public void delete(Object entity) {
		Field key = fieldsOf(entity.getClass()).get(0);
		db.delete("\"" + table(entity.getClass()) + "\"", "\"" + key.getName() + "\"=?", new String[] { String.valueOf(get(key, entity)) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete("\"" + table(clazz) + "\"", strWhere, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		String key = fieldsOf(clazz).get(0).getName();
		List<T> list = query(clazz, "\"" + key + "\"=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args) {
		List<Field> fields = fieldsOf(clazz);
		List<T> result = new ArrayList<T>();
		Cursor c = db.query("\"" + table(clazz) + "\"", null, where, args, null, null, null);
		try {
			while (c.moveToNext()) {
				T obj = clazz.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						Class<?> t = f.getType();
						set(f, obj, t == String.class ? c.getString(i) : t == int.class || t == Integer.class ? c.getInt(i)
								: t == long.class || t == Long.class ? c.getLong(i) : t == boolean.class || t == Boolean.class
								? (Object) (c.getInt(i) != 0) : t == float.class || t == Float.class ? c.getFloat(i) : c.getDouble(i));
					}
				}
				result.add(obj);
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + clazz.getName() + " (needs a public no-argument constructor)", e);
		} finally {
			c.close();
		}
		return result;
	}

	/** Creates the table on first use; returns its name. */
	private String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		String name = t != null ? t.name() : clazz.getName().replace('.', '_');
		if (createdTables.add(name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			List<Field> fields = fieldsOf(clazz);
			for (int i = 0; i < fields.size(); i++) {
				int type = STORABLE.indexOf(fields.get(i).getType());
				sql.append(i > 0 ? ", \"" : "\"").append(fields.get(i).getName()).append("\" ");
				sql.append(type == 0 ? "TEXT" : type <= 6 ? "INTEGER" : "REAL").append(i == 0 ? " PRIMARY KEY" : "");
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	/** The stored fields, key first. */
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && STORABLE.contains(f.getType())) {
					f.setAccessible(true);
					list.add(f.getName().equals("id") || f.getName().equals("_id") ? 0 : list.size(), f);
				}
			}
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException(clazz.getName() + " has no field FinalDb can store");
		}
		return list;
	}

	private static Object get(Field f, Object obj) {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object obj, Object value) {
		try {
			f.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
