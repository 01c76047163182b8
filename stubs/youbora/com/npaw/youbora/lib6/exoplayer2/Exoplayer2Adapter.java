// Stand-in for the Youbora (NPAW) ExoPlayer 2 adapter, which is not served.
package com.npaw.youbora.lib6.exoplayer2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.npaw.youbora.lib6.plugin.PlayerAdapter;

public class Exoplayer2Adapter extends PlayerAdapter<SimpleExoPlayer> {
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;

    /**
     * Unlike the Youbora adapter, which listens to the player's playback events, this stub only
     * keeps the player.
     */
    public Exoplayer2Adapter(SimpleExoPlayer player) {
        super(player);
    }

    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) { this.bandwidthMeter = bandwidthMeter; }

    public void setTrackSelector(DefaultTrackSelector trackSelector) { this.trackSelector = trackSelector; }
}
