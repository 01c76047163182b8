/*
 * Checks that ClippingService, once the SDK is signed in against the backend from AppRun.backend,
 * renames a clip kept in that backend's store. signInSdk is shared with TaggingServiceTest and
 * must run before any SDK service is made. The test seeds a clip, renames it through the service,
 * waits for the callback, then checks both the returned clip and the stored one before removing
 * it.
 */
package app.clipping;

import static org.junit.Assert.assertEquals;

import com.syvonex.clipping.model.EventClip;
import com.syvonex.core.environment.EnvironmentHolder;
import com.syvonex.core.usecase.Result;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.ApiClientFactoryTest;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.user.AuthSyvonexSdkEntity;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.usecase.auth.LoginSyvonexSdkUseCase;
import tv.syvonex.coaching.core.util.EnvironmentUtils;

/** The SDK's clip service reaches the stand-in backend through the app's custom environment URL. */
@RunWith(RobolectricTestRunner.class)
public class ClippingServiceTest {

    /** As a login ends: the SDK token pair is fetched and handed to the SDK with the app's environment. */
    public static void signInSdk(BackendServer server) throws Exception {
        // getActivityTracker returns the app's component, which supplies the API factory, API
        // helper and schedulers.
        AppComponent c = AppRun.app().getActivityTracker();
        // The API is authorised with a token the store issues for user-1, the same user the seeded
        // clip belongs to.
        UserApi api = c.getApiClientFactory().createCachedSecureService(c.getApiHelper(), UserApi.class,
                server.store().newToken("user-1"), GsonHolder.getGson(), false);
        AuthSyvonexSdkEntity entity = ApiClientFactoryTest.first(new LoginSyvonexSdkUseCase(c.getSchedulerProvider(), api));
        // The first included entry carries the SDK token and signature.
        AuthSyvonexSdkEntity.Id pair = entity.getIncluded().get(0).getId();
        EnvironmentUtils.setEnvironment(c.getApiHelper().getEnvironmentType(), pair.getToken(), pair.getSignature());
        // Fails when the SDK environment does not point at the backend's base URL.
        assertEquals(server.baseUrl(), EnvironmentHolder.getInstance().getCustomUrl());
    }

    @Test
    public void renamedClipKeepsItsTimesAndTheServerHasTheNewName() throws Exception {
        BackendServer server = AppRun.backend();
        signInSdk(server);
        Store.Clip clip = new Store.Clip();
        clip.id = server.store().nextId("clip");
        clip.userId = "user-1";
        clip.targetId = "event-5";
        clip.name = "Clip";
        clip.streamName = "hd";
        // Times 1000 to 9000 give the duration of 8000 asserted below.
        clip.startTime = 1000;
        clip.endTime = 9000;
        server.store().clips.put(clip.id, clip);

        List<Result<EventClip, ?>> results = new ArrayList<>();
        ClippingService service = new ClippingService(AppRun.app());
        // The callback is a Kotlin function, so the Java lambda must return Unit.INSTANCE.
        service.createNamedClip(clip.id, "Corner kick", r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        ApiClientFactoryTest.await(() -> !results.isEmpty());
        // Destroyed only after the callback has delivered.
        service.destroy();

        // An error result fails the test here with a ClassCastException.
        EventClip renamed = ((Result.Success<EventClip>) results.get(0)).getSuccess();
        // The SDK's clip keeps the clip's name under url (its title is the id).
        assertEquals("Corner kick", renamed.getUrl());
        assertEquals(8000L, renamed.getDuration());
        assertEquals("Corner kick", server.store().clips.get(clip.id).name);
        // Removed under the store's lock, since the server is started once and its store is kept
        // for later tests in the same JVM.
        synchronized (server.store()) {
            server.store().clips.remove(clip.id);
        }
    }
}
