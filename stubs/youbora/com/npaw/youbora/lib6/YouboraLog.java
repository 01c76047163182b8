// Stand-in for the Youbora (NPAW) analytics library, which is not served: its log level switch.
package com.npaw.youbora.lib6;

public final class YouboraLog {
    public enum Level { SILENT, ERROR, WARNING, NOTICE, DEBUG, VERBOSE }

    private static Level debugLevel = Level.ERROR;

    private YouboraLog() {
    }

    public static void setDebugLevel(Level level) {
        debugLevel = level;
    }

    public static Level debugLevel() {
        return debugLevel;
    }
}
