/*
 * Wraps an ExoPlayer SimpleExoPlayer that plays one stream URI supplied by a StreamSession. The
 * constructor sets up the adaptive track selector and the data-source factories, and the player
 * itself is built lazily by prepare, prepareAndPlay or play. The fields needsPrepare,
 * playbackPositionMs and playing carry state between those calls and the event listeners: a player
 * error sets needsPrepare so that the next prepareAndPlay re-prepares, and release resets all
 * three. A custom video renderer reports decoder output sizes and bursts of dropped frames through
 * rendererListener to videoSizeListener and playerCallback. The track methods read or override the
 * video renderer's selection in the shared trackSelector.
 */
package analytics;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.syvonex.player.sdk.PlaybackListener;
import com.syvonex.player.sdk.StringIds;
import com.syvonex.player.sdk.exception.DroppedFramesException;
import analytics.listener.ListenerRegistry;
import analytics.listener.TrackQualityListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VideoPlayer {

    private static final String TAG = "VideoPlayer";
    /**
     * Static, so every instance, both data-source factories and every player built here report to
     * one meter, and its bandwidth estimate carries over from one player to the next.
     */
    public static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();
    public final boolean showErrors;
    public Handler handler;
    public Context context;
    public PlaybackListener playerCallback;
    public final DefaultTrackSelector trackSelector;
    public com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    /**
     * Uses the US locale so the decimal separator is '.' whatever the device locale is; the static
     * block fixes it at two decimals, so 2500 ms formats as "2.50".
     */
    public static final NumberFormat timeFormat = NumberFormat.getInstance(Locale.US);
    public com.google.android.exoplayer2.source.MediaSource mediaSource;
    /**
     * Position that prepare and prepareAndPlay seek to before re-preparing an existing player;
     * within this class only release writes it, setting it back to 0.
     */
    public long playbackPositionMs = 0;
    /**
     * True until a prepare call has handed mediaSource to the player; onPlayerError and release
     * set it again, and seekTo refuses to seek while it is true.
     */
    public boolean needsPrepare = true;
    /**
     * Set on the first READY state, and only while playerCallback is non-null; only release clears
     * it. pause does nothing while it is false.
     */
    public boolean playing = false;
    /**
     * elapsedRealtime base for the seconds shown in log messages; set by markStartTime.
     */
    public long startRealtimeMs;
    public Surface surface;
    /**
     * Asked for its Uri only once, when ensureMediaSource first builds mediaSource; the built
     * source is reused afterwards.
     */
    public StreamSession mediaResolver;

    /**
     * Supplies the analytics listeners that are added to each new player and the media-source
     * listeners that are added to each created media source.
     */
    public final ListenerRegistry config;

    static {
        timeFormat.setMinimumFractionDigits(2);
        timeFormat.setMaximumFractionDigits(2);
    }

    /**
     * Creates no player. Handler() binds to the calling thread's Looper, so this must run on a
     * Looper thread; media-source events are delivered on that thread.
     */
    public VideoPlayer(Context context, StreamSession mediaResolver, PlaybackListener playerCallback, ListenerRegistry config, boolean showErrors) {
        this.context = context;
        this.config = config;
        this.mediaResolver = mediaResolver;
        this.showErrors = showErrors;

        DefaultTrackSelector.Parameters trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(context).build();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);
        this.playerCallback = playerCallback;
        handler = new Handler();
        dataSourceFactory = createMediaSourceFactory(bandwidthMeter);
    }

    /**
     * Builds the player with the custom renderers, the shared selector and the shared meter,
     * stores it in the player field before attaching listeners, and passes it to
     * playerCallback.onPlayerError before returning it.
     */
    private SimpleExoPlayer createPlayer() {

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, createRenderersFactory());
        builder.setTrackSelector(trackSelector);
        builder.setBandwidthMeter(bandwidthMeter);

        player = builder.build();
        // Position and duration are read from the progress poller's and the ads' threads, which
        // ExoPlayer before 2.14 allowed; 2.14 throws there unless told otherwise.
        player.setThrowsWhenUsingWrongThread(false);
        // A fresh TrackQualityListener is made for each player, bound to the shared trackSelector.
        TrackQualityListener trackQualityListener = new TrackQualityListener(trackSelector);
        player.addAnalyticsListener(trackQualityListener);
        player.addVideoListener(videoListener);
        player.addListener(playerEventListener);
        // config listeners are attached only here, at creation; addListener covers only the player
        // that exists at the time it is called.
        for (com.google.android.exoplayer2.analytics.AnalyticsListener listener : config.playerListeners) {
            player.addAnalyticsListener(listener);
        }
        if (playerCallback != null) {
            playerCallback.onPlayerError(player);
        }
        return player;
    }

    public SimpleExoPlayer player;

    /**
     * The player's renderers, kept from the RenderersFactory: ExoPlayer 2.14 has no getter for
     * them.
     */
    public com.google.android.exoplayer2.Renderer[] renderers = new com.google.android.exoplayer2.Renderer[0];

    /**
     * Stock renderers, except that the video renderer also reports to rendererListener what
     * ExoPlayer 2.14 leaves out of its video events: the decoder's MediaFormat with the video size,
     * and the late frames with a dropped-frames report (its longest run of dropped buffers).
     */
    private com.google.android.exoplayer2.RenderersFactory createRenderersFactory() {
        // The createRenderers override keeps the array it builds, and the buildVideoRenderers
        // override replaces the video renderer.
        return new DefaultRenderersFactory(context) {
            @Override
            public com.google.android.exoplayer2.Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
                    com.google.android.exoplayer2.audio.AudioRendererEventListener audioListener,
                    com.google.android.exoplayer2.text.TextOutput textOutput, com.google.android.exoplayer2.metadata.MetadataOutput metadataOutput) {
                // Replaced each time the factory builds renderers, that is, once per new player;
                // findVideoTrackIndex reads renderer state from this array by index.
                renderers = super.createRenderers(eventHandler, videoListener, audioListener, textOutput, metadataOutput);
                return renderers;
            }

            @Override
            protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                    boolean enableDecoderFallback, final Handler eventHandler, VideoRendererEventListener eventListener,
                    long allowedVideoJoiningTimeMs, ArrayList<com.google.android.exoplayer2.Renderer> out) {
                // super.buildVideoRenderers is not called, so this single MediaCodec renderer is
                // the only video renderer. The threshold passed here also applies to the stock
                // dropped-frames event.
                out.add(new MediaCodecVideoRenderer(context, mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback,
                        eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY) {
                    // Drops counted since the last report; droppedSinceMs is when that run of
                    // drops began.
                    private int droppedFrames;
                    private long droppedSinceMs;

                    @Override
                    protected void onOutputFormatChanged(final Format format, final MediaFormat mediaFormat) {
                        super.onOutputFormatChanged(format, mediaFormat);
                        // Posted to eventHandler so that rendererListener runs on the event thread
                        // instead of the playback thread; width, height and rotation come from the
                        // Format, while the MediaFormat is passed along as is.
                        eventHandler.post(() -> rendererListener.onVideoSizeChanged(format.width, format.height,
                                format.rotationDegrees, format.pixelWidthHeightRatio, mediaFormat));
                    }

                    @Override
                    protected void updateDroppedBufferCounters(int droppedBufferCount) {
                        super.updateDroppedBufferCounters(droppedBufferCount);
                        // The clock starts only when the count is zero, that is, at the first drop
                        // after a report or after the renderer is created.
                        if (droppedFrames == 0) {
                            droppedSinceMs = SystemClock.elapsedRealtime();
                        }
                        droppedFrames += droppedBufferCount;
                        // For example, batches of 20, 20 and 15 drops: on the third batch the
                        // total is 55, which is at least 50, so 55 is reported with the time
                        // elapsed since the first batch. The count then returns to 0, and the next
                        // drop restarts the clock.
                        if (droppedFrames >= MAX_DROPPED_FRAMES_TO_NOTIFY) {
                            final int total = droppedFrames;
                            final long elapsedMs = SystemClock.elapsedRealtime() - droppedSinceMs;
                            // Taken from the renderer's decoderCounters, which this code does not
                            // reset, so it is the longest run so far, not the longest run in this
                            // batch.
                            final int lateFrames = decoderCounters.maxConsecutiveDroppedBufferCount;
                            droppedFrames = 0;
                            eventHandler.post(() -> rendererListener.onDroppedFrames(total, elapsedMs, lateFrames));
                        }
                    }
                });
            }
        };
    }

    /**
     * Batch size for the report above and for the stock onDroppedFrames event.
     */
    private static final int MAX_DROPPED_FRAMES_TO_NOTIFY = 50;

    /**
     * The video events that the player's video renderer reports beside the stock ones.
     */
    public interface VideoDebugListener extends VideoRendererEventListener {
        /**
         * avgLateFrames receives the longest run of consecutive dropped buffers, as taken from
         * decoderCounters.
         */
        void onDroppedFrames(int totalDroppedFrames, long elapsedMs, int avgLateFrames);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio, MediaFormat format);
    }

    /**
     * The empty extension makes createMediaSource infer the content type from the URI path. The
     * source is built once and reused by every later prepare, including after release.
     */
    private void ensureMediaSource() {
        if (mediaSource == null) {
            mediaSource = createMediaSource(mediaResolver.getUri(), "");
        }
    }

    /**
     * Seconds since markStartTime; for example, a start at 10000 ms and a reading at 12500 ms
     * gives "2.50".
     */
    private String getPositionText() {
        return formatTime(SystemClock.elapsedRealtime() - startRealtimeMs);
    }

    /**
     * Returns the index of the first video renderer that is enabled or started, or -1 when there
     * is no player or no such renderer. The loop is bounded by the player's renderer count while
     * it reads the stored renderers array, so both must describe the same renderers in the same
     * order.
     */
    private int findVideoTrackIndex() {
        if (player != null)
            for (int j = 0, l = player.getRendererCount(); j < l; j++) {
                Renderer renderer = renderers[j];
                // 2 = video renderer
                if (renderer.getTrackType() == 2) {
                    // renderer is enabled (1) or started (2)
                    if (1 == renderer.getState() || 2 == renderer.getState()) {
                        return j;
                    }
                }
            }
        return -1;
    }

    /**
     * Returns the mapped track groups of the first video renderer. It returns null when there is
     * no player, when no mapped track info exists yet because tracks have not been selected, or
     * when there is no video renderer.
     */
    private TrackGroupArray getVideoTrackGroups() {
        if (player == null) {
            return null;
        }

        TrackGroupArray videoTrackGroup = null;
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo sliceInfo = trackSelector.getCurrentMappedTrackInfo();
        for (int j = 0, l = player.getRendererCount(); j < l; j++) {
            // 2 = video renderer
            if (player.getRendererType(j) == 2) {
                videoTrackGroup = sliceInfo != null ? sliceInfo.getTrackGroups(j) : null;
                return videoTrackGroup;
            }
        }
        return videoTrackGroup;
    }

    /**
     * Reflects only playWhenReady, so it is true while buffering and false when the player has not
     * been built.
     */
    public boolean isReady() {
        return (player != null) && player.getPlayWhenReady();
    }

    /**
     * Before the first READY state playing is false, so a pause at that point leaves the
     * playWhenReady set by prepareAndPlay untouched.
     */
    public void pause() {
        if (player != null) {
            if (playing) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Receives the sizes that rendererListener forwards from the custom video renderer.
     */
    public interface VideoSizeListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio, MediaFormat format);
    }

    public VideoSizeListener videoSizeListener;

    /**
     * The first call builds the player. When a player already exists and needsPrepare is set, as
     * after an error, it seeks to playbackPositionMs first. Once prepared, later calls only
     * reattach the surface and resume.
     */
    public void prepareAndPlay() {
        String prepareMessage = " onPreparePlay1. Need prepare:" + needsPrepare;
        markStartTime();
        if (needsPrepare) {
            if (player != null) {
                player.seekTo(playbackPositionMs);
            } else {
                player = createPlayer();
            }
        }
        String surfaceMessage = " onPreparePlay surface" + Thread.currentThread().hashCode();
        // The surface check comes after player creation, so a missing surface builds a player and
        // then releases it, and release fires onPlaybackFinished.
        if (surface == null) {
            reportInternalError("loadError", new NullPointerException("Surface is not set"));
            stopPlayback();
            release();
            return;
        }
        // Set on every call, so a surface changed through setSurface takes effect on the next
        // call.
        player.setVideoSurface(surface);
        if (needsPrepare) {
            ensureMediaSource();
            player.prepare(mediaSource);
        }
        // From here on, seekTo works and later calls skip preparing.
        needsPrepare = false;
        player.setPlayWhenReady(true);
    }

    /**
     * Prepares without a surface and without setting playWhenReady. An existing player is
     * re-prepared every time, seeking to playbackPositionMs first.
     */
    public void prepare() {
        if (player != null) {
            player.seekTo(playbackPositionMs);
            ensureMediaSource();
            player.prepare(mediaSource);
        } else {
            player = createPlayer();
            player.seekTo(playbackPositionMs);
            ensureMediaSource();
            player.prepare(mediaSource);
        }
        needsPrepare = false;
    }

    /**
     * Resets state only when a player exists, but the finally block fires onPlaybackFinished even
     * with no player or when player.release throws. mediaSource is kept for the next prepare.
     */
    public void release() {
        try {
            if (player != null) {
                playbackPositionMs = 0;
                player.release();
                player = null;
                playing = false;
                needsPrepare = true;
            }
        } finally {
            if (playerCallback != null) {
                playerCallback.onPlaybackFinished();
            }
        }
    }

    /**
     * With a player, both branches only set playWhenReady; play does not re-prepare, even when
     * needsPrepare is true after an error. Without a player it runs the full prepareAndPlay.
     */
    public void play() {
        if ((player != null)  && playing) {
            player.setPlayWhenReady(true);
        } else  if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            prepareAndPlay();
        }
    }

    public void markStartTime() {
        startRealtimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Runs on the player's application thread; errors and state changes update needsPrepare and
     * playing and are forwarded to playerCallback.
     */
    public Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            String errorString = null;
            Log.e(TAG, "playerFailed [" + getPositionText() + "]", e);
            // The raw exception reaches the callback before any message is built.
            if (playerCallback != null) {
                playerCallback.onError(e);
            }
            // A decoder initialization failure is turned into a localized message. With no
            // codecInfo, no usable decoder was found, and the cause selects one of three strings;
            // otherwise the decoder that failed to start is named. Other errors use the exception
            // message, which may be null, and then no toast is shown.
            if (e.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) e.getCause();
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = context.getString( StringIds.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = context.getString(StringIds.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = context.getString(StringIds.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = context.getString(StringIds.error_instantiating_decoder,
                            decoderInitializationException.codecInfo.name);
                }
            } else {
                errorString = e.getMessage();
            }
            // The toast appears only when showErrors is set.
            if (errorString != null && showErrors) {
                Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
                Log.e(TAG, errorString);
            }
            // Makes the next prepareAndPlay re-prepare, seeking to playbackPositionMs.
            needsPrepare = true;
        }

       @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every state change is forwarded before the local handling below.
            if (playerCallback != null) {
                playerCallback.onPlaybackStateChanged(playbackState);
            }
            String stateString = "playWhenReady=" + playWhenReady + ", playbackState=";
            // The numbers are the Player state constants: 1 idle, 2 buffering, 3 ready, 4 ended.
            switch (playbackState) {
                case 2:
                    stateString += "buffering";
                    break;
                case 3:
                    // onPlaybackStarted fires once per player lifetime, since only release clears
                    // playing; with no callback, playing stays false.
                    if (playerCallback != null && !playing) {
                        playing = true;
                        playerCallback.onPlaybackStarted();
                    }
                    stateString += "ready";
                    break;
                case 4:
                    stateString += "ended";
                    break;
                case 1:
                    stateString += "idle";
                    break;
                default:
                    stateString += "unknown";
                    break;
            }
        }

        // The remaining overrides only delegate to the interface defaults or do nothing.
        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        @Deprecated
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
            Player.EventListener.super.onTracksChanged(trackGroups, selections);
        }

        @Override
        public void onIsPlayingChanged(boolean value) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int value) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(value);
        }

        @Override
        public void onLoadingChanged(boolean value) {
            Player.EventListener.super.onLoadingChanged(value);
        }

        @Override
        public void onRepeatModeChanged(int value) {
            Player.EventListener.super.onRepeatModeChanged(value);
        }
    };

    public com.google.android.exoplayer2.video.VideoListener videoListener = new com.google.android.exoplayer2.video.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The size reaches videoSizeListener from rendererListener, with the decoder's
            // MediaFormat.
            String message = "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]";
        }

        // Both callbacks only delegate to the interface defaults.
        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            com.google.android.exoplayer2.video.VideoListener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onRenderedFirstFrame() {
            com.google.android.exoplayer2.video.VideoListener.super.onRenderedFirstFrame();
        }

    };

    /**
     * Pauses without releasing, so the player and its position are kept.
     */
    public void stopPlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        logEnd();
    }

    /**
     * Returns -1 without a player; otherwise it is the player's value, which is C.TIME_UNSET while
     * the duration is unknown.
     */
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1L;
    }


    /**
     * Returns the first track of the override set on the active video renderer. It returns -1 when
     * no video renderer is active or when no override is set, which includes plain adaptive
     * selection during playback. The trackSelector check cannot pass, since the field is final and
     * set in the constructor.
     */
    public int getSelectedTrack() {
        if (trackSelector == null) {
            Log.e(TAG, "getSelectedTrack -> Fail. Player not ready. Please start playing");
            return -1;
        }
        int index = findVideoTrackIndex();
        if (index == -1) {
            Log.e(TAG, "getSelectedTrack -> Fail. Player not ready. Please start playing");
            return -1;
        }
        // May be null before tracks are mapped; it is passed as the group key for the override
        // lookup.
        TrackGroupArray trackGroups = getVideoTrackGroups();
        DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(index, trackGroups);
        if (override != null && override.tracks.length != 0) {
            return override.tracks[0];
        }

        return -1;
    }

    /**
     * Flattens every format of every video track group, in group order, and is empty when no
     * groups are available. With a single group, a list index equals the track index that
     * setSelectedTrack pins in group 0.
     */
    public List<Format> getTrackFormats() {
        ArrayList<Format> formats = new ArrayList<>();
        addTrackFormats(formats, getVideoTrackGroups());
        return formats;
    }

    /**
     * Reports whether the current window is live, not whether playback is running.
     */
    public boolean isPlayingNow() {
        return player != null && player.isCurrentWindowLive();
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory createMediaSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves file, asset and content URIs itself and passes http(s)
        // requests to the HTTP factory, all reporting to the same meter.
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, bandwidthMeter, createDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent combines a fixed application name with the app's package and version
        // information.
        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(context, "SyvonexPlayer");
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public void logEnd() {
        String text = getPositionText();
        String message = "end [" + text + "]";
    }

    /**
     * Clears the override on every video renderer and enables it; a selected value other than -1
     * then pins that track index in group 0. For example, setSelectedTrack(1) pins the second
     * track of group 0, and setSelectedTrack(-1) returns to adaptive selection.
     */
    public void setSelectedTrack(int selected) {
        if (player == null) {
            Log.e(TAG, "setSelectedTrack -> Fail. Player not ready. Please start playing");
            return;
        }
        // Mapped track info is used below without a null check, so this check for an active video
        // renderer comes first.
        if (findVideoTrackIndex() == -1) {
            Log.e(TAG, "setSelectedTrack -> Fail. Player not ready. Please start playing");
            return;
        }

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo sliceInfo = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
        for (int j = 0; j < sliceInfo.getRendererCount(); j++) {
            // 2 = video renderer
            if (2 == sliceInfo.getRendererType(j)) {
                builder.clearSelectionOverrides(j);
                builder.setRendererDisabled(j, false);
                if (selected != -1) {
                    DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(0, new int[]{selected}, 2);
                    builder.setSelectionOverride(j, sliceInfo.getTrackGroups(j), override);
                }
            }
        }
        // Passing the builder makes the selector build the parameters and run a new track
        // selection.
        trackSelector.setParameters(builder);
    }

    public int getCurrentPosition() {
        // Milliseconds cast to int, or -1 without a player.
        return player == null ? -1 : (int) player.getCurrentPosition();
    }

    private String formatTime(long timeMs) {
        // Milliseconds are divided by 1000 as a float and rounded to the two decimals set in the
        // static block.
        return timeFormat.format((float) timeMs / 1000);
    }

    /**
     * Seeks only once prepared; otherwise it returns false and does not store the position in
     * playbackPositionMs.
     */
    public boolean seekTo(long position) {
        if (player != null && !needsPrepare) {
            player.seekTo(position);
            return true;
        }
        return false;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    /**
     * Receives the events that the custom video renderer posts. Dropped-frame batches reach
     * playerCallback as a DroppedFramesException through onError, and the other stock events only
     * delegate to the interface defaults.
     */
    public VideoDebugListener rendererListener = new VideoDebugListener() {

        @Override
        public void onDroppedFrames(int totalDroppedFrames, long elapsedMs, int avgLateFrames) {
            if (playerCallback != null) {
                playerCallback.onError(new DroppedFramesException(totalDroppedFrames, avgLateFrames));
            }
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
            VideoDebugListener.super.onVideoInputFormatChanged(format);
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initialized, long initializationDuration) {
            VideoDebugListener.super.onVideoDecoderInitialized(decoderName, initialized, initializationDuration);
        }

        @Override
        public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
            VideoDebugListener.super.onVideoEnabled(counters);
        }

        @Override
        public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters counters) {
            VideoDebugListener.super.onVideoDisabled(counters);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                      float pixelWidthHeightRatio, MediaFormat format) {
            // Forwarded only while a player exists, so a size event that arrives after release is
            // dropped.
            if (videoSizeListener != null && player != null) {
                videoSizeListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio, format);
            }
        }

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {
            VideoDebugListener.super.onRenderedFirstFrame(output, renderTimeMs);
        }
    };

    /**
     * Only stores the surface; the player receives it on the next prepareAndPlay.
     */
    public void setSurface(Surface surface) {
        String message = "setSurface: " + surface;
        this.surface = surface;
    }

    /**
     * A given extension decides the content type, otherwise the URI path does: a path ending in
     * .m3u8 gives HLS, and one ending in .mp4 gives progressive. Any other type throws, and the
     * exception passes up through ensureMediaSource to the prepare caller. Both factories use the
     * dummy DRM session manager, so no DRM is set up, and the media listeners are called on the
     * constructor's handler.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, String extension) {
        int type = TextUtils.isEmpty(extension) ? com.google.android.exoplayer2.util.Util.inferContentType(uri.getPath())
                : com.google.android.exoplayer2.util.Util.inferContentType("." + extension);
        com.google.android.exoplayer2.source.MediaSource mediaSource = null;
        switch (type) {
            case com.google.android.exoplayer2.C.TYPE_HLS:
                HlsMediaSource.Factory videoFactory = new HlsMediaSource.Factory(dataSourceFactory);
                videoFactory.setDrmSessionManager(com.google.android.exoplayer2.drm.DrmSessionManager.getDummyDrmSessionManager());
                mediaSource = videoFactory.createMediaSource(uri);
                break;
            case com.google.android.exoplayer2.C.TYPE_OTHER: // progressive (TYPE_OTHER is 4 since RTSP took 3 in 2.14)
                com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory progFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory);
                progFactory.setDrmSessionManager(com.google.android.exoplayer2.drm.DrmSessionManager.getDummyDrmSessionManager());
                mediaSource = progFactory.createMediaSource(uri);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        for (com.google.android.exoplayer2.source.MediaSourceEventListener listener : this.config.mediaListeners) {
            mediaSource.addEventListener(handler, listener);
        }
        return mediaSource;

    }

    /**
     * Appends each format in group order and then track order; with a null array it logs a warning
     * and adds nothing.
     */
    private void addTrackFormats(List<Format> formats, TrackGroupArray trackGroUpArray) {
        if (trackGroUpArray == null) {
            Log.w(TAG, "getFormatList:  Track group Array is null..");
            return;
        }
        for (int i = 0; i < trackGroUpArray.length; i++) {
            TrackGroup group = trackGroUpArray.get(i);

            for (int j = 0; j < group.length; j++) {
                Format format = group.getFormat(j);
                formats.add(format);
            }
        }
    }

    /**
     * Sends the exception to playerCallback and logs it with the position text; the type string
     * appears only in the log.
     */
    private void reportInternalError(String type, Exception e) {
        if (playerCallback != null) {
            playerCallback.onError(e);
        }
        Log.e(TAG, "internalError [" + getPositionText() + ", " + type + "]", e);
    }

    /**
     * Does nothing without a player, and the listener is not added again to a player created
     * later, because createPlayer adds only config.playerListeners.
     */
    public void addListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) {
        if (player != null) {
            player.addAnalyticsListener(listener);
        }
    }
}
