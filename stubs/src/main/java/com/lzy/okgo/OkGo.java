// Stand-in for the OkGo HTTP library, written from the app's calls: global settings, the response cache and post().
package com.lzy.okgo;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount = 0;
    private final HttpParams commonParams = new HttpParams();
    private volatile CacheDb cacheDb;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        cacheDb = new CacheDb(app);
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /** Milliseconds a cached body stays valid; -1 = never expires. */
    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    /** Extra attempts after a call fails with an IOException. */
    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /** Parameters sent with every request (merged under the request's own). */
    public OkGo addCommonParams(HttpParams params) {
        synchronized (commonParams) {
            commonParams.values.putAll(params.values);
        }
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpParams getCommonParams() {
        HttpParams copy = new HttpParams();
        synchronized (commonParams) {
            copy.values.putAll(commonParams.values);
        }
        return copy;
    }

    /** The raw body stored under key, or null when there is none or it is older than cacheTime ms (-1 = no limit). */
    public String readCache(String key, long cacheTime) {
        CacheDb db = cacheDb;
        if (db == null) {
            return null;
        }
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT body, saved_at FROM okgo_cache WHERE cache_key = ?", new String[]{key})) {
            if (!c.moveToFirst()) {
                return null;
            }
            if (cacheTime != -1 && System.currentTimeMillis() - c.getLong(1) > cacheTime) {
                return null;
            }
            return c.getString(0);
        }
    }

    public void writeCache(String key, String body) {
        CacheDb db = cacheDb;
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("body", body);
        values.put("saved_at", System.currentTimeMillis());
        db.getWritableDatabase().insertWithOnConflict("okgo_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class CacheDb extends SQLiteOpenHelper {

        CacheDb(Context context) {
            super(context, "okgo_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE okgo_cache (cache_key TEXT PRIMARY KEY, body TEXT, saved_at INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
