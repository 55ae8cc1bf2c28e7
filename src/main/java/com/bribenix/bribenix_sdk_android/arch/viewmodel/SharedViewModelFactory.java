/*
 * Hands out SharedViewModel subclasses so that several owners get the same object. Each class is
 * built once by reflection, cached by class, and that cached object is returned while it stays in
 * the cache. Every request raises the object's reference count. The Runnable passed to its
 * constructor removes the class from the cache when that count drops to zero, so the next request
 * builds a fresh instance.
 */
package com.bribenix.bribenix_sdk_android.arch.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class SharedViewModelFactory implements ViewModelProvider.Factory {

    public static volatile SharedViewModelFactory instance;

    public final Application application;
    public final Map<Class<? extends ViewModel>, ViewModel> sharedCache = new HashMap<>();

    public SharedViewModelFactory(Application application) {
        this.application = application;
    }

    public static SharedViewModelFactory getInstance(Application application) {
        if (instance == null) {
            instance = new SharedViewModelFactory(application);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Other view model classes are refused because the factory depends on the reference
        // counting and two-argument constructor of SharedViewModel.
        if (!SharedViewModel.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException("Unknown ViewModel Class");
        }
        SharedViewModel sharedViewModel;
        if (sharedCache.containsKey(modelClass)) {
            sharedViewModel = (SharedViewModel) sharedCache.get(modelClass);
        } else {
            try {
                // The class needs a public constructor taking (Application, Runnable); if it has
                // none, getConstructor throws and the error is rethrown as a RuntimeException
                // naming the class.
                Constructor<?> ctor = modelClass.getConstructor(Application.class, Runnable.class);
                sharedViewModel = (SharedViewModel) ctor.newInstance(application, new Runnable() {
                    @Override
                    public void run() {
                        sharedCache.remove(modelClass);
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            sharedCache.put(modelClass, sharedViewModel);
        }
        sharedViewModel.incRefCount();
        return (T) sharedViewModel;
    }
}
