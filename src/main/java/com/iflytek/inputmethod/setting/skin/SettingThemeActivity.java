/*
 * Lets the user choose the keyboard background image. The gallery's first position opens a
 * camera-or-images menu, the second clears the custom theme, and the rest show their thumbnail in
 * the preview. The camera path saves to tmp.jpg under iFlyIME on external storage (request 2),
 * then registers mediaReceiver and asks the media scanner to scan the file; the receiver answers
 * with message 3 to handler. cropCapturedImage, reachable through openCrop, finds the photo in
 * MediaStore and starts a crop, and the images path starts a cropping picker directly; both use
 * request 1. Confirm writes the chosen bitmap over tmp.jpg and stores that path as the keyboard
 * theme.
 */
package com.iflytek.inputmethod.setting.skin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.DialogUtils;
import unnamed.InputSettings;
import unnamed.ResourceManager;
import unnamed.ThemeDialogClickListener;
import unnamed.ThemeGalleryAdapter;
import unnamed.ThemeScanHandler;

public class SettingThemeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = SettingThemeActivity.class
			.getSimpleName();

	private SettingThemeActivity$MediaActionReceiver mediaReceiver;

	/**
	 * Computed once when the class loads, from the external storage path at that moment.
	 */
	private static File storageDir;

	/**
	 * Public so the media receiver can post to it.
	 */
	public Handler handler = new ThemeScanHandler(this);

	private Gallery galleryView;

	private ImageView previewImage;

	/**
	 * Bitmap saved on confirm; set by a crop result or a gallery thumbnail.
	 */
	private Bitmap selectedBitmap;

	private Button confirmButton;
	private Button cancelButton;
	private File tempImageFile;

	private ProgressDialog progressDialog;

	/**
	 * Crop aspect and output size, copied from the preview's pixel size; a 480 by 300 preview asks
	 * for a 480:300 crop returned at 480 by 300. Zero until the first item click or configuration
	 * change.
	 */
	private int cropWidth;
	private int cropHeight;

	static {
		storageDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator
				+ "iFlyIME");
	}

	// Accessors used by the helper classes of this activity.

	public static ProgressDialog setProgressDialog(SettingThemeActivity activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
		// Returns the same dialog so a caller can store and use it in one expression.
		return dialog;
	}

	public static void openCamera(SettingThemeActivity activity) {
		activity.startCameraCapture();
	}

	public static String getLogTag() {
		return TAG;
	}

	public static void openGallery(SettingThemeActivity activity) {
		activity.pickImageFromGallery();
	}

	public static ProgressDialog getProgressDialog(SettingThemeActivity activity) {
		return activity.progressDialog;
	}

	public static void openCrop(SettingThemeActivity activity) {
		activity.cropCapturedImage();
	}

	public static File getTempImageFile(SettingThemeActivity activity) {
		return activity.tempImageFile;
	}

	private void showImageSourceMenu() {
		String[] items = new String[] {
				getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_images) };
		AlertDialog dialog = (AlertDialog) DialogUtils.createListDialog(this,
				getString(R.string.logo_menu_notify_action), items,
				new ThemeDialogClickListener(this));
		dialog.show();
	}

	private void startCameraCapture() {
		// The photo is written to tmp.jpg via EXTRA_OUTPUT; any failure, such as no camera app, is
		// only printed.
		try {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempImageFile));
			startActivityForResult(cameraIntent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cropCapturedImage() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			unregisterReceiver(mediaReceiver);
		} catch (IllegalArgumentException e) {
			// The receiver is only needed for one scan.
		}
		try {
			Uri cameraTempUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// The photo is found by its display name; with several matches the last row is used
			// and its column 0 is appended as the row id.
			Cursor cameraCursor = getContentResolver().query(cameraTempUri,
					null,
					"_display_name='" + tempImageFile.getName() + "'", null,
					null);

			if (cameraCursor != null) {
				try {
				if (cameraCursor.getCount() > 0) {
					cameraCursor.moveToLast();
					long cameraPhotoId = cameraCursor.getLong(0);
					cameraTempUri = ContentUris.withAppendedId(cameraTempUri,
							cameraPhotoId);

					Intent cropIntent = new Intent("com.android.camera.action.CROP");

					cropIntent.setDataAndType(cameraTempUri, "image/*");
					cropIntent.putExtra("crop", "true");
					cropIntent.putExtra("aspectX", cropWidth);
					cropIntent.putExtra("aspectY", cropHeight);
					cropIntent.putExtra("outputX", cropWidth);
					cropIntent.putExtra("outputY", cropHeight);
					cropIntent.putExtra("noFaceDetection", true);
					cropIntent.putExtra("return-data", true);

					// Shares request 1 with the gallery picker; if no row matched, no crop starts.
					startActivityForResult(cropIntent, 1);
				}
				} finally {
					// Closed in every case, including when the crop start throws.
					cameraCursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pickImageFromGallery() {
		// Unlike the camera path, the picker is asked to crop and write a JPEG to tmp.jpg itself.
		Intent pickerIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		pickerIntent.setType("image/*");
		pickerIntent.putExtra("crop", "true");
		pickerIntent.putExtra("aspectX", cropWidth);
		pickerIntent.putExtra("aspectY", cropHeight);
		pickerIntent.putExtra("outputX", cropWidth);
		pickerIntent.putExtra("outputY", cropHeight);
		pickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempImageFile));
		pickerIntent.putExtra("noFaceDetection", true);
		pickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
		pickerIntent.putExtra("return-data", true);
		startActivityForResult(pickerIntent, 1);
	}

	/**
	 * Indeterminate and cancellable; returned unshown for the caller to show and dismiss.
	 */
	public ProgressDialog createWaitingDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.waiting));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.d(TAG, "requestCode = " + requestCode + ", resultCode = "
				+ resultCode);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				try {
					Uri dataPath = Uri.fromFile(tempImageFile);
					Uri storagePath = Uri.parse("file://" + storageDir);

					IntentFilter filter = new IntentFilter();
					filter.addDataScheme("file");
					filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					registerReceiver(mediaReceiver, filter);

					try {
						// The mount broadcast may be refused with SecurityException; that is
						// logged and the scan request below is still sent.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, storagePath));
					} catch (SecurityException e) {
						AppLogger.e(TAG, "Cannot send mount broadcast:", e);
					}
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataPath));
				} catch (Exception e) {
					AppLogger.e(TAG, "Cannot crop image:", e);
				}
			} else if (requestCode == 1) {
				// The result is read from the "data" extra when an intent comes back, otherwise
				// decoded from tmp.jpg.
				if (data != null) {
					selectedBitmap = (Bitmap) data.getParcelableExtra("data");
				} else {
					selectedBitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());
				}
				previewImage.setImageBitmap(selectedBitmap);
			}
		}
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.btn_confirm:
			// The theme changes only when a bitmap is chosen and written; the activity finishes
			// either way.
			if (selectedBitmap != null && saveSelectedBitmap()) {
				InputSettings.setKeyboardTheme(tempImageFile.getAbsolutePath());
				ResourceManager.getInstance().clearThemeBackground();
			}
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites tmp.jpg with the bitmap as JPEG at quality 100 and returns what compress reports;
	 * an IOException gives false.
	 */
	private boolean saveSelectedBitmap() {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempImageFile);
			return selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			AppLogger.e(TAG, "Cannot save image:", e);
			return false;
		} finally {
			// The stream is closed in every case; a failure to close is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// Nothing more to do.
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		cropWidth = previewImage.getWidth();
		cropHeight = previewImage.getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme);
		this.setTitle(R.string.setting_theme_title);
		previewImage = (ImageView) findViewById(R.id.image);
		Drawable background = ResourceManager.getInstance().getThemeBackground();
		if (background != null) {
			previewImage.setImageDrawable(background);
		}
		galleryView = (Gallery) findViewById(R.id.gallery_image);
		galleryView.setOnItemClickListener(this);

		ArrayList thumbImages = new ArrayList();
		galleryView.setAdapter(new ThemeGalleryAdapter(this, thumbImages));

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		// The folder is created if needed before either capture path uses tmp.jpg.
		storageDir.mkdirs();
		tempImageFile = new File(storageDir, "tmp.jpg");

		mediaReceiver = new SettingThemeActivity$MediaActionReceiver(this);
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mediaReceiver);
		} catch (Exception e) {
			// The receiver is only registered after a camera capture.
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// Size is read on the first click rather than in onCreate; zero means not yet read.
		if (cropWidth == 0 || cropHeight == 0) {
			cropWidth = previewImage.getWidth();
			cropHeight = previewImage.getHeight();
		}
		AppLogger.d(TAG, "width = " + cropWidth + ", height = " + cropHeight);

		switch (position) {
		case 0:
			showImageSourceMenu();
			break;
		case 1:
			InputSettings.setKeyboardTheme((String)null);
			ResourceManager.getInstance().clearThemeBackground();
			break;
		default:
			// Other positions must hold a BitmapDrawable; its bitmap becomes the one saved on
			// confirm.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) galleryView
					.getItemAtPosition(position);
			selectedBitmap = bitmapDrawable.getBitmap();
			previewImage.setImageBitmap(selectedBitmap);
			break;
		}
	}
}
