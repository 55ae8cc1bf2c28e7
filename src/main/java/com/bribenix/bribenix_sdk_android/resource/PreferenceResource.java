/*
 * Exposes one SharedPreferences entry as LiveData of Resource. The entry is read once in the
 * constructor and again whenever the preference-change callback fires. Subclasses supply the
 * preferences, the key and an optional default. The value type comes from the subclass's generic
 * argument and selects how the entry is read: String, Integer and Boolean directly, any other type
 * as JSON parsed by Gson.
 */
package com.bribenix.bribenix_sdk_android.resource;

import android.content.SharedPreferences;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.bribenix.bribenix_sdk_android.arch.livedata.BasePreferenceLiveData;

import java.lang.reflect.ParameterizedType;

public abstract class PreferenceResource<ResultType> implements LiveDataResource<ResultType> {

    private final Gson gson = new Gson();

    private final BasePreferenceLiveData<Resource<ResultType>> result;

    @MainThread
    public PreferenceResource() {
        // getKey and getSharedPreferences are called from this constructor, before any subclass
        // field is assigned, so their implementations must not rely on those fields.
        final String key = getKey();
        final SharedPreferences sharedPreferences = getSharedPreferences();
        // Value type taken from the subclass's generic argument
        final Class type = (Class) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        result = new BasePreferenceLiveData<Resource<ResultType>>(sharedPreferences) {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String k) {
                String json;
                // isAssignableFrom matches String and its supertypes, so a type argument of Object
                // or CharSequence is also read with getString.
                if (type.isAssignableFrom(String.class)) {
                    String defaultValue = (String) getDefaultValue();
                    String dataFromSaved = sharedPreferences.getString(key, defaultValue);
                    result.setValue(Resource.success((ResultType) dataFromSaved));
                } else if (type.isAssignableFrom(Integer.class)) {
                    Integer defaultValue = (Integer) getDefaultValue();
                    // contains is checked first because getInt needs a default; a missing key
                    // falls back to getDefaultValue rather than 0.
                    Integer dataFromSaved = sharedPreferences.contains(key)
                            ? Integer.valueOf(sharedPreferences.getInt(key, 0)) : defaultValue;
                    result.setValue(Resource.success((ResultType) dataFromSaved));
                } else if (type.isAssignableFrom(Boolean.class)) {
                    Boolean defaultValue = (Boolean) getDefaultValue();
                    Boolean dataFromSaved = sharedPreferences.contains(key)
                            ? Boolean.valueOf(sharedPreferences.getBoolean(key, false)) : defaultValue;
                    result.setValue(Resource.success((ResultType) dataFromSaved));
                } else {
                    try {
                        json = sharedPreferences.getString(key, null);
                        result.setValue(Resource.success((ResultType) gson.fromJson(json, type)));
                    } catch (Exception e) {
                        result.setValue(Resource.failure(e.getMessage()));
                    }
                }
            }
        };

        result.setValue(Resource.loading());
        if (type.isAssignableFrom(String.class)) {
            String defaultValue = (String) getDefaultValue();
            String dataFromSaved = sharedPreferences.getString(key, defaultValue);
            if (dataFromSaved != null) {
                result.setValue(Resource.success((ResultType) dataFromSaved));
            } else {
                result.setValue(Resource.failure("Cannot find the value for key:" + key));
            }
        } else if (type.isAssignableFrom(Integer.class)) {
            Integer defaultValue = (Integer) getDefaultValue();
            // Example: with the key absent and getDefaultValue returning 5 the result is
            // success(5); with the key stored as 7 it is success(7), whatever the default.
            Integer dataFromSaved = sharedPreferences.contains(key)
                    ? Integer.valueOf(sharedPreferences.getInt(key, 0)) : defaultValue;
            // A missing key with a null default gives null, so the Integer and Boolean branches
            // then report a failure.
            if (dataFromSaved != null) {
                result.setValue(Resource.success((ResultType) dataFromSaved));
            } else {
                result.setValue(Resource.failure("Cannot find the value for key:" + key));
            }
        } else if (type.isAssignableFrom(Boolean.class)) {
            Boolean defaultValue = (Boolean) getDefaultValue();
            Boolean dataFromSaved = sharedPreferences.contains(key)
                    ? Boolean.valueOf(sharedPreferences.getBoolean(key, false)) : defaultValue;
            if (dataFromSaved != null) {
                result.setValue(Resource.success((ResultType) dataFromSaved));
            } else {
                result.setValue(Resource.failure("Cannot find the value for key:" + key));
            }
        } else {
            // The default value is not used for JSON types, so a missing key always fails, and a
            // Gson parse exception here propagates out of the constructor.
            String json = sharedPreferences.getString(key, null);
            if (json != null) {
                result.setValue(Resource.success((ResultType) gson.fromJson(json, type)));
            } else {
                result.setValue(Resource.failure("Cannot find the value for key:" + key));
            }
        }

    }

    protected abstract SharedPreferences getSharedPreferences();

    protected abstract String getKey();

    /**
     * Null unless a subclass overrides it, so by default a missing String, Integer or Boolean key
     * reports failure at construction.
     */
    protected ResultType getDefaultValue() {
        return null;
    }


    @MainThread
    @Override
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
