/*
 * Tests the member and staff search dialogs and provides helpers that ReserveFragmentTest reuses
 * for reading rows, clicking them, typing searches and picking photos. show signs in and builds
 * the host activity on its first call only, so controller and host stay null until a dialog is
 * shown. pickPhoto runs the image picker as a separate activity, hands its result back to the
 * host, and then polls the dialog's private avatarUrl by reflection until the upload has set it.
 * Results come back as SearchMemberResultEvent or SearchStaffResultEvent, read through lastEvent.
 */
package com.melritia.admin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.melritia.admin.BackendTest;
import com.melritia.admin.R;
import com.melritia.admin.domain.MemberInfo;
import com.melritia.admin.domain.RoleInfo;
import com.melritia.admin.loader.DraweeImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.SearchMemberResultEvent;
import unnamed.SearchStaffResultEvent;

/** The member and staff search dialogs, shown as BaseActivity shows them, against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchDialogFragmentsTest extends BackendTest {

    /**
     * Kept so a test can call recreate() to mimic a configuration change.
     */
    public ActivityController<AppCompatActivity> controller;
    public AppCompatActivity host;

    public <T extends DialogFragment> T show(T dialog, String tag) {
        // Only the first call signs in and builds the activity; later calls reuse it, so one test
        // can show several dialogs on the same host.
        if (host == null) {
            signIn();
            controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            host = controller.get();
        }
        FragmentTransaction ft = host.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        // Unlike ReserveFragmentTest.show, this does not wait for the view; callers wait on the
        // rows instead.
        dialog.show(ft, tag);
        return dialog;
    }

    public static RecyclerView list(DialogFragment dialog) {
        // Both dialogs list into R.id.dialog_member_recycler; getView() must already be non-null.
        return dialog.getView().findViewById(R.id.dialog_member_recycler);
    }

    /** The names on the listed rows (the member dialog's first row is the add-member header). */
    public static List<String> names(DialogFragment dialog) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(dialog);
        // Only attached children are visited, so scrolled-off rows are missed; the header has no
        // member_item_name, which the null check skips.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.member_item_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Types into the dialog's search field, the EditText inside its SearchView. */
    public static void type(DialogFragment dialog, String text) {
        // The SearchView's inner EditText has no id here, so it is found by walking the view tree.
        editText(dialog.getView().findViewById(R.id.dialog_search_view)).setText(text);
    }

    public static EditText editText(View view) {
        // Depth-first in child order: returns the first EditText found, or null when none exists.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static void clickRow(DialogFragment dialog, int position) {
        // Positions count the member dialog's header, and an unbound position has no holder, which
        // throws here.
        list(dialog).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Puts the picture where the image picker looks: the device's public Pictures directory. */
    public static void savePicture(Bitmap photo) throws IOException {
        // mkdirs creates the directory if it is missing; the file is always photo.png, so each
        // save replaces the last.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // try-with-resources closes the stream even if compress fails; PNG is lossless, so the
        // quality value has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the add-member row's photo, picks the one picture in the picker and waits for its upload. */
    public static void pickPhoto(AppCompatActivity host, MemberSearchDialogFragment dialog) throws Exception {
        // Granted first so the picker is allowed to list the saved pictures.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list(dialog).getChildAt(0).findViewById(R.id.member_item_iv_add).performClick();
        // Takes the intent the dialog started for a result and launches the picker with it.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        // Waits for the single saved picture to appear in the grid before selecting it.
        waitFor(() -> picker.grid.getChildCount() == 1);
        picker.grid.performItemClick(picker.grid.getChildAt(0), 0, 0);
        // Hands the picker's result back under the original intent, so the dialog's result
        // handling runs.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // avatarUrl is private, so it is read by reflection and polled until the upload has set
        // it.
        Field avatarUrl = MemberSearchDialogFragment.class.getDeclaredField("avatarUrl");
        avatarUrl.setAccessible(true);
        waitFor(() -> {
            try {
                return avatarUrl.get(dialog) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the failure is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void findsAMemberByPhoneOrNameAndHandsTheChoiceBack() {
        MemberSearchDialogFragment dialog = show(MemberSearchDialogFragment.newInstance(), "MemberSearchDialogFragment");
        waitFor(() -> names(dialog).equals(Arrays.asList("张伟", "李娜", "王强")));

        // A run of digits filters by phone number, and text filters by name.
        type(dialog, "1392");
        waitFor(() -> names(dialog).equals(Collections.singletonList("李娜")));
        type(dialog, "王");
        waitFor(() -> names(dialog).equals(Collections.singletonList("王强")));
        // a search refused leaves the rows shown, which still hand their member on
        backend.state.getAsJsonArray("roles").remove(0); // the signed-in manager is no longer the club's staff
        type(dialog, "张");
        waitFor(() -> "不是本店员工".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1 is the row under the header, the member still shown from the previous search.
        clickRow(dialog, 1);

        waitFor(() -> lastEvent(SearchMemberResultEvent.class) != null);
        assertEquals("13733334444", lastEvent(SearchMemberResultEvent.class).getMember().getMobile());
        // A null dialog shows the dialog dismissed itself after the choice.
        assertNull(dialog.getDialog());
    }

    @Test
    public void addsAMemberWithAPhotoOnceTheFieldsAreFilled() throws Exception {
        // 1200 x 900: red in the middle 900 x 900, blue bands beside it
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(photo);
        // Clipping to columns 150 to 1050 makes the red fill only the centred 900 x 900 square,
        // leaving 150-pixel blue bands on each side.
        canvas.clipRect(150, 0, 1050, 900);
        canvas.drawColor(Color.RED);
        savePicture(photo);
        MemberSearchDialogFragment dialog = show(MemberSearchDialogFragment.newInstance(), "MemberSearchDialogFragment");
        waitFor(() -> names(dialog).size() == 3);
        View header = list(dialog).getChildAt(0);

        ((EditText) header.findViewById(R.id.member_item_mobile_ed)).setText("13955556666");
        // Submitting with only a mobile number is rejected with a prompt for the name.
        header.findViewById(R.id.member_item_new_add).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        // One tap on the sex toggle is why the added member comes back as "female".
        header.findViewById(R.id.member_item_sex_add).performClick();
        pickPhoto(host, dialog);

        ((EditText) header.findViewById(R.id.member_item_name_ed)).setText("陈静");
        header.findViewById(R.id.member_item_new_add).performClick();
        waitFor(() -> lastEvent(SearchMemberResultEvent.class) != null);

        MemberInfo added = lastEvent(SearchMemberResultEvent.class).getMember();
        assertEquals(Arrays.asList("陈静", "13955556666", "female"), Arrays.asList(added.getUsername(), added.getMobile(), added.getGender()));
        JsonObject objects = backend.state.getAsJsonObject("objects");
        // The upload is stored under a key ending in .jpg, and the avatar URL is the static host
        // followed by that key.
        String key = objects.keySet().stream().filter(k -> k.endsWith(".jpg")).findFirst().get();
        assertEquals("https://static.example/" + key, added.getAvatar());
        // The new member is appended as the fourth entry of the members array.
        assertEquals(added.getAvatar(), backend.state.getAsJsonArray("members").get(3).getAsJsonObject().get("avatar").getAsString());
        // the avatar loads: the picture's red centre, cropped to 800 x 800
        Bitmap avatar = BitmapFactory.decodeStream(new DraweeImageLoader(host).open(Uri.parse(added.getAvatar())));
        // The 1200 x 900 picture is cropped to its centred 900 x 900 square and scaled to 800 x
        // 800.
        assertEquals(Arrays.asList(800, 800), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
        // A red top-left pixel and a non-blue bottom-right pixel show that both blue bands were
        // cropped away.
        assertTrue(Color.red(avatar.getPixel(0, 0)) > 240 && Color.blue(avatar.getPixel(799, 799)) < 16);
    }

    @Test
    public void findsACoachOrAStafferByTheTargetTypeAndHandsTheChoiceBack() {
        StaffSearchDialogFragment shown = show(StaffSearchDialogFragment.newInstance(1), "StaffSearchDialogFragment");
        waitFor(() -> names(shown).equals(Arrays.asList("王教练", "刘教练")));
        // After recreate the fragment manager restores the dialog under its tag, and it still
        // lists coaches, so target type 1 survives the restart.
        host = controller.recreate().get(); // the screen turns: the dialog comes back, still of coaches
        StaffSearchDialogFragment coaches = (StaffSearchDialogFragment) host.getSupportFragmentManager().findFragmentByTag("StaffSearchDialogFragment");
        waitFor(() -> names(coaches).equals(Arrays.asList("王教练", "刘教练")));
        type(coaches, "刘");
        waitFor(() -> names(coaches).equals(Collections.singletonList("刘教练")));
        clickRow(coaches, 0);
        waitFor(() -> lastEvent(SearchStaffResultEvent.class) != null);
        // The chosen coach comes back with id 4.
        assertEquals(4, lastEvent(SearchStaffResultEvent.class).getStaff().getId());

        // Target type 0 lists all six staff.
        StaffSearchDialogFragment staff = show(StaffSearchDialogFragment.newInstance(0), "StaffSearchDialogFragment");
        waitFor(() -> names(staff).size() == 6);
        // A full phone number narrows the list to a single staffer, whose id is 2.
        type(staff, "13600001111");
        waitFor(() -> names(staff).equals(Collections.singletonList("孙丽")));
        clickRow(staff, 0);
        waitFor(() -> lastEvent(SearchStaffResultEvent.class).getStaff().getId() == 2);
        RoleInfo chosen = lastEvent(SearchStaffResultEvent.class).getStaff();
        assertEquals("收银", chosen.getPosition());
    }
}
