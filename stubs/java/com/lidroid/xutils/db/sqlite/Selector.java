// Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a small working replacement; one table, one where condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private String where = "";

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = " WHERE \"" + column + "\" " + (value == null ? "IS NULL"
				: op + " '" + String.valueOf(value).replace("'", "''") + "'");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** 查询语句,表名与 DbUtils 一致 */
	@Override
	public String toString() {
		return "SELECT * FROM \"" + entityType.getName().replace('.', '_') + "\"" + where;
	}
}
