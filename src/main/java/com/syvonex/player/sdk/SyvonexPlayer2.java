/*
 * Wraps an ExoPlayer-based VideoPlayer, an OpenGL render thread and an orientation sensor into one
 * playback object that plays a separate stream for each VideoMode onto an output the caller
 * supplies. Playback setup goes through fetchTimestampOffset, startRenderer and initRenderer; the
 * render thread's ready callback then posts initFinishedRunnable on the main thread, which gives
 * the player a Surface over the renderer texture and starts playback. A mode switch releases the
 * current player, reuses or rebuilds the renderer, builds a new VideoPlayer on the same texture
 * and seeks back to the saved position once it starts. Touch, pinch and fling gestures and sensor
 * matrices are routed to the renderer's viewport. Playback events are forwarded to the caller's
 * listener while the SDK also drives the play timer, watch-time events and the error analytics
 * plugin. Instances are created through the nested PlayerBuilder, which first validates sources,
 * output and size.
 */
package com.syvonex.player.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import analytics.AnalyticsEvents;
import analytics.AnalyticsSession;
import analytics.CalibrationMode;
import analytics.NavigationSensor;
import analytics.PlaybackTimer;
import analytics.RenderThread;
import analytics.StreamSession;
import analytics.VideoPlayer;
import analytics.VideoRenderer;
import analytics.VideoRenderer2;
import analytics.VideoRenderer3;
import analytics.ViewportListener;
import analytics.listener.ListenerRegistry;
import analytics.listener.TrackQualityListener;
import analytics.request.DelegatingCallback;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;
import com.npaw.youbora.lib6.plugin.Plugin;
import com.syvonex.core.auth.Auth;
import com.syvonex.core.auth.AuthCredentials;
import com.syvonex.core.environment.Environment2;
import com.syvonex.core.environment.EnvironmentHolder;
import com.syvonex.core.model.Failure;
import com.syvonex.core.usecase.Result;
import com.syvonex.core.usecase.ResultCallback;
import com.syvonex.player.sdk.analytics.TimeStampCallback;
import com.syvonex.player.sdk.analytics.TimeStampService;
import com.syvonex.player.sdk.analytics.data.TimeStampData;
import com.syvonex.player.sdk.timestamp.TimeStamp;
import com.syvonex.player.sdk.exception.GLConfigurationException;

