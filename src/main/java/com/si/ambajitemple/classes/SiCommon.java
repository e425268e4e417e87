/*
 * Runs SQL through the SqLite base class and turns results into lists of maps from column name to
 * text, with helpers that write rows as insert-or-replace, update or delete. Each helper builds
 * its statement by joining strings: values are quoted and escaped with escapeString, while table
 * names, column names and where clauses are inserted as given.
 */
package com.si.ambajitemple.classes;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiCommon extends SqLite {
	
	public SiCommon(String rel_path, String dbName) {
		super(rel_path, dbName);
	}
	
	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private String escapeString(String input) {
		return  (input.replace("'", "''"));
	}
	
	/**
	 * Each row becomes one map, and an empty result gives an empty list.
	 */
	public List<HashMap<String,String>> getList(String query) {
		List<HashMap<String,String>> lst = new ArrayList<HashMap<String,String>>();
		Cursor cur = executeSelectQuery(query);
		// The cursor is closed only after every row has been read.
		if(cur.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				for( int i = 0; i < cur.getColumnCount(); i++) {
					switch( cur.getType(i) ) {
					case FIELD_TYPE_INTEGER:
						map.put(cur.getColumnName(i), "" + cur.getLong(i));
						break;
					case FIELD_TYPE_FLOAT:
						map.put(cur.getColumnName(i), "" + cur.getFloat(i));
						break;
					case FIELD_TYPE_STRING:
						map.put(cur.getColumnName(i), cur.getString(i));
						break;
					case FIELD_TYPE_BLOB:
						// A blob is kept as Base64 text, so its bytes survive in the String map.
						map.put(cur.getColumnName(i), Base64.encodeToString(cur.getBlob(i), Base64.NO_WRAP));
						break;
					// A SQL NULL is stored as an empty string, so it reads the same as empty text.
					case FIELD_TYPE_NULL:
						map.put(cur.getColumnName(i), "");
						break;
					}
				}
				lst.add(map);
			}while(cur.moveToNext());
		}
		cur.close();
		return lst;
	}
	
	/**
	 * The values match col by position and are all written as quoted text; for example, col {id,
	 * name} and values {1, O'Neil} give ( id, name ) values ( '1', 'O''Neil' ).
	 */
	public Boolean saveRecord(String table_name, String[] col, String[] values) {
		String query = "INSERT OR REPLACE INTO " + table_name + "( ";
		for(int i = 0; i< col.length; i++) {
			if(i < col.length - 1) {
				query += col[i];
				query += ", ";
			} else {
				query += col[i];
				query += " ) values ( ";
			}
		}
		for(int i = 0; i < values.length; i++) {
			if( i < values.length - 1 ) {
				query += "'" + escapeString(values[i]) + "'";
				query += ", ";
			} else {
				query += "'" + escapeString(values[i]) + "'";
				query += " );";			
			}
		}
		executeQuery(query);
		return true;
	}
	
	public void updateRecord(String table_name, String col[], String[] values,String where_str) {
		String query = "UPDATE " + table_name + " SET ";
		for(int i = 0; i< col.length; i++) {
			if(i < col.length - 1) {
				query += col[i];
				query += " = '"+escapeString(values[i]) + "', ";
			} else {
				query += col[i];
				query += " = '"+escapeString(values[i]) + "' ";
			}
		}
		// Because where_str follows WHERE 1=1, it should begin with AND, as in AND id = '5'.
		query += " WHERE 1=1 " + where_str;
		executeQuery(query);
	}
	
	public void deleteRecordById(String table_name, String where_str) {
		String query = "DELETE FROM " + table_name;
		if(where_str.length() > 0)
			query += where_str;
		executeQuery(query);
	}
	
	/**
	 * These codes match the values that Cursor.getType returns.
	 */
	private static final int FIELD_TYPE_NULL = 0;
	private static final int FIELD_TYPE_INTEGER = 1;
	private static final int FIELD_TYPE_FLOAT = 2;
	private static final int FIELD_TYPE_STRING = 3;
	private static final int FIELD_TYPE_BLOB = 4;

}
