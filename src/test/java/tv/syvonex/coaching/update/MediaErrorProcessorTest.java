/*
 * Builds a MediaErrorProcessor from the app component's string resolver and preferences and passes
 * it four ExoPlayer errors in turn. Each one must be handled and shown as its own message, in this
 * order: an HTTP 404 from the source is file not found, a ParserException is a bad playlist, any
 * other source IOException is stream unavailable, and an unexpected error is can't play video.
 * When no ErrorView is given, handleError must return false and show nothing.
 */
package tv.syvonex.coaching.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.di.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class MediaErrorProcessorTest {

    /** A player error is shown as the message for its source's cause; anything else is the generic one. */
    @Test
    public void playerErrorsBecomeMediaMessages() {
        AppComponent c = AppRun.app().getActivityTracker();
        MediaErrorProcessor processor = new MediaErrorProcessor(c.getStringResolver(), c.getAppPreferences());
        List<String> shown = new ArrayList<>();
        ErrorView view = new ErrorView() {
            @Override public void onComplete2() { }
            @Override public void showError(String description) { shown.add(description); }
        };
        // A 404 response for a loopback playlist URL, with no headers.
        IOException notFound = new HttpDataSource.InvalidResponseCodeException(404, "Not Found",
                Collections.emptyMap(), new DataSpec(Uri.parse("http://127.0.0.1/media/x.m3u8")));
        // The order here matches the order of the expected messages in the final assert.
        Throwable[] errors = {ExoPlaybackException.createForSource(notFound),
                ExoPlaybackException.createForSource(new ParserException("bad playlist")),
                ExoPlaybackException.createForSource(new IOException("reset")),
                ExoPlaybackException.createForUnexpected(new IllegalStateException())};
        for (Throwable e : errors) {
            assertTrue(processor.handleError(e, view, "test", false, null));
        }
        // The same 404 error with a null view must not count as handled. The list of shown
        // messages stays at four entries.
        assertFalse(processor.handleError(errors[0], null, "test", false, null));
        // The expected texts come from the app's string resources, so the test follows the
        // resources instead of fixed wording.
        assertEquals(List.of(AppRun.app().getString(R.string.error_file_not_found), AppRun.app().getString(R.string.error_parse_playlist),
                AppRun.app().getString(R.string.error_stream_unavailable), AppRun.app().getString(R.string.error_cant_play_video)), shown);
    }
}
