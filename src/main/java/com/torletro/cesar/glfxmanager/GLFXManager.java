package com.torletro.cesar.glfxmanager;

import android.content.Context;
import android.util.Log;

import effectconfig.EffectFolder;
import glfx.param.GlfxEffect;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Holds every GLFX effect of Effects/EffectList.xml (and the folders of EffectFolderList.xml),
 * by category and name. The lists are read once, off the main thread, by init; until then
 * initialized is false and initTask is the pending load.
 */
public class GLFXManager {
    private static final String TAG = "GLFXManager";

    // category -> effect name -> effect template.
    private static final Map<String, HashMap<String, GlfxEffect>> sEffects = new HashMap<>();

    // category -> folder id -> folder.
    private static final Map<String, HashMap<String, EffectFolder>> sFolders = new HashMap<>();

    public static volatile boolean initialized = false;

    // The load started by init; its result tells whether the effect list was read.
    public static Future<Boolean> initTask = null;

    private GLFXManager() {
    }

    /**
     * Starts reading the effect and folder lists from the assets; a second call returns the load
     * already started.
     */
    public static synchronized Future<Boolean> init(final Context context) {
        if (initTask != null) {
            return initTask;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        initTask = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read into maps of its own, so lookups meanwhile are not held up by the parse.
                Map<String, HashMap<String, EffectFolder>> folders = new HashMap<>();
                Map<String, HashMap<String, GlfxEffect>> effects = new HashMap<>();
                EffectListParser.loadEffectFoldersFromXML(appContext, folders);
                boolean effectsLoaded = EffectListParser.loadEffectsFromXML(appContext, effects);
                synchronized (sEffects) {
                    sFolders.putAll(folders);
                    sEffects.putAll(effects);
                }
                if (!effectsLoaded) {
                    Log.e(TAG, "init: cannot read the effect list");
                }
                initialized = true;
                return effectsLoaded;
            }
        });
        executor.shutdown();
        return initTask;
    }

    /**
     * The effect registered under this category and name, shared by every caller (copy it before
     * changing its parameters), or null when there is none.
     */
    public static GlfxEffect getEffect(String category, String name) {
        synchronized (sEffects) {
            HashMap<String, GlfxEffect> categoryList = sEffects.get(category);
            if (categoryList == null) {
                return null;
            }
            return categoryList.get(name);
        }
    }

    /**
     * A new copy of the registered effect, with its own parameters, or null when there is none.
     */
    public static GlfxEffect createEffect(String category, String name) {
        GlfxEffect effect = getEffect(category, name);
        if (effect == null) {
            Log.w(TAG, "createEffect: no effect " + category + "/" + name);
            return null;
        }
        return new GlfxEffect(effect);
    }
}
