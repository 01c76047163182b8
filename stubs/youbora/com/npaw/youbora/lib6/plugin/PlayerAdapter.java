// Stand-in for the Youbora (NPAW) analytics library, which is not served: a player adapter that
// records the playback state it is told and reports it nowhere.
package com.npaw.youbora.lib6.plugin;

public class PlayerAdapter<T> {
    protected T player;
    private boolean paused;
    private long bitrate = -1;

    public PlayerAdapter(T player) {
        this.player = player;
    }

    public T getPlayer() {
        return player;
    }

    public void firePause() { paused = true; }
    public void fireResume() { paused = false; }
    public boolean isPaused() { return paused; }

    public void setBitrate(long bitrate) { this.bitrate = bitrate; }
    public long getBitrate() { return bitrate; }

    public void dispose() {
        player = null;
    }
}
