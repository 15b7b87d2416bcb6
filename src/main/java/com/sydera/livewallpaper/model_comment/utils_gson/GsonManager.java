/*
 * Keeps one lazily created Gson behind a thread-safe singleton, so callers share a single
 * instance.
 */
package com.sydera.livewallpaper.model_comment.utils_gson;

import com.google.gson.Gson;

public class GsonManager {
    private static volatile GsonManager manager;
    private Gson gson;

    private GsonManager(){
        gson = new Gson();
    }

    public static GsonManager getInstance(){
        // This is double-checked locking: volatile on manager ensures that threads skipping the
        // lock see a fully constructed object.
        if (manager == null){
            synchronized (GsonManager.class){
                if (manager == null)
                    manager = new GsonManager();
            }
        }
        return manager;
    }

    public Gson getGson(){
        return gson;
    }
}