import androidx.core.view.MotionEventCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final public class SyvonexPlayer2 {
    public static final String logTag = SyvonexPlayer2.class.getSimpleName();
    /**
     * Fixed at WITHOUT_CAMERA_CALIBRATION, so the zoom step inside renderListener's delayed
     * runnable is not taken.
     */
    public static final CalibrationMode cameraCalibration = CalibrationMode.WITHOUT_CAMERA_CALIBRATION;
    /**
     * Static, so only the first instance in the process sends SDKStarted; later instances skip it.
     */
    public static boolean sdkStarted = false;
    /**
     * Bound to the analytics plugin and registered as a player listener each time initAnalytics
     * runs.
     */
    public final TrackQualityListener qualityListener = new TrackQualityListener();
    /**
     * Holds listeners added through addPlayerListener and is passed to every VideoPlayer this
     * class constructs, so those listeners carry over to players built by mode switches.
     */
    public final ListenerRegistry analyticsConfig;
    public final Map<String, Object> analyticsFlags;
    public final PlaybackListener playerListener;
    public PlaybackTimer playbackTimer;
    public InitCallback initCallback;
    public VideoPlayer.VideoSizeListener videoSizeListener;
    public VideoPlayer player;
    /**
     * Mode most recently requested through setMode. It can differ from mode while a switch is
     * refused or in progress, and getMode reports it in preference to mode.
     */
    public VideoMode modeToBeSwitched;
    /**
     * Mode captured by pause; resume compares it with mode to choose between plain play and a
     * re-fetch followed by a seek.
     */
    public VideoMode pendingMode;
    public VideoMode mode;
    public TimeStampService timestampRetriever;
    public Surface surface;
    private Surface playerSurface;
    /**
     * Set by startRenderer and cleared by release and the renderer's ready callback; stopRunnable
     * reads it to decide whether to retry rendering after a renderer release.
     */
    public volatile boolean autoStart;
    /**
     * True from the release of a started renderer until stopRunnable runs; while it is set,
     * startRenderer refuses to start the render thread.
     */
    public volatile boolean textureBusy;
    public boolean motionEnabled;
    /**
     * Set whenever an orientation matrix had to be dropped, so the next delivered matrix is passed
     * as initialized.
     */
    public boolean initializing = false;
    public boolean touchEnabled;
    public Handler mainHandler;
    public Context context;
    public View attachTouchListener;
    public NavigationSensor.OrientationListener sensorListener = new NavigationSensor.OrientationListener() {
        @Override
        public void onOrientation(double[] matrix, boolean initialized) {

            // After a dropped update the viewport may hold a stale orientation, so the next matrix
            // is treated as initialized whatever the sensor reports.
            if (initializing) {
                initialized = true;
            }
            // Matrices are applied only after a frame has been rendered and while the viewport is
            // active; otherwise the update is dropped and initializing records the gap.
            if (viewportListener != null && frameAvailable && viewportListener.isActive()) {
                viewportListener.onMatrix(matrix, initialized);
                initializing = false;
            } else {
                initializing = true;
            }
        }
    };
    public ScaleGestureDetector scaleDetector;
    public PlaybackListener timestampListener;
    /**
     * Pinch gestures pass the per-event scale factor and focus point to the viewport's onRotate;
     * returning true makes each reported factor relative to the previous event.
     */
    public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            if (viewportListener != null && viewportListener.isActive()) {
                viewportListener.onRotate(scale, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }
    };
    public RenderThread.FrameListener renderListener = new RenderThread.FrameListener() {
        @Override
        public void onFrame() {

            // The delayed work runs 200 ms after a frame, on the Looper of the thread that calls
            // onFrame, since new Handler() binds to it. Setting frameAvailable here is what lets
            // sensorListener start passing matrices.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameAvailable = true;
                    // Sensor navigation is started only in PANORAMIC mode with motion enabled; a
                    // sensor that is already running is logged as an error instead of being
                    // restarted.
                    if (mode == VideoMode.PANORAMIC) {
                        if (motionEnabled && navigationSensor != null) {
                            if (!navigationSensor.isRunning()) {
                                navigationSensor.start();
                            } else {
                                String navigationSensorError =
                                        String.format("Error occurred while starting sensor; "
                                                        + "navigationSensor.isStarted()=%s navigationSensor.isPaused()=%s",
                                                navigationSensor.isRunning(), navigationSensor.isPaused());
                                Log.e(getLogTag(), navigationSensorError);
                            }
                        }
                    }

                    if (getCalibrationMode() == CalibrationMode.WITH_CAMERA_CALIBRATION && renderThread != null) {
                        // Integer division: a 1080 px surface over a 540 px render height gives
                        // zoom 2, while a surface smaller than the render height gives 0.
                        int zoom = surfaceHeight / renderThread.getHeight();
                        Log.i(getLogTag(), "onFrameAvailable zoom=" + zoom);
                        onScale((double) zoom);
                    }
                }
            }, 200L);
        }
    };
    public NavigationSensor navigationSensor;
    public RenderThread.InitCallback rendererInitListener = new RenderThread.InitCallback() {
        @Override
        public void onReady() {
            String message = "onInitializationFinished.Thread." + Thread.currentThread().getId();
            // Runs once the render thread is ready. Clearing autoStart here keeps stopRunnable
            // from retrying a start that succeeded, and the player hookup is moved to the main
            // thread.
            autoStart = false;
            mainHandler.post(initFinishedRunnable);
        }

        @Override
        public void onEglError(final int error) {
            // An EGL failure tears down player and renderer first, then reports a
            // GLConfigurationException through playerListener on the main thread.
            release();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onError(new GLConfigurationException(error));
                }
            });
        }
    };
    public volatile boolean playWhenReady = true;
    public View.OnClickListener clickListener;
    public boolean switchingMode = false;
    public GLSurfaceView glSurfaceView;
    public RenderThread.ReleaseListener rendererDeinitListener = new RenderThread.ReleaseListener() {

        @Override
        public void onRelease() {
            String message = "stop. onDeinit finished. autoStart" + autoStart;
            // Fires after release handed this listener to the renderer. stopRunnable is
            // rescheduled 100 ms ahead, replacing any pending one, and a pending
            // initFinishedRunnable is dropped so a released renderer's texture is not attached to
            // the player.
            mainHandler.removeCallbacks(stopRunnable);
            mainHandler.postDelayed(stopRunnable, 100L);
            mainHandler.removeCallbacks(initFinishedRunnable);
        }
    };
    /**
     * Inverse of playWhenReady, kept in step by setPlayWhenReady; initFinishedRunnable pauses
     * right after prepareAndPlay when it is true, then clears it.
     */
    public volatile boolean readyForPlayback;
    /**
     * One StreamSession per VideoMode, built from the builder's sources; each session's looping
     * flag and position also serve as a pending seek for resetAutoStart.
     */
    public Map<VideoMode, StreamSession> modeInfos;
    /**
     * Set when a player built by switchMode starts and cleared by initFinishedRunnable; while it
     * is set, switchMode keeps the current playWhenReady, otherwise it plays on only if the old
     * player was ready.
     */
    public volatile boolean modeReady;
    public RenderThread renderThread;
    public ViewportListener viewportListener;
    /**
     * True after startRenderer launched the render thread. release clears it and marks the texture
     * busy, and the timestamp success path seeks directly only while it is set.
     */
    public volatile boolean rendererStarted;
    public final Runnable initFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            String message = "onInitializationFinished.RUN... Thread." + Thread.currentThread().getId();
            // Runs on the main thread: the player gets a Surface over the render thread's texture
            // before prepareAndPlay, so decoded frames reach the renderer.
            SurfaceTexture fin = renderThread.getSurfaceTexture();
            attachPlayerSurface(fin);
            String textureMessage = "onInitializationFinished.RUN... Texture:" + renderThread.getSurfaceTexture();
            player.prepareAndPlay();
            // playWhenReady was false, so the freshly started playback is paused at once and the
            // flag is consumed.
            if (readyForPlayback) {
                readyForPlayback = false;
                pause();
            }
            modeReady = false;
        }
    };
    public androidx.core.view.GestureDetectorCompat gestureDetector;
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean retVal = false;
            if (touchEnabled) {
                // The scale detector sees every event, so pinches are tracked even when the
                // gesture detector is bypassed.
                boolean scaleResult = scaleDetector.onTouchEvent(event);
                int pointerId = event.getPointerId(MotionEventCompat.getActionIndex(event));
                int pointerCount = event.getPointerCount();
                if (pointerCount == 1) {
                    boolean gestureResult = false;
                    // The same pointer continuing a single-finger gesture passes straight through.
                    // A new pointer, or the finger left over after a pinch, starts a new gesture:
                    // sensor navigation pauses so it does not fight the drag, and the pointer and
                    // multi-touch state reset.
                    if (activePointerId == pointerId && !multiTouch) {
                        gestureResult = gestureDetector.onTouchEvent(event);
                    } else {
                        navigationSensor.pause();
                        gestureResult = gestureDetector.onTouchEvent(event);
                        activePointerId = pointerId;
                        multiTouch = false;
                    }
                    retVal = gestureResult;
                    // A finger lift the gesture detector did not consume resumes the sensor
                    // navigation paused when the gesture began.
                    if (!retVal && event.getAction() == MotionEvent.ACTION_UP) {
                        navigationSensor.resume();
                    }
                } else {
                    // A second finger marks multi-touch, which makes onScroll pan only and onFling
                    // ignore the gesture until a new single-finger gesture resets it.
                    multiTouch = true;
                }
                retVal = scaleResult || retVal;
            }
            return retVal;
        }
    };
    /**
     * Set 200 ms after a rendered frame by renderListener and cleared when initRenderer builds a
     * new renderer; orientation matrices are dropped while it is false.
     */
    public boolean frameAvailable = false;
    public Handler uiHandler;
    public OverScroller scroller;
    /**
     * Milliseconds of fling animation already scheduled; onDown resets it to 0.
     */
    public int flingTime = 0;
    public final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each step pushes the scroller's interpolated position to the viewport and reposts
            // itself every 20 ms. After 1000 ms, that is 50 steps, or once the scroller finishes,
            // sensor navigation resumes.
            if (scroller.computeScrollOffset()) {
                String result = String.format("FlingResult. X:%s Y:%s", scroller.getCurrX(), scroller.getCurrY());
                if (viewportListener != null && viewportListener.isActive()) {
                    viewportListener.onFling(scroller.getCurrX(), scroller.getCurrY());
                    viewportListener.onPan(scroller.getCurrX(), scroller.getCurrY());
                }
                if (flingTime < 1000) {
                    flingTime += 20;
                    uiHandler.postDelayed(flingRunnable, 20);
                } else {
                    navigationSensor.resume();
                }
            } else {
                navigationSensor.resume();
            }
        }
    };
    public boolean multiTouch;
    /**
     * Pointer id of the current single-finger gesture; a different id on a one-pointer event
     * starts a new gesture in touchListener.
     */
    public int activePointerId;
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch pans from its point, stops any running fling animation and restarts its
            // time budget.
            if (viewportListener != null && viewportListener.isActive()) {
                viewportListener.onPan(e.getX(), e.getY());
            }
            uiHandler.removeCallbacks(flingRunnable);
            flingTime = 0;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps go to the caller's click listener with the touch-attached view as source, and
            // sensor navigation resumes after the tap.
            if (clickListener != null) {
                clickListener.onClick(attachTouchListener);
            }

            if (navigationSensor != null) {
                navigationSensor.resume();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // After a pinch the remaining finger only pans, without the fling update that
            // single-finger scrolls send.
            if (multiTouch) {
                viewportListener.onPan(e2.getX(), e2.getY());
                return true;
            }
            if (viewportListener != null && viewportListener.isActive()) {
                String.format("onScroll:  X:%.2f Y: %.2f", e2.getX(), e2.getY());
                viewportListener.onFling(e2.getX(), e2.getY());
                viewportListener.onPan(e2.getX(), e2.getY());
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (multiTouch) {
                return true;
            }
            // A fling with a missing start or end event is reported as not handled.
            if (e1 == null || e2 == null) {
                return false;
            }
            if (viewportListener != null && viewportListener.isActive() && renderThread != null) {
                viewportListener.onPan(e1.getX(), e1.getY());
                // The scroller's range is the render size scaled by getFrameRate() on each side;
                // for example a 1920 px width with a ratio of 1.0 gives x bounds from -1920 to
                // 1920.
                double ratio = renderThread.getFrameRate();
                int finishX = renderThread.getWidth();
                int finishY = renderThread.getHeight();
                scroller.fling((int) e1.getX(),
                        (int) e1.getY(),
                        (int) velocityX, (int) velocityY,
                        (int) (-finishX * ratio), (int) (finishX * ratio),
                        (int) (-finishY * ratio), (int) (finishY * ratio)
                );
                // Sensor navigation stays paused until flingRunnable ends, and any queued step is
                // removed before posting, so only one animation loop runs.
                navigationSensor.pause();
                uiHandler.removeCallbacks(flingRunnable);
                uiHandler.post(flingRunnable);
            }
            return true;
        }
    };
    public int videoHeight;
    public int videoWidth;
    public Plugin analyticsSession;
    public final MixpanelAPI analyticsEvents;
    public Exoplayer2Adapter telemetry;
    public int surfaceHeight;
    public int surfaceWidth;
    public AnalyticsSession streamLoader;
    /**
     * Player position to restore: saved before a mode switch or set by jumpToTimestamp, and sought
     * to when a switched player starts or resume detects a mode change.
     */
    public int timestampOffset;
    public final Environment2 analyticsTracker;
    public final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread 100 ms after the renderer's release callback. Clearing
            // textureBusy lets startRenderer work again. autoStart being set means startRenderer
            // was called after release and did not reach its ready callback, for example a start
            // refused while the texture was busy, so setup is retried; otherwise callbacks are
            // detached and the render thread is dropped.
            textureBusy = false;
            if (initCallback != null) {
                initCallback.onReady();
            }
            String message = "stop. onDeinit finished. make videoTexture null. Thread." + Thread.currentThread().getId();
            if (autoStart) {
                renderThread = null;
                fetchTimestampOffset();
            } else {
                renderThread.setCallback(null);
                renderThread = null;
            }
        }
    };

    /**
     * Copies the builder settings, builds one StreamSession per source, creates the first
     * VideoPlayer and renderer for the initial mode and wires sensor, gestures and analytics; the
     * render thread is not started here.
     */
    public SyvonexPlayer2(PlayerBuilder builder) {
        this.context = builder.context;
        this.attachTouchListener = builder.view;
        this.touchEnabled = builder.touchEnabled;
        this.motionEnabled = builder.motionEnabled;
        this.surfaceTexture = builder.surfaceTexture;
        this.glSurfaceView = builder.glSurfaceView;
        // Output precedence: a GLSurfaceView's holder surface first, otherwise the builder's
        // Surface; a bare SurfaceTexture stays in surfaceTexture for the renderer.
        if (glSurfaceView == null) {
            if (builder.surface == null) {
                if (surfaceTexture != null) {
                    new Surface(surfaceTexture).release();
                } else {
                    surface = builder.surface;
                }
            } else {
                surface = builder.surface;
            }
        } else {
            surface = glSurfaceView.getHolder().getSurface();
        }

        this.mode = builder.mode;

        modeInfos = new HashMap<>();
        for (VideoMode mode : builder.sources.keySet()) {
            modeInfos.put(mode, new StreamSession(builder.sources.get(mode)));

        }
        this.surfaceWidth = builder.width;
        this.surfaceHeight = builder.height;

        analyticsTracker = EnvironmentHolder.getInstance().getEnvironment();
        mainHandler = new Handler(Looper.getMainLooper());
        // Session of the initial mode; PlayerBuilder.build has already checked that a source
        // exists for it.
        final StreamSession mainInfo = modeInfos.get(mode);
        this.timestampListener = builder.playbackListener;
        // Wraps the caller's listener: each callback is forwarded first, then the SDK reacts with
        // analytics setup, the play timer, the pending seek and live detection.
        playerListener = new PlaybackListener() {
            @Override
            public void onPlayerError(SimpleExoPlayer error) {
                if (timestampListener != null) {
                    timestampListener.onPlayerError(error);
                }
                // Analytics is set up unless the flag DisableAnalytics holds Boolean true; a
                // missing flag or any other value or type leaves it enabled.
                Object disableObj = analyticsFlags.get("DisableAnalytics");
                boolean disableAnalytics = disableObj != null && disableObj instanceof Boolean && (Boolean) disableObj;
                if (!disableAnalytics) {
                    initAnalytics(error, modeInfos.get(mode));
                }

            }

            @Override
            public void onPlaybackFinished() {
                if (timestampListener != null) {
                    timestampListener.onPlaybackFinished();
                }
            }

            @Override
            public void onError(Exception error) {
                if (timestampListener != null) {
                    timestampListener.onError(error);
                }
                // Errors stop the play timer without reporting the watched time.
                playbackTimer.stop();

            }

            @Override
            public void onPlaybackStarted() {
                if (timestampListener != null) {
                    timestampListener.onPlaybackStarted();
                }
                // A session flagged looping holds a pending seek, and playback start is a point
                // where it is retried.
                resetAutoStart();
                StreamSession current = modeInfos.get(mode);
                // Sessions without a URL take their live status from the running player.
                if (current != null && current.getUrl() == null && player != null && streamLoader != null) {
                    streamLoader.setLive(player.isPlayingNow());
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                String message = "onPlayerStateChanged: state:" + state;
                if (timestampListener != null) {
                    timestampListener.onPlaybackStateChanged(state);
                }

                // 1: idle, 3: ready, 4: ended
                if (state == 1) {
                    resetAutoStart();
                }
                // The timer runs only in the ready state with a ready player; every other state
                // stops it, and the ended state also reports HD and panoramic seconds and then
                // zeroes them.
                if (state == 3 && player != null && player.isReady()) {
                    playbackTimer.start(mode);
                } else {
                    playbackTimer.stop();
                    if (state == 4) {
                        String videoType = getVideoType();
                        trackTimeWatched(analyticsEvents, playbackTimer.getTotalSeconds(VideoMode.HD),
                                playbackTimer.getTotalSeconds(VideoMode.PANORAMIC), videoType);
                        playbackTimer.reset();
                    }
                }
            }
        };
        analyticsConfig = new ListenerRegistry();
        // The builder's showErrors flag goes to the player; switchMode later reads it back from
        // the current player to build the next one.
        player = new VideoPlayer(context, mainInfo, playerListener, analyticsConfig, builder.showErrors);
        // Kept in a field so switchMode can attach the same listener to each new player; sizes are
        // stored for the next renderer and passed to the current one.
        videoSizeListener = new VideoPlayer.VideoSizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio, MediaFormat format) {
                videoWidth = width;
                videoHeight = height;
                if (renderThread != null) {
                    renderThread.onFormatChanged(width, height, format);
                }

            }
        };
        player.setVideoSizeListener(videoSizeListener);
        // The sensor feeds sensorListener; it is started later by renderListener or
        // setMotionEnabled.
        navigationSensor = new NavigationSensor(context, sensorListener);


        gestureDetector = new androidx.core.view.GestureDetectorCompat(context, gestureListener);
        analyticsEvents = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        // Registers super properties that the analytics client attaches to the events tracked
        // after it.
        sendDeviceMetadata();

        sendSdkStarted();

        // Creates the renderer and touch wiring for the initial mode without starting the render
        // thread.
        initRenderer(mode);
        uiHandler = new Handler();
        scroller = new OverScroller(context, new DecelerateInterpolator());
        playbackTimer = new PlaybackTimer(1L);
        playbackTimer.setListener(new PlaybackTimer.TimeListener() {
            @Override
            public void onTime(VideoMode mode, long time) {
            }
        });

        analyticsFlags = builder.analyticsFlags;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static CalibrationMode getCalibrationMode() {
        return cameraCalibration;
    }

    /**
     * Video type for analytics: "Live" when the player reports isPlayingNow, "VOD" otherwise,
     * "UNDEFINED" without a player.
     */
    private String getVideoType() {
        return player == null ? "UNDEFINED" : (player.isPlayingNow() ? "Live" : "VOD");
    }

    /**
     * The previous Surface is released only after the player has been given the new one, so the
     * player is not left holding a released surface; a null texture detaches the output.
     */
    private void attachPlayerSurface(SurfaceTexture texture) {
        Surface previous = playerSurface;
        playerSurface = texture == null ? null : new Surface(texture);
        player.setSurface(playerSurface);
        if (previous != null) {
            previous.release();
        }
    }

    private void clearTouchListener() {
        if (attachTouchListener != null) {
            attachTouchListener.setOnTouchListener(null);
        }
    }

    /**
     * Sends the SDK version and the timezone offset to the analytics service.
     */
    private void sendDeviceMetadata() {
        // The Z pattern yields a sign and four digits such as +0200, which the substrings turn
        // into +02:00. A Date carries no zone, so the offset is that of the formatter's default
        // zone.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar cc = Calendar.getInstance(tz, Locale.getDefault());
        SimpleDateFormat f = new SimpleDateFormat("Z", Locale.UK);
        String sss = f.format(cc.getTime());
        sss = sss.substring(0, 3) + ":" + sss.substring(3, 5);
        JSONObject prop = new JSONObject();
        try {
            prop
                    .put("Android SDK Version", getSdkVersion())
                    .put("Timezone", sss);
        } catch (JSONException e) {
            // A JSON failure is logged and whatever properties were set are still registered.
            Log.e(logTag, e.getMessage());
            e.printStackTrace();
        }
        analyticsEvents.registerSuperProperties(prop);
    }

    /**
     * Builds a renderer only when none exists. Right after release the render thread is still set,
     * because only stopRunnable clears it, so a mode switch reinitializes the existing renderer
     * instead of choosing a new class.
     */
    private void initRenderer(VideoMode mode) {
        if (renderThread == null) {
            frameAvailable = false;
            // Renderer choice: GLSurfaceView output uses VideoRenderer2; otherwise modes other
            // than HD and HIGHLIGHT get VideoRenderer3 and those two get VideoRenderer. Each
            // renderer serves as both the render thread and the viewport that receives gestures
            // and orientation.
            if (glSurfaceView != null) {
                VideoRenderer2 renderer = new VideoRenderer2(surfaceTexture, surfaceWidth, surfaceHeight, renderListener, glSurfaceView);
                viewportListener = renderer;
                renderThread = renderer;
                renderer.setVideoSize(videoWidth, videoHeight);
            } else if (mode != VideoMode.HD && mode != VideoMode.HIGHLIGHT) {
                VideoRenderer3 renderer = new VideoRenderer3(surfaceTexture, surfaceWidth, surfaceHeight, renderListener);
                viewportListener = renderer;
                renderThread = renderer;
                renderer.setVideoSize(videoWidth, videoHeight);
            } else {
                VideoRenderer renderer = new VideoRenderer(surfaceTexture, surfaceWidth, surfaceHeight, renderListener);
                viewportListener = renderer;
                renderThread = renderer;
                renderer.setVideoSize(videoWidth, videoHeight);
            }
            // The ready and EGL-error callbacks drive initFinishedRunnable and error reporting.
            renderThread.setCallback(rendererInitListener);
        } else {
            renderThread.reinitialize();
        }
        // touch navigation is only attached for the mode with ordinal 1
        switch (mode.ordinal()) {
            case 0:
                clearTouchListener();
                break;
            case 1:
                setupRenderer();
                break;
            // Ordinals above 2 leave the touch wiring as it was.
            case 2:
                clearTouchListener();
                break;
        }
    }

    /**
     * Attaches touchListener to the view when touch is enabled, creating the scale detector it
     * relies on, and clears the listener otherwise; a sensor is created only if motion is enabled
     * and none exists.
     */
    private void setupRenderer() {
        if (attachTouchListener != null) {
            if (touchEnabled) {
                scaleDetector = new ScaleGestureDetector(context, scaleListener);
                attachTouchListener.setOnTouchListener(touchListener);
            } else {
                attachTouchListener.setOnTouchListener(null);
            }
        }

        if (motionEnabled) {
            if (navigationSensor == null) {
                navigationSensor = new NavigationSensor(context, sensorListener);
            }
        }
    }

    /**
     * Timestamp requests need both tokens from Auth; without them fetchTimestampOffset only logs
     * and starts nothing.
     */
    private boolean isAnalyticsInitialized() {
        AuthCredentials auth = Auth.getInstance();
        return auth.getRefreshToken() != null && auth.getAccessToken() != null;
    }

    /**
     * A session's looping flag marks a pending seek to its stored position, and the flag is
     * cleared only when seekTo accepts. For example, if the seek to 45000 returns false, the flag
     * stays set and the next idle state or playback start seeks again.
     */
    private void resetAutoStart() {
        StreamSession info = modeInfos.get(getMode());
        if (info.isLooping() == true) {
            if (jumpToTimestamp(info.getPosition())) {
                info.setLooping(false);
            }
        }
    }

    /**
     * Sent once per process because sdkStarted is static.
     */
    private void sendSdkStarted() {
        if (!sdkStarted) {
            JSONObject properties = new AnalyticsEvents.PropertiesBuilder().getProperties();
            AnalyticsEvents.track(analyticsEvents, "SDKStarted", properties);
            sdkStarted = true;
        }
    }

    /**
     * Adds a listener that observes changes in the underlying player.
     *
     * @param listener the listener to add
     */
    public void addPlayerListener(com.google.android.exoplayer2.analytics.AnalyticsListener listener) {
        // Stored in the registry for players created later and added to the current player at
        // once.
        analyticsConfig.addPlayerListener(listener);
        if (player != null) {
            player.addListener(listener);
        }
    }

    public long getTimestampOffset() {
        return player.getDuration();
    }

    /**
     * Returns the current {@link VideoMode} of playback
     *
     * @return the mode requested through {@link #setMode(VideoMode)} if there is one, otherwise the current mode.
     */
    public VideoMode getMode() {
        return modeToBeSwitched == null ? mode : modeToBeSwitched;
    }

    public int getCurrentPosition() {
        if (renderThread != null) {
            int currentFrame = renderThread.getFrameCount();
            long positionMicrosec = TimeUnit.MICROSECONDS.toMillis(currentFrame);
            return (int) positionMicrosec;
        }
        return 0;
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    /**
     * Returns available track formats for current stream.
     */
    public List<Format> getTrackFormats() {
        // Returns an empty list rather than null when there is no player.
        return player == null ? new ArrayList<Format>() : player.getTrackFormats();
    }

    public void pause() {
        // pendingMode records the mode at pause time; readyForPlayback becomes true, so a renderer
        // that finishes setup afterwards pauses right away.
        pendingMode = mode;
        setPlayWhenReady(false);
        playbackTimer.stop();
        player.pause();
        if (renderThread != null && renderThread.isActive()) {
            renderThread.onPause();
        }
        if (telemetry != null) {
            telemetry.firePause();
        }
    }

    public void resume() {
        setPlayWhenReady(true);

        if (renderThread != null && renderThread.isActive()) {
            renderThread.onResume();
        }

        // If the mode changed since pause, or pause was never called and pendingMode is null,
        // setup restarts through fetchTimestampOffset and the player seeks to the saved offset;
        // otherwise playback simply continues.
        if (pendingMode != mode) {
            fetchTimestampOffset();
            player.seekTo((long) timestampOffset);
        } else {
            player.play();
        }
        if (telemetry != null) {
            telemetry.fireResume();
        }
    }

    /**
     * Starts rendering for the current or requested mode, first asking the timestamp service where
     * to seek when the stream carries a utc offset. The service answer arrives on another thread,
     * so both outcomes are posted to the main thread before touching player or renderer.
     */
    public void fetchTimestampOffset() {
        final StreamSession info = modeInfos.get(getMode());
        int utcOffset = 0;
        try {
            // A missing or non-numeric utc parameter, or a failing URI lookup, leaves the offset
            // at 0, which selects the direct start.
            utcOffset = parseUtcOffset(info.getUri().toString());
        } catch (Exception e) {
            Log.w(logTag, "UTC couldn't be parsed properly. Use default offset");
        }
        // Direct start when there is no stream URL, the session is not flagged looping, or there
        // is no utc offset; only the remaining case asks the timestamp service.
        if (info.getUrl() == null || !info.isLooping() || utcOffset == 0) {
            startRenderer(mode);
        } else {
            if (isAnalyticsInitialized()) {
                sendTimestampRequest(info, utcOffset, new DelegatingCallback() {
                    @Override
                    public void onSuccess(TimeStampData request, final TimeStamp result) {
                        super.onSuccess(request, result);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Already rendering with the seek accepted: nothing more to do.
                                // Otherwise the position is stored as a pending seek, the renderer
                                // is started and the seek tried at once. If the start is refused
                                // because the texture is busy, the flag stays set and
                                // stopRunnable's retry runs this request again.
                                if (SyvonexPlayer2.this.rendererStarted && jumpToTimestamp(result.getPlayerTimeStamp())) {
                                    // already rendering; the player jumped to the received timestamp
                                } else {
                                    info.setLooping(true);
                                    info.setPosition(result.getPlayerTimeStamp());
                                    if (!SyvonexPlayer2.this.startRenderer(mode)) {
                                        return;
                                    }
                                    resetAutoStart();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(TimeStampData request, Failure failure) {
                        super.onFailure(request, failure);
                        Log.w(getLogTag(), "onTimestampRetrievingFailed: ", failure.getRawException());
                        // On failure, rendering starts without a seek.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startRenderer(mode);
                            }
                        });
                    }

                });
            } else {
                Log.w(logTag, "SDK is not initialized. Please to it before proceeding");
            }
        }
    }

    /**
     * Tears down player, sensor and analytics but keeps the render thread: it gets
     * rendererDeinitListener, whose callback schedules stopRunnable to clear the busy flag and
     * drop it. A started renderer marks the texture busy until then. Watched time is reported and
     * the timer reset, so later reports cover only new time.
     */
    public void release() {
        if (timestampRetriever != null) {
            timestampRetriever.destroy();
        }
        String videoType = getVideoType();
        if (renderThread != null) {
            if (rendererStarted) {
                rendererStarted = false;
                textureBusy = true;
            }
            renderThread.setFrameListener(null);
            renderThread.setReleaseListener(rendererDeinitListener);
        } else {
            textureBusy = false;
        }
        if (player != null) {
            // Player output is detached before its Surface is released.
            player.setSurface(null);
            if (playerSurface != null) {
                playerSurface.release();
                playerSurface = null;
            }
            player.stopPlayback();
            player.release();
        }
        autoStart = false;
        if (navigationSensor != null) {
            navigationSensor.stop();
        }
        // Zeroed sizes are what the next renderer receives until the new player reports its size.
        videoWidth = 0;
        videoHeight = 0;

        trackTimeWatched(analyticsEvents, playbackTimer.getTotalSeconds(VideoMode.HD), playbackTimer.getTotalSeconds(VideoMode.PANORAMIC), videoType);
        playbackTimer.reset();
        if (analyticsSession != null) {
            analyticsSession.fireStop();
            analyticsSession.removeAdapter();
            analyticsSession = null;
            if (telemetry != null) {
                telemetry.dispose();
                telemetry = null;
            }
        }
    }


    /**
     * Returns motion detection state.
     */
    public boolean isMotionDetectionEnabled() {
        return motionEnabled;
    }

    public boolean hasMotionSensor() {
        return touchEnabled;
    }

    /**
     * False for modes without a session; otherwise the session's own readiness.
     */
    public boolean isModeAvailable(VideoMode mode) {
        StreamSession si = modeInfos.get(mode);
        return si != null ? si.isReady() : false;
    }

    public void setModeActive(VideoMode mode, boolean active) {
        StreamSession si = modeInfos.get(mode);
        if (si != null) {
            si.setMotionEnabled(active);
        }
    }

    /**
     * Sets desired {@link VideoMode mode} of playback
     *
     * @param modeToSwitch
     * @return true if switch was started, false if current mode was already selected or switch failed.
     */
    public boolean setMode(VideoMode modeToSwitch) {
        return switchMode(modeToSwitch, false);
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        readyForPlayback = !playWhenReady;
    }

    /**
     * Switches to another mode by releasing the current player, reinitializing the renderer and
     * preparing a new VideoPlayer on the same texture; the saved position is restored when it
     * starts. force lets a switch rebuild the current mode.
     */
    private boolean switchMode(VideoMode modeToSwitch, boolean force) {
        if (!isModeAvailable(modeToSwitch)) {
            Log.w(logTag, "Mode" + modeToSwitch + " is not available");
            return false;
        } else {
            // The request is recorded even if it is refused below, so a switch already in progress
            // reissues it from onPlaybackStarted, and setSurfaceSize retries it too.
            modeToBeSwitched = modeToSwitch;
            if (mode != modeToBeSwitched || force) {
                if (switchingMode) {
                    Log.w(logTag, "Player is Initializing at the moment.. Exiting. Mode To be switched:" + modeToBeSwitched);
                    return false;
                }

                // Keeps the current playWhenReady if the previous switch completed; otherwise
                // playback continues only if the old player was ready.
                if (modeReady) {
                    setPlayWhenReady(playWhenReady);
                } else {
                    setPlayWhenReady(player.isReady());
                }
                // Saved before release, because the new player seeks to it once it starts.
                timestampOffset = player.getCurrentPosition();
                release();
                mode = modeToSwitch;
                switchingMode = true;
                // initRenderer reinitializes the still-set render thread and rewires touch for the
                // new mode.
                initRenderer(modeToSwitch);

                StreamSession next = modeInfos.get(modeToSwitch);
                // The new player's listener forwards to playerListener; onError and
                // onPlaybackStarted also end the switching state, which unblocks later switches.
                player = new VideoPlayer(context, next, new PlaybackListener() {

                    @Override
                    public void onPlayerError(SimpleExoPlayer error) {
                        playerListener.onPlayerError(error);
                    }

                    @Override
                    public void onPlaybackFinished() {
                        playerListener.onPlaybackFinished();
                    }

                    @Override
                    public void onError(Exception error) {
                        playerListener.onError(error);
                        switchingMode = false;
                    }

                    @Override
                    public void onPlaybackStarted() {
                        // Once the new stream starts, rendering is set up, the saved offset
                        // restored and any mode requested meanwhile switched to, before the caller
                        // hears of the start.
                        setPlayWhenReady(playWhenReady);
                        fetchTimestampOffset();
                        player.seekTo((long) timestampOffset);
                        switchingMode = false;
                        modeReady = true;

                        if (mode != modeToBeSwitched) {
                            String message = "onPlayerReady. Current mode != modeToBeSwitched:" + modeToBeSwitched;
                            setMode(modeToBeSwitched);
                        }
                        playerListener.onPlaybackStarted();
                    }

                    @Override
                    public void onPlaybackStateChanged(int state) {
                        playerListener.onPlaybackStateChanged(state);
                    }
                }, analyticsConfig, player.showErrors);
                player.setVideoSizeListener(videoSizeListener);
                // The new player is attached to the existing renderer texture and only prepared;
                // playing follows from the listener.
                SurfaceTexture fin = renderThread.getSurfaceTexture();
                attachPlayerSurface(fin);
                player.prepare();

                return true;
            } else {
                return false;
            }
        }
    }

    public SurfaceTexture surfaceTexture;

    public interface InitCallback {
        void onReady();
    }

    /**
     * Returns false while a released renderer's texture is still busy; autoStart then stays set,
     * so stopRunnable retries through fetchTimestampOffset.
     */
    private boolean startRenderer(VideoMode mode) {
        autoStart = true;
        initRenderer(mode);
        if (textureBusy) return false;

        renderThread.start();

        rendererStarted = true;
        return true;
    }

    /**
     * Replaces any previous analytics plugin with one built from the session's data source and an
     * ExoPlayer adapter using the shared bandwidth meter and the current player's track selector.
     */
    private void initAnalytics(SimpleExoPlayer error, StreamSession info) {
        if (analyticsSession != null) {
            analyticsSession.fireStop();
            analyticsSession.removeAdapter();
        }
        streamLoader = new AnalyticsSession(context, analyticsTracker, info, info.getDataSource());
        analyticsSession = new Plugin(streamLoader.getPlugin(), context.getApplicationContext());

        // Verbose library logging is turned on only when VerboseLogAnalytics holds Boolean true.
        Object logAnalyticsObj = analyticsFlags.get("VerboseLogAnalytics");
        if (logAnalyticsObj != null && logAnalyticsObj instanceof Boolean && (Boolean) logAnalyticsObj) {
            YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE);
        }
        telemetry = new Exoplayer2Adapter(error);
        qualityListener.setPlugin(analyticsSession);
        // qualityListener lands in the registry, so players built by later mode switches also
        // report to the plugin.
        addPlayerListener(qualityListener);
        telemetry.setBandwidthMeter(VideoPlayer.bandwidthMeter);
        telemetry.setTrackSelector(player.trackSelector);
        analyticsSession.setAdapter(telemetry);
    }

    /**
     * @return timestamp offset.
     */
    private int parseUtcOffset(String eventUrl) {
        int index = eventUrl.indexOf("utc=");
        int res = 0;
        if (index > 0) {
            index += 4;
            String utcValue = eventUrl.substring(index);
            int ampSign = utcValue.indexOf('&');
            if (ampSign > 0) {
                utcValue = utcValue.substring(0, ampSign);
                res = Integer.parseInt(utcValue);
            } else {
                res = Integer.parseInt(utcValue);
            }
            String message = "parseEventAndGetUtcValue: " + res;
        }

        return res;
    }

    /**
     * Recreates the service when absent or destroyed, since release destroys it, and adapts its
     * Result to the callback on whatever thread the service reports on.
     */
    private void sendTimestampRequest(final StreamSession info, long offset, final TimeStampCallback callback) {
        if (timestampRetriever == null) {
            timestampRetriever = new TimeStampService(context);
        } else {
            if (timestampRetriever.isDestroyed()) {
                timestampRetriever = new TimeStampService(context);
            }
        }
        final TimeStampData data = new TimeStampData(info.getUrl(), info.getMode(), info.isEnabled(), offset);
        timestampRetriever.sendTimeStamp(data, new Function1<Result<TimeStamp, ? extends Failure>, Unit>() {
            @Override
            public Unit invoke(Result<TimeStamp, ? extends Failure> timeStampResult) {
                timeStampResult.dispatchTo(new ResultCallback<Failure, TimeStamp>() {
                    @Override
                    public void onError(Failure error) {
                        callback.onFailure(data, error);
                    }

                    @Override
                    public void onSuccess(TimeStamp timeStamp) {
                        // A null timestamp becomes an UnknownFailure, so callers only receive
                        // non-null timestamps on success.
                        if (timeStamp != null) {
                            callback.onSuccess(data, timeStamp);
                        } else {
                            callback.onFailure(data, new Failure.UnknownFailure(new IllegalStateException("Missing converted timestamp")));
                        }
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    public int getCurrentTimestamp() {
        return player.getCurrentPosition();
    }

    /**
     * Records the target as timestampOffset even with no player or a refused seek, and returns the
     * player's seek result, or false without a player.
     */
    public boolean jumpToTimestamp(long timestamp) {
        timestampOffset = (int) timestamp;
        String message = "jumpToTimestamp: " + timestamp;
        return player != null ? player.seekTo(timestamp) : false;
    }

    public void setSelectedTrack(int itemIndex) {
        player.setSelectedTrack(itemIndex);
    }

    /**
     * Register a callback to be invoked when player surface is clicked.
     *
     * @param l The callback that will run
     */
    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    /**
     * Updates the renderer and stored size, then setMode(getMode()) retries a recorded switch;
     * with none pending, the mode already matches and nothing more happens.
     */
    public void setSurfaceSize(int width, int height) {
        String message = "setSurfaceSize: width" + width + ". height" + height;
        if (renderThread != null) {
            renderThread.setTextureSize(width, height);
        }
        surfaceWidth = width;
        surfaceHeight = height;
        setMode(getMode());
    }

    /**
     * Stores the texture for renderers created later and passes it to the current one.
     */
    public void setTexture(SurfaceTexture texture) {
        String message = "setTexture: texture" + texture;
        surfaceTexture = texture;
        new Surface(texture).release();
        if (renderThread != null) {
            renderThread.setTexture(texture);
        }
    }

    public void onScale(double scale) {
        if (viewportListener != null && viewportListener.isActive()) {
            viewportListener.onScale(scale);
        }
    }

    /**
     * Only an actual change is tracked as MotionStateChanged and starts or stops the sensor.
     */
    public void setMotionEnabled(boolean enabled) {
        if (enabled != motionEnabled) {
            AnalyticsEvents.PropertiesBuilder builder = new AnalyticsEvents.PropertiesBuilder();
            builder.withStreamType(mode);
            builder.withVideoType(getVideoType());
            builder.withMotionEnabled(enabled);
            JSONObject props = builder.getProperties();
            AnalyticsEvents.track(analyticsEvents, "MotionStateChanged", props);
            motionEnabled = enabled;
            if (enabled) {
                if (!navigationSensor.isRunning()) {
                    navigationSensor.start();
                }
            } else {
                navigationSensor.stop();
            }
        }
    }

    /**
     * Sends one event per mode with positive seconds, reusing one builder so the second event's
     * duration replaces the first, and flushes only if an event was sent. For example, hd 30 and
     * pano 0 send only PlayerTimeWatchedHD with duration 30, then flush.
     */
    private void trackTimeWatched(MixpanelAPI events, long hdTime, long panoramicTime, String videoType) {
        String message = "trackTimeWatchedEvent: timeHd" + hdTime + ". timePano:" + panoramicTime + ".VideoType:" + videoType;
        AnalyticsEvents.PropertiesBuilder builder = new AnalyticsEvents.PropertiesBuilder();
        builder.withVideoType(videoType);
        String event = "";
        if (hdTime > 0) {
            event = "PlayerTimeWatchedHD";
            builder.withDuration(hdTime);
            JSONObject props1 = builder.getProperties();
            AnalyticsEvents.track(events, "PlayerTimeWatchedHD", props1);
        }
        if (panoramicTime > 0) {
            event = "PlayerTimeWatchedPano";
            builder.withDuration(panoramicTime);
            JSONObject props2 = builder.getProperties();
            AnalyticsEvents.track(events, "PlayerTimeWatchedPano", props2);
        }
        if (event.length() > 0) {
            events.flush();
        }
    }

    public static String getSdkVersionName() {
        return "4.4.0";
    }

    public static int getSdkVersion() {
        return 4;
    }

    /**
     * Builder for {@link SyvonexPlayer2}
     */
    public static final class PlayerBuilder {
        /**
         * The player reads these as analyticsFlags; it checks the keys DisableAnalytics and
         * VerboseLogAnalytics for Boolean true.
         */
        public final Map<String, Object> analyticsFlags = new HashMap<>();
        public GLSurfaceView glSurfaceView;
        public SurfaceTexture surfaceTexture;
        public Surface surface;
        public boolean showErrors = true;
        public VideoMode mode;
        public Context context;
        public boolean motionEnabled = true;
        public boolean touchEnabled = true;
        public PlaybackListener playbackListener;
        /**
         * A value of 0 or less means resolveSize takes the size from syvonexPlayer.
         */
        public int width, height;
        public Map<VideoMode, analytics.VideoSource> sources = new HashMap<>();
        public TimeStampCallback timestampCallback;
        public SyvonexPlayer syvonexPlayer;
        /**
         * Touch target; resolveSize sets it to syvonexPlayer when unset.
         */
        public View view;

        public PlayerBuilder(Context context) {
            this.context = context;
        }

        /**
         * Builds the player with provided parameters
         *
         * @throws IllegalArgumentException - in case any of provided parameters are wrong/missed
         */
        public SyvonexPlayer2 build() {
            // Validation order: context, mode, a usable source for that mode, an output, then a
            // positive size; the first failure throws IllegalArgumentException.
            if (context == null) {
                throw new IllegalArgumentException("Context is not set or is null");
            }
            if (mode == null) {
                throw new IllegalArgumentException("Mode should be set before use");
            }

            checkModeAvailable(mode);
            checkOutput();
            resolveSize();
            return new SyvonexPlayer2(this);
        }

        /**
         * Set source for the given mode
         *
         * @throws IllegalArgumentException
         */
        public PlayerBuilder setSource(VideoMode mode, Uri looUri) throws IllegalArgumentException {
            // Registers the uri as a live source with no analytics data source.
            setSource(mode, looUri, true, null);
            return this;
        }

        /**
         * Set playback listener.
         */
        public PlayerBuilder setPlaybackListener(PlaybackListener playbackListener) {
            this.playbackListener = playbackListener;
            return this;
        }

        /**
         * Set initial mode
         */
        public PlayerBuilder setMode(VideoMode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Set the player view used as output and for touch handling.
         */
        public PlayerBuilder setSyvonexPlayer(SyvonexPlayer syvonexPlayer) {
            this.syvonexPlayer = syvonexPlayer;
            return this;
        }

        /**
         * A source must exist for the mode and report a local path.
         */
        private void checkModeAvailable(VideoMode mode) {
            if (mode == null) {
                throw new IllegalArgumentException("Mode cannot be null");
            }
            analytics.VideoSource info = sources.get(mode);
            if (info == null) {
                throw new IllegalArgumentException("There is no info set for mode:" + mode.name());
            } else {
                if (!info.hasLocalPath()) {
                    throw new IllegalArgumentException("Mode:" + mode.name() + "mode is not available");
                }
            }
        }

        /**
         * Sets arbitrary flags required for analytics
         */
        public PlayerBuilder setFlag(String key, Object value) {
            analyticsFlags.put(key, value);
            return this;
        }

        /**
         * Set info for specified mode as an uri
         *
         * @throws IllegalArgumentException
         */
        public PlayerBuilder setSource(VideoMode mode, Uri uri, boolean live, AnalyticsDataSource analyticsDataSource) throws IllegalArgumentException {
            // A later call for the same mode replaces the earlier source; the first source
            // registered also becomes the initial mode unless one was set.
            analytics.VideoSource info = new analytics.VideoSource(uri, mode, live, analyticsDataSource);
            sources.put(mode, info);
            if (this.mode == null) {
                this.mode = mode;
            }
            return this;
        }

        /**
         * Sets info for the mode of the given video source
         */
        public PlayerBuilder setSource(VideoSource videoSource, boolean live, AnalyticsDataSource analyticsDataSource) {
            VideoMode mode = videoSource.mode;

            analytics.VideoSource info = new analytics.VideoSource(videoSource.uri, mode,
                    videoSource.name, videoSource.hasAudio,
                    live, videoSource.hasSubtitles, videoSource.authToken,
                    analyticsDataSource);
            sources.put(mode, info);
            if (this.mode == null) {
                this.mode = mode;
            }
            return this;
        }

        /**
         * Falls back to syvonexPlayer for the touch view and for any dimension of 0 or less; a
         * dimension still not positive fails the build.
         */
        private void resolveSize() {
            if (view == null) {
                view = syvonexPlayer;
            }
            if (width <= 0) {
                if (syvonexPlayer != null) {
                    width = syvonexPlayer.getWidth();
                }
                if (width <= 0) {
                    throw new IllegalArgumentException("Width cannot be less or equal to 0");
                }
            }
            if (height <= 0) {
                if (syvonexPlayer != null) {
                    height = syvonexPlayer.getHeight();
                }
                if (height <= 0) {
                    throw new IllegalArgumentException("Height cannot be less or equal to 0");
                }
            }
        }

        /**
         * Explicit output (Surface, GLSurfaceView or SurfaceTexture) wins; otherwise the texture
         * of syvonexPlayer's TextureView is used and must already be available; with no output at
         * all the build fails.
         */
        private void checkOutput() {
            if (syvonexPlayer == null) {
                Log.i(getLogTag(), "SyvonexPlayer == null: Automatic gesture detection not working.");
            }

            if (surface != null || glSurfaceView != null || surfaceTexture != null) {
                return;
            }
            if (syvonexPlayer != null) {
                if (syvonexPlayer.getTextureView().isAvailable()) {
                    surfaceTexture = syvonexPlayer.getSurfaceTexture();
                } else {
                    throw new IllegalArgumentException("SyvonexPlayer texture not ready; Please wait till SurfaceTexture will be created");
                }
            } else if (surfaceTexture == null && surface == null && glSurfaceView == null && syvonexPlayer == null) {
                throw new IllegalArgumentException("Output object not set. Please provide one object from described: SyvonexPlayer / SurfaceTexture / GLSurfaceView / Surface");
            }
        }
    }
}
