/*
 * Tests CameraCropActivity with a 40 by 30 PNG handed to it as a picked photo. The shared cropTo
 * helper clears the picker library's repeat-open guard, builds the activity with an output path,
 * and checks that OK does nothing without a photo. It then hands over the photo, waits for it to
 * load, and taps the turn button and OK. The two tests differ only in whether the output path can
 * be written. The until helper is imported statically from ServerStandInCase, which this class
 * does not extend.
 */
package com.zaltadex.activity.newtext;

import static com.zaltadex.net.ServerStandInCase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zaltadex.R;
import com.zaltadex.activity.newtext.camera.CameraCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * The photo of a page, picked and turned upright on the crop screen, is written where the
 * recognition step reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCropActivityTest {

    @Test
    public void pickedPhotoIsTurnedCroppedAndSaved() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
        CameraCropActivity activity = cropTo(output);
        // Polls until finishing, so the check also holds if saving completes after the click
        // returns.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra(CameraCropActivity.KEY_OUTPUT_FILE_PATH));
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        // The 40-wide, 30-high source comes back 30 wide and 40 high: the quarter turn swapped the
        // sides and the crop kept the whole picture.
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void aCropThatCannotBeWrittenKeepsTheScreenOpen() throws Exception {
        // The missing directory is never created, so writing the crop fails.
        CameraCropActivity activity = cropTo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing/crop.jpg"));
        until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    /** Picks a photo on the crop screen, turns it and taps OK. */
    private static CameraCropActivity cropTo(File output) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCropActivity.class)
                .putExtra(CameraCropActivity.KEY_OUTPUT_FILE_PATH, output.getPath());
        // the gallery ignores an opening within 800 ms of the last one, which an earlier test may have made
        Field lastOpened = DoubleUtils.class.getDeclaredField("lastClickTime");
        // DoubleUtils keeps the last open time in a static field. Setting it to 0 through
        // reflection, with null as the target since the field is static, makes this opening count
        // however soon after an earlier test it comes.
        lastOpened.setAccessible(true);
        lastOpened.setLong(null, 0);
        CameraCropActivity activity = Robolectric.buildActivity(CameraCropActivity.class, intent).setup().get();
        // the picture picker opens at once
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Tapping OK before any photo is picked only shows a toast and leaves the screen open.
        activity.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("请选择相册或者拍照", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        // The picked photo is passed straight to onResult, as the picker would pass it, with its
        // real path set to the PNG.
        activity.onResult(Collections.singletonList(media));
        CropImageView cropView = activity.findViewById(R.id.display_image_view);
        // Waits for the crop view to hold the bitmap before the photo is turned and saved.
        until(() -> cropView.getBitmap() != null);
        activity.findViewById(R.id.tv_right).performClick();
        activity.findViewById(R.id.tv_button_ok).performClick();
        return activity;
    }
}
