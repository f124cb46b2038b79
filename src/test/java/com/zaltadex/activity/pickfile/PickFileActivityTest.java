/*
 * Creates four small files on external storage, grants the storage permissions and drives
 * PickFileActivity the way a caller would. startActivityForDoc builds the intent, which is read
 * from the caller's shadow and used to build the picker. The test then checks the listed count,
 * filters the list by a typed key, taps the one row left and reads the FileInfo parcelable from
 * the result intent. The permissions are granted before the picker is built, so its setup already
 * sees them.
 */
package com.zaltadex.activity.pickfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The document picker of the reading screens: the documents of the shared storage, found by name,
 * the tapped one handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PickFileActivityTest {

    /**
     * Every file gets 16 zero bytes; the parent folders are made first so nested paths can be
     * written.
     */
    private static void file(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
    }

    @Test
    public void listsDocumentsFindsOneByNameAndHandsItBack() throws IOException {
        file("Download/report.pdf");
        file("docs/notes.docx");
        file("Read_Manager/cache.pdf");
        file("music/song.mp3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 1 is only passed through; the picker is built from the intent recorded on
        // the caller's shadow.
        PickFileActivity.startActivityForDoc(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PickFileActivity picker = Robolectric.buildActivity(PickFileActivity.class, intent).setup().get();

        // the app's own cache folder and other kinds of files are not offered
        assertEquals("本地文档(2)", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        ListView list = picker.findViewById(R.id.file_path_list);
        // The adapter count matches the number shown in the title: report.pdf and notes.docx.
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.edit_key_store)).setText("notes");
        // The filter runs when the search view is tapped, not while typing; after it, only
        // notes.docx matches the key.
        picker.findViewById(R.id.tv_search).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // A click on row 0 with a null view is enough for the item listener to finish the picker
        // with RESULT_OK.
        list.performItemClick(null, 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        FileInfo chosen = shadowOf(picker).getResultIntent().getParcelableExtra(PickFileActivity.PARAM_FILE_INFO);
        assertEquals("notes.docx", chosen.fileName);
        // The file holds only zero bytes, so this MIME type follows from the .docx extension.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", chosen.mimeType);
    }
}
