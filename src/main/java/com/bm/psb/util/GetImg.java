package com.bm.psb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.bm.psb.R;
import com.bm.psb.net.StaticField;

import java.io.File;

/**
 * Head photo from the camera or the gallery. Every path ends in the file
 * SDCARD_PATH/img_head.jpg; the activity gets onActivityResult with code 1 (photo taken, to be
 * cropped), 3 (crop done) or 5 (picked and cropped in the gallery).
 */
public class GetImg {
	private static final String IMAGE_FILE_NAME = "img_head.jpg";
	private static final int TAKE_PHOTO = 1;
	private static final int CROP_PHOTO = 3;
	private static final int PICK_PHOTO = 5;
	// 相册选图时的裁剪大小
	private static final int PICK_SIZE = 300;

	private Activity activity;
	private File imageFile;
	private Uri imageUri;

	/**
	 * Only keeps the activity and the file, so it is cheap to build on every resume.
	 */
	public GetImg(Activity activity) {
		this.activity = activity;
		imageFile = new File(StaticField.SDCARD_PATH, IMAGE_FILE_NAME);
		imageUri = Uri.fromFile(imageFile);
	}

	/**
	 * Chooser of R.array.get_img_way: item 0 takes a photo, item 1 picks one from the gallery.
	 */
	public void showDialog() {
		new AlertDialog.Builder(activity).setItems(R.array.get_img_way,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						imageFile.getParentFile().mkdirs();
						if (which == 0) {
							// 拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							activity.startActivityForResult(intent, TAKE_PHOTO);
						} else {
							// 从相册选择, cropped on the way
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setType("image/*");
							putCropExtras(intent, PICK_SIZE, PICK_SIZE);
							activity.startActivityForResult(intent, PICK_PHOTO);
						}
					}
				}).show();
	}

	/**
	 * Crops the photo in place, answered with code 3.
	 */
	public void cropImageUri(int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		putCropExtras(intent, outputX, outputY);
		activity.startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * The current head photo, or null when there is none.
	 */
	public Bitmap decodeUriAsBitmap() {
		if (!imageFile.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(imageFile.getPath());
	}

	private void putCropExtras(Intent intent, int outputX, int outputY) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}
}
