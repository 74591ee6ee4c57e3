// Stand-in for the OkGo HTTP library, written from the app's calls: cookies kept in SQLite across restarts.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {

    private final CookieDb db;
    /** name|domain|path -> cookie; a copy of the table. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public DBCookieStore(Context context) {
        db = new CookieDb(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT name, value, expires_at, domain, path, secure,"
                + " http_only, host_only, persistent FROM okgo_cookie", null)) {
            while (c.moveToNext()) {
                Cookie.Builder b = new Cookie.Builder().name(c.getString(0)).value(c.getString(1)).path(c.getString(4));
                if (c.getInt(8) != 0) {
                    b.expiresAt(c.getLong(2));
                }
                if (c.getInt(7) != 0) {
                    b.hostOnlyDomain(c.getString(3));
                } else {
                    b.domain(c.getString(3));
                }
                if (c.getInt(5) != 0) {
                    b.secure();
                }
                if (c.getInt(6) != 0) {
                    b.httpOnly();
                }
                Cookie cookie = b.build();
                cookies.put(key(cookie), cookie);
            }
        }
        removeExpired();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                remove(key(cookie));
            } else {
                cookies.put(key(cookie), cookie);
                ContentValues v = new ContentValues();
                v.put("cookie_key", key(cookie));
                v.put("name", cookie.name());
                v.put("value", cookie.value());
                v.put("expires_at", cookie.expiresAt());
                v.put("domain", cookie.domain());
                v.put("path", cookie.path());
                v.put("secure", cookie.secure() ? 1 : 0);
                v.put("http_only", cookie.httpOnly() ? 1 : 0);
                v.put("host_only", cookie.hostOnly() ? 1 : 0);
                v.put("persistent", cookie.persistent() ? 1 : 0);
                db.getWritableDatabase().insertWithOnConflict("okgo_cookie", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        removeExpired();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies.values()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private synchronized void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> e = it.next();
            if (e.getValue().expiresAt() < now) {
                it.remove();
                db.getWritableDatabase().delete("okgo_cookie", "cookie_key = ?", new String[]{e.getKey()});
            }
        }
    }

    private void remove(String key) {
        cookies.remove(key);
        db.getWritableDatabase().delete("okgo_cookie", "cookie_key = ?", new String[]{key});
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    private static class CookieDb extends SQLiteOpenHelper {

        CookieDb(Context context) {
            super(context, "okgo_cookie.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE okgo_cookie (cookie_key TEXT PRIMARY KEY, name TEXT, value TEXT,"
                    + " expires_at INTEGER, domain TEXT, path TEXT, secure INTEGER, http_only INTEGER,"
                    + " host_only INTEGER, persistent INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
