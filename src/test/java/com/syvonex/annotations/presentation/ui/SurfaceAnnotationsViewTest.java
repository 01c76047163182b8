/*
 * Draws three shapes on a 1280x720 view, edits the oval by touch, then saves through
 * AnnotationsServiceWrapper and reads the saved drawables back to check the geometry. A second
 * edit is saved as an update of the same annotation, which must then be listed for the event,
 * deleted, and no longer readable. Each call is asynchronous: save polls, and the others wait for
 * a fixed time before their result is read from a one-slot array.
 */
package com.syvonex.annotations.presentation.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syvonex.annotations.data.api.AnnotationsServiceWrapper;
import com.syvonex.annotations.data.api.entity.AnnotationData;
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity;
import com.syvonex.annotations.data.api.entity.format.DrawableEntity;
import com.syvonex.annotations.data.api.request.CreateOrUpdateRequestData;
import com.syvonex.annotations.data.api.request.TargetType;
import com.syvonex.annotations.data.api.request.VideoType;
import com.syvonex.annotations.data.drawable.ArrowDrawable;
import com.syvonex.annotations.data.drawable.CrossDrawable;
import com.syvonex.annotations.data.drawable.OvalDrawable;
import com.syvonex.annotations.data.drawable.ShapeParams;
import com.syvonex.annotations.data.drawable.Transform;
import com.syvonex.annotations.presentation.ui.shape.ArrowShape;
import com.syvonex.annotations.presentation.ui.shape.CrossShape;
import com.syvonex.annotations.presentation.ui.shape.OvalShape;
import com.syvonex.annotations.presentation.ui.shape.Shape;
import com.syvonex.core.model.Failure;
import com.syvonex.core.model.VideoMode;
import com.syvonex.core.usecase.Result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.ui.event.EventActivityTest;

