/*
 * Two choices: run with camera calibration or without it.
 */
package analytics;

public enum CalibrationMode {
    WITH_CAMERA_CALIBRATION,
    WITHOUT_CAMERA_CALIBRATION
}
