// Stand-in for the Firebase Remote Config class FirebaseRemoteConfig: fetches its values from the data file remote_config.json on the class path (stubs/resources), activates them, serves typed getters.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No in-app defaults: unlike Remote Config, there is no setDefaultsAsync, so a key absent from the
 * data file always reads as empty, zero or false.
 */
public class FirebaseRemoteConfig {
    /** The stand-in's "server": a JSON object of key to value on the class path. */
    static final String DATA_FILE = "/remote_config.json";
    private static final List<String> TRUE = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Kept in memory only, so a new process reads empty values until fetchAndActivate completes,
     * whereas Remote Config serves the values it last activated and stored on the device.
     */
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            this.settings = settings;
        }
        source.setResult(null);
        return source.getTask();
    }

    /** Fetches (at most once per minimum fetch interval; else the last fetch is reused) and activates; true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                boolean changed;
                synchronized (this) {
                    long now = System.currentTimeMillis();
                    if (fetched == null || now - fetchedAtMillis >= settings.getMinimumFetchIntervalInSeconds() * 1000) {
                        fetched = fetch();
                        fetchedAtMillis = now;
                    }
                    changed = !active.equals(fetched);
                    active.clear();
                    active.putAll(fetched);
                }
                source.setResult(changed);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static Map<String, String> fetch() throws IOException, org.json.JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = FirebaseRemoteConfig.class.getResourceAsStream(DATA_FILE)) {
            if (stream == null) throw new FileNotFoundException(DATA_FILE + " is not on the class path");
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public synchronized boolean getBoolean(String key) {
        return TRUE.contains(getString(key).trim().toLowerCase(java.util.Locale.ROOT));
    }
}
