/*
 * Changes the logged-in user's avatar twice, first from the camera and then from the gallery. Both
 * times the new picture must reach the backend as a "/files/" URL, and the new URL must differ
 * between the two. LogoutTest.myArea logs in and opens My area. The camera path needs a
 * ResolveInfo for ACTION_IMAGE_CAPTURE, a JPEG written where the capture intent's output URI
 * points, and an OK result. The gallery path needs the storage permission granted and its callback
 * delivered by hand, then a MediaStore row whose file gets a JPEG. chooseFromAvatarMenu opens the
 * avatar dialog and picks a list position, and jpeg writes blank images of a given size.
 */
package tv.syvonex.coaching.ui.main.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.login.AccountRun;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void changeTheAvatarFromCameraAndGallery() throws Exception {
        Store store = AppRun.backend().store();
        NavigationActivity main = LogoutTest.myArea("avatar");
        // The later checks read picture from this same Store.User object, so they depend on it
        // changing after each upload.
        Store.User user = store.users.get("avatar");
        assertTrue(AppRun.texts(main).contains("Name of avatar"));
        // The avatar is the account's picture, loaded from its URL (a 1x1 PNG).
        ImageView avatar = main.findViewById(R.id.user_avatar);
        // The starting picture is a 1x1 PNG, so a bitmap width of 1 means it has loaded; the later
        // checks for width above 1 tell the new photos apart from it.
        AccountRun.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 1);
        assertEquals(1, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());

        // The camera app writes the photo where the app asked and answers OK.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Position 1 of the avatar dialog is the camera and position 0 the gallery.
        chooseFromAvatarMenu(main, 1);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo path is cacheDir/imageDir plus the last segment of the EXTRA_OUTPUT URI the
        // app sent, so the JPEG lands where the app will read it.
        File photo = new File(new File(AppRun.app().getCacheDir(), "imageDir"), output.getLastPathSegment());
        // At 64x48 the photo is wider than the 1x1 starting avatar, which the width check at 487
        // relies on.
        jpeg(photo, 64, 48);
        // The camera answers OK with no data intent, because the photo is already at EXTRA_OUTPUT.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AccountRun.await(() -> "Your photo was changed".equals(AccountRun.toast()));
        assertEquals("Your photo was changed", AccountRun.toast());
        // The backend keeps the sent picture as a file; the avatar shows it.
        assertTrue(user.picture.contains("/files/"));
        AccountRun.await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() > 1);
        // Once the upload is done, the temporary photo file must no longer exist.
        assertFalse(photo.exists());
        // The camera's picture URL is kept so the gallery upload can be shown to replace it.
        String fromCamera = user.picture;

        // The gallery needs the storage permission, which the user grants; it answers with a picture of its own.
        chooseFromAvatarMenu(main, 0);
        // Robolectric only records the permission request, so the grant and the
        // onRequestPermissionsResult call are made here before the pick intent is read.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(AppRun.app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "pitch.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the row yields a content URI; querying its DATA column gives the file path the
        // JPEG is written to.
        Uri picked = AppRun.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = AppRun.app().getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            jpeg(new File(c.getString(0)), 30, 40);
        }
        // The gallery answers with the picked row's URI as data, the way a picker returns its
        // choice.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Waits until the backend holds a picture URL other than the camera's, which means the
        // gallery upload arrived.
        AccountRun.await(() -> !fromCamera.equals(user.picture));
        assertTrue(user.picture.contains("/files/"));
        assertNotEquals(fromCamera, user.picture);
    }

    private static void chooseFromAvatarMenu(NavigationActivity main, int item) {
        main.findViewById(R.id.user_avatar).performClick();
        AppRun.settle(300);
        // The menu is the latest dialog's list, and the shadow's performItemClick selects the
        // given position.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(item);
        AppRun.settle(300);
    }

    /**
     * Writes a blank ARGB_8888 bitmap as a quality-90 JPEG, creating the parent folders first.
     */
    private static void jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
