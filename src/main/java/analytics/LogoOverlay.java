/*
 * Places a logo bitmap on screen for a GL renderer and prepares what is needed to draw it. The
 * constructor converts the logo's view-fraction placement into clip-space units, and layout clamps
 * the quad inside the -1..1 square. Layout then fills direct float buffers with the quad's corner
 * positions and texture coordinates, which the renderer binds as vertex attributes. Equality and
 * hashing use the bitmap, the clip-space size and the clamped corner.
 */
package analytics;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LogoOverlay {
  public final PointF topLeft;
  public final float logoWidth;
  public final float logoHeight;
  public final Bitmap bitmap;

  /**
   * Inputs are view fractions. Clip space runs -1..1 with y up, so x becomes 2x - 1, the top edge
   * becomes 1 - 2y, and sizes double; the stored y is the bottom edge, top edge minus height.
   * Example: top left (0.25, 0.1) with width 0.2 gives x -0.5, top 0.8, width 0.4.
   */
  public LogoOverlay(Bitmap bitmap, PointF topLeft, float width, float height) {
    Preconditions.checkNotNull(bitmap, "bitmap");
    Preconditions.checkNotNull(topLeft, "topLeft");
    this.bitmap = bitmap;
    // Only values above 1 are rejected here; a negative corner is clamped by layout, e.g. x -0.2
    // becomes -1.4 and then -1.
    if (topLeft.x > 1 || topLeft.y > 1) {
      throw new IllegalArgumentException("Logo top left corner is outside of the window:" + topLeft);
    }
    float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
    logoWidth = width * 2;
    logoHeight = height * 2;
    // Written as a negated test so NaN, from a 0x0 bitmap, is rejected along with zero from a
    // bitmap of zero width.
    if (!(aspectRatio > 0)) {
      throw new IllegalArgumentException("Aspect ratio is incorrect:" + aspectRatio);
    }

    float x = topLeft.x * 2 + -1;
    float y = 1 - topLeft.y * 2 - logoHeight;

    String text = "ImageOverlay. x:" + x + ", y: " + y + ", width:" + width + ", height " + height;
    this.topLeft = new PointF(x, y);
    layout();
  }

  private void layout() {
    // For a logo of height 3, the else branch sets y to -2 so the quad spans -2..1.
    if (topLeft.x < -1) topLeft.x = -1;
    if (logoHeight < 2) {
      if (topLeft.y < -1) topLeft.y = -1;
    } else {
      topLeft.y = -1 - (logoHeight - 1) / 2;
    }

    // The right-edge clamp runs after the left one, so a logo wider than 2 ends with its right
    // edge at 1 and its left edge beyond -1.
    if ((topLeft.x + logoWidth) > 1) {
      topLeft.x = 1 - logoWidth;
    }

    // Both branches pull the top edge down to 1 whenever it would pass it, whatever the height.
    if (logoHeight < 1) {
      if (topLeft.y + logoHeight > 1) {
        topLeft.y = 1 - logoHeight;
      }
    } else {
      if ((topLeft.y + logoHeight) > 1) {
        topLeft.y = 1 - logoHeight;
      }
    }

    // Only the x and y slots of each stride-3 vertex are written, leaving z at 0. Corners go top
    // left, bottom left, bottom right, top right to match the renderer's index order.
    positions[0] = topLeft.x;
    positions[1] = logoHeight + topLeft.y;

    positions[3] = topLeft.x;
    positions[4] = topLeft.y;

    positions[6] = topLeft.x + logoWidth;
    positions[7] = topLeft.y;

    positions[9] = topLeft.x + logoWidth;
    positions[10] = logoHeight + topLeft.y;

    // Four bytes per float, in native order, because GL reads these client-side arrays directly.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(positions.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    positionBuffer = byteBuffer.asFloatBuffer();
    positionBuffer.put(positions);
    positionBuffer.position(0);

    byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    texCoordBuffer = byteBuffer.asFloatBuffer();
    texCoordBuffer.put(texCoords);
    texCoordBuffer.position(0);
  }

  /**
   * Field initializers run before the constructor body, so this array exists when the constructor
   * calls layout, which overwrites the x and y values.
   */
  public final float[] positions = new float[] {
      // x , y, z
      0.50f, 1.0f, 0.0f,  // top left
      0.50f, 0.65f, 0.0f,  // bottom left
      0.80f, 0.65f, 0.0f,  // bottom right
      0.80f, 1.0f, 0.0f,  // top right
  };

  /**
   * Four components per vertex (u, v, 0, 1) to feed the vec4 texture attribute, with v 1 at the
   * top corners.
   */
  public float[] texCoords = new float[] {
      // U, V
      0, 1, 0, 1,
      0, 0, 0, 1,
      1, 0, 0, 1,
      1, 1, 0, 1
  };

  public FloatBuffer texCoordBuffer;
  public FloatBuffer positionBuffer;

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || LogoOverlay.class != o.getClass()) return false;

    LogoOverlay that = (LogoOverlay) o;

    // The comparison uses the clip-space size and the clamped corner, not the fractions passed to
    // the constructor.
    if (Float.compare(that.logoHeight, logoHeight) != 0) return false;
    if (Float.compare(that.logoWidth, logoWidth) != 0) return false;
    if (!bitmap.equals(that.bitmap)) return false;
    return topLeft.equals(that.topLeft);
  }

  @Override public int hashCode() {
    int result = bitmap.hashCode();
    result = 31 * result + (logoHeight != +0.0f ? Float.floatToIntBits(logoHeight) : 0);
    result = 31 * result + topLeft.hashCode();
    result = 31 * result + (logoWidth != +0.0f ? Float.floatToIntBits(logoWidth) : 0);
    return result;
  }
}
