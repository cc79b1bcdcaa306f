package jp.co.weltalin.android.news.libs.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Set;

/**
 * {@link SharedPreferences}の使用を簡略化させるためのクラスです。
 */
public class Preferences {
    
    private SharedPreferences prefs;
    
    /**
     * インスタンスを生成します。
     * @param context コンテキスト
     * @param fileName 使用するPreferencesファイル名(「.xml」のファイル名は除いた名前で指定してください)
     */
    public Preferences(final Context context, final String fileName) {
        // Private to this app. fileName is given without ".xml".
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
    
    /**
     * 保存されているキーと値を空にします。
     */
    @SuppressLint("ApplySharedPref")
    public void clear() {
        // commit() writes synchronously on the calling thread; the lint suppression silences the
        // suggestion to use apply(). Every write method in this class does the same.
        this.prefs.edit().clear().commit();
    }
    
    /**
     * セットされたintを返します。
     * @param key
     * @param def
     * @return @code キー は存在しないかintではない場合は @code defを返します。
     */
    public int getInt(final String key, final int def) {
        return this.prefs.getInt(key, def);
    }
    
    /**
     * セットされたlongを返します。
     * @param key
     * @param def
     * @return @code キー は存在しないかlongではない場合は @code defを返します。
     */
    public long getLong(final String key, final long def) {
        return this.prefs.getLong(key, def);
    }
    
    /**
     * セットされたStringを返します。
     * @param key
     * @param def
     * @return @code キー は存在しないかStringではない場合は @code defを返します。
     */
    public String getString(final String key, final String def) {
        return this.prefs.getString(key, def);
    }
    
    /**
     * セットされたbooleanを返します。
     * @param key
     * @param def
     * @return @code キー は存在しないかbooleanではない場合は @code defを返します。
     */
    public boolean getBoolean(final String key, final boolean def) {
        return this.prefs.getBoolean(key, def);
    }
    
    /**
     * 保存されているKeyをSetにして返します。
     */
    public Set<String> getAllKeys() {
        Set<String> allKeys = prefs.getAll().keySet();
        return allKeys;
    }
    
    /**
     * 保存されている HashMap を返します。
     * @param key
     * @param def
     * @return 解析に失敗した場合はdefを返します。
     */
    public HashMap<String, String> getHashMap(final String key, final HashMap<String, String> def) {
        // A missing key parses "{}" to an empty map, not to def. def is returned only when the
        // stored string is malformed JSON.
        String savedString = prefs.getString(key, "{}");
        HashMap<String, String> retValue;
        try {
            retValue = new Gson().fromJson(savedString,
                    new TypeToken<HashMap<String, String>>(){}.getType());
        } catch (JsonSyntaxException e) {
            retValue = def;
        }
        return retValue;
    }
    
    /**
     * 保存されているStringペアを返します。
     * @param key
     * @param def
     * @return 存在しないか解析に失敗した場合はdefを返します。
     */
    public Pair<String, String> getPair(String key, Pair<String, String> def) {
        // A missing key yields "", which Gson parses to null. That case falls back to def in the
        // same way as a parse failure.
        String jsonString = prefs.getString(key, "");
        Pair<String, String> pair;
        try {
            pair = new Gson().fromJson(jsonString,
                    new TypeToken<Pair<String, String>>(){}.getType());
        } catch (JsonSyntaxException e) {
            pair = def;
        }
        return pair != null ? pair : def;
    }
    
    /**
     * 保存されているStringセットを返します。
     * @param key
     * @param def
     * @return キーが存在しない場合はdefを返します。
     */
    @SuppressWarnings("unchecked")
    public <T extends Set<String>> T getStringSet(String key, T def) {
        return (T) prefs.getStringSet(key, def);
    }
    
    /**
     * キーが存在するかどうかを返します。
     * @param key
     * @return キーが存在すればtrueを返します。
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }
    
    /**
     * 指定したキーの値を削除します。
     */
    @SuppressLint("ApplySharedPref")
    public void remove(String key) {
        this.prefs.edit().remove(key).commit();
    }
    
    /**
     * intをセットします。
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public void putInt(final String key, final int value) {
        this.prefs.edit().putInt(key, value).commit();
    }
    
    /**
     * longをセットします。
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public void putLong(final String key, final long value) {
        this.prefs.edit().putLong(key, value).commit();
    }
    
    /**
     * Stringをセットします。
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public void putString(final String key, final String value) {
        this.prefs.edit().putString(key, value).commit();
    }
    
    /**
     * booleanをセットします。
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public void putBoolean(final String key, final boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }
    
    /**
     * HashMap<String,String>をセットします。
     * @param key
     * @param value
     */
    @SuppressLint("CommitPrefEdits")
    public void putHashMap(final String key, final HashMap<String, String> value) {
        // Stored as a JSON string under the key, in the format that getHashMap parses back.
        this.prefs.edit().putString(key, new Gson().toJson(value)).commit();
    }
    
    /**
     * Pair<String, String>をセットします。
     * @param key
     * @param value
     */
    public void putPair(final String key, final Pair<String, String> value) {
        // Stored as a JSON string under the key, in the format that getPair parses back.
        this.prefs.edit().putString(key, new Gson().toJson(value)).commit();
    }
    
    /**
     * String setをセットします。
     * @param key
     * @param value
     */
    @SuppressLint("ApplySharedPref")
    public void putStringSet(final String key, final Set<String> value) {
        this.prefs.edit().putStringSet(key, value).commit();
    }
    
    /** getString under a shorter name. */
    public String get(final String key, final String def) { return getString(key, def); }
}
