/*
 * All three constructors build the view the same way: inflate the layout into itself, look up the
 * texture view, and create a forwarder that relays each surface event to whatever callback the
 * listener field holds at that moment. The forwarder reaches the texture view only through
 * setSurfaceTextureListener, which also stores the callback. Getters expose the texture view, its
 * surface texture and the stored callback.
 */
package com.syvonex.player.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Hosts a TextureView from the syvonex_player layout and forwards its surface events to one
 * SurfaceTextureCallback.
 */
public class SyvonexPlayer extends FrameLayout {
    /**
     * Public and mutable, and the forwarder reads it on every event, so it must stay non-null
     * while the forwarder is attached; assigning it directly switches the target without
     * reattaching.
     */
    public SurfaceTextureCallback listener;
    public TextureView.SurfaceTextureListener surfaceListener;
    public TextureView textureView;

    public interface SurfaceTextureCallback {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);

        void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
    }

    /**
     * Each constructor calls initView after super, so textureView and the forwarder exist as soon
     * as construction ends.
     */
    public SyvonexPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SyvonexPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SyvonexPlayer(Context context) {
        super(context);
        initView(context);
    }

    public static SurfaceTextureCallback listenerOf(SyvonexPlayer player) {
        return player.listener;
    }

    public SurfaceTexture getSurfaceTexture() {
        // TextureView returns null here until its surface texture is available.
        return this.textureView.getSurfaceTexture();
    }

    public SurfaceTextureCallback getSurfaceTextureListener() {
        return this.listener;
    }

    public TextureView getTextureView() {
        return this.textureView;
    }

    /**
     * The forwarder is attached only here, so texture events before the first call are lost.
     * Passing null detaches the forwarder until a callback is set again.
     */
    public void setSurfaceTextureListener(SurfaceTextureCallback listener) {
        this.listener = listener;
        this.textureView.setSurfaceTextureListener(listener == null ? null : this.surfaceListener);
    }

    private void initView(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(LayoutIds.syvonex_player, this);
        this.textureView = (TextureView) findViewById(ViewIds.textureView);
        // Forwards texture events to the currently set callback
        this.surfaceListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                SyvonexPlayer.listenerOf(SyvonexPlayer.this).onSurfaceTextureAvailable(surfaceTexture, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The callback's return value decides the release: true lets the TextureView
                // release the SurfaceTexture, and false leaves the release to the callback.
                return SyvonexPlayer.listenerOf(SyvonexPlayer.this).onSurfaceTextureDestroyed(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                SyvonexPlayer.listenerOf(SyvonexPlayer.this).onSurfaceTextureSizeChanged(surfaceTexture, width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                SyvonexPlayer.listenerOf(SyvonexPlayer.this).onSurfaceTextureUpdated(surfaceTexture);
            }
        };
    }
}
