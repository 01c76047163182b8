/*
 * Receives viewport gestures: scale, pan, rotation about a pivot, a full matrix and fling
 * velocities. It also reports whether it is active.
 */
package analytics;

public interface ViewportListener {

    void onScale(double scale);

    void onPan(double x, double y);

    void onRotate(double radians, float pivotX, float pivotY);

    void onMatrix(double[] matrix, boolean fingerika);

    void onFling(double velocityX, double velocityY);

    boolean isActive();
}
