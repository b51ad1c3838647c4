/*
 * Tests the keyboard background screen, whose gallery holds two items: item 0 opens a source
 * dialog (camera or images) and item 1 clears the background. The first test takes the images
 * path. It writes a small PNG to the output URI that the pick intent asks for and returns it as
 * the result. After confirming, it checks the saved theme path and ResourceManager's background,
 * then reopens the screen and clears. The second test takes the camera path and checks that the
 * waiting dialog is still up after the main looper drains. Each test only constructs a ScreenHost;
 * this class has no server rule and no teardown.
 */
package com.iflytek.inputmethod.setting.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InputSettings;
import unnamed.ResourceManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingThemeActivityTest {

	@Test
	public void picksAnImageFromTheGalleryThenClearsIt() throws Exception {
		// Constructed for its effect on construction; the reference is not kept.
		new ScreenHost();
		SettingThemeActivity activity = Robolectric.buildActivity(SettingThemeActivity.class).setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_image);
		assertEquals(2, gallery.getCount());

		// "Choose a source" → "From images": the gallery picker is asked to crop into tmp.jpg.
		gallery.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picker must write its result to this URI; its path later becomes the saved theme
		// setting.
		Uri output = (Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		// The picker (the host) writes the cropped image there and returns it.
		Bitmap picked = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The image reaches the screen two ways: as the file at the output path and as the "data"
		// extra on the result intent.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));

		activity.findViewById(R.id.btn_confirm).performClick();
		assertTrue(activity.isFinishing());
		// The confirmed theme is stored as the output file's path.
		assertEquals(output.getPath(), InputSettings.getKeyboardTheme());
		BitmapDrawable background = (BitmapDrawable) ResourceManager.getInstance().getThemeBackground();
		assertNotNull(background);
		assertEquals(4, background.getBitmap().getWidth());

		// The screen shows it when opened again; "clear" removes it.
		SettingThemeActivity again = Robolectric.buildActivity(SettingThemeActivity.class).setup().get();
		// A new instance of the screen loads the saved image into its preview.
		assertNotNull(((android.widget.ImageView) again.findViewById(R.id.image)).getDrawable());
		((Gallery) again.findViewById(R.id.gallery_image)).performItemClick(null, 1, 1);
		assertNull(InputSettings.getKeyboardTheme());
		assertNull(ResourceManager.getInstance().getThemeBackground());
	}

	@Test
	public void waitsForThePhotoToBeScannedWithoutFreezingTheScreen() {
		new ScreenHost();
		SettingThemeActivity activity = Robolectric.buildActivity(SettingThemeActivity.class).setup().get();
		((Gallery) activity.findViewById(R.id.gallery_image)).performItemClick(null, 0, 0);
		// Item 0 of the source dialog starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// The camera returns; the media store is polled for the photo off the main thread, so the
		// waiting dialog stays up meanwhile.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is still showing after the idle, so the polling did not run to completion on
		// the main looper.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Finishing ends the activity while its background wait may still be running.
		activity.finish();
	}
}
