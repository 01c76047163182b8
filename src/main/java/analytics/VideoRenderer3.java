/*
 * Renders frames from a SurfaceTexture as a zoomable, pannable window onto the video, draws logo
 * overlays on top, and, while an encoder is set, copies each shown frame into the encoder's
 * surface. The window is a rectangle in texture space (position, widthScale, heightScale).
 * setVideoSize, onRotate, moveBy and the orientation updates change it and set dirty.
 * hasPendingFrame then rebuilds the texture coordinates from it, latches the newest video frame
 * and draws a full-screen quad. setup must run before hasPendingFrame, because it creates the
 * buffers, textures, SurfaceTexture and shader program. onFrameAvailable and hasPendingFrame share
 * the initialized flag under the object's lock; it marks that a new frame is waiting.
 */
package analytics;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;

import analytics.gl.GlDebug;
import analytics.gl.MediaEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRenderer3 extends RenderThread implements ViewportListener {
    /**
     * Texture coordinates of the visible window, rebuilt by updateVertices from vertices and fed
     * to the shader as vTexCoordinate.
     */
    public FloatBuffer vertexBuffer;
    public ShortBuffer vertexIndexBuffer;
    /**
     * Holds the clip-space corners from QUAD_VERTICES, three floats per vertex, and feeds
     * vPosition when the video quad is drawn.
     */
    public FloatBuffer indexBuffer;
    public int program;
    /**
     * Destination rectangle on the encoder surface for the blit in drawFrame; the source is the
     * whole textureRenderer surface.
     */
    public Rect blitRect;
    public MediaEncoder mediaEncoder;
    public EncoderThread encoder;
    public static final String TAG3 = VideoRenderer3.class.getSimpleName();

    /**
     * Clip-space corners ordered top-left, bottom-left, bottom-right, top-right, so the video
     * fills the viewport; vertices lists its texture coordinates in the same order.
     */
    public static final float[] QUAD_VERTICES = new float[]{
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the four corners; reused for the video
     * quad and for each overlay.
     */
    public static short[] INDICES = new short[]{
    0, 1, 2, 0, 2, 3
    };
    public static float zoomFactor = 1f;
    /**
     * Iterated on every draw in hasPendingFrame; as a ConcurrentHashMap it can be changed from
     * another thread during that loop without ConcurrentModificationException.
     */
    public final Map<Integer, LogoOverlay> overlays = new ConcurrentHashMap<>();
    /**
     * Refreshed from SurfaceTexture.getTransformMatrix whenever a frame is latched, and applied to
     * the texture coordinates in the vertex shader.
     */
    public float[] textureTransform = new float[16];
    /**
     * Running average of the row-major 3x3 rotation matrix, kept by smoothRotation; it starts as
     * all zeros.
     */
    public double[] smoothedRotation = new double[9];
    public double[] axisVector = new double[]{0.0, 0.0, 1.0};


    /**
     * Lower-left corner of the visible window in texture coordinates; the vertex at clip (-1,-1)
     * samples exactly this point.
     */
    public PointF position;
    /**
     * Width of the visible window as a fraction of the texture width; 1 shows the full width.
     */
    public float widthScale;
    public float heightScale;
    /**
     * Set by setVideoSize, moveBy and onRotate when the window changes; hasPendingFrame then
     * rebuilds vertexBuffer and draws even without a new video frame.
     */
    public AtomicBoolean dirty = new AtomicBoolean(false);
    /**
     * Index 0 is the external texture that receives the video; index 1 is a 2D texture that each
     * overlay bitmap is uploaded into.
     */
    public int[] textures = new int[2];
    /**
     * Four vertices of four floats each (s, t, 0, 1); updateVertices overwrites only the s and t
     * slots.
     */
    public float[] vertices;
    /**
     * Zoom relative to the fit made by setVideoSize, kept as initialHeightScale divided by
     * heightScale; for example 2.0 over 1.0 gives 2.
     */
    public double scale = 1d;
    /**
     * NaN until the first valid orientation reading, so the first delta is NaN and that reading
     * only becomes the reference.
     */
    public double lastYaw = Double.NaN;
    public double lastPitch = Double.NaN;
    public FrameListener frameListener;
    /**
     * Touch-down point from onPan; onFling measures its drag from here.
     */
    public double lastTouchX;
    public double lastTouchY;
    /**
     * When true, the next valid orientation reading is stored as the reference instead of panning.
     */
    public boolean recording;
    /**
     * Largest heightScale allowed; setVideoSize sets it to the height of the window that fits the
     * full video width.
     */
    public double maxHeightScale = 1d;
    public float initialHeightScale;
    public FrameCounter recordCounter = new FrameCounter();
    /**
     * Texture t above this value is painted black by the fragment shader; onFormatChanged lowers
     * it to hide rows beyond the cropped height.
     */
    public float upperLimit = 0.999999f;

    /**
     * Caps zoom: onRotate refuses any scale above four times this value.
     */
    public float logoScale = 1.0f;

    public int videoWidth;
    public int videoHeight;
    /**
     * When true, the next available frame notifies frameListener once; set at construction and by
     * handleResume.
     */
    public volatile boolean redrawPending = true;

    public EncoderMuxer frameSource;
    /**
     * A single instance reused by onMatrix, so a new call overwrites its fields even if the
     * previous update has not run yet.
     */
    public OrientationUpdate orientationUpdate = new OrientationUpdate();

    public SurfaceTexture surfaceTexture;

    /**
     * Until setVideoSize runs, the window is half the texture width and height with its lower-left
     * corner at (0.5, 0.5), which is the upper-right quarter.
     */
    public VideoRenderer3(SurfaceTexture texture, int width, int height, FrameListener listener) {
        super(texture, width, height);
        new ArrayList<>();
        vertices = new float[]{
                0f, 1f, 0, 1f,
                0f, 0f, 0, 1f,
                .5f, 0f, 0, 1f,
                .5f, 1f, 0, 1f,
        };

        widthScale = .5f;
        heightScale = .5f;


        position = new PointF(.5f, .5f);
        frameListener = listener;

        recordCounter.setListener(new FrameCounter.Listener() {
            @Override
            public void onRecordCount(int count) {
                String message = "onEvent: record count:" + count;
            }
        });

    }

    /**
     * Needs a current GL context. The SurfaceTexture is bound to textures[0], so frames written to
     * it land in that external texture, and this object hears of each one through
     * onFrameAvailable.
     */
    private void setupTexture() {

        updateVertices();

        GLES20.glGenTextures(textures.length, textures, 0);
        checkGlError("Texture generate");
        surfaceTexture = new SurfaceTexture(textures[0]);
        String message = "setupTexture: texture: " + surfaceTexture;
        surfaceTexture.setOnFrameAvailableListener(this);


    }

    /**
     * Direct buffers are used because GLES reads client arrays outside the Java heap; these two
     * are built once here and not reassigned afterwards.
     */
    private void setupBuffers() {
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (number of indices * 2 bytes per short)
                INDICES.length * 2);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        // create a short buffer from the ByteBuffer
        vertexIndexBuffer = bb.asShortBuffer();
        // add the indices to the ShortBuffer
        vertexIndexBuffer.put(INDICES);
        // set the buffer to read the first index
        vertexIndexBuffer.position(0);

        ByteBuffer fb = ByteBuffer.allocateDirect(
                // (number of coordinate values * 4 bytes per float)
                QUAD_VERTICES.length * 4);
        // use the device hardware's native byte order
        fb.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        indexBuffer = fb.asFloatBuffer();
        // add the coordinates to the FloatBuffer
        indexBuffer.put(QUAD_VERTICES);
        // set the buffer to read the first coordinate
        indexBuffer.position(0);
    }

    /**
     * Called from hasPendingFrame after setSize set paused, so the GL viewport follows the new
     * surface size before drawing.
     */
    private void updateViewport() {
        GLES20.glViewport(0, 0, this.width, this.height);
        paused = false;
    }

    /**
     * Clamps the window into range and writes its corners into vertices. A window shorter than the
     * texture stays inside [0,1]. A taller one is centered vertically, leaving bands that the
     * shader paints black outside [0, upperLimit].
     */
    private synchronized void updateVertices() {
        // Clears the flag set by moveBy, onRotate and setVideoSize on other threads before the
        // rebuild, so a change made during it is drawn on the next frame.
        dirty.set(false);
        if(position.x<0)
            position.x = 0;

        if(heightScale<1f ){

            if(position.y<0)
                position.y = 0;
        }else{
            // For example, heightScale 2 gives y = -0.5, so the window spans -0.5 to 1.5 with the
            // texture in the middle.
            position.y = 0-(heightScale-1f)/2;
}

        if(position.x+widthScale>1)
            position.x = 1f-widthScale;


        if(heightScale<1f ){

            if (position.y + heightScale > 1)
                position.y = 1f - heightScale;

        }else if(position.y + heightScale > maxHeightScale) {

                // Reached only when the centered window's top, (heightScale+1)/2, passes
                // maxHeightScale; the window is then pulled down so its top sits at
                // maxHeightScale.
                position.y = (float) maxHeightScale - heightScale;

        }
        // Each vertex gets the window point matching its clip corner: vertex 0 (top-left) the
        // top-left, vertex 1 the bottom-left, vertex 2 the bottom-right and vertex 3 the
        // top-right.
        vertices[0] = position.x;
        vertices[1] = position.y + heightScale;
        vertices[4] = position.x;
        vertices[5] = position.y;
        vertices[8] = position.x + widthScale;
        vertices[9] = position.y;
        vertices[12] = position.x + widthScale;
        vertices[13] = position.y + heightScale;

        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (number of coordinate values * 4 bytes per float)
                vertices.length * 4);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        vertexBuffer = bb.asFloatBuffer();
        // add the coordinates to the FloatBuffer
        vertexBuffer.put(vertices);
        // set the buffer to read the first coordinate
        vertexBuffer.position(0);
    }

    /**
     * Binds textures to units 0 and 1 with linear filtering and edge clamping. Unit 0 needs the
     * external target to sample a SurfaceTexture, and unit 1 is left active afterwards.
     */
    private void bindTextures() {
        for (int i = 0; i < textures.length; i++) {

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            int target;
            if(i==0) target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            else target = GLES20.GL_TEXTURE_2D;
            GLES20.glBindTexture(target, textures[i]);
            checkGlError("Texture bind:"+i);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
            checkGlError("Set parameters for texture:"+i);

        }
    }

    /**
     * Compiles the vertex and fragment shaders and links them into program; a link failure is
     * logged and program is kept anyway.
     */
    private void createShaders() {
        final String vertexShader = "attribute vec4 vPosition;" +
                "attribute vec4 vTexCoordinate;" +
                "uniform mat4 textureTransform;" + "varying vec2 v_TexCoordinate;" +
                "uniform bool drawLogo;" +
                "void main() {" +
                "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;" +
                "   gl_Position = vPosition;" +
                "}";

        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, vertexShader);
        GLES20.glCompileShader(vs);
        checkGlError("Vertex shader compile");

        // With drawLogo set, logo pixels with alpha above 0.5 are drawn with 0.5 less alpha (0.8
        // becomes 0.3) and the rest are transparent. Without it, video rows outside (0,
        // upperLimit) are black.
        final String pixelShader =
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision highp float; \n" +
                "uniform samplerExternalOES texture; \n" +
                "uniform sampler2D logo_texture; \n" +
                "varying vec2 v_TexCoordinate; \n" +
                "uniform float upperLimit; \n" +
                "uniform bool drawLogo; \n" +

                "void main () { \n" +
                "    vec4 color;\n" +
                "    if(drawLogo)\n" +
                "    {\n" +
                "        vec4 color1 = texture2D(logo_texture, v_TexCoordinate);\n" +
                "        if(color1.a > 0.5){\n" +
                "            color = vec4(color1.xyz, color1.a - 0.5);\n" +

                "        } else{\n" +
                "            color = vec4(0,0,0,0);\n" +
                "        }\n" +
               "    }\n" +
                "    else {\n" +
                "        if((v_TexCoordinate.y < 0.0000001) || (v_TexCoordinate.y > upperLimit)){\n" +
                "            color = vec4(0,0,0,1);\n" +
                "        } else {\n" +
                "            color = texture2D(texture, v_TexCoordinate);\n" +
                "        }\n" +
                "    }\n"+

                "    gl_FragColor = color;\n" +
                "}";

        int ps = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(ps, pixelShader);
        GLES20.glCompileShader(ps);
        checkGlError("Pixel shader compile");

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, ps);
        GLES20.glLinkProgram(program);
        checkGlError("Shader program compile");

        int[] status = new int[1];

        // Link failures show up in the link status and info log rather than through glGetError, so
        // they are checked separately.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(program);
            Log.e("SurfaceTest", "Error while linking program:\n" + error);
        }
    }

    /**
     * Returns the value from frameSource.getVideoDeltaUs, or 0 while frameSource is unset.
     */
    @Override
    public int getFrameCount() {
        if(frameSource != null)
            return frameSource.getVideoDeltaUs();
        else return 0;

    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setup() {
        setupBuffers();
        setupTexture();
        createShaders();
    }

    /**
     * May run on another thread; initialized is written under the same lock that hasPendingFrame
     * uses to read and clear it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        synchronized (this) {
            initialized = true;
        }

        // redrawPending is cleared first, so frameListener hears only of the first frame after
        // construction or after handleResume.
        if(redrawPending) {
            redrawPending = false;
            if (frameListener != null) frameListener.onFrame();
        }
    }
    /**
     * Blends each entry 80% old and 20% new. Starting from zero, an entry held at 1.0 reads 0.2,
     * then 0.36, then 0.488, so early results are damped.
     */
    private double[] smoothRotation(double[] rotationMatrix) {
        for (int i = 0; i < smoothedRotation.length; i++) {
            double t = 0.8;
            smoothedRotation[i] = smoothedRotation[i] * t + rotationMatrix[i] * (1.0 - t);
        }
        return smoothedRotation;
    }

    @Override
    public void handlePause() {
        // The encoder thread is shut down before the encoder surface is released. Both are
        // cleared, so drawFrame does nothing afterwards.
        if (encoder != null) {
            MessageLog.log(TAG3,"stopping recorder. Thread:"+Thread.currentThread().getId());
            encoder.requestShutdown();
            encoder = null;
        }

        if (mediaEncoder != null) {
            mediaEncoder.release();
            mediaEncoder = null;
        }
    }

    /**
     * Lets the next arriving frame notify frameListener again.
     */
    @Override
    public void handleResume() {
        redrawPending = true;
    }

    /**
     * Frees the GL textures, the program and the SurfaceTexture; the GL deletions act on the
     * context current on the calling thread.
     */
    @Override
    public void release() {
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GLES20.glDeleteProgram(program);
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
        }

    }

    /**
     * Draws the latest video frame and the logo overlays.
     *
     * @return false when there is neither a new frame nor a changed viewport to draw
     */
    @Override
    public boolean hasPendingFrame() {
// After setSize, the viewport is reset first. Unless a new frame and a window change are both
// pending, the buffers are swapped here before the check below.
if(paused){
    updateViewport();
    if(!initialized || !dirty.get())
        textureRenderer.swapBuffers();
}

// Returns false when neither a new frame nor a window change is pending; otherwise latches the
// newest frame and its transform.
synchronized (this) {
    if(!dirty.get() && !initialized){
            return false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureTransform);
        // Clears the new-frame flag, so the next call returns false unless onFrameAvailable fires
        // again or the window changes.
        initialized = false;
}

        GLES20.glUseProgram(program);

        int colorHandle = GLES20.glGetUniformLocation(program, "texture");
        int texCoordHandle = GLES20.glGetAttribLocation(program, "vTexCoordinate");
        int vertexHandle = GLES20.glGetAttribLocation(program, "vPosition");
        int matrixHandle = GLES20.glGetUniformLocation(program, "textureTransform");

        int logoTextureHandle = GLES20.glGetUniformLocation(program, "logo_texture");
        int drawLogoHandle = GLES20.glGetUniformLocation(program, "drawLogo");
        int upperLimitHandle = GLES20.glGetUniformLocation(program, "upperLimit");


        // The overlay loop of the previous call left drawLogo at 1, so it is reset before the
        // video quad is drawn.
        GLES20.glUniform1i(drawLogoHandle, 0);
        GLES20.glUniform1f(upperLimitHandle, upperLimit);
        bindTextures();

        GLES20.glEnableVertexAttribArray(vertexHandle);

        // Stride 12 is three floats per corner, matching QUAD_VERTICES.
        GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 12, indexBuffer);

        // Alpha blending lets the translucent pixels of the overlays show the video beneath them.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // bindTextures left unit 1 active; the samplers are pointed at unit 0 for the video and
        // unit 1 for the logo.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(colorHandle, 0);
        GLES20.glUniform1i(logoTextureHandle, 1);
        // Rebuilds the texture coordinates only when the window changed since the last rebuild.
        if(dirty.get()) updateVertices();
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            // Four floats per vertex, tightly packed (stride 0), matching vertices.
            GLES20.glVertexAttribPointer(texCoordHandle, 4, GLES20.GL_FLOAT, false, 0,   vertexBuffer);
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, textureTransform, 0);
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES,
                    INDICES.length,
                    GLES20.GL_UNSIGNED_SHORT,
                    vertexIndexBuffer);

        // draw overlays with their own texture
        for (LogoOverlay overlay : overlays.values()) {

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // Uploads the overlay bitmap into textures[1], which bindTextures left bound to unit
            // 1; each overlay replaces the previous one's image before its own draw.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay.bitmap, 0);
            // Each overlay supplies its own corner and texture-coordinate buffers, replacing the
            // video quad's for this draw.
            GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT, false, 12, overlay.positionBuffer);
            GLES20.glVertexAttribPointer(texCoordHandle, 4, GLES20.GL_FLOAT, false, 0, overlay.texCoordBuffer);

            GLES20.glUniform1i(drawLogoHandle, 1);
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES,
                    INDICES.length,
                    GLES20.GL_UNSIGNED_SHORT,
                    vertexIndexBuffer);

        }

