/*
 * Tests the profile editor end to end against the test server. openEditor goes from the profile's
 * Edit button to a built EditProfileActivity. The tests fill fields through the base class and
 * press Done. A progress dialog fragment with the tag "progress_dialog" marks a request in flight,
 * so saveAndWait asserts that it appears and then waits for it to go. The results are read from
 * the cached user in Chest.UserInfo, from the open profile's list and from a reopened profile. The
 * tests also cover the validation toasts and the avatar path from gallery to crop to multipart
 * upload.
 */
package com.sylavel.newsmart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.processor.operations.impl.user.GetUserOperation;
import com.sylavel.newsmart.ui.activities.profile.EditProfileActivity;
import com.sylavel.newsmart.ui.activities.profile.ImageCropActivity;
import com.sylavel.newsmart.ui.activities.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25-J26: editing the profile, and a new avatar from a cropped picture. */
public class EditProfileTest extends AppTestCase {

    /** The profile's Edit button and the editor it starts. */
    private static EditProfileActivity openEditor(ProfileActivity profile) {
        profile.findViewById(R.id.btn_edit_profile).performClick();
        // Building from the intent the profile recorded creates the editor. It is then settled
        // through ProfileTest before the tests read its fields.
        EditProfileActivity edit = buildNextStartedActivity(profile, EditProfileActivity.class).get();
        ProfileTest.settle();
        return edit;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment progress(EditProfileActivity edit) {
        // The dialog's presence means a save request is running; its absence means one has ended
        // or never started.
        return edit.getSupportFragmentManager().findFragmentByTag("progress_dialog");
    }

    /**
     * Done, and the wait for the request it starts: its progress dialog is gone again. (The
     * editor then goes up with NavUtils, which Robolectric leaves to a system service it lacks.)
     */
    private static void saveAndWait(final EditProfileActivity edit) {
        edit.findViewById(R.id.btn_done).performClick();
        // Idling first lets the dialog be added. Asserting that it is present proves Done really
        // sent a request, so a Done that did nothing cannot pass the wait for its removal.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("a request under way", progress(edit));
        waitFor("the request", () -> progress(edit) == null);
    }

    @Test
    public void editedFieldsAreSavedWithPutAndTheProfileShowsThem() {
        String email = signUpFreshUser();
        ProfileActivity profile = ProfileTest.openProfile().get();
        EditProfileActivity edit = openEditor(profile);
        // A fresh user's name defaults to the part of the email before '@', as the substring
        // shows.
        assertEquals(email.substring(0, email.indexOf('@')), text(edit, R.id.et_profile_edit_name));
        assertEquals(email, text(edit, R.id.et_profile_edit_email));
        // The counter shows how many of the 140 bio characters remain, so an empty bio reads 140.
        assertEquals("140", text(edit, R.id.tv_profile_edit_symbols));

        fill(edit, R.id.et_profile_edit_name, "Robin Hale");
        fill(edit, R.id.et_profile_edit_folder, "Buyer");
        fill(edit, R.id.et_profile_edit_bio, "I buy for a small chain of shops.");
        fill(edit, R.id.sp_profile_edit_country, "Portugal");
        // The 33-character bio leaves 140 - 33 = 107.
        assertEquals("107", text(edit, R.id.tv_profile_edit_symbols));
        saveAndWait(edit);
        // After the save, both the cached user and the profile screen that is still open show the
        // new country.
        assertEquals("Portugal", Chest.UserInfo.getUser().getCountry());
        assertTrue(ProfileTest.rows(ProfileTest.list(profile, R.id.profile_activity_list_1)).contains("Country | Portugal"));

        // The profile, opened again, loads the saved user from the server.
        profile = ProfileTest.openProfile().get();
        // The trailing newline makes the name match a whole line of the screen text.
        assertTrue(screenText(profile).contains("Robin Hale\n"));
        String info = ProfileTest.rows(ProfileTest.list(profile, R.id.profile_activity_list_1));
        for (String row : new String[]{"Country | Portugal", "Job title | Buyer", "Short bio | I buy for a small chain of shops."}) {
            assertTrue(info, info.contains(row));
        }

        // The editor holds the saved user; Done with nothing changed starts no request.
        edit = openEditor(profile);
        assertEquals("Robin Hale", text(edit, R.id.et_profile_edit_name));
        assertEquals("Portugal", text(edit, R.id.sp_profile_edit_country));
        // Nothing changed, so after idling no progress dialog exists and no request was sent.
        edit.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(progress(edit));
    }

    @Test
    public void anInvalidFieldShowsItsErrorAndSendsNothing() {
        String email = signUpFreshUser();
        EditProfileActivity edit = openEditor(ProfileTest.openProfile().get());
        fill(edit, R.id.et_profile_edit_name, "Changed Name");

        // An email without '@' is rejected with a toast. The valid email is then restored, so the
        // later checks fail only on their own field.
        fill(edit, R.id.et_profile_edit_email, "no-at-sign.example.com");
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals("Please enter a valid email.", latestToastText());
        fill(edit, R.id.et_profile_edit_email, email);

        // 141 characters, one over the limit, drive the counter to 140 - 141 = -1.
        char[] bio = new char[141];
        Arrays.fill(bio, 'a');
        fill(edit, R.id.et_profile_edit_bio, new String(bio));
        assertEquals("-1", text(edit, R.id.tv_profile_edit_symbols));
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals("Your bio can be at most 140 characters long.", latestToastText());
        fill(edit, R.id.et_profile_edit_bio, "");

        // A country missing from the spinner's list is rejected.
        fill(edit, R.id.sp_profile_edit_country, "Atlantis");
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals("Please choose a country from the list.", latestToastText());
        // None of the three rejections started a request.
        assertNull(progress(edit));
        // Refetching the user from the server shows the old default name, proving the changed name
        // was never sent.
        runOperation(new GetUserOperation(edit));
        assertEquals(email.substring(0, email.indexOf('@')), Chest.UserInfo.getUser().getName());

        // No country, as the user had none, is no error: the change is saved.
        fill(edit, R.id.sp_profile_edit_country, "");
        saveAndWait(edit);
        assertEquals("Changed Name", Chest.UserInfo.getUser().getName());
    }

    @Test
    public void aCroppedPictureFromTheGalleryBecomesTheNewAvatar() throws Exception {
        signUpFreshUser();
        EditProfileActivity edit = openEditor(ProfileTest.openProfile().get());
        // The avatar button opens a dialog of picture sources, with Gallery as item 0.
        edit.findViewById(R.id.ib_profile_edit_avatar).performClick();
        ProfileTest.settle();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gallery", sources.getListView().getAdapter().getItem(0));
        shadowOf(sources).clickOnItem(0);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        // The gallery is reached through ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());

        // The gallery hands back a picture; the crop screen gets it.
        File picture = new File(edit.getCacheDir(), "picture.png");
        // A 400 by 300 PNG is written to the cache directory, and its file URI is handed back as
        // the gallery's result.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the picture makes the editor start ImageCropActivity next.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is built from the recorded intent, so it receives the picture's URI.
        final ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The Done button is awaited until it is enabled, which is taken to mean the picture has
        // loaded.
        waitFor("the picture in the crop screen", () -> cropper.findViewById(R.id.btn_crop_image_done).isEnabled());
        cropper.findViewById(R.id.btn_crop_image_done).performClick();
        // The result is not set when the click returns, so it is awaited.
        waitFor("the cropped file", () -> shadowOf(cropper).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        File avatar = new File(cropped.getData().getPath());
        Bitmap square = BitmapFactory.decodeFile(avatar.getPath());
        // The 400 by 300 picture comes back as a 200 by 200 square.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // Done uploads it: multipart PUT /api/user, and the user keeps the server's new URL.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, cropped);
        saveAndWait(edit);
        String url = Chest.UserInfo.getUser().getAvatar();
        // The new avatar address must lie under the test server's avatar files, and the bytes
        // downloaded from it must equal the cropped file exactly.
        assertTrue(url, url.startsWith(SERVER.url() + "/files/avatar-"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
