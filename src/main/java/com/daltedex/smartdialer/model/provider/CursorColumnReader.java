/*
 * Reads typed values from a Cursor by column name, using a fixed list of names and type codes
 * given at construction. The constructor drops null or empty names, keeps the matching types in
 * order, and maps each kept name to its position in that compacted list. The getters look up that
 * position and pass it straight to the cursor, so the cursor must have been queried with
 * getColumnNames, or the same names in the same order. A name that is unknown, or declared with a
 * different type, yields the caller's default, while getRequiredInt throws instead.
 */
package com.daltedex.smartdialer.model.provider;

import android.database.Cursor;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;

public class CursorColumnReader {
	private String[] names;
	private int[] columnTypes;
	private HashMap<String, Integer> indexes;

	public CursorColumnReader(String[] fieldNames, int[] fieldTypes) {
		// Both arrays must be non-null, non-empty and the same length, otherwise
		// InvalidParameterException is thrown.
		if (fieldNames == null || fieldNames.length == 0 || fieldTypes == null || fieldTypes.length == 0 || fieldNames.length != fieldTypes.length)
			throw new InvalidParameterException();
		int tmpLength = 0;

		this.columnTypes = new int[fieldTypes.length];
		tmpLength = fieldNames.length;
		indexes = new HashMap<String, Integer>(tmpLength);
		ArrayList<String> nameList = new ArrayList<String>(tmpLength);
		int goodFieldCount = 0;
		// For example, names {a, "", c} with types {1, 3, 3} keep a at index 0 with type 1 and c
		// at index 1 with type 3. The type paired with the empty name is skipped.
		for (int i = 0; i < tmpLength; i++) {
			String name = fieldNames[i];
			if (name != null && name.length() != 0) {
				nameList.add(name);
				columnTypes[goodFieldCount] = fieldTypes[i];
				indexes.put(name, goodFieldCount++);
			}
		}
		// A list made only of null or empty names is rejected too.
		if (goodFieldCount <= 0)
			throw new InvalidParameterException();
		names = nameList.toArray(new String[goodFieldCount]);
	}

	public String[] getColumnNames(){
		return names;
	}

	/**
	 * Returns -1 for null, empty or unregistered names, which every reader treats as a missing
	 * column.
	 */
	private int getColumnIndex(String name) {
		int fieldIndex = -1;
		if (name == null || name.length() == 0) {
			return fieldIndex;
		}
		Integer i = indexes.get(name);
		if (i == null) {
			fieldIndex = -1;
		} else {
			fieldIndex = i;
		}
		return fieldIndex;
	}

	public String getString(Cursor cursor, String fieldName, String def) {
		return readString(cursor, fieldName, def, false);
	}

	// Column types: 1 = integer, 2 = float, 3 = string.
	private String readString(Cursor cursor, String fieldName, String def, boolean throwException) {
		String result = def;
		int index = getColumnIndex(fieldName);
		if (index == -1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "does not exist.");
		} else if (columnTypes[index] != 3) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "is not of String type.");
		} else {
			// index is the name's position in names, used directly as the cursor's column index.
			result = cursor.getString(index);
		}
		return result;
	}

	public int getInt(Cursor cursor, final String fieldName, final int def) {
		return readInt(cursor, fieldName, def, false);
	}

	/**
	 * Throws InvalidParameterException when the column is unknown or not declared as type 1,
	 * instead of falling back to a default.
	 */
	public int getRequiredInt(Cursor cursor, final String fieldName) {
		return readInt(cursor, fieldName, 0, true);
	}

	private int readInt(Cursor cursor, final String fieldName, final int def, final boolean throwException) {
		int result = def;
		int index = getColumnIndex(fieldName);
		if (index == -1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "does not exist.");
		} else if (columnTypes[index] != 1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "is not of integer type.");
		} else {
			// Only the lenient path catches a NumberFormatException from the cursor and keeps def;
			// getRequiredInt lets it propagate.
			if (throwException) {
				result = cursor.getInt(index);
			} else {
				try {
					result = cursor.getInt(index);
				} catch (NumberFormatException e) {
					// Do nothing and keep the result def.
				}
			}
		}
		return result;
	}

	public long getLong(Cursor cursor, final String fieldName, final long def) {
		return readLong(cursor, fieldName, def, false);
	}

	private long readLong(Cursor cursor, final String fieldName, final long def, final boolean throwException) {
		long result = def;
		int index = getColumnIndex(fieldName);
		if (index == -1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "does not exist.");
		} else if (columnTypes[index] != 1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "is not of integer type.");
		} else {
			if (throwException) {
				result = cursor.getLong(index);
			} else {
				try {
					result = cursor.getLong(index);
				} catch (NumberFormatException e) {
					// Do nothing and keep the result def.
				}
			}
		}
		return result;
	}

	public double getDouble(Cursor cursor, final String fieldName, final double def) {
		return readDouble(cursor, fieldName, def, false);
	}

	private double readDouble(Cursor cursor, final String fieldName, final double def, final boolean throwException) {
		double result = def;
		int index = getColumnIndex(fieldName);
		if (index == -1) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "does not exist.");
		} else if (columnTypes[index] != 2) {
			if (throwException) throw new InvalidParameterException("Column " + fieldName + "is not of float type.");
		} else {
			if (throwException) {
				result = cursor.getDouble(index);
			} else {
				try {
					result = cursor.getDouble(index);
				} catch (NumberFormatException e) {
					// Do nothing and keep the result def.
				}
			}
		}
		return result;
	}

}
