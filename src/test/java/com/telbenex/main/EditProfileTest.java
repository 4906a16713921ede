/*
 * Exercises the profile editor, the name entry screen, the photo clip screen and the feedback
 * screen under Robolectric, as the user signed in by SignedInTest, against the in-process test
 * server it provides as server and uid. Each test launches an activity through AppHarness, clicks
 * its views and then checks widgets, toasts, started activities and the requests and data the
 * server recorded. Failures are forced by putting an API path and a status into server.failures
 * and clearing it afterwards, so one test can check that a failed save leaves the screen open and
 * that a second save then succeeds. The class registers itself on the default EventBus around
 * every test and records photo done and cancel events in arrival order, which the clip test reads
 * back by index.
 */
package com.telbenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telbenex.main.photo.ChoosePhotoCancelEvent;
import com.telbenex.main.photo.ChoosePhotoDoneEvent;
import com.telbenex.main.photo.ClipPhotoActivity;
import com.telbenex.main.setting.activities.EditSettingActivity;
import com.telbenex.main.setting.activities.FeedBackActivity;
import com.telbenex.main.setting.activities.SetNameActivity;
import com.telbenex.main.util.Constants;
import com.telbenex.main.util.UserUtils;
import com.telbenex.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Edit profile, clip photo, feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest extends SignedInTest {
    /**
     * Filled by the two subscribers below in the order events arrive; the clip test expects the
     * done event at index 0 and the cancel event at index 1.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Sets the nickname the signed-in user starts with; the name test first checks that the
     * editor's name tab shows exactly this value.
     */
    @Override
    protected String nickname() {
        return "旧名字";
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers only record the event; with EventBus's default posting-thread delivery an
     * event posted on the test thread is already in the list when post returns.
     */
    @Subscribe
    public void onEvent(ChoosePhotoDoneEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ChoosePhotoCancelEvent event) {
        events.add(event);
    }

    private EditSettingActivity edit() {
        // Passes the current user's info under the USER_INFO key, the same extra the main screen
        // is checked to send when it opens the editor.
        return AppHarness.launch(EditSettingActivity.class,
                new Intent().putExtra(Constants.INSTANCE.getUSER_INFO(), UserUtils.INSTANCE.getUserInfo()));
    }

    private static String tab(EditSettingActivity edit, int id) {
        // Every tab row holds a child view with id tab_content, so the value shown in a row is
        // read through that shared id inside the row with the given id.
        return ((TextView) edit.findViewById(id).findViewById(R.id.tab_content)).getText().toString();
    }

    private static Bitmap bitmap(int width, int height) {
        // ARGB_8888 and eraseColor give every pixel the same colour; only the width and height
        // matter, for example 200 by 100 gives the landscape source in the clip test.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** A save whose step at api fails ends with the screen open and no progress left showing. */
    private void saveFailsAt(EditSettingActivity edit, String api) {
        // Only this path fails, so the save steps that come before it in the chain still reach the
        // server and are recorded.
        server.failures.put(api, 500);
        edit.findViewById(R.id.right_title).performClick();
        // The progress dialog is captured right after the click, because the wait below must watch
        // that same dialog and not a later one.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        AppHarness.waitFor("progress dismissed after " + api + " failed", () -> !progress.isShowing());
        // The screen finishes itself only after a successful save, so still being open means the
        // failure was handled without leaving.
        assertFalse(edit.isFinishing());
        // Clearing the failure lets the next save in the same test go through.
        server.failures.clear();
    }

    private void save(EditSettingActivity edit) {
        edit.findViewById(R.id.right_title).performClick();
        // The wait ends when the screen finishes, which happens once the whole save has returned;
        // the success toast is read after that.
        AppHarness.waitFor("saved", edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameIsTrimmedToTwelveUnitsAndComesBack() {
        EditSettingActivity edit = edit();
        assertEquals("旧名字", tab(edit, R.id.name_tab));
        edit.findViewById(R.id.name_tab).performClick();
        Intent request = AppHarness.started(edit, SetNameActivity.class);
        SetNameActivity name = AppHarness.launch(SetNameActivity.class, request);
        EditText input = name.findViewById(R.id.input);
        shadowOf(name).setCurrentFocus(input);
        // Typing ten CJK characters and six ASCII letters keeps the ten and the first four
        // letters, which fits a limit of twelve units when a letter counts half as much as a CJK
        // character: 10 + 4 × 0.5 = 12.
        input.getText().insert(input.getSelectionStart(), "一二三四五六七八九十abcdef");
        assertEquals("一二三四五六七八九十abcd", input.getText().toString());
        // Back is how the name screen returns its value; Robolectric does not route results
        // between activities, so its result code and intent are handed to the editor with
        // receiveResult.
        name.onBackPressed();
        shadowOf(edit).receiveResult(request, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("一二三四五六七八九十abcd", tab(edit, R.id.name_tab));
        // One failed user/update comes first, so the stored nickname shows that the successful
        // retry still carries the edited name.
        saveFailsAt(edit, "user/update");
        save(edit);
        assertEquals("一二三四五六七八九十abcd", server.store.users.get(uid).get("nickname").getAsString());
    }

    @Test
    public void pickersWriteBirthdayProfessionHometownAndResidence() {
        EditSettingActivity edit = edit();
        edit.findViewById(R.id.profession_tab).performClick();
        // The wheel indexes pick entries from the screen's own lists, and the expected tab text is
        // what those indexes select.
        edit.getMProfessionView().picker1.setValue(2);
        edit.getMProfessionView().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("教育", tab(edit, R.id.profession_tab));

        edit.findViewById(R.id.hometown_tab).performClick();
        edit.getMHomeTownPickView().picker1.setValue(7);
        edit.getMHomeTownPickView().picker2.setValue(2);
        edit.getMHomeTownPickView().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("广东 深圳", tab(edit, R.id.hometown_tab));

        edit.findViewById(R.id.residence_tab).performClick();
        // Residence reuses the hometown pick view but is confirmed without moving any wheel, and
        // it expects different text from the hometown, so the wheels start over for the residence
        // pick.
        edit.getMHomeTownPickView().dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("北京 东城区", tab(edit, R.id.residence_tab));

        edit.findViewById(R.id.birth_day_tab).performClick();
        // DatePicker months are zero-based, so month 4 is shown as 05 and the tab reads
        // 1995-05-20.
        edit.getMTimePickView().datePicker.updateDate(1995, 4, 20);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("1995-05-20", tab(edit, R.id.birth_day_tab));

        save(edit);
        // This save succeeds at once, so the first user/update request holds all the edits; the
        // body names profession job and residence haunt.
        StandInServer.Recorded update = server.requestsTo("user/update").get(0);
        assertEquals("教育", update.json().get("job").getAsString());
        assertEquals("北京 东城区", update.json().get("haunt").getAsString());
        assertEquals("1995-05-20", update.json().get("birthday").getAsString());
    }

    @Test
    public void avatarPickGoesThroughClipAndSavesInChain() {
        EditSettingActivity edit = edit();
        edit.findViewById(R.id.avatar_layout).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // -1 is Activity.RESULT_OK, and the picked image URI comes back as the intent data.
        shadowOf(edit).receiveResult(pick, -1, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        Intent clip = AppHarness.started(edit, ClipPhotoActivity.class);
        assertEquals(Constants.INSTANCE.getAVATAR(), clip.getStringExtra(Constants.INSTANCE.getTYPE()));
        // Posting the done event takes the place of running the clip screen; its type AVATAR makes
        // the editor put the bitmap into the avatar view.
        EventBus.getDefault().post(new ChoosePhotoDoneEvent(bitmap(50, 50), "", Constants.INSTANCE.getAVATAR()));
        assertNotNull(((ImageView) edit.findViewById(R.id.avatar)).getDrawable());
        saveFailsAt(edit, "upload/user/avatar");
        save(edit);
        // Two avatar uploads, one from the failed save and one from the retry, and no photo upload
        // since the gallery was not touched.
        assertEquals(2, server.requestsTo("upload/user/avatar").size());
        assertTrue(server.requestsTo("upload/user/photo").isEmpty());
        // The stored avatar image must contain upload, so it comes from the upload call and not
        // from the picked file URI.
        assertTrue(server.store.users.get(uid).getAsJsonObject("avatar").get("image").getAsString().contains("upload"));
    }

    @Test
    public void galleryPhotosAreAddedDeletedAndUploaded() {
        // One stored photo with tag t1 is added to the server user, then signing in again puts it
        // into the user info the editor is launched with.
        server.store.users.get(uid).getAsJsonArray("photo").add(new com.google.gson.JsonParser().parse("{\"image\":\"stored.jpg\",\"tag\":\"t1\"}"));
        AppHarness.signIn(server, uid);
        EditSettingActivity edit = edit();
        RecyclerView photos = edit.findViewById(R.id.image_list);
        AppHarness.layout(photos);
        // Cell 0 starts an activity for result with the request code checked below, while the
        // stored photo sits at index 1, as its deletion with tag t1 shows further down.
        photos.getChildAt(0).findViewById(R.id.picture).performClick();
        assertEquals(1000, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        EventBus.getDefault().post(new ChoosePhotoDoneEvent(bitmap(40, 40), "", Constants.INSTANCE.getGALLERY()));
        EventBus.getDefault().post(new ChoosePhotoDoneEvent(bitmap(40, 40), "", Constants.INSTANCE.getGALLERY()));
        // The picker cell, the stored photo and the two new photos make four items.
        assertEquals(4, photos.getAdapter().getItemCount());

        // The list is laid out again so child views exist for the items added since the last
        // layout.
        AppHarness.layout(photos);
        photos.getChildAt(3).findViewById(R.id.picture).performClick();
        // Tapping a photo opens a popup whose action view deletes it; the photo at index 3 is one
        // of the new ones, so no user/image request is sent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action).performClick();
        assertEquals(3, photos.getAdapter().getItemCount());
        assertTrue(server.requestsTo("user/image").isEmpty());

        photos.getChildAt(1).findViewById(R.id.picture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());
        // Deleting the stored photo at index 1 is sent to the server at once rather than at save
        // time, and it is named by its tag.
        AppHarness.waitFor("stored photo deleted", () -> server.store.users.get(uid).getAsJsonArray("photo").size() == 0);
        assertEquals("t1", server.requestsTo("user/image").get(0).json().getAsJsonArray("tag").get(0).getAsString());

        saveFailsAt(edit, "upload/user/photo");
        save(edit);
        // The new photo still in the list is uploaded by the retry after the failed photo upload,
        // leaving one stored photo and no avatar upload.
        assertEquals(1, server.store.users.get(uid).getAsJsonArray("photo").size());
        assertTrue(server.requestsTo("upload/user/avatar").isEmpty());
    }

    @Test
    public void givingUpAsksFirst() {
        EditSettingActivity edit = edit();
        // The back icon only asks; the screen stays open until the confirm button of the give-up
        // dialog is clicked.
        edit.findViewById(R.id.left_icon).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.str_give_up_modify), dialog.getTitleText());
        assertFalse(edit.isFinishing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void clipTurnsByExifRotatesAndCropsASquare() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 200 by 100 landscape JPEG is written first; its EXIF orientation is then set to a
            // 90 degree turn.
            bitmap(200, 100).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Intent intent = new Intent().putExtra(Constants.INSTANCE.getURI(), Uri.fromFile(file).toString())
                .putExtra(Constants.INSTANCE.getTYPE(), Constants.INSTANCE.getGALLERY());
        ClipPhotoActivity clip = AppHarness.launch(ClipPhotoActivity.class, intent);
        ImageView image = clip.findViewById(R.id.touch_pinch_image_view);
        AppHarness.waitFor("photo shown", () -> image.getDrawable() != null);
        // Showing 100 by 200 proves the loader applies the EXIF turn before display.
        assertEquals(100, image.getDrawable().getIntrinsicWidth());
        assertEquals(200, image.getDrawable().getIntrinsicHeight());

        // The rotate button turns the image a quarter more, back to 200 wide.
        clip.findViewById(R.id.btn_rotate).performClick();
        AppHarness.waitFor("rotated", () -> image.getDrawable().getIntrinsicWidth() == 200);

        clip.findViewById(R.id.right_title).performClick();
        AppHarness.waitFor("clipped", () -> !events.isEmpty());
        ChoosePhotoDoneEvent done = (ChoosePhotoDoneEvent) events.get(0);
        assertEquals(Constants.INSTANCE.getGALLERY(), done.getType());
        // The clipped bitmap is square whatever the source's aspect ratio, and it keeps the
        // GALLERY type it was launched with.
        assertEquals(done.getBitmap().getWidth(), done.getBitmap().getHeight());
        assertTrue(clip.isFinishing());

        // With 270 degrees the first display is again 100 wide, since any quarter turn swaps width
        // and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        ImageView turned = AppHarness.launch(ClipPhotoActivity.class, intent).findViewById(R.id.touch_pinch_image_view);
        AppHarness.waitFor("photo turned by 270", () -> turned.getDrawable() != null && turned.getDrawable().getIntrinsicWidth() == 100);

        ClipPhotoActivity cancelled = AppHarness.launch(ClipPhotoActivity.class, intent);
        // Back on the clip screen posts a cancel event, which lands second in the list after the
        // earlier done event.
        cancelled.onBackPressed();
        assertTrue(events.get(1) instanceof ChoosePhotoCancelEvent);
    }

    @Test
    public void feedbackClosesWhenEmptySendsTextAndStaysOnFailure() {
        FeedBackActivity empty = AppHarness.launch(FeedBackActivity.class, new Intent());
        // With empty input, confirm closes the screen without sending anything.
        empty.findViewById(R.id.confirm).performClick();
        assertTrue(empty.isFinishing());
        assertTrue(server.requestsTo("feedback/problem").isEmpty());

        FeedBackActivity feedback = AppHarness.launch(FeedBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.input)).setText("希望加新游戏");
        feedback.findViewById(R.id.confirm).performClick();
        AppHarness.waitFor("sent", feedback::isFinishing);
        // The server keeps feedback texts in arrival order, so index 0 is the only text sent so
        // far.
        assertEquals("希望加新游戏", server.store.feedback.get(0));

        server.failures.put("feedback/problem", 500);
        FeedBackActivity failing = AppHarness.launch(FeedBackActivity.class, new Intent());
        ((EditText) failing.findViewById(R.id.input)).setText("再来一次");
        failing.findViewById(R.id.confirm).performClick();
        // The second feedback/problem request is the failing one; idle then lets its error reply
        // reach the main thread before checking that the screen stayed open.
        AppHarness.waitFor("answered", () -> server.requestsTo("feedback/problem").size() == 2);
        AppHarness.idle();
        assertFalse(failing.isFinishing());
    }
}
