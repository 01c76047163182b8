/*
 * Renders video frames from a SurfaceTexture as a pannable, zoomable window into the frame, with
 * an optional logo bitmap blended on top in a second pass. Touch gestures and rotation samples
 * passed through FrameUpdater change viewOffset, viewWidthRatio, viewHeightRatio and zoom, then
 * set needsUpdate. hasPendingFrame, reached from onDrawFrame, latches the newest image, rebuilds
 * the texture-coordinate buffer when needsUpdate is set and draws a full-viewport quad.
 * onFrameAvailable and hasPendingFrame hand frames off through the initialized flag under this
 * object's lock. GL setup of buffers, textures and the shader program needs a current context, as
 * in onSurfaceCreated, which then reports readiness.
 */
package analytics;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer2 extends RenderThread implements ViewportListener,
    SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

  public static float MAX_ZOOM = 1.0F;
  public GLSurfaceView glView;
  public FloatBuffer textureBuffer;
  public FloatBuffer vertexBuffer;
  public ShortBuffer indexBuffer;
  public double touchX;
  public double touchY;
  public float baseScaleY;
  public double maxHeightRatio = 1.0;
  public SurfaceTexture surfaceTexture;
  // Set when the next rotation sample should become the new reference orientation
  public boolean initialized2;

  public PointF logoPosition;
  public PointF logoScale;
  public EncoderMuxer frameSource;

  /**
   * Two triangles, (0,1,2) and (0,2,3), cover a quad whose corners are listed top left, bottom
   * left, bottom right, top right; the logo pass uses the same indices.
   */
  public static short[] INDICES = new short[] {0, 1, 2, 0, 2, 3};
  /**
   * Clip-space quad filling the whole viewport, so the sampled window is stretched over the full
   * output.
   */
  public static float[] QUAD_VERTICES = new float[] {
      -1.0f, 1.0f, 0.0f,      // top left
      -1.0f, -1.0f, 0.0f,     // bottom left
      1.0f, -1.0f, 0.0f,      // bottom right
      1.0f, 1.0f, 0.0f        // top right
  };

  /**
   * Texture coordinates (u, v, 0, 1) for each corner, in the same order as QUAD_VERTICES;
   * updateVertexBuffer rewrites u and v from viewOffset and the two ratios.
   */
  public float[] vertexData = new float[] {
      0.0f, 1.0f, 0f, 1f,
      0f, 0f, 0f, 1f,
      0.5f, 0f, 0f, 1f,
      0.5f, 1f, 0f, 1f};

  public float[] projectionMatrix = new float[16];

  public LogoOverlay logo;

  public int programId;
  /**
   * Unit 0 holds the external OES texture behind surfaceTexture, and unit 1 holds the 2D logo
   * texture.
   */
  public int[] textureIds = new int[2];

  /**
   * Set by every gesture and rotation path and by setSize, and cleared only in updateVertexBuffer;
   * hasPendingFrame draws even without a new frame while it is set.
   */
  public AtomicBoolean needsUpdate = new AtomicBoolean(false);
  /**
   * Lower-left corner of the sampled window in texture units; the two ratios are the window's
   * width and height in the same units.
   */
  public PointF viewOffset = new PointF(0.5F, 0.5F);
  public float viewWidthRatio = 0.5F;
  public float viewHeightRatio = 0.5F;

  /**
   * Recomputed in onRotate as baseScaleY divided by the window height, and kept within 0.001..3 by
   * the checks there.
   */
  public double zoom = 1.0;

  /**
   * Unit z vector, rotated by the inverted smoothed sample in FrameUpdater to obtain pitch and
   * yaw.
   */
  public double[] gravity;

  /**
   * NaN until the first usable sample: a delta against NaN is NaN and fails the π/6 test, so that
   * sample only seeds the reference.
   */
  public double initialYaw = Double.NaN;
  public double initialPitch = Double.NaN;
  public FrameUpdater frameUpdater;

  /**
   * Both fields are volatile, so a run on another thread sees the latest values written by
   * onMatrix; the flag changes only when onMatrix sets it again.
   */
  public class FrameUpdater implements Runnable {
    public volatile boolean resetRequested;
    public volatile double[] latestRotation;

    @Override
    public void run() {
      if (resetRequested) {
        initialized2 = true;
      }
      // smooth updates the shared smoothedGravity array in place and returns it, so the filter
      // state carries across runs.
      double[] smoothed = smooth(latestRotation);
      // Reads the nine values column-wise, the transpose of a row-major 3x3, before inverting.
      double[][] invertedRotation = MatrixMath.invert(new double[][] {
          {smoothed[0], smoothed[3], smoothed[6]}, {smoothed[1], smoothed[4], smoothed[7]},
          {smoothed[2], smoothed[5], smoothed[8]}
      });
      double[] rotatedGravity = MatrixMath.multiply(invertedRotation, gravity);
      // acos returns NaN when the smoothed z component leaves -1..1, which the NaN checks below
      // then skip.
      double pitch = Math.acos(rotatedGravity[2]);
      double yaw = Math.atan2(rotatedGravity[0], -rotatedGravity[1]);
      if (initialized2 && (!Double.isNaN(yaw) && !Double.isNaN(pitch))) {
        initialized2 = false;
        initialYaw = yaw;
        initialPitch = pitch;
      } else if (!Double.isNaN(yaw) && !Double.isNaN(pitch)) {
        double deltaYaw = initialYaw - yaw;
        double deltaPitch = initialPitch - pitch;
        // Deltas of π/6 or more are treated as jumps and not applied, but the reference still
        // moves to this sample.
        if (Math.abs(deltaYaw) < Math.PI / 6 && Math.abs(deltaPitch) < Math.PI / 6) {
          // zoom is multiplied here and divided back out in offsetView, so the window moves by
          // deltaYaw/π across and 2·deltaPitch/π up (halved while renderRequested); for example,
          // deltaYaw 0.1 rad moves it about 0.032.
          offsetView(zoom * (deltaYaw * width / Math.PI) //
              , zoom * (deltaPitch * height / Math.PI) * 2);
        }
        initialYaw = yaw;
        initialPitch = pitch;
      }
    }
  }

  public VideoRenderer2(SurfaceTexture surface, int w, int h,
      FrameListener listener, GLSurfaceView glView) {
    super(surface, w, h);
    new ArrayList<>();
    gravity = new double[] {
        0, 0, 1
    };
    // The filter starts from zeros, so a constant sample reaches 20%, 36%, then 48.8% of its value
    // after one, two and three runs.
    smoothedGravity = new double[9];
    frameUpdater = new FrameUpdater();
    frameCounter = new FrameCounter();
    this.glView = glView;
    this.transformMatrix = new float[16];

    // GLSurfaceView requires the client version and config chooser to be set before setRenderer.
    // The chooser asks for 8-bit RGBA, a 16-bit depth buffer and no stencil, matching the
    // translucent holder format.
    glView.setEGLContextClientVersion(2);
    glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    glView.setRenderer(this);
    frameCounter.setListener(new FrameCounter.Listener() {
      @Override public void onRecordCount(int recordCount) {
        String tag = "onEvent: record count:" + recordCount;
      }
    });
  }

  public FrameCounter frameCounter;

  /**
   * Index and position buffers are direct and in native order for GL client arrays, at 2 bytes per
   * short and 4 per float.
   */
  private void createBuffers() {
    // indices
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(INDICES.length * 2);
    byteBuffer.order(ByteOrder.nativeOrder());
    indexBuffer = byteBuffer.asShortBuffer();
    indexBuffer.put(INDICES);
    indexBuffer.position(0);

    // vertex
    byteBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    vertexBuffer = byteBuffer.asFloatBuffer();
    vertexBuffer.put(QUAD_VERTICES);
    vertexBuffer.position(0);
  }

  /**
   * The viewport covers the texture size, not the view size; clearing paused makes
   * hasPendingFrame's resize branch run once per setTextureSize.
   */
  private void setViewport() {
    GLES20.glViewport(0, 0, textureWidth, textureHeight);
    paused = false;
  }

  /**
   * Clamps the window into the frame and then rebuilds textureBuffer. A window taller than 1 is
   * centred, e.g. height 1.5 gives y -0.25 and spans -0.25..1.25, and the fragment shader draws
   * rows outside 0..1 transparent.
   */
  private void updateVertexBuffer() {
    needsUpdate.set(false);
    if (viewOffset.x < 0) viewOffset.x = 0;
    if (viewHeightRatio < 1) {
      if (viewOffset.y < 0) viewOffset.y = 0;
    } else {
      viewOffset.y = 0 - (viewHeightRatio - 1) / 2;
    }

    if ((viewOffset.x + viewWidthRatio) > 1) {
      viewOffset.x = 1 - viewWidthRatio;
    }

    if (viewHeightRatio < 1) {
      if (viewOffset.y + viewHeightRatio > 1) {
        viewOffset.y = 1 - viewHeightRatio;
      }
    } else {
      // A tall window is capped at maxHeightRatio rather than 1 at the top.
      if ((viewOffset.y + viewHeightRatio) > maxHeightRatio) {
        viewOffset.y = (float) maxHeightRatio - viewHeightRatio;
      }
    }

    vertexData[0] = viewOffset.x;
    vertexData[1] = viewHeightRatio + viewOffset.y;

    vertexData[4] = viewOffset.x;
    vertexData[5] = viewOffset.y;

    vertexData[8] = viewOffset.x + viewWidthRatio;
    vertexData[9] = viewOffset.y;

    vertexData[12] = viewOffset.x + viewWidthRatio;
    vertexData[13] = viewHeightRatio + viewOffset.y;

    // Builds a new direct buffer each time and replaces textureBuffer, so the attribute pointer
    // must be set after this call.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    textureBuffer = byteBuffer.asFloatBuffer();
    textureBuffer.put(vertexData);
    textureBuffer.position(0);
  }

  @Override public void onSurfaceChanged(GL10 gl, int width, int height) {

  }

  /**
   * Each unit is made active before its texture is bound, since binding and parameters apply to
   * the active unit. Both textures get linear filtering and clamp-to-edge wrapping.
   */
  private void bindTextures() {
    for (int i = 0; i < textureIds.length; i++) {
      // Set the active texture unit to texture unit i.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);

      // Bind the texture to this unit.
      int type;
      if (i == 0) {
        type = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
      } else {
        type = GLES20.GL_TEXTURE_2D;
      }
      GLES20.glBindTexture(type, textureIds[i]);
      checkGlError("Texture bind:" + i);

      // Set filtering and wrapping
      GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      checkGlError("Set parameters for texture:" + i);
    }
  }

  private void createShaderProgram() {
    // Create and compile the vertex and pixel shaders for this program.
    int vertexShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);

    // Positions pass through unchanged, while texture coordinates go through the SurfaceTexture
    // transform and then projectionMatrix.
    String vertexShader = "attribute vec4 vPosition;" //
        + "attribute vec4 vTexCoordinate;" //
        + "uniform mat4 textureTransform;" //
        + "varying vec2 v_TexCoordinate;" //
        + "uniform mat4 projectionMatrix;" //
        + "uniform bool drawLogo;" //
        + "void main() {" //
        + "   v_TexCoordinate = (projectionMatrix * textureTransform * vTexCoordinate).xy;" //
        + "   gl_Position = vPosition;" //
        + "}";

    GLES20.glShaderSource(vertexShaderId, vertexShader);
    GLES20.glCompileShader(vertexShaderId);
    checkGlError("Vertex shader compile");

    int pixelShaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

    // With drawLogo set, any logo texel whose alpha is above zero is drawn at half opacity and the
    // rest transparent; otherwise the video texel is used. Coordinates near or beyond 0 and 1 in v
    // give transparent black.
    String pixelShader = "#extension GL_OES_EGL_image_external : require\n"
        + "precision highp float;"
        + "uniform samplerExternalOES texture;"
        + "uniform sampler2D logo_texture;"

        + "varying vec2 v_TexCoordinate;"
        + "uniform bool drawLogo;"
        + "void main () {"
        + "    vec4 color; \n"
        + "    if((v_TexCoordinate.y < 0.0000001) || (v_TexCoordinate.y > 0.999999)){ \n"
        + "        color = vec4(0,0,0,0);\n"
        + "    } else {"
        + "        if(drawLogo)\n"
        + "        {\n"
        + "            vec4 color1 = texture2D(logo_texture, v_TexCoordinate);"
        + "            if(color1.a > 0.0){\n"
        + "                color = vec4(color1.xyz, 0.5);\n"
        + "            } else\n"
        + "{"
        + "                color = vec4(0,0,0,0);\n"
        + "            }\n"
        + "        }\n"
        + "        else\n"
        + "       {\n"
        + "           color = texture2D(texture, v_TexCoordinate);   \n"
        + "       }"
        + "   } \n"
        + " gl_FragColor = color;\n"
        + "}";
    GLES20.glShaderSource(pixelShaderId, pixelShader);
    GLES20.glCompileShader(pixelShaderId);
    checkGlError("Pixel shader compile");

    // Link the vertex and pixel shaders into a program.
    this.programId = GLES20.glCreateProgram();
    GLES20.glAttachShader(programId, vertexShaderId);
    GLES20.glAttachShader(programId, pixelShaderId);
    GLES20.glLinkProgram(programId);
    checkGlError("Shader program compile");

    //Log error if the program could not be linked
    int[] status = new int[1];
    // A failed link is only logged; programId is kept and used by later draws.
    GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String error = GLES20.glGetProgramInfoLog(programId);
      Log.e("SurfaceTest", "Error while linking program:\n" + error);
    }
  }

  private void checkGlError(String op) {
    int error;
    // glGetError returns one flag per call, so the loop drains all pending errors.
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Log.e("SurfaceTest", op + ": glError " + GLUtils.getEGLErrorString(error));
    }
  }

  /**
   * updateVertexBuffer runs first so textureBuffer exists before any draw. Any previous
   * SurfaceTexture is released before texture 0 gets a new one, and this renderer becomes its
   * frame listener.
   */
  private void setupTexture() {
    updateVertexBuffer();

    // Create the textures and a SurfaceTexture on the first one
    GLES20.glGenTextures(textureIds.length, textureIds, 0);
    checkGlError("Texture generate");

    if (surfaceTexture != null) {
      surfaceTexture.release();
    }
    surfaceTexture = new SurfaceTexture(textureIds[0]);
    String surfaceTextureId = "setupTexture: texture: " + surfaceTexture;
    surfaceTexture.setOnFrameAvailableListener(this);
  }

  // RenderThread implementation

  @Override public void start() {
  }

  @Override public void drawFrame(long elapsedRealTimeNanos) {
  }

  /**
   * Returns 0 when no frameSource is set.
   */
  @Override public int getFrameCount() {
    if (frameSource != null) {
      return frameSource.getVideoDeltaUs();
    }
    return 0;
  }

  @Override public SurfaceTexture getSurfaceTexture() {
    return surfaceTexture;
  }

  /**
   * Same setup steps and order as onSurfaceCreated, without setting ready or calling back.
   */
  @Override public void setup() {
    createBuffers();
    setupTexture();
    createShaderProgram();
  }

  /**
   * GLSurfaceView calls this on its GL thread, and the return value is ignored.
   */
  @Override public void onDrawFrame(GL10 unused) {
    hasPendingFrame();
  }

  @Override public void handlePause() {

  }

  @Override public void handleResume() {

  }

  @Override public void setFrameListener(FrameListener frameListener) {

  }

  @Override public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    // Holding the same lock as hasPendingFrame keeps a new frame's flag from being cleared between
    // updateTexImage and the reset.
    synchronized (this) {
      initialized = true;
    }
  }

  @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    createBuffers();
    setupTexture();
    createShaderProgram();
    // ready is set and the callback notified only after all GL objects exist.
    ready = true;
    InitCallback callback = getCallback();
    if (callback != null) {
      callback.onReady();
    }
  }

  @Override public void release() {
    // The textures and program can only be deleted with this renderer's GL context current.
    GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    GLES20.glDeleteProgram(programId);
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture.setOnFrameAvailableListener(null);
    }
  }

  public float[] transformMatrix;

  public double[] smoothedGravity;

  // Low-pass filter over the rotation matrix values
  private double[] smooth(double[] rotation) {
    // Each value keeps 80% of its previous filtered value and takes 20% of the new sample.
    double dumper = 0.8;
    for (int i = 0; i < smoothedGravity.length; i++) {
      smoothedGravity[i] = smoothedGravity[i] * dumper + (1 - dumper) * rotation[i];
    }
    return smoothedGravity;
  }

  @Override public boolean hasPendingFrame() {
    // paused is set by setTextureSize. The next draw resets the viewport, rebuilds the logo from
    // the stored position and scale, and may latch an image before the normal check.
    if (paused) {
      setViewport();
      if (logo != null) {
        setLogo(logo.bitmap, logoPosition, logoScale);
      }
      if (!initialized || !needsUpdate.get()) {
        surfaceTexture.updateTexImage();
      }
    }

    synchronized (this) {
      // Returns false with nothing drawn when there is neither a new frame nor a pending window
      // change.
      if (!needsUpdate.get() && !initialized) {
        return false;
      }
      surfaceTexture.updateTexImage();
      surfaceTexture.getTransformMatrix(transformMatrix);
      initialized = false;
    }
    GLES20.glUseProgram(programId);
    // Get shader variables
    int textureLocation = GLES20.glGetUniformLocation(programId, "texture");
    int texCoordLocation = GLES20.glGetAttribLocation(programId, "vTexCoordinate");
    int positionLocation = GLES20.glGetAttribLocation(programId, "vPosition");
    int transformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");

    int logoTextureLocation = GLES20.glGetUniformLocation(programId, "logo_texture");
    int drawLogoLocation = GLES20.glGetUniformLocation(programId, "drawLogo");
    int projectionLocation = GLES20.glGetUniformLocation(programId, "projectionMatrix");

    // First pass draws the video on unit 0 with drawLogo off; blending with source alpha lets the
    // shader's transparent rows show through.
    GLES20.glUniform1i(drawLogoLocation, 0);
    bindTextures();
    GLES20.glEnableVertexAttribArray(positionLocation);
    GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
        12, vertexBuffer);
    GLES20.glEnable(GLES20.GL_BLEND);
    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
        GLES20.GL_ONE_MINUS_SRC_ALPHA);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glUniform1i(textureLocation, 0);
    GLES20.glUniform1i(logoTextureLocation, 1);

    // Rebuilt here, before the texture-coordinate pointer below, because updateVertexBuffer
    // replaces textureBuffer.
    if (needsUpdate.get()) {
      updateVertexBuffer();
    }
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GLES20.glVertexAttribPointer(texCoordLocation, 4, GLES20.GL_FLOAT, false,
        0, textureBuffer);
    GLES20.glUniformMatrix4fv(transformMatrixLocation, 1, false, transformMatrix, 0);
    GLES20.glUniformMatrix4fv(projectionLocation, 1, false, projectionMatrix, 0);

    GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length, GLES20.GL_UNSIGNED_SHORT,
        indexBuffer);
    // Blocks until the video pass has finished before the logo pass starts.
    GLES20.glFinish();
    if (logo != null) {
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

      // Uploads the logo bitmap to the texture bound on unit 1 on every frame that has a logo.
      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, logo.bitmap, 0);

      // The logo pass reuses the attribute locations and index buffer, switching to the logo's own
      // quad and coordinates, which still pass through the same transforms.
      GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
          12, logo.positionBuffer);
      GLES20.glVertexAttribPointer(texCoordLocation, 4, GLES20.GL_FLOAT, false,
          0, logo.texCoordBuffer);
      GLES20.glUniform1i(drawLogoLocation, 1);
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length, GLES20.GL_UNSIGNED_SHORT,
          indexBuffer);
    }
    // Clean up
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);
    return true;
  }

  @Override public double getFrameRate() {
    // Reports the current zoom factor.
    return zoom;
  }

  @Override public void onFling(double vx, double vy) {
    // Shifts by the gap between the last pan position and the fling values.
    offsetView(touchX - vx, touchY - vy);
  }

  @Override public void onMatrix(double[] matrix, boolean isInitial) {
    // Drops samples whose matrix[8] lies within 0.001 of 1 or -1, where the x and y parts used for
    // yaw are near zero.
    if (matrix[8] > 0 && matrix[8] > 0.999f || matrix[8] < 0 && matrix[8] < -0.999f) {
      return;
    }
    // Only the newest sample is kept; pendingTask always refers to the same FrameUpdater, so
    // samples arriving before it runs overwrite each other.
    frameUpdater.resetRequested = isInitial;
    frameUpdater.latestRotation = matrix;
    pendingTask = frameUpdater;
  }

  /**
   * Example: a 1000x500 texture in a 500x500 view gives ratios 2 and 1. Height becomes 1/2 = 0.5,
   * so baseScaleY is 1 and maxHeightRatio is 0.5. Width is then 1 and the offset is (0, 0.25), a
   * window spanning v 0.25..0.75.
   */
  @Override public void setSize(int w, int h) {
    width = w;
    this.height = h;
    viewWidthRatio = (float) textureWidth / w;
    viewHeightRatio = (float) textureHeight / h;
    baseScaleY = viewHeightRatio;
    viewHeightRatio = viewHeightRatio / viewWidthRatio;
    maxHeightRatio = viewHeightRatio;

    viewWidthRatio = 1;
    float offsetX = 0.5f - viewWidthRatio / 2;
    float offsetY = 0.5f - viewHeightRatio / 2;
    // The negated test also replaces NaN, which zero sizes produce, with 0.
    if (!(offsetX >= 0)) offsetX = 0;
    if (!(offsetY >= 0)) offsetY = 0;
    viewOffset = new PointF(offsetX, offsetY);
    needsUpdate.set(true);
  }

  /**
   * Converts pixels to texture units by dividing by zoom and view size, e.g. 100 px at zoom 2 in a
   * 1000 px wide view is 0.05. y is subtracted, so a positive offsetY lowers the window.
   */
  public void offsetView(double offsetX, double offsetY) {
    float xAdjustment = (float) (offsetX / zoom) / width;
    float yAdjustment = (float) (offsetY / zoom) / height;

    if (renderRequested) {
      xAdjustment /= 2;
      yAdjustment /= 2;
    }
    viewOffset.offset(xAdjustment, -yAdjustment);
    needsUpdate.set(true);
  }

  @Override public void onPan(double vx, double vy) {
    // Only stores the position, which onFling uses.
    touchX = vx;
    touchY = vy;
  }

  @Override public void setTextureSize(int width, int height) {
    super.setTextureSize(width, height);
    // paused makes the next hasPendingFrame reset the viewport. setSize recomputes the ratios from
    // the stored view size and sets needsUpdate.
    paused = true;
    setSize(this.width, this.height);
  }

  @Override public void onScale(double factor) {
    // Pivots the zoom on the texture centre.
    onRotate(factor, textureWidth / 2, textureHeight / 2);
  }

  private void setLogo(Bitmap bitmap, PointF topLeft, PointF size) {
    logo = new LogoOverlay(bitmap, topLeft, size.x, size.y);
  }

  /**
   * Returns with no change when the product of zoom and scale would leave 0.001..3. Otherwise the
   * window shrinks by the scale, and the offset moves by the lost size times the pivot fraction to
   * keep the pivot fixed. For example, width 1 at scale 2 gives 0.5, and a centred pivot shifts x
   * by 0.25. zoom is then recomputed from baseScaleY.
   */
  @Override public void onRotate(double previousScale, final float centerX, final float centerY) {
    double newZoom = zoom * previousScale;
    if (newZoom > 3) return;
    if (newZoom < 0.001) return;

    float newViewHeightRatio = (float) (viewHeightRatio / previousScale);

    float newViewWidthRatio = (float) (viewWidthRatio / previousScale);

    // A window wider than 1 is reset to width 1, with height and zoom left as they were.
    if (newViewWidthRatio > 1) {
      viewWidthRatio = 1;
      needsUpdate.set(true);
      return;
    }
    if (newViewWidthRatio < 0) {
      viewWidthRatio = 0;
      needsUpdate.set(true);
      return;
    }

    if (newViewHeightRatio < 0) {
      viewHeightRatio = 0;
      needsUpdate.set(true);

      zoom = baseScaleY / newViewHeightRatio;
      return;
    }

    // Past the tallest allowed window, the view snaps to full width and maximum height.
    if (newViewHeightRatio > maxHeightRatio) {
      viewHeightRatio = (float) maxHeightRatio;
      viewWidthRatio = 1;
      needsUpdate.set(true);
      zoom = baseScaleY / viewHeightRatio;
      return;
    }

    float shiftXRatio = centerX / textureWidth;
    // Pivot fractions beyond the texture fall back to the centre.
    if (shiftXRatio > 1) shiftXRatio = 0.5f;
    float shiftYRation = centerY / textureHeight;
    if (shiftYRation > maxHeightRatio) shiftYRation = 0.5f;

    float shiftX = (viewWidthRatio - newViewWidthRatio) * shiftXRatio;
    float shiftY = (viewHeightRatio - newViewHeightRatio) * shiftYRation;
    viewOffset = new PointF(viewOffset.x + shiftX, viewOffset.y + shiftY);

    viewWidthRatio = newViewWidthRatio;
    viewHeightRatio = newViewHeightRatio;
    zoom = baseScaleY / newViewHeightRatio;
    needsUpdate.set(true);
  }
}
