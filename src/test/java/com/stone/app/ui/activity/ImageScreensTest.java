/*
 * Exercises the picture screens with two PNGs written before each test: the chooser with its
 * camera tile, preview and return; the preview that deletes pages and reports them; the rotation
 * screen that turns and scales a picture and saves it; and the plain viewer. Each screen is
 * started through MainScreens helpers with the extras it reads, and results are read from the
 * shadow activity's result code and intent.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.app;
import static com.stone.app.ui.activity.MainScreens.click;
import static com.stone.app.ui.activity.MainScreens.idle;
import static com.stone.app.ui.activity.MainScreens.nextStarted;
import static com.stone.app.ui.activity.MainScreens.screen;
import static com.stone.app.ui.activity.MainScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belvoto.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The picture screens: choose, preview (delete), rotate, show. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ImageScreensTest {

    /**
     * Paths of the two test pictures: first is 40 by 20 pixels, second is 30 by 30, so a turn
     * shows up as swapped sides.
     */
    private String first;
    private String second;

    @Before
    public void pictures() throws Exception {
        first = picture("first.png", 40, 20);
        second = picture("second.png", 30, 30);
    }

    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        // ImageIO writes a real black PNG of the given size, which BitmapFactory can later decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void chooserOffersTheCameraPreviewsTheChosenAndReturnsThem() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Up to 8 pictures, first already selected, cropping off.
        ImageChooseActivity chooser = screen(ImageChooseActivity.class, new Intent().putExtra("extra_image_count_max", 8)
                .putExtra("listDataFileModelsSelected", new ArrayList<String>(Arrays.asList(first))).putExtra("extra_image_croping", false));
        GridView grid = chooser.findViewById(R.id.gridViewPhotoFile);
        // Position 0 of the grid is the camera tile, which starts ACTION_IMAGE_CAPTURE.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linearLayoutCamera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app()).getNextStartedActivity().getAction());

        // The header's right button opens the preview with type_from 101 and the selected list.
        chooser.getHeaderButtonRight().performClick();
        Intent preview = nextStarted(ImagePreviewActivity.class);
        assertEquals(101, preview.getIntExtra("type_from", 0));
        assertEquals(Arrays.asList(first), preview.getStringArrayListExtra("photo_list_all"));

        // The count button returns the selection as selected_image_set.
        click(chooser, R.id.buttonImageChooseCount);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(Arrays.asList(first), shadowOf(chooser).getResultIntent().getSerializableExtra("selected_image_set"));
    }

    @Test
    public void previewDeletesTheShownPictureAndReportsIt() {
        ImagePreviewActivity preview = screen(ImagePreviewActivity.class, new Intent().putExtra("type_from", 101)
                .putStringArrayListExtra("photo_list_all", new ArrayList<String>(Arrays.asList(first, second)))
                .putStringArrayListExtra("photo_list_thumb_all", new ArrayList<String>(Arrays.asList(first, second))));
        // The title reads position over total.
        assertEquals("1/2", preview.getHeaderTextViewTitle().getText().toString());
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.viewpager_multi_image_preview)).getAdapter().getCount());

        // Each press deletes the picture shown: after the first, 1/1 remains; deleting the last
        // finishes the screen and reports both paths in the order deleted.
        preview.getHeaderButtonRight().performClick();
        idle(100);
        assertEquals("1/1", preview.getHeaderTextViewTitle().getText().toString());
        preview.getHeaderButtonRight().performClick();
        idle(100);
        assertTrue(preview.isFinishing());
        assertEquals(Arrays.asList(first, second), shadowOf(preview).getResultIntent().getStringArrayListExtra("photo_list_delete"));
    }

    @Test
    public void rotatingTurnsThePictureAndSavesIt() {
        ImageRotatingActivity rotating = screen(ImageRotatingActivity.class, new Intent().putExtra("is_camera", true).putExtra("input_file_path", first));
        // One right turn of the 40 by 20 picture saves a 20 by 40 image.
        click(rotating, R.id.button_rotating_turn_right);
        click(rotating, R.id.button_rotating_sure);
        waitFor(rotating::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rotating).getResultCode());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(shadowOf(rotating).getResultIntent().getStringExtra("output_file_path"));
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void rotatingShrinksALargePictureToAtMost1280Pixels() throws Exception {
        ImageRotatingActivity rotating = screen(ImageRotatingActivity.class,
                new Intent().putExtra("is_camera", true).putExtra("input_file_path", picture("large.png", 2000, 100)));
        // A 2000 by 100 picture saved without turning comes back no wider than 1280 pixels.
        click(rotating, R.id.button_rotating_sure);
        waitFor(rotating::isFinishing);
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(shadowOf(rotating).getResultIntent().getStringExtra("output_file_path"));
        assertTrue(saved.getWidth() + " px", saved.getWidth() <= 1280);
    }

    @Test
    public void showerPagesThroughThePicturesAndCloses() {
        ImageShowActivity show = screen(ImageShowActivity.class,
                new Intent().putStringArrayListExtra("photo_list_all", new ArrayList<String>(Arrays.asList(first, second))));
        // The first page shows the first file's name; the back button finishes the screen.
        assertEquals("first.png", ((TextView) show.findViewById(R.id.textViewFileName)).getText().toString());
        assertEquals(2, ((ViewPager) show.findViewById(R.id.viewpager_multi_image_preview)).getAdapter().getCount());
        click(show, R.id.buttonBack);
        assertTrue(show.isFinishing());
    }
}
