/*
 * Wraps a native camera calibration object behind a long handle. The constructors create that
 * object from XML, optionally with a frame width and height, or leave the handle at 0. The
 * instance methods pass the handle to static native functions. finalize releases a non-zero handle
 * and resets it to 0.
 */
package com.syvonex.player.sdk;

public final class CameraCalibration {
    public static final int MODE_DRAG = 2;
    public static final int MODE_FLING = 6;
    public static final int MODE_HOLD = 4;
    public static final int MODE_IDLE = 1;
    public static final int MODE_PAN = 3;
    public static final int MODE_ROTATE = 8;
    public static final int MODE_SNAP = 7;
    public static final int MODE_ZOOM = 5;
    /**
     * 0 means there is no native object; the field is public, so outside code that changes it also
     * changes what finalize frees.
     */
    public long nativeHandle = 0;

    public static native double[] calculateTransformMatrixByBlock(long handle, long panoHandle, int frameWidth, int frameHeight, int blockWidth, int blockHeight);

    private native long createFrameCameraFromPanoXml(String xml, int width, int height);

    public static native void freeCamereCalibration(long handle);

    public static native double getFrameHeight(long handle);

    public static native double getFrameWidth(long handle);

    private native long initFromXml(String xml);

    public native void endMovementAt(long timestamp, double x, double y);

    public native void processMove(int mode, double value, long timestamp);

    public native void startMovementFrom(double x, double y);

    public native void updateRotation(double[] rotation, boolean flag, long timestamp);

    public CameraCalibration() {
        this.nativeHandle = 0;
    }

    public CameraCalibration(String xml) {
        this.nativeHandle = initFromXml(xml);
    }

    public CameraCalibration(String xml, int w, int h) {
        this.nativeHandle = createFrameCameraFromPanoXml(xml, w, h);
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public double[] calculateTransformMatrix(CameraCalibration panoCamera, int frameWidth, int frameHeight, int blockWidth, int blockHeight) {
        // panoCamera must be non-null; its handle is sent alongside this instance's handle.
        return calculateTransformMatrixByBlock(getNativeHandle(), panoCamera.getNativeHandle(), frameWidth, frameHeight, blockWidth, blockHeight);
    }

    public double getWidth() {
        return getFrameWidth(getNativeHandle());
    }

    @Override
    public void finalize() throws Throwable {
        if (this.nativeHandle != 0) {
            freeCamereCalibration(this.nativeHandle);
        }
        // Zeroing after the free makes any repeated finalize call skip the release.
        this.nativeHandle = 0;
        super.finalize();
    }

    public double getHeight() {
        return getFrameHeight(getNativeHandle());
    }
}
