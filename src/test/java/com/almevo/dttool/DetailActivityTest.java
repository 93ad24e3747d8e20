/*
 * Robolectric tests of DetailActivity, the caption editor that the meme list opens with a text, an
 * image URL and a detail URL. The first test routes the image download through the stub proxy. It
 * then checks that typed text, a font size chosen in a dialog and a colour-picker preset all reach
 * the caption, and that submit writes exactly one JPEG under SAVE_DIR. The second test feeds bad
 * font sizes and submits without storage permission, and expects toasts with nothing changed or
 * written.
 */
package com.almevo.dttool;

import static com.almevo.dttool.TestSupport.await;
import static com.almevo.dttool.TestSupport.clickDialog;
import static com.almevo.dttool.TestSupport.freshPicasso;
import static com.almevo.dttool.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Builds the intent with the three extras MainFragment sends, then drives the activity through
     * create, start and resume with setup().
     */
    private static DetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(MainFragment.TEXT, "告辞")
                .putExtra(MainFragment.IMAGE_URL, "http://www.qzone.cc/images/green.png")
                .putExtra(MainFragment.DETAIL_URL, "http://www.qzone.cc/doutu/203.html");
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Opens the font dialog, types size into it and confirms. Idling the main looper afterwards
     * lets any posted handling of the confirm run before the caller checks the caption.
     */
    private static void fontDialog(DetailActivity detail, String size) {
        detail.findViewById(R.id.font_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(size);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorCaptionsTheMemeAndSavesAJpeg() throws Exception {
        // Picasso is reset so the image loader is built against this test's application, not one
        // left over from an earlier test.
        freshPicasso();
        StubServer server = StubServer.startAsProxy(StubServer.defaultConfigs());
        try {
            // Without this grant, submit refuses with a toast, as the second test shows, and no
            // file would be written.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DetailActivity detail = open();
            TextView caption = detail.findViewById(R.id.doutu_text);
            assertEquals("告辞", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
            assertEquals("告辞", caption.getText().toString());
            final ImageView image = detail.findViewById(R.id.doutu_image);
            // The image arrives on a background thread, so the test polls until the ImageView has
            // a drawable.
            await(() -> image.getDrawable() != null);

            ((EditText) detail.findViewById(R.id.edit_text)).setText("再见");
            assertEquals("再见", caption.getText().toString());

            fontDialog(detail, "30");
            // The expected size converts 30 sp to pixels with the same display metrics the
            // activity uses. With a scaled density of 2.0 that gives 60 px, compared within 0.01.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, detail.getResources().getDisplayMetrics());
            assertEquals(px, caption.getTextSize(), 0.01);

            detail.findViewById(R.id.color_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            GridView presets = latestDialog().findViewById(com.jrummyapps.android.colorpicker.R.id.gridView);
            // Builds the preset grid's row at index 1 and clicks its colour panel, which selects
            // that preset before the dialog's positive button is pressed.
            presets.getAdapter().getView(1, null, presets).findViewById(com.jrummyapps.android.colorpicker.R.id.cpv_color_panel_view).performClick();
            clickDialog(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
            // The adapter item at 1 is the preset's colour as an Integer. It is unboxed to compare
            // with the caption's current text colour.
            assertEquals((int) (Integer) presets.getAdapter().getItem(1), caption.getCurrentTextColor());

            detail.findViewById(R.id.submit).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
            File[] saved = new File(Environment.getExternalStorageDirectory(), DetailActivity.SAVE_DIR).listFiles();
            // Exactly one file is expected, so the save directory must start empty in every test
            // run.
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".jpg"));
            byte[] jpeg = Files.readAllBytes(saved[0].toPath());
            // A JPEG file starts with the start-of-image marker bytes 0xFF 0xD8. The length check
            // keeps the two index reads in range.
            assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

            detail.findViewById(R.id.back_button).performClick();
            assertTrue(detail.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void badFontAndMissingPermissionAreRefused() {
        // No permission is granted here, so the later submit has to be refused.
        DetailActivity detail = open();
        TextView caption = detail.findViewById(R.id.doutu_text);
        float size = caption.getTextSize();
        fontDialog(detail, "");
        assertEquals("请输入字体", ShadowToast.getTextOfLatestToast());
        assertEquals(size, caption.getTextSize(), 0.01);
        // The reset clears the toast record, so the next assertion can only pass if a second toast
        // really is shown.
        ShadowToast.reset();
        fontDialog(detail, "大");
        assertEquals("请输入字体", ShadowToast.getTextOfLatestToast());
        assertEquals(size, caption.getTextSize(), 0.01);

        detail.findViewById(R.id.submit).performClick();
        assertEquals("没有存储权限，无法完成！", ShadowToast.getTextOfLatestToast());
        // The refusal happens before anything touches storage, so the save directory is never even
        // created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), DetailActivity.SAVE_DIR).exists());
    }
}