// Disable vertex array
        GLES20.glDisableVertexAttribArray(vertexHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        return true;
    }

    /**
     * Returns the current zoom scale.
     */
    @Override
    public double getFrameRate() {
        return scale;
    }

    @Override
    public void onFling(double x, double y) {
        // The delta is measured from the touch-down point stored by onPan. Dragging right
        // moves the window left, so the content follows the finger.
        moveBy(lastTouchX - x, lastTouchY - y);
    }

    /**
     * Does nothing while encoder is null. It also uses mediaEncoder, which handlePause clears
     * along with encoder.
     */
    @Override
    public void drawFrame(long timestampNs) {
        if (encoder != null) {
            try {
                recordCounter.onFrame();
                // The encoder gets the timestamp in microseconds, truncated: 33,366,666 ns becomes
                // 33,366 µs.
                encoder.requestPosition(TimeUnit.NANOSECONDS.toMicros(timestampNs));
                // Makes the encoder surface the draw target and the displayed surface the read
                // target, so the blit copies the frame just shown.
                mediaEncoder.makeCurrentReadFrom(textureRenderer);
                GlDebug.checkGlError("before glBlitFramebuffer");
                // copy the displayed frame into the encoder surface
                GLES30.glBlitFramebuffer(0, 0, textureRenderer.getWidth(), textureRenderer.getHeight(),
                        blitRect.left, blitRect.top, blitRect.right, blitRect.bottom,
                        GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_NEAREST);
                // A blit failure is only logged; the frame is still submitted.
                int error = GLES30.glGetError();
                if (error != GLES20.GL_NO_ERROR) {
                    Log.w(TAG3, "ERROR: glBlitFramebuffer failed: 0x" + Integer.toHexString(error));
                }
                mediaEncoder.setPresentationTime(timestampNs);
                mediaEncoder.swapBuffers();
                // After the encoder swap, the display surface is made current again and its frame
                // is presented.
                textureRenderer.makeCurrent();
                textureRenderer.swapBuffers();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception stops the thread and is passed to errorListener when one is set.
                requestStop();
                if (errorListener != null) {
                    errorListener.onError(e);
                } else {
                    Log.e(TAG3, "Exception while recording");
                }
            }
        }
    }

    /**
     * Fits the video to the view by width, derives the window height from the two aspect ratios,
     * then centers the window. setSize and onFormatChanged also call it to recompute after a
     * change.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        MessageLog.log(TAG3, String.format("setVideoSize: videoWidth: %d. videoHeight: %d",
                Integer.valueOf(videoWidth), Integer.valueOf(videoHeight)));
        MessageLog.log(TAG3, String.format("setVideoSize: width: %d. height: %d",
                Integer.valueOf(width), Integer.valueOf(height)));
        // Videos under 800 rows raise the zoom cap. For example, 480 gives logoScale ≈ 1.667, so
        // onRotate allows scale up to about 6.67.
        if (videoHeight < 800 && videoHeight > 0) {
            logoScale = 800.0f / videoHeight;
        } else {
            logoScale = 1.0f;
            scale = 1.0;
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Example: a 1000x1000 view and a 2000x1000 video give widthAspect 0.5 and heightAspect
        // 1.0, so relativeHeight is 2. The full width is shown, the texture fills half the window
        // height, and black bands fill the rest.
        float widthAspect = widthScale = (float) width / videoWidth;
        float heightAspect = (float) height / videoHeight;
        heightScale = heightAspect;
        float relativeHeight = heightAspect / widthAspect;
        initialHeightScale = relativeHeight;
        maxHeightScale = relativeHeight;
        heightScale = relativeHeight;
        widthScale = 1.0f;
        MessageLog.log(TAG3, String.format("setVideoSize: widthAspect: %.2f. heightAspect: %.2f",
                Float.valueOf(widthScale), Float.valueOf(heightScale)));
        // In the example, top is 0.5 - 1 = -0.5, which is clamped to 0 here; updateVertices later
        // recenters it to -0.5.
        float left = 0.5f - widthScale / 2.0f;
        float top = 0.5f - heightScale / 2.0f;
        // center the visible area, never starting below zero
        position = new PointF(left >= 0.0f ? left : 0.0f, top >= 0.0f ? top : 0.0f);
        dirty.set(true);
    }

    /**
     * Converts a pixel delta into texture units as dx / scale / videoWidth, so 100 px at scale 2
     * on a 1000 px video moves 0.05.
     */
    public synchronized void moveBy(double dx, double dy) {
        double currentScale = scale;
        float offsetX = (float) (dx / currentScale) / videoWidth;
        float offsetY = (float) (dy / currentScale) / videoHeight;
        // While renderRequested is set, the move is halved.
        if (renderRequested) {
            offsetX /= 2.0f;
            offsetY /= 2.0f;
        }
        // y is negated because screen y grows downward while texture t grows upward.
        position.offset(offsetX, -offsetY);
        dirty.set(true);
    }

    /**
     * Zooms about the center of the view.
     */
    @Override
    public void onScale(double factor) {
        onRotate(factor, width / 2, height / 2);
    }

    /**
     * Stores the latest reading in orientationUpdate and sets it as pendingTask; element [8] is
     * the one compared against ±0.999.
     */
    @Override
    public void onMatrix(double[] rotation, boolean resetReference) {
        OrientationUpdate update = orientationUpdate;
        // ignore orientations that are almost straight up or down
        if (rotation[8] > 0.0 && rotation[8] > 0.999f || rotation[8] < 0.0 && rotation[8] < -0.999f) {
            return;
        }
        update.resetReference = resetReference;
        update.rotation = rotation;
        pendingTask = orientationUpdate;
    }

    /**
     * Only remembers the touch-down point; the move happens in onFling.
     */
    @Override
    public void onPan(double x, double y) {
        lastTouchX = x;
        lastTouchY = y;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /**
     * Marks paused so the next hasPendingFrame resets the GL viewport, then recomputes the window
     * for the new view size with the current video size.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        paused = true;
        setVideoSize(videoWidth, videoHeight);
    }

    /**
     * Sets the window from the reported size, then sets upperLimit so padded rows past the crop
     * are hidden. Example: height 1088 with crop-top 0 and crop-bottom 1079 measures 1080, so
     * upperLimit = 1080/1088 - 0.001 ≈ 0.9916.
     */
    @Override
    public void onFormatChanged(int videoWidth, int videoHeight, MediaFormat format) {
        setVideoSize(videoWidth, videoHeight);
        upperLimit = 0.999999f;
        String formatMessage = "setVideoSize: Output format:" + format;
        // Reassigns only the parameter; the field keeps the value given to setVideoSize above,
        // which the fallback branch compares against.
        if (format.containsKey("height")) {
            videoHeight = format.getInteger("height");
        } else if (format.containsKey("slice-height") && Build.VERSION.SDK_INT >= 23) {
            videoHeight = format.getInteger("slice-height");
        }
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            String widthMessage = "setVideoSize: width measured:"
                    + (format.getInteger("crop-right") + 1 - format.getInteger("crop-left"));
        }
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            int measuredHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
            String heightMessage = "setVideoSize:  height measured:" + measuredHeight;
            if (videoHeight != measuredHeight) {
                upperLimit = (float) measuredHeight / videoHeight - 0.001f;
            }
            String limitMessage = "setVideoSize: height:" + videoHeight + "upperLimit:" + upperLimit;
        } else if (videoHeight != 0) {
            // Without crop keys, the size passed in is treated as the visible height and the
            // format height as the padded one.
            int currentHeight = this.videoHeight;
            if (currentHeight != videoHeight) {
                upperLimit = (float) currentHeight / videoHeight - 0.001f;
                String heightMessage = "setVideoSize: Video height:" + this.videoHeight
                        + " heightMeasured:" + videoHeight;
            }
        }
        String resultMessage = "setVideoSize: Resulting limit:" + upperLimit;
    }

    /**
     * Zooms by factor about (focusX, focusY) in view pixels. The window shrinks by the factor, the
     * point under the focus stays put, and scale follows. Steps past the limits are refused or
     * clamped.
     */
    @Override
    public void onRotate(double factor, float focusX, float focusY) {
        double newScale = scale * factor;
        // The cap is four times logoScale, which gives 4 for videos 800 rows or taller.
        if (newScale > logoScale * 4.0) {
            return;
        }
        if (newScale < 0.001) {
            return;
        }
        float newHeightScale = (float) (heightScale / factor);
        float newWidthScale = (float) (widthScale / factor);
        // Zooming out past full width clamps widthScale and returns without changing heightScale
        // or scale.
        if (newWidthScale > 1.0f) {
            widthScale = 1.0f;
            dirty.set(true);
            return;
        }
        if (newWidthScale < 0.0f) {
            widthScale = 0.0f;
            dirty.set(true);
            return;
        }
        if (newHeightScale < 0.0f) {
            heightScale = 0.0f;
            dirty.set(true);
            scale = initialHeightScale / newHeightScale;
            return;
        }
        // Zooming out past the tallest window snaps back to the fit: full width and
        // maxHeightScale.
        double maxHeight = maxHeightScale;
        if (newHeightScale > maxHeight) {
            heightScale = (float) maxHeight;
            widthScale = 1.0f;
            dirty.set(true);
            scale = initialHeightScale / heightScale;
            return;
        }
        // Focus as a fraction of the view, with y flipped to match texture t; out-of-range values
        // fall back to the center.
        float relativeX = focusX / width;
        float relativeY = 1.0f - focusY / height;
        float anchorX = relativeX > 1.0f ? 0.5f : relativeX;
        float anchorY = relativeY > maxHeightScale ? 0.5f : relativeY;
        // keep the focus point in place while the visible area changes size
        float shiftX = (widthScale - newWidthScale) * anchorX;
        float shiftY = (heightScale - newHeightScale) * anchorY;
        PointF current = position;
        // Example: widthScale 1 zoomed by 2 about the center gives newWidthScale 0.5 and shiftX
        // 0.25, so the window spans 0.25 to 0.75.
        position = new PointF(current.x + shiftX, current.y + shiftY);
        widthScale = newWidthScale;
        heightScale = newHeightScale;
        // With initialHeightScale 2 and newHeightScale 1, scale becomes 2.
        scale = initialHeightScale / newHeightScale;
        dirty.set(true);
    }

    /**
     * Drains the queued GL errors, logging each, because glGetError returns one flag per call.
     */
    private void checkGlError(String operation) {
        while (true) {
            int error = GLES20.glGetError();
            if (error == GLES20.GL_NO_ERROR) {
                return;
            }
            Log.e("SurfaceTest", operation + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Pans the view by the change in device orientation.
     */
    public class OrientationUpdate implements Runnable {
        public volatile boolean resetReference;
        public volatile double[] rotation;

        /**
         * Turns a change in device orientation into a pan. The smoothed rotation gives a viewing
         * direction, its yaw and pitch are compared with the previous reading, and moveBy shifts
         * the window by the difference.
         */
        @Override
        public void run() {
            if (resetReference) {
                recording = true;
            }
            // The transpose of the smoothed matrix is passed to MatrixMath.invert, and the result
            // is applied to axisVector.
            double[] smoothed = smoothRotation(rotation);
            double[] direction = MatrixMath.multiply(MatrixMath.invert(new double[][]{
                    {smoothed[0], smoothed[3], smoothed[6]},
                    {smoothed[1], smoothed[4], smoothed[7]},
                    {smoothed[2], smoothed[5], smoothed[8]}}), axisVector);
            // acos returns NaN when direction[2] lies outside [-1, 1]; such readings are skipped
            // below.
            double pitch = Math.acos(direction[2]);
            double yaw = Math.atan2(direction[0], -direction[1]);
            // A reset request stores this reading as the reference without moving.
            if (recording && !Double.isNaN(yaw) && !Double.isNaN(pitch)) {
                recording = false;
                lastYaw = yaw;
                lastPitch = pitch;
            } else if (!Double.isNaN(yaw) && !Double.isNaN(pitch)) {
                double yawDelta = lastYaw - yaw;
                double pitchDelta = lastPitch - pitch;
                // only follow changes smaller than 30 degrees
                if (Math.abs(yawDelta) < 0.5235987755982988 && Math.abs(pitchDelta) < 0.5235987755982988) {
                    // Example: yawDelta 0.1 rad at scale 1 on a 1920 px video gives dx ≈ 61.1 px.
                    // moveBy divides by scale and videoWidth, so the window moves 0.1/π ≈ 0.032 of
                    // the width.
                    double dx = scale * (yawDelta * videoWidth / Math.PI);
                    // Pitch changes count double: 0.1 rad on a 1080 px video gives dy ≈ 68.8 px.
                    double dy = scale * (pitchDelta * videoHeight / Math.PI) * 2.0;
                    moveBy(dx, dy);
                }
                // The reference follows every valid reading, including jumps of 30 degrees or more
                // that were not applied.
                lastYaw = yaw;
                lastPitch = pitch;
            }
        }
    }


}
