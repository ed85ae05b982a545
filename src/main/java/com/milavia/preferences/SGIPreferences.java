/*
 * Stores and reads typed values in the app's default SharedPreferences, using each
 * SHAREDPREFERENCE_KEY constant's name() as the storage key. A key's default value decides which
 * typed accessors may use it: an accessor throws IllegalArgumentException when the default has
 * another runtime type. String and long accessors also accept a key whose default is null. Every
 * setter writes with commit(), so the value is on disk before the setter returns.
 */
package com.milavia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

@Deprecated
public class SGIPreferences {
    /**
     * Each constant's default fixes its value type, so KEY_PRIVACY_POLICY (default false) works
     * only with setBoolean and getBoolean; the other accessors throw for it.
     */
    public enum SHAREDPREFERENCE_KEY {
        KEY_PRIVACY_POLICY(false);

        private final Object mDefaultValue;

        /**
         * The default is kept as Object, so a mismatched type is caught only when an accessor
         * runs, not at compile time.
         */
        SHAREDPREFERENCE_KEY(Object defaultValue){
            mDefaultValue = defaultValue;
        }

        public Object getDefault(){
            return mDefaultValue;
        }
    }

    private SGIPreferences(){
        // Utility class, should not have instance
    }

    /**
     * Each call fetches the shared default preferences for the context, so all accessors read and
     * write the same store.
     */
    private static SharedPreferences getSharedPreferences(@NonNull Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(@NonNull Context context){
        return getSharedPreferences(context).edit();
    }

    public static void setBoolean(@NonNull Context context, SHAREDPREFERENCE_KEY key, boolean value){
        if(!(key.getDefault() instanceof Boolean)){
            throw new IllegalArgumentException("Can not store boolean value in " + key.name());
        }
        // commit() writes synchronously; its boolean result is dropped, so a failed write goes
        // unnoticed here.
        getEditor(context).putBoolean(key.name(), value).commit();
    }

    public static Boolean getBoolean(@NonNull Context context, SHAREDPREFERENCE_KEY key){
        Object defaultValue = key.getDefault();
        if(!(defaultValue instanceof Boolean)){
            throw new IllegalArgumentException("Boolean value does not exist for " + key.name());
        }
        // If the key was never written, the enum default is returned: an unset KEY_PRIVACY_POLICY
        // yields false.
        return getSharedPreferences(context).getBoolean(key.name(), (Boolean)defaultValue);
    }

    public static void setInteger(@NonNull Context context, SHAREDPREFERENCE_KEY key, int value){
        if(!(key.getDefault() instanceof Integer)){
            throw new IllegalArgumentException("Can not store Integer value in " + key.name());
        }
        getEditor(context).putInt(key.name(), value).commit();
    }

    public static int getInteger(@NonNull Context context, SHAREDPREFERENCE_KEY key){
        Object defaultValue = key.getDefault();
        if(!(defaultValue instanceof Integer)){
            throw new IllegalArgumentException("Integer value does not exist for " + key.name());
        }
        return getSharedPreferences(context).getInt(key.name(), (Integer)defaultValue);
    }

    public static void setString(@NonNull Context context, SHAREDPREFERENCE_KEY key, String value){
        Object defaultValue = key.getDefault();
        // A null default passes this check, so such a key may hold a string.
        if(defaultValue!=null && !(defaultValue instanceof String)){
            throw new IllegalArgumentException("Can not store String value in " + key.name());
        }
        getEditor(context).putString(key.name(), value).commit();
    }

    public static String getString(@NonNull Context context, SHAREDPREFERENCE_KEY key){
        Object defaultValue = key.getDefault();
        if(defaultValue!=null && !(defaultValue instanceof String)){
            throw new IllegalArgumentException("String value does not exist for " + key.name());
        }
        // For a null-default key that was never written, this returns null.
        return getSharedPreferences(context).getString(key.name(), (String)defaultValue);
    }

    public static void setLong(@NonNull Context context, SHAREDPREFERENCE_KEY key, long value){
        Object defaultValue = key.getDefault();
        if(defaultValue!=null && !(defaultValue instanceof Long)){
            throw new IllegalArgumentException("Can not store String value in " + key.name());
        }
        getEditor(context).putLong(key.name(), value).commit();
    }

    public static long getLong(@NonNull Context context, SHAREDPREFERENCE_KEY key){
        Object defaultValue = key.getDefault();
        if(defaultValue!=null && !(defaultValue instanceof Long)){
            throw new IllegalArgumentException("String value does not exist for " + key.name());
        }
        return getSharedPreferences(context).getLong(key.name(), (Long)defaultValue);
    }
}
