/*
 * Drives the avatar change on EditActivity under Robolectric, answering each request the activity
 * starts as the system would. Tapping the avatar and choosing from the dialog starts a pick or
 * capture request. The test answers it, then answers the crop request that comes next by writing a
 * JPEG to the crop's output path. Success means the stored user's avatar matches the one
 * UserInfoManager holds and the avatar view has a drawable. Refusal means the network_fail toast
 * shows and the stored avatar stays empty.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.manager.login.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Store;

/** J48: a new avatar from the album or the camera, cropped and uploaded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest extends AppTestCase {
    /**
     * The backend's record of the signed-in user; the tests read its avatar field to see what the
     * upload saved.
     */
    private Store.User mUser;
    private EditActivity mEdit;

    @Before
    public void setUp() {
        // Signs in before the activity starts, so the edit screen opens for ann.
        mUser = signIn("ann");
        mEdit = start(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class));
    }

    /** Taps the avatar and picks a source from the dialog; returns the system's request. */
    private IntentForResult choose(int which) {
        mEdit.findViewById(R.id.nav_user_avatar_set).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Taking the request off the queue leaves the crop request as the next one that crop
        // reads.
        return shadowOf(mEdit).getNextStartedActivityForResult();
    }

    /** Plays the crop page: writes a square picture where it is asked to and answers OK; waits for the upload. */
    private void cropAndUpload(Uri picture) throws Exception {
        crop(picture);
        // The isEmpty check matters because two empty avatars would already be equal before any
        // upload.
        waitFor("the avatar upload", () -> !mUser.avatar.isEmpty()
                && mUser.avatar.equals(UserInfoManager.getInstance().getCurrentUserInfo().getAvatar()));
        assertNotNull(((ImageView) mEdit.findViewById(R.id.nav_user_avatar)).getDrawable());
    }

    private void crop(Uri picture) throws Exception {
        // The crop request is the one started after the pick or capture result was delivered.
        IntentForResult crop = shadowOf(mEdit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's input must be exactly the picture the previous step handed back.
        assertEquals(picture, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // getPath is used, so the crop output is expected to be a file Uri; the 64x64 JPEG stands
        // for the cropped square.
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result data: the activity is expected to read the cropped picture from the output it
        // named.
        shadowOf(mEdit).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void avatarFromAlbum() throws Exception {
        IntentForResult pick = choose(0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(mEdit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        cropAndUpload(picture);
    }

    @Test
    public void refusedUploadIsToldAndSavesNothing() throws Exception {
        // Set before the pick, so that only the upload after cropping meets the refused
        // credentials.
        UserInfoManager.getInstance().getCurrentUserInfo().setAuth("expired"); // the server answers 401
        IntentForResult pick = choose(0);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(mEdit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        crop(picture);
        waitFor("the failure", () -> mEdit.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing saved: the stored avatar is still empty after the failure shows.
        assertTrue(mUser.avatar.isEmpty());
    }

    @Test
    public void avatarFromCamera() throws Exception {
        // Granted before the camera is chosen, because the capture request is expected as the very
        // next request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IntentForResult capture = choose(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture names its own output Uri; the photo is written there and the same Uri is
        // then expected as the crop's input.
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = mEdit.getContentResolver().openOutputStream(photo)) {
            // An 80x60 picture, not square, so the crop step has something to square.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data, as a camera answers; the photo is already at the output Uri.
        shadowOf(mEdit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndUpload(photo);
    }
}
