/*
 * Keeps launch counts and flags as booleans and ints in the app's private SharedPreferences file.
 * Reads fall back to the given default when a key is absent. Each write commits synchronously, so
 * the value is stored before the call returns.
 */
package org.pelrinix.calculator_komachi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 起動回数やレビュー済みフラグを保存する設定クラス
 */
public class AppPref {
    private final SharedPreferences mPref;

    public AppPref(Context context) {
        this.mPref = context.getSharedPreferences(Consts.PACKAGE_NAME, Context.MODE_PRIVATE);
    }

    public boolean read(String key, boolean defValue) {
        return this.mPref.getBoolean(key, defValue);
    }

    public int read(String key, int defValue) {
        return this.mPref.getInt(key, defValue);
    }

    public void write(String key, boolean value) {
        this.mPref.edit().putBoolean(key, value).commit();
    }

    public void write(String key, int value) {
        this.mPref.edit().putInt(key, value).commit();
    }
}
