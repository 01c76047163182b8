/*
 * Tests how the create-event screen gets a home team. A team is picked from search results, or
 * created with a logo made in the picker's wizard, taken with the camera, chosen from the gallery,
 * or given at random when the wizard is left. The tests reuse CreateEventActivityTest's helpers
 * for opening the screen, typing and tapping, and check the uploaded file and the created team in
 * the backend store. FileProvider's static cache is reset before and after each test, and Realm is
 * wiped after each.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.click;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.openCreate;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.pickTime;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.png;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.texts;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.top;
import static tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest.type;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.CreateEventActivityTest;

/** Teams for an event: found by search or created with a logo from the logo picker, uploaded through a signed URL. */
@RunWith(RobolectricTestRunner.class)
public class TeamLogoDialogFragmentTest {

    /**
     * FileProvider keeps the roots it read first in a static cache, while Robolectric gives each test its own data
     * directory: an earlier test's camera use (the profile's) would leave this test's cache directory without a root.
     */
    @Before
    public void setUp() {
        // Replacing the private static cache through reflection makes FileProvider read its roots
        // again for this test's directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void tearDown() {
        // Wipes Realm as CreateEventActivityTest does, then clears the FileProvider cache again so
        // the next test starts without this test's roots.
        CreateEventActivityTest.clearRealm();
        setUp();
    }

    private static Store.Team team(Store store, String name) {
        // Returns the first team with exactly this name, or null. A created team is found this way
        // because the store assigns its id.
        for (Store.Team t : store.teams.values()) {
            if (name.equals(t.name)) {
                return t;
            }
        }
        return null;
    }

    /** Names the event, picks its system and start, and taps Create. */
    private static void submit(Activity create, String name) {
        ((EditText) create.findViewById(R.id.field_event_name)).setText(name);
        create.findViewById(R.id.field_select_system).performClick();
        AppRun.settle(400);
        // "Main pitch" is one of the club's camera systems, and the start keeps the offered time,
        // so only the event name varies between calls.
        click("Main pitch");
        pickTime(create, R.id.field_start_time, null);
        click("Create");
        AppRun.settle(1500);
    }

    @Test
    public void searchTeamsAndCreateTeamWithGeneratedLogo() throws Exception {
        Store store = AppRun.backend().store();
        try {
            Activity create = openCreate("coach@club.org");
            click("Soccer");
            type(create, R.id.field_home_team, "Harbour");
            // The first text of the topmost window is the row that creates a team, above the
            // search matches.
            assertEquals("Create new team", texts().get(0));
            assertTrue(texts().containsAll(List.of("Harbour Seniors", "Harbour U17")));
            // Typing a name that matches no team keeps the create row, which then creates a team
            // with this name.
            type(create, R.id.field_home_team, "Harbour Owls");
            assertTrue(click("Create new team"));
            assertTrue(click("Create a logo"));
            ViewGroup grid = top().findViewById(R.id.icons_recycler_view);
            // The wizard's grid shows 8 items, and the same grid view is reused for the icon step.
            assertEquals(8, grid.getChildCount());
            // A colour, then an icon on it.
            grid.getChildAt(2).performClick();
            assertTrue(click("Next"));
            assertTrue(texts().contains("Choose an icon"));
            grid.getChildAt(5).performClick();
            assertTrue(click("Done"));
            assertEquals(View.VISIBLE, create.findViewById(R.id.home_team_image).getVisibility());
            submit(create, "Owls practice");

            // The logo went up through the signed URL, then the team was created with its key.
            Store.Team owls = team(store, "Harbour Owls");
            assertNotNull(owls);
            assertEquals("club-1", owls.tenant);
            // Decoding the stored bytes proves the upload holds a readable image, not only that a
            // file exists.
            Bitmap logo = BitmapFactory.decodeByteArray(store.files.get(owls.logoKey).bytes, 0, store.files.get(owls.logoKey).bytes.length);
            assertNotNull(logo);
            Store.Event event = null;
            // Keeps the last event with this name in map iteration order.
            for (Store.Event e : store.events.values()) {
                event = "Owls practice".equals(e.name) ? e : event;
            }
            assertNotNull(event);
            assertEquals(owls.id, event.team1Id);
        } finally {
            // removeIf on the values view removes the entries from the store's maps, and it runs
            // even when an assertion failed.
            store.teams.values().removeIf(t -> "Harbour Owls".equals(t.name));
            store.events.values().removeIf(e -> "Owls practice".equals(e.name));
        }
    }

    /** The newest cropped image in the app's image cache. */
    private static Bitmap cropped(Activity activity) {
        File newest = null;
        // listFiles returns null if imageDir doesn't exist, and newest stays null if no file
        // starts with "cropped"; both make this throw. The >= lets a later-listed file win a tie
        // in modification time.
        for (File f : new File(activity.getCacheDir(), "imageDir").listFiles()) {
            if (f.getName().startsWith("cropped") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return BitmapFactory.decodeFile(newest.getPath());
    }

    @Test
    public void logoFromPhotoGalleryOrRandom() throws Exception {
        Store store = AppRun.backend().store();
        // Counts taken before the test and compared at its end: the refused team and event must
        // add nothing.
        int teams = store.teams.size();
        int events = store.events.size();
        Activity create = openCreate("coach@club.org");
        ShadowActivity shadow = shadowOf(create);
        click("Soccer");

        // A photo from the camera app, written where the app asked, then cropped to a square.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the capture intent somewhere to
        // resolve, so the app can start it.
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        type(create, R.id.field_home_team, "Harbour Owls");
        click("Create new team");
        assertTrue(click("Take a photo"));
        Intent capture = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is written to the Uri the app put in EXTRA_OUTPUT, as a camera app does before
        // returning.
        try (OutputStream out = create.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(0xff336699, 40, 30));
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppRun.settle(400);
        assertTrue(click("Crop"));
        // The 40 × 30 photo is cropped to a 30 × 30 square, the size of its shorter side.
        assertEquals(30, cropped(create).getWidth());
        assertEquals(30, cropped(create).getHeight());
        assertEquals(View.VISIBLE, create.findViewById(R.id.home_team_image).getVisibility());

        // A gallery image, after the user grants the storage permission.
        type(create, R.id.field_home_team, "Harbour Ravens");
        click("Create new team");
        assertTrue(click("Upload a photo"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The gallery path first asks for the storage permission; granting it and reporting the
        // result lets the flow go on to the pick intent.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.settle(400);
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked Uri serves a 20 × 50 image, which crops to 20 on each side.
        shadowOf(create.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(0xffcc3300, 20, 50)));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppRun.settle(400);
        assertTrue(click("Crop"));
        assertEquals(20, cropped(create).getHeight());

        // Leaving the wizard gives the team a random logo. This name is taken: the team can't be
        // created, its field is marked and the event isn't sent.
        type(create, R.id.field_home_team, "Harbour Seniors");
        click("Create new team");
        assertTrue(click("Cancel"));
        assertTrue(texts().contains("Leave the logo wizard? The team gets a random logo."));
        assertTrue(click("Random logo"));
        assertEquals(View.VISIBLE, create.findViewById(R.id.home_team_image).getVisibility());
        submit(create, "Seniors practice");
        // The team field is marked activated because the name is taken, and neither the team nor
        // the event was stored.
        assertTrue(create.findViewById(R.id.field_home_team).isActivated());
        assertEquals(teams, store.teams.size());
        assertEquals(events, store.events.size());
    }
}
