/*
 * Static key-value store over one private SharedPreferences file named by PREFS_CONF, shared by
 * all callers through the static settings field. init must run once with a Context before any
 * other method, because settings stays null until then. Each write opens an editor, changes one
 * key (or all keys for clear) and commits synchronously, while each read returns the caller's
 * default when the key is absent.
 */
package com.bm.psb.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalDbApi {
	
    private static SharedPreferences settings;
    private static final String PREFS_CONF = "PREFS_CONF";
    
    /**
     * 初始化
     * 
     * @param context
     */
    public static void init(Context context){
        // Calling init again replaces the reference; the PREFS_CONF file keeps these values apart
        // from the objects stored by SharedPreferencesSave.
        settings = context.getSharedPreferences(PREFS_CONF, Context.MODE_PRIVATE);
    }
    
    public static void clear(){
        // Removes every key in this file, including values written by any of the update overloads.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }
     
    public static void update( String name, String value ) {
        Log.v("Miyue DB", "name:" + name + ",value:" + value);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString( name, value );
        // commit writes synchronously and returns false when the write failed; the result is only
        // logged, so callers get no signal of a failure.
        boolean isSuccess = editor.commit();
        Log.v("Miyue DB", "name:" + name + ",value:" + value + ",isSuccess:" + isSuccess);
    }
    
    public static void update( String name, int value ) {
        Log.v("Miyue DB", "name:" + name + ",value:" + value);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt( name, value );
        boolean isSuccess = editor.commit();
        Log.v("Miyue DB", "name:" + name + ",value:" + value + ",isSuccess:" + isSuccess);
    }
    
    public static void update( String name, float value ) {
        Log.v("Miyue DB", "name:" + name + ",value:" + value);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat( name, value );
        boolean isSuccess = editor.commit();
        Log.v("Miyue DB", "name:" + name + ",value:" + value + ",isSuccess:" + isSuccess);
    }
    
    public static void delete(String name) {
        Log.v("Miyue DB", "delete name:" + name);
        SharedPreferences.Editor editor = settings.edit();
        // Removing an absent key is allowed; afterwards the getters return their defaults for it.
        editor.remove(name);
        editor.commit();
    }
    
    public static int getInt(String name, int defValue){
        // The int, float and string methods share one key space, so reading a key with a different
        // type than it was stored with makes SharedPreferences throw ClassCastException.
        int value = settings.getInt(name, defValue);
        Log.v("Miyue DB", "getString name:" + name + ",value:" + value);
        return value;
    }
    
    public static float getFloat(String name, float defValue){
        float value = settings.getFloat(name, defValue);
        Log.v("Miyue DB", "getString name:" + name + ",value:" + value);
        return value;
    }

    public static String getString(String name, String defValue){
        String value = settings.getString(name, defValue);
        Log.v("Miyue DB", "getString name:" + name + ",value:" + value);
        return value;
    }
    
    
}
