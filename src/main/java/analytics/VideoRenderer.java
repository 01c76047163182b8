/*
 * Renders frames from a SurfaceTexture-backed external texture onto a full-screen quad, scaling
 * the video to fit the texture with black bars and drawing bitmap overlays on top. While a
 * recorder is attached, it also blits each rendered frame into an encoder surface. setup must run
 * first on the GL thread to create the buffers, textures and shader program. After that,
 * onFrameAvailable flags a new frame, hasPendingFrame latches and draws it, and drawFrame copies
 * the result to the encoder. setSize and onFormatChanged compute the aspect fractions and sampling
 * limit that updateGeometry and the fragment shader turn into texture coordinates and black
 * regions, with the initialized, geometryDirty and paused flags carrying state between these
 * calls.
 */
package analytics;

import android.annotation.SuppressLint;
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRenderer extends RenderThread implements ViewportListener {
   public static final String TAG2 = VideoRenderer.class.getSimpleName();

   /**
    * Two triangles, 0-1-2 and 0-2-3, that together cover the four-corner quad described by
    * vertices.
    */
   public static final short[] INDICES = new short[] {
         0, 1, 2, 0, 2, 3
   };

   /**
    * Read only when the vertices array is initialized, so changing these later does not move the
    * quad of an already built renderer; at 1 the quad fills clip space from -1 to 1.
    */
   public static float scaleX = 1f;
   public static float scaleY = 1f;

   // +------+------+--------+---+-------+
   // | X    | Y    | Z      |   |       |
   // | LT   | LT   | LT     |   |       |
   // | LB   | LB   | LB     |   |       |
   // | RB   | RB   | RB     |   |       |
   // | RT   | RT   | RT     |   |       |
   // +------+------+--------+---+-------+
   public final float vertices[] = new float[] {
         -scaleX,  scaleY, 0,   // 0 top left
         -scaleX, -scaleY, 0,   // 1 bottom left
         scaleX, -scaleY, 0,   // 2 bottom right
         scaleX,  scaleY, 0 }; // 3 top right

   /**
    * Four vec4 texture coordinates, one per vertex in the order of vertices; updateGeometry
    * rewrites only x and y, so each 0, 1 pair at offsets 2-3, 6-7, 10-11 and 14-15 stays as z = 0
    * and w = 1 for the textureTransform multiply.
    */
   public final float texCoords[] = new float[] {
         0, 1,
         0, 1,
         0, 0,
         0, 1,
         1, 0,
         0, 1,
         1, 1,
         0, 1
   };

   /**
    * Replaced with a new direct buffer on each updateGeometry call, so the attribute pointer must
    * be set after any geometry update.
    */
   public FloatBuffer texCoordBuffer;

   public ShortBuffer indexBuffer;
   public FloatBuffer vertexBuffer;

   public SurfaceTexture texture;

   public int program;
   /**
    * Slot 0 is the external OES texture fed by the SurfaceTexture (texture unit 0); slot 1 is the
    * 2D texture that overlay bitmaps are uploaded into (texture unit 1).
    */
   public final int[] textures = new int[2];
   /**
    * Set by setSize, cleared by updateGeometry; hasPendingFrame also treats a pending geometry
    * change as a reason to redraw when no new frame has arrived.
    */
   public AtomicBoolean geometryDirty = new AtomicBoolean(false);
   /**
    * Destination rectangle in the encoder surface that drawFrame blits the rendered frame into.
    */
   public Rect destRect;
   public MediaEncoder videoEncoder;
   public EncoderThread mediaRecorder;
   /**
    * Makes onFrameAvailable notify the listener only for the first frame after construction or
    * handleResume.
    */
   public boolean firstFrame = true;
   public FrameCounter eventDispatcher = new FrameCounter();
   /**
    * Filled by SurfaceTexture.getTransformMatrix on each latched frame and applied to the texture
    * coordinates in the vertex shader.
    */
   public float[] transformMatrix = new float[16];
   public FrameListener listener;

   public VideoRenderer(SurfaceTexture texture, int width, int height,
      FrameListener frameListener) {
      super(texture, width, height);
      new ArrayList<>();
      eventDispatcher.setListener(new FrameCounter.Listener() {
         @Override
         public void onRecordCount(int recordCount) {
            String recordMessage = "onEvent: record count:" + recordCount;
         }
      });
      listener = frameListener;
   }

   /**
    * Largest vertical texture coordinate that samples video; anything above is painted black by
    * the fragment shader, which hides decoder padding rows.
    */
   public float upperLimit = 0.999999f;
   /**
    * Bottom-left origin of the sampled texture window; the initial 0.5, 0.5 stays in use only
    * while neither aspect fraction is exactly 1.
    */
   public PointF leftTop = new PointF(0.5f, 0.5f);
   /**
    * Size of the sampled window in texture units; a value above 1 means the window is larger than
    * the video, leaving black bars, and below 1 means the video is cropped.
    */
   public float widthAspect = 1, heightAspect = 1;

   /**
    * Centers a window of widthAspect by heightAspect on the video and writes its corners into
    * texCoords. For example, heightAspect 1.5 gives leftTop.y = -0.25, so y runs from -0.25 to
    * 1.25, and the part outside 0..1 becomes black bars top and bottom. heightAspect 0.5 gives y
    * from 0.25 to 0.75, showing the middle half.
    */
   private void updateGeometry() {
      // Only one of the two aspects is adjusted per call; if neither equals 1, the previous
      // leftTop is kept.
      if (widthAspect == 1.0f) {
         leftTop.x = 0;

         leftTop.y = 0.5f - heightAspect / 2;

         if (heightAspect < 1) {
            if (leftTop.y < 0) {
               leftTop.y = 0;
            }
         } else {
            // For aspects of 1 or more the origin goes negative by half the excess, spreading the
            // out-of-range area evenly on both sides.
            leftTop.y = 0 - (heightAspect - 1) / 2;
            ;
         }

         if (heightAspect < 1) {
            if (leftTop.y + heightAspect > 1) {
               leftTop.y = 1 - heightAspect;
            }
         } else {
            if (heightAspect + leftTop.y > heightAspect) {
               leftTop.y = 0;
            }
         }
      } else if (heightAspect == 1.0f) {
         // Same centering as above along x, used when the video is narrower than the texture,
         // giving pillarbox bars at left and right.
         leftTop.x = 0.5f - widthAspect / 2;
         leftTop.y = 0;

         if (widthAspect < 1) {
            if (leftTop.x < 0) {
               leftTop.x = 0;
            }
         } else {
            leftTop.x = 0 - (widthAspect - 1) / 2;
            ;
         }

         if (widthAspect < 1) {
            if (leftTop.x + widthAspect > 1) {
               leftTop.x = 1 - widthAspect;
            }
         } else {
            if (widthAspect + leftTop.x > widthAspect) {
               leftTop.x = 0;
            }
         }
      }

      // Corner order matches vertices: top left takes the top edge (y + heightAspect), bottom left
      // and bottom right take y, and top right takes the top edge again.
      texCoords[0] = leftTop.x;
      texCoords[1] = leftTop.y + heightAspect;

      texCoords[4] = leftTop.x;
      texCoords[5] = leftTop.y;

      texCoords[8] = leftTop.x + widthAspect;
      texCoords[9] = leftTop.y;

      texCoords[12] = leftTop.x + widthAspect;
      texCoords[13] = leftTop.y + heightAspect;

      String geometryMessage = " changeBuffer leftTop.x = " + leftTop.x + " leftTop. = "
         + leftTop.y + " widthAspect=" + widthAspect +
         " heightAspect=" + heightAspect;
      String leftTopMessage = " changeBuffer leftTop.x = " + texCoords[0] + " leftTop.y = " + texCoords[1];
      String leftBottomMessage = " changeBuffer leftBottom.x = " + texCoords[4] + " leftBottom.y = " + texCoords[5];
      String rightBottomMessage = " changeBuffer rightBottom.x = " + texCoords[8] + " rightBottom.y = " + texCoords[9];
      String rightTopMessage = " changeBuffer rightTop.x = " + texCoords[12] + " rightTop.y = " + texCoords[13];

      // GL reads client-side arrays through direct buffers in native byte order; position is reset
      // because put advances it, and GL reads from the current position.
      final ByteBuffer texturByteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
      texturByteBuffer.order(ByteOrder.nativeOrder());
      texCoordBuffer = texturByteBuffer.asFloatBuffer();
      texCoordBuffer.put(texCoords);
      texCoordBuffer.position(0);

      geometryDirty.set(false);
   }

   /**
    * Binds each texture to the unit matching its index and sets linear filtering and clamp-to-edge
    * wrapping; called every frame from hasPendingFrame.
    */
   private void bindTextures() {
      for (int i = 0; i < textures.length; i++) {
         GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
         int type;
         // Unit 0 must use the external OES target because its texture backs the SurfaceTexture;
         // other units use plain 2D textures.
         if (i == 0) {
            type = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
         } else {
            type = GLES20.GL_TEXTURE_2D;
         }
         GLES20.glBindTexture(type, textures[i]);
         checkGlError("Texture bind:" + i);

         GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MIN_FILTER,
               GLES20.GL_LINEAR);
         GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_MAG_FILTER,
               GLES20.GL_LINEAR);

         GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_S,
               GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_WRAP_T,
               GLES20.GL_CLAMP_TO_EDGE);
         checkGlError("Set parameters for texture:" + i);
      }
   }

   /**
    * Builds and links the two-stage program. For the video pass, the fragment shader outputs
    * opaque black for coordinates at or below zero, above upperLimit, or beyond horizontalLimit,
    * which produces the bars. For the overlay pass, it keeps only logo pixels with alpha above
    * 0.5, lowering their alpha by 0.5. A failed link is only logged, so program still holds the
    * unlinked handle.
    */
   private void createShaderProgram() {
      int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
      GLES20.glShaderSource(vertexShader, "" +
         "attribute vec4 vPosition;" +
         "attribute vec4 vTexCoordinate;" +
         "uniform mat4 textureTransform;" +
         "varying vec2 v_TexCoordinate;" +
         "uniform bool drawLogo;" +
         "void main() {" +
         "   v_TexCoordinate = (textureTransform * vTexCoordinate).xy;" +
         "   gl_Position = vPosition;" +
         "}");
      GLES20.glCompileShader(vertexShader);
      checkGlError("Vertex shader compile");

      String fragment = "" +
         "#extension GL_OES_EGL_image_external : require\n" +
         "precision highp float; \n" +
         "uniform samplerExternalOES texture; \n" +
         "uniform sampler2D logo_texture; \n" +
         "varying vec2 v_TexCoordinate; \n" +
         "uniform float upperLimit; \n" +
         "uniform float horizontalLimit; \n" +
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
         "        if((v_TexCoordinate.y <= 0.0000001) || (v_TexCoordinate.y > upperLimit) || (v_TexCoordinate.x < 0.0000001) || (v_TexCoordinate.x > horizontalLimit)){\n" +
         "            color = vec4(0,0,0,1);\n" +
         "        } else {\n" +
         "            color = texture2D(texture, v_TexCoordinate);\n" +
         "        }\n" +
         "    }\n" +
         "    gl_FragColor = color;\n" +
         "}";
      int pixelShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
      GLES20.glShaderSource(pixelShader, fragment);
      GLES20.glCompileShader(pixelShader);
      checkGlError("Pixel shader compile");
      program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vertexShader);
      GLES20.glAttachShader(program, pixelShader);
      GLES20.glLinkProgram(program);
      checkGlError("Shader program compile");
      int[] status = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
      if (status[0] != GLES20.GL_TRUE) {
         String error = GLES20.glGetProgramInfoLog(program);
         Log.e("SurfaceTest", "Error while linking program:\n" + error);
      }
   }

   /**
    * updateGeometry runs first so texCoordBuffer exists before any draw; the SurfaceTexture then
    * wraps texture name 0, and frames arriving on it call onFrameAvailable.
    */
   private void setupTexture() {
      updateGeometry();

      GLES20.glGenTextures(textures.length, textures, 0);
      checkGlError("Texture generate");

      texture = new SurfaceTexture(textures[0]);
      String textureMessage = "setupTexture: texture: " + texture;
      texture.setOnFrameAvailableListener(this);
   }

   /**
    * Builds the index and vertex buffers once; unlike texCoordBuffer they never change after
    * setup.
    */
   private void setupBuffers() {
      // initialize index buffer
      ByteBuffer dlb = ByteBuffer.allocateDirect(INDICES.length * 2);
      dlb.order(ByteOrder.nativeOrder());
      indexBuffer = dlb.asShortBuffer();
      indexBuffer.put(INDICES);
      indexBuffer.position(0);

      // initialize vertex byte buffer for shape coordinates
      ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
      bb.order(ByteOrder.nativeOrder());
      vertexBuffer = bb.asFloatBuffer();
      vertexBuffer.put(vertices);

      // set the buffers position to the start
      vertexBuffer.position(0);
   }

   /**
    * Does nothing unless a recorder is attached. The passed clock value goes through
    * NANOSECONDS.toMicros, dividing it by 1000, for requestPosition, and is given unchanged to
    * setPresentationTime.
    */
   @Override
   public void drawFrame(long currentClockUs) {
      if (mediaRecorder != null) {
         try {
            eventDispatcher.onFrame();

            mediaRecorder
                  .requestPosition(TimeUnit.NANOSECONDS.toMicros(currentClockUs));

            // Set the source framebuffer
            videoEncoder.makeCurrentReadFrom(textureRenderer);
            // Reports any error left by the preceding calls, so it is not blamed on the blit.
            GlDebug.checkGlError("before glBlitFramebuffer");

            // Copy from source to destination fbo
            GLES30.glBlitFramebuffer(0, 0, textureRenderer.getWidth(),
                  textureRenderer.getHeight(),
                  destRect.left, destRect.top, destRect.right, destRect.bottom,
                  GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST);

            // Blit errors are logged, not thrown, so recording continues after a failed copy.
            int error2 = GLES30.glGetError();
            if (error2 != GLES30.GL_NO_ERROR) {
               Log.w(TAG2,
                     "ERROR: glBlitFramebuffer failed: 0x"
                           + Integer.toHexString(error2));
            }

            // The presentation time is set before swapBuffers so the submitted frame carries it.
            videoEncoder.setPresentationTime(currentClockUs);
            videoEncoder.swapBuffers();

            // Switches the context back to the display surface so that later GL calls in the
            // render loop do not draw into the encoder surface.
            textureRenderer.makeCurrent();
            textureRenderer.swapBuffers();
         } catch (Exception e) {
            // Any failure during encoding stops the render thread and goes to errorListener if one
            // is set, otherwise it is only logged.
            e.printStackTrace();
            requestStop();
            if (errorListener != null) {
               errorListener.onError(e);
            } else {
               Log.e(TAG2, "Exception while recording");
            }
         }
      }
   }

   /**
    * Stores the video size and picks which axis needs bars. Example: texture 1920x1080 with video
    * 1080x1080 gives xScale 1.778 and yScale 1, so widthAspect becomes 1.778 and heightAspect 1.
    * updateGeometry then spans x from -0.389 to 1.389, pillarboxing the square video.
    */
   @SuppressLint("DefaultLocale")
   @Override
   public void setSize(int videoWidth, int videoHeight) {
      MessageLog.log(TAG2,
            String.format("setVideoSize: videoWidth: %d. videoHeight: %d",
                  videoWidth,
                  videoHeight));

      MessageLog.log(TAG2, String.format("setVideoSize: width: %d. height: %d",
            textureWidth, textureHeight));
      width = videoWidth;
      height = videoHeight;

      float screenAspect = (float) textureWidth
            / (float) textureHeight;
      float videoAspect = ((float) videoWidth) / ((float) videoHeight);

      float xScale = ((float) textureWidth) / videoWidth;
      float yScale = ((float) textureHeight) / videoHeight;
      // With a zero dimension, the aspect fractions keep their previous values; geometryDirty is
      // still set below.
      if (videoWidth != 0 && videoHeight != 0) {

         if (videoAspect < screenAspect) {
            MessageLog
                  .log(TAG2,
                        "Video aspect: " + videoAspect + " screenAspect"
                              + screenAspect);
            widthAspect = xScale / yScale;
            heightAspect = 1.0f;
         } else {
            widthAspect = 1.0f;
            // A video relatively wider than the texture gets heightAspect above 1. For example, a
            // 1080x1080 texture with 1920x1080 video gives 1 / 0.5625 = 1.778, which letterboxes
            // the top and bottom.
            heightAspect = yScale / xScale;
         }
      }
      geometryDirty.set(true);
   }

   /**
    * Must run with this renderer's GL context current, since it deletes GL objects.
    */
   @Override
   public void release() {
      GLES20.glDeleteTextures(textures.length, textures, 0);
      GLES20.glDeleteProgram(program);
      if (texture != null) {
         texture.release();
         texture.setOnFrameAvailableListener(null);
      }
   }

   /**
    * Draws the latest video frame and all overlays into the current surface and returns whether it
    * drew. It returns false when no new frame arrived and the geometry is unchanged, or when the
    * video size is still zero.
    */
   @Override
   public boolean hasPendingFrame() {
      // paused is set by setTextureSize; the viewport is reset to the new texture size once, and
      // setViewport clears the flag.
      if (paused) {
         setViewport(0, 0, textureWidth, textureHeight);
         if (!initialized || !geometryDirty.get()) {
            this.textureRenderer.swapBuffers();
         }
      }

      // Shares the monitor with onFrameAvailable, which may run on another thread, so the check
      // and reset of initialized cannot lose a frame notification.
      synchronized (this) {
         if ((!initialized && !geometryDirty.get()) || height == 0 ||
            width == 0) {
            return false;
         }
         // Still called when only the geometry changed, which redraws the last latched frame with
         // the new coordinates.
         texture.updateTexImage();
         texture.getTransformMatrix(transformMatrix);
         // Cleared so the next call returns false until onFrameAvailable signals another frame.
         initialized = false;
      }

      GLES20.glUseProgram(program);

      int videoTextureUniform = GLES20.glGetUniformLocation(program, "texture");
      int textureCoordinateHandle = GLES20.glGetAttribLocation(program,
            "vTexCoordinate");
      int mPositionHandle = GLES20.glGetAttribLocation(program, "vPosition");
      int textureTransformUniform = GLES20.glGetUniformLocation(program,
            "textureTransform");
      int logoTextureUniform = GLES20.glGetUniformLocation(program,
            "logo_texture");
      int drawLogoUniform = GLES20.glGetUniformLocation(program, "drawLogo");
      int interceptionLimit = GLES20.glGetUniformLocation(program,
            "upperLimit");
      int horizontalLimit = GLES20.glGetUniformLocation(program,
            "horizontalLimit");

      // drawLogo 0 selects the video branch of the fragment shader for the first draw.
      GLES20.glUniform1i(drawLogoUniform, 0);
      GLES20.glUniform1f(interceptionLimit,
            upperLimit); // set your
      // draw
      // limit
      // here

      GLES20.glUniform1f(horizontalLimit, 0.999999f);

      bindTextures();

      GLES20.glEnableVertexAttribArray(mPositionHandle);
      GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT,
            false, 12, vertexBuffer);

      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      // Sampler uniforms take unit numbers: the video sampler reads unit 0, the logo sampler unit
      // 1, matching bindTextures.
      GLES20.glUniform1i(videoTextureUniform, 0);
      GLES20.glUniform1i(logoTextureUniform, 1);

      // Geometry must be rebuilt before the texture coordinate pointer below is set, because
      // updateGeometry swaps in a new buffer.
      if (geometryDirty.get()) {
         updateGeometry();
      }

      GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
      GLES20.glVertexAttribPointer(textureCoordinateHandle, 4, GLES20.GL_FLOAT,
            false, 0, texCoordBuffer);
      GLES20.glUniformMatrix4fv(textureTransformUniform, 1, false,
            transformMatrix, 0);
      GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length,
            GLES20.GL_UNSIGNED_SHORT, indexBuffer);

      // ConcurrentHashMap iteration tolerates overlays being added or removed while drawing;
      // overlays are drawn in map order, each over the video and earlier overlays, using alpha
      // blending.
      final Iterator<LogoOverlay> iterator = overlays.values().iterator();
      while (iterator.hasNext()) {
         LogoOverlay overlay = iterator.next();
         GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
         // Re-uploads the overlay bitmap into texture 1 for every overlay on every frame, since
         // all overlays share that single texture.
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay.bitmap, 0);
         GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT,
               false, 12, overlay.positionBuffer);
         GLES20.glVertexAttribPointer(textureCoordinateHandle, 4,
               GLES20.GL_FLOAT, false, 0,
               overlay.texCoordBuffer);
         GLES20.glUniform1i(drawLogoUniform, 1);
         GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length,
               GLES20.GL_UNSIGNED_SHORT, indexBuffer);
      }
      GLES20.glDisableVertexAttribArray(mPositionHandle);
      GLES20.glDisableVertexAttribArray(textureCoordinateHandle);

      return true;
   }

   /**
    * Returns the video delta from orientationSource when one is set, otherwise 0.
    */
   @Override
   public int getFrameCount() {
      if (orientationSource != null) {
         return orientationSource.getVideoDeltaUs();
      }

      return 0;
   }

   @Override
   public double getFrameRate() {
      return 1.0;
   }

   @Override
   public SurfaceTexture getSurfaceTexture() {
      return texture;
   }

   @Override
   public void onScale(double detectedScale) {
      onRotate(detectedScale, textureWidth / 2, textureHeight / 2);
   }

   @Override
   public void onPan(double scrollX, double scrollY) {
   }

   @Override
   public void onRotate(double degrees, float pivotX, float pivotY) {
   }

   @Override
   public void onMatrix(double[] matrixN1, boolean reset) {
   }

   @Override
   public void onFling(double xDiff, double yDiff) {
   }

   /**
    * Order matters: the buffers and texture coordinates must exist before the program is used, and
    * all three need a current GL context.
    */
   @Override
   public void setup() {
      setupBuffers();
      setupTexture();

      createShaderProgram();
   }

   @Override
   public void setFrameListener(FrameListener listener) {
      this.listener = listener;
   }

   /**
    * Only sets a flag; the frame itself is latched later by hasPendingFrame on the GL thread.
    */
   @Override
   public void onFrameAvailable(SurfaceTexture surfaceTexture) {
      synchronized (this) {
         initialized = true;
      }
      if (firstFrame) {
         firstFrame = false;
         if (listener != null) {
            listener.onFrame();
         }
      }
   }

   /**
    * Marks the viewport for reset on the next hasPendingFrame and recomputes the aspect fractions
    * against the new texture size, using the current video size.
    */
   @Override
   public void setTextureSize(int textureWidth, int textureHeight) {
      super.setTextureSize(textureWidth, textureHeight);
      paused = true;
      setSize(width, height);
   }

   /**
    * Nulling both references makes drawFrame skip encoding until a new recorder and encoder are
    * attached.
    */
   @Override
   public void handlePause() {
      if (mediaRecorder != null) {
         MessageLog
               .log(TAG2, "stopping recorder. Thread:" + Thread.currentThread()
                     .getId());
         mediaRecorder.requestShutdown();
         mediaRecorder = null;
      }
      if (videoEncoder != null) {
         videoEncoder.release();
         videoEncoder = null;
      }
   }

   /**
    * glGetError returns one recorded flag per call, so it is polled in a loop until no error
    * remains.
    */
   private void checkGlError(String op) {
      int error;
      while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
         Log.e("SurfaceTest", op + ": glError " + GLUtils.getEGLErrorString(error));
      }
   }

    @Override
    public void handleResume() {
        this.firstFrame = true;
    }

   /**
    * Overlays to draw on each frame, keyed by integer id; a concurrent map because other threads
    * may change it while hasPendingFrame iterates.
    */
   public final Map<Integer, LogoOverlay> overlays = new ConcurrentHashMap<>();

   public EncoderMuxer orientationSource;

   /**
    * Resets the sampling limit and then tightens it when the decoder's buffer is taller than the
    * visible picture. Example: KEY_HEIGHT 1088 with crop-top 0 and crop-bottom 1079 gives a
    * visible height of 1080, so upperLimit = 1080 / 1088 - 0.001 ≈ 0.9916 and the padding rows
    * render black.
    */
   @Override
   public void onFormatChanged(int width, int height, MediaFormat format) {
      setSize(width, height);
      upperLimit = 0.999999f;
      String formatMessage = "setVideoSize: Output format:" + format;

      // Buffer height comes from KEY_HEIGHT, then from slice-height on Android M and later, and
      // otherwise from the reported height, in which case no limit change follows in the no-crop
      // branch.
      int heightMeasured;
      if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
         heightMeasured = format.getInteger(MediaFormat.KEY_HEIGHT);
      } else if (format.containsKey("slice-height") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         heightMeasured = format.getInteger("slice-height");// Android M
      } else {
         heightMeasured = height;
      }

      if ( format.containsKey("crop-left") && format.containsKey ( "crop-right")){
         int lefetMeasured = format.getInteger("crop-left");
         int rightMeasured = format.getInteger("crop-right")+1;
         int widthMeasured = rightMeasured  - lefetMeasured;
         String widthMessage = "setVideoSize: width measured:" + widthMeasured;
      }

      if(format.containsKey("crop-top") && format.containsKey ( "crop-bottom")){
         int topMeasured = format.getInteger("crop-top");
         // crop-bottom is an inclusive row index, hence the +1 to get a row count.
         int bottomMeasured = format.getInteger("crop-bottom")+1;
         int verticalMeasured = bottomMeasured - topMeasured;
         String verticalMessage = "setVideoSize:  height measured:" + verticalMeasured;

         // Decoder pads the frame; limit sampling to the cropped height.
         if (heightMeasured != verticalMeasured) {
            upperLimit =
               ((float) verticalMeasured / heightMeasured) - 0.001f;
         }

         String limitMessage =
               "setVideoSize: height:" + heightMeasured + "upperLimit:"
                     + upperLimit;
      }else if (heightMeasured != 0) {
         // Without crop keys, the height just stored by setSize is compared with the buffer height
         // instead.
         int currentHeight = this.height;
         if (currentHeight != heightMeasured) {
            upperLimit =
               ((float) currentHeight / heightMeasured) - 0.001f;
            String heightMessage =
               "setVideoSize: Video height:" + this.height + " heightMeasured:"
                  + heightMeasured;
         }
      }
      MessageLog.log(TAG2, "setVideoSize: Resulting limit:" + upperLimit);
   }

   /**
    * Converts edge coordinates to GL's origin-plus-size form, truncating to int, and clears paused
    * so hasPendingFrame resets the viewport only once per texture size change.
    */
   private void setViewport(float leftX, float topY, float rightX, float bottomY) {
      String viewportMessage =
            "adjustViewport: leftX:" + leftX + "topY: " + topY + "rightX:" +
                  rightX + "bottomY:" + bottomY;

      GLES20.glViewport((int) leftX, (int) topY, (int) (rightX - leftX),
            (int) (bottomY - topY));

      paused = false;
   }

}
