package com.brimerio.ghy.vhc.db.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取的基础类：一个文件名对应一个KV，put 后需 commit 才保存，remove 立即保存
 */
public class KV {
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	public KV(Context context, String fileName) {
		mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// One editor is shared by every put, so pending puts are written by whichever commit runs
		// next, remove included.
		mEditor = mSp.edit();
	}

	/**
	 * 放入值（String、int、long、boolean，其余按文本保存）
	 */
	public KV put(String key, Object value) {
		if (value instanceof Integer) {
			mEditor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			mEditor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			mEditor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type, such as Float, is stored as its toString text; null is stored as
			// null.
			mEditor.putString(key, value == null ? null : value.toString());
		}
		return this;
	}

	/**
	 * Writes synchronously and returns false when the write fails.
	 */
	public boolean commit() {
		return mEditor.commit();
	}

	/**
	 * 放入并立即保存
	 */
	public boolean commit(String key, Object value) {
		return put(key, value).commit();
	}

	public void remove(String key) {
		mEditor.remove(key).commit();
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mSp.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}
}
