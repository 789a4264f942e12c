package com.calbeza.net.cookiemgr.internal.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Keeps the persistent cookies across app restarts.
 */
public interface CookiePersistence {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
