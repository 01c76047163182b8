/*
 * Checks that TaggingService creates a section for event-5 on the backend after the SDK is signed
 * in through ClippingServiceTest.signInSdk. It waits for the callback, then compares the returned
 * section's title and the stored JSON's targetId and status, and removes the section from the
 * store.
 */
package app.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clipping.ClippingServiceTest;

import com.google.gson.JsonObject;
import com.syvonex.core.model.Failure;
import com.syvonex.core.model.VideoMode;
import com.syvonex.core.usecase.Result;
import com.syvonex.tagging.model.Section;
import com.syvonex.tagging.model.SectionData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.ApiClientFactoryTest;

/** The SDK's tagging service creates a section on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class TaggingServiceTest {

    @Test
    public void createdSectionIsStoredAsSynced() throws Exception {
        BackendServer server = AppRun.backend();
        ClippingServiceTest.signInSdk(server);
        List<Result<Section, ?>> results = new ArrayList<>();
        TaggingService service = new TaggingService(AppRun.app());
        service.createSection(new SectionData("Pressing", 2000L, 7000L, VideoMode.HD, false), "event-5", r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        ApiClientFactoryTest.await(() -> !results.isEmpty());
        service.destroy();

        Object result = results.get(0);
        // On an error the raw exception's text becomes the assertion message; on success the
        // message is empty.
        String failure = result instanceof Result.Error ? String.valueOf(((Failure) ((Result.Error<?>) result).getError()).getRawException()) : "";
        assertTrue(failure, result instanceof Result.Success);
        Section section = ((Result.Success<Section>) result).getSuccess();
        assertEquals("Pressing", section.getTitle());
        JsonObject stored = server.store().sections.get(section.getId());
        assertEquals("event-5", stored.get("targetId").getAsString());
        assertEquals("sync", stored.get("status").getAsString());
        // The server and its store outlive this test, so the section is taken out under the
        // store's lock.
        synchronized (server.store()) {
            server.store().sections.remove(section.getId());
        }
    }
}