/** Shapes drawn and edited on a frame, saved (serialized, uploaded to a signed URL, created, updated) and read back. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceAnnotationsViewTest {

    @Test
    public void drawsShapesOnAFrameSavesAndReadsThemBack() throws Exception {
        EventActivityTest.login(AppRun.backend(), true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceAnnotationsView view = new SurfaceAnnotationsView(activity);
        // The 1280x720 layout makes the touch coordinates below land on the shapes.
        activity.setContentView(view, new ViewGroup.LayoutParams(1280, 720));
        List<Shape> shapes = shapes(view);
        view.setShapeLayers(shapes);
        // The oval is tapped, dragged by (50, 30), widened by 40 at its bottom-right handle and turned at its top-left one.
        touch(view, 1000, 460, 1000, 460);
        assertSame(shapes.get(2), view.getSelectedShape());
        // Dragging by (50, 30) moves the oval's position to (950, 430).
        touch(view, 1000, 460, 1050, 490);
        // The bottom-right handle is at (950 + 200, 430 + 120); moving it 40 to the right gives
        // width 240.
        touch(view, 1150, 550, 1190, 550);
        // The top-left handle sits at the new position (950, 430).
        touch(view, 950, 430, 1070, 370);
        view.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));

        AnnotationsServiceWrapper wrapper = new AnnotationsServiceWrapper(activity);
        CreateOrUpdateRequestData request = new CreateOrUpdateRequestData("event-5", "event", "hd", "vod", 60000);
        AnnotationData saved = (AnnotationData) save(wrapper, new AnnotationsServiceWrapper.CreateUpdateData(shapes, 5000, request));
        // Index 2 is the oval, in the order the shapes list gives.
        DrawableEntity oval = read(wrapper, saved).getDrawables().get(2);
        assertEquals("oval", oval.getId());
        assertArrayEquals(new float[]{950, 430}, oval.getPosition(), 0.01f);
        assertArrayEquals(new float[]{240, 120}, oval.getSize(), 0.01f);
        assertTrue(oval.getTransform().getRotate() > 60);

        // Moved again and saved as an update of the same annotation, found among the event's annotations.
        touch(view, 600, 300, 600, 300);
        touch(view, 600, 300, 660, 300);
        // Passing false with the saved id makes this an update rather than a new annotation.
        AnnotationData updated = (AnnotationData) save(wrapper, new AnnotationsServiceWrapper.CreateUpdateData(shapes, 5000, request, false,
                saved.getData().getId()));
        assertEquals(saved.getData().getId(), updated.getData().getId());
        assertArrayEquals(new float[]{560, 200}, read(wrapper, updated).getDrawables().get(1).getPosition(), 0.01f);
        Object[] all = new Object[1];
        wrapper.getAll("event-5", TargetType.EVENT, VideoType.VOD, VideoMode.HD, into(all));
        // The list arrives asynchronously, so the main loop runs for 500 ms before all[0] is read.
        AppRun.settle(500);
        assertEquals(saved.getData().getId(), ((Result.Success<com.syvonex.annotations.data.api.entity.AnnotationsResultData>) all[0])
                .getSuccess().getData().getResult().get(0).getId());
        Object[] gone = new Object[1];
        // After the delete, reading the same id must give an error.
        wrapper.delete(saved.getData().getId(), into(gone));
        AppRun.settle(300);
        wrapper.getBy(saved.getData().getId(), into(gone));
        AppRun.settle(300);
        assertTrue(gone[0] instanceof Result.Error);

        // What can't be saved fails before anything is sent.
        assertTrue(save(wrapper, new AnnotationsServiceWrapper.CreateUpdateData(Collections.emptyList(), 5000, request)) instanceof Failure);
        assertTrue(save(wrapper, new AnnotationsServiceWrapper.CreateUpdateData(shapes, 0, request)) instanceof Failure);
        assertTrue(save(wrapper, new AnnotationsServiceWrapper.CreateUpdateData(shapes, 5000, request, false, null)) instanceof Failure);
    }

    /**
     * In each drawable the first array is the size and the second the position, as the oval's
     * assertions above bear out.
     */
    private static List<Shape> shapes(SurfaceAnnotationsView view) {
        ShapeParams params = new ShapeParams(view);
        float[] center = {0.5f, 0.5f};
        // No rotation, scale 1 on both axes, pivot at the centre.
        Transform none = new Transform(0f, new float[]{1f, 1f}, center);
        return Arrays.asList(
                new ArrowShape(view, new ArrowDrawable("arrow", new float[]{200, 100}, new float[]{100, 100}, new float[]{0, 1},
                        new float[]{0.5f, 0}, new float[]{1, 1}, 6f, "#FFEB3B", 0, 5000, center, none, params)),
                new CrossShape(view, new CrossDrawable("cross", new float[]{200, 200}, new float[]{500, 200}, 6f, "#F44336", 0, 5000,
                        center, none, params)),
                new OvalShape(view, new OvalDrawable("oval", new float[]{200, 120}, new float[]{900, 400}, 6f, "#FFFFFF", 0, 5000,
                        center, none, params)));
    }

    /** A finger put down at one point and lifted at another. */
    private static void touch(SurfaceAnnotationsView view, float x, float y, float toX, float toY) {
        // All three events share one timestamp, and the single move makes each drag one step.
        long now = SystemClock.uptimeMillis();
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], (float) step[1], (float) step[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static Object save(AnnotationsServiceWrapper wrapper, AnnotationsServiceWrapper.CreateUpdateData data) {
        Object[] result = new Object[1];
        wrapper.createOrUpdateAnnotation(data, new AnnotationsServiceWrapper.CreateOrUpdateAnnotationsResult() {
            @Override public void onSuccess(AnnotationData annotation) { result[0] = annotation; }
            @Override public void onFailure(Failure failure) { result[0] = failure; }
        });
        // Runs at most 30 rounds of about 100 ms; returns null when no callback came in that time.
        for (int i = 0; i < 30 && result[0] == null; i++) {
            AppRun.settle(100);
        }
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static AnnotationEntity read(AnnotationsServiceWrapper wrapper, AnnotationData annotation) {
        Object[] read = new Object[1];
        wrapper.downloadAnnotation(annotation.getData().getUrl(), into(read));
        // If nothing arrived or the result is an error, the cast or the call throws and the test
        // fails.
        AppRun.settle(500);
        return ((Result.Success<AnnotationEntity>) read[0]).getSuccess();
    }

    /**
     * Each call overwrites the holder's single slot, so it keeps only the last value delivered.
     */
    private static <T> Function1<T, Unit> into(Object[] holder) {
        return value -> {
            holder[0] = value;
            return Unit.INSTANCE;
        };
    }
}
