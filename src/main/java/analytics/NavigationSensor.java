/*
 * Listens to the game rotation vector sensor at the fastest rate and turns each accepted reading
 * into a 3x3 rotation matrix for an OrientationListener. start registers only if such a sensor
 * exists and none is running; stop unregisters. Readings are dropped while paused and until
 * isStable judges the sensor settled. Accepted readings are widened to doubles and delivered with
 * the shared resetPending flag. start, pause and resume raise that flag, and each delivery lowers
 * it.
 */
package analytics;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

/**
 * Provides orientation matrix for the device, using the game rotation vector
 */
public class NavigationSensor implements SensorEventListener {
    public final static String TAG = NavigationSensor.class.getSimpleName();
    public SensorManager sensorManager;
    public Sensor sensor;
    public final float[] lastValues = new float[4];
    public boolean settled = false;
    public int settleCount = 0;
    /**
     * Because it is static, a start, pause or resume on any instance makes the next matrix
     * delivered by any instance carry reset true.
     */
    public static boolean resetPending = true; // static - shared by all instances of this sensor
    public OrientationListener listener;
    public boolean paused = false;
    public boolean running = false;

    public interface OrientationListener {
        void onOrientation(double[] values, boolean reset);
    }

    public NavigationSensor(Context context, OrientationListener listener) {
        this.listener = listener;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Log.w(TAG, "New Instance - NavigationSensor created");
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        synchronized (this) {
            paused = true;
            resetPending = true;
        }
    }

    public void resume() {
        synchronized (this) {
            paused = false;
            resetPending = true;
        }
    }

    /**
     * Returns false without registering when already running or when no sensor of that type is
     * listed.
     */
    public synchronized boolean start() {
        if (running) {
            Log.e(TAG, " Critical error!!!. Cant start two sensor instances. Close previous first");
            return false;
        }

        if (hasSensorType(Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            running = true;
            resetPending = true;
            settled = false;
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            return true;
        }
        return false;
    }

    public void stop() {
        if (sensorManager != null) {
            String message = "Sensor is stopped sensorManager=" + sensorManager.hashCode();

            running = false;
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused)
            return;

        if (event.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            return;
        }

        if (!isStable(event)) {
            return;
        }

        final float[] rotationMatrix = new float[9];
        // values holds the rotation vector; the result is a row-major 3x3 matrix in nine floats.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

        notifyOrientation(rotationMatrix, resetPending);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * With settleCount starting at 0, the first five readings are only recorded. From the sixth
     * on, the first reading that differs from the one before in any of the four values sets
     * settled and is dropped. The next five are dropped while settleCount counts down from 5 to 0,
     * and only later readings pass.
     */
    private boolean isStable(SensorEvent event) {
        if (!settled) {
            // settleCount++ runs on every unsettled reading before the value comparisons, which
            // use the non-short-circuit |.
            if (settleCount++ > 4 && (event.values[0] != lastValues[0] | event.values[1] != lastValues[1]
                    | event.values[2] != lastValues[2] | event.values[3] != lastValues[3])) {
                settled = true;
                settleCount = 5;
                return false; // values changed - skip the next frames before reporting
            }
            lastValues[0] = event.values[0];
            lastValues[1] = event.values[1];
            lastValues[2] = event.values[2];
            lastValues[3] = event.values[3];
            return false; // we keep ignoring data while waiting for the settledness of the sensors
        } else if (settled && settleCount > 0) {
            settleCount--;
            return false;
        }
        return true;
    }

    private boolean hasSensorType(int sensorType) {
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            if (sensor.getType() == sensorType)
                return true;
        }
        return false;
    }

    private void notifyOrientation(float[] m, boolean resetRequired) {
        double[] matrix = new double[m.length];
        for (int i = 0; i < m.length; i++)
            matrix[i] = m[i];

        listener.onOrientation(matrix, resetRequired);

        // Cleared only after the listener returns, so only the first matrix after a reset request
        // is flagged.
        resetPending = false;
    }
}
