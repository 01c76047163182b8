/*
 * Provides static screen and event tracking calls whose bodies are empty, so calling them has no
 * effect.
 */
package tv.syvonex.coaching.core.util;

import java.util.concurrent.ConcurrentHashMap;

public class Analytics {
    protected static final ConcurrentHashMap<String, String> Flurrycache = new ConcurrentHashMap<>();

    public static void onScreen(String title) {}

    public static void onEvent(String onEvent) {}
}
