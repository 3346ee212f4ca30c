package com.yanzhenjie.nohttp.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for nohttp's DBCookieStore: a java.net.CookieStore whose cookies with a lifetime are
 * also kept in a SQLite database, so they outlive the process; session cookies (no Max-Age or
 * Expires) live only in memory. The listener hears each cookie before it is stored, and may change
 * it (e.g. its max age), and each cookie that is removed or has expired.
 */
public class DBCookieStore implements CookieStore {

    public interface CookieStoreListener {
        void onSaveCookie(URI uri, HttpCookie cookie);

        void onRemoveCookie(URI uri, HttpCookie cookie);
    }

    private static final String TABLE = "cookies";

    private final SQLiteOpenHelper mHelper;
    /** key: name, domain and path of the cookie */
    private final Map<String, Entry> mCookies = new LinkedHashMap<>();
    private CookieStoreListener mListener;
    private boolean mEnable = true;

    private static class Entry {
        final URI uri;
        final HttpCookie cookie;
        /** absolute expiry in ms, -1 for a session cookie */
        final long expiry;

        Entry(URI uri, HttpCookie cookie, long expiry) {
            this.uri = uri;
            this.cookie = cookie;
            this.expiry = expiry;
        }
    }

    public DBCookieStore(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "nohttp_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, uri TEXT, name TEXT, value TEXT,"
                        + " domain TEXT, path TEXT, expiry INTEGER, secure INTEGER, http_only INTEGER, version INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        load();
    }

    public DBCookieStore setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public DBCookieStore setCookieStoreListener(CookieStoreListener listener) {
        mListener = listener;
        return this;
    }

    private void load() {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete(TABLE, "expiry <= ?", new String[]{String.valueOf(now)});
        try (Cursor c = db.query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                HttpCookie cookie = new HttpCookie(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("value")));
                cookie.setDomain(c.getString(c.getColumnIndex("domain")));
                cookie.setPath(c.getString(c.getColumnIndex("path")));
                long expiry = c.getLong(c.getColumnIndex("expiry"));
                cookie.setMaxAge((expiry - now) / 1000);
                cookie.setSecure(c.getInt(c.getColumnIndex("secure")) != 0);
                cookie.setHttpOnly(c.getInt(c.getColumnIndex("http_only")) != 0);
                cookie.setVersion(c.getInt(c.getColumnIndex("version")));
                mCookies.put(c.getString(c.getColumnIndex("id")),
                        new Entry(URI.create(c.getString(c.getColumnIndex("uri"))), cookie, expiry));
            }
        } finally {
            mHelper.close();
        }
    }

    private static String key(HttpCookie cookie) {
        return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (!mEnable) {
            return;
        }
        if (mListener != null) {
            mListener.onSaveCookie(uri, cookie);
        }
        if (cookie.hasExpired()) {
            // a server deletes a cookie by sending it with Max-Age 0 or a past date
            remove(uri, cookie);
            return;
        }
        long maxAge = cookie.getMaxAge();
        long expiry = maxAge < 0 ? -1
                : maxAge > (Long.MAX_VALUE - System.currentTimeMillis()) / 1000 ? Long.MAX_VALUE
                : System.currentTimeMillis() + maxAge * 1000;
        String key = key(cookie);
        URI origin = URI.create(uri.getScheme() + "://" + uri.getAuthority());
        mCookies.put(key, new Entry(origin, cookie, expiry));
        // the database is opened for each change only, so that no connection outlives its use
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete(TABLE, "id = ?", new String[]{key});
        if (expiry != -1) {
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("uri", origin.toString());
            values.put("name", cookie.getName());
            values.put("value", cookie.getValue());
            values.put("domain", cookie.getDomain());
            values.put("path", cookie.getPath());
            values.put("expiry", expiry);
            values.put("secure", cookie.getSecure() ? 1 : 0);
            values.put("http_only", cookie.isHttpOnly() ? 1 : 0);
            values.put("version", cookie.getVersion());
            db.insert(TABLE, null, values);
        }
        mHelper.close();
    }

    /** The live cookies for this host: those whose domain matches it, or that it set without one. */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookies = new ArrayList<>();
        String host = uri.getHost();
        for (Entry entry : live()) {
            String domain = entry.cookie.getDomain();
            if (host != null && (domain != null ? HttpCookie.domainMatches(domain, host)
                    : host.equalsIgnoreCase(entry.uri.getHost()))) {
                cookies.add(entry.cookie);
            }
        }
        return cookies;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Entry entry : live()) {
            cookies.add(entry.cookie);
        }
        return cookies;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<>();
        for (Entry entry : live()) {
            if (!uris.contains(entry.uri)) {
                uris.add(entry.uri);
            }
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        Entry entry = mCookies.remove(key(cookie));
        if (entry == null) {
            return false;
        }
        mHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{key(cookie)});
        mHelper.close();
        if (mListener != null) {
            mListener.onRemoveCookie(entry.uri, entry.cookie);
        }
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !mCookies.isEmpty();
        for (Entry entry : new ArrayList<>(mCookies.values())) {
            remove(entry.uri, entry.cookie);
        }
        return had;
    }

    /** The cookies that have not expired, after dropping those that have. */
    private List<Entry> live() {
        List<Entry> live = new ArrayList<>();
        if (!mEnable) {
            return live;
        }
        for (Entry entry : new ArrayList<>(mCookies.values())) {
            if (entry.expiry != -1 && entry.expiry <= System.currentTimeMillis()) {
                remove(entry.uri, entry.cookie);
            } else {
                live.add(entry);
            }
        }
        return live;
    }
}
