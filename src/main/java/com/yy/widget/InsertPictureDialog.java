/*
 * Lets the user take a photo or pick one from the gallery, can pass it through the system crop
 * activity, and delivers the result to an InsertionPictureOnFinishListener. Control runs from
 * onClick to startActivityForResult. onActivityResult then works out a file path for each request
 * code and either calls startPhotoZoom, which comes back as a CROP_PICTURE result, or calls
 * finish. mCurrentPhotoPath carries state between these steps and is kept in the saved instance
 * state, so it survives recreation of the dialog while another app is in front. finish re-encodes
 * a reduced bitmap into a new cache file and passes that new path on.
 */
package com.yy.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.R;
import com.yy.util.BaseTools;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.ImageUtil;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Asks for a picture: take one with the camera or pick one from the gallery, crop it (9:11) if
 * asked, then hand a reduced JPEG copy in the cache folder and its bitmap to the listener.
 */
public class InsertPictureDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * These are the request codes given to startActivityForResult and matched in onActivityResult;
	 * any other code is ignored there.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int LOCAL_PICTURE = 1;
	private static final int CROP_PICTURE = 3;

	/**
	 * The caller sets this after newInstance. It is not saved with the state, so after recreation
	 * it is null until set again, and finish then only closes the dialog.
	 */
	private InsertionPictureOnFinishListener listener;
	/** File the camera writes to, or the crop output. */
	private String mCurrentPhotoPath;

	public interface InsertionPictureOnFinishListener {
		void onAddImageFinish(String imagePath, Bitmap bitmap);
	}

	/**
	 * @param uploadType what the picture is for (1 head image, 3 album), kept in the arguments
	 * @param isCrop whether the picture is cropped before it is returned
	 */
	public static InsertPictureDialog newInstance(int uploadType, boolean isCrop) {
		InsertPictureDialog dialog = new InsertPictureDialog();
		Bundle args = new Bundle();
		args.putInt("uploadType", uploadType);
		args.putBoolean("isCrop", isCrop);
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnFinishListener(InsertionPictureOnFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("currentPhotoPath");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.insert_picture_dialog_layout, container, false);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (title != null) {
			title.setText(R.string.str_upload_photos);
		}
		view.findViewById(R.id.take_picture).setOnClickListener(this);
		view.findViewById(R.id.local_picture).setOnClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.take_picture) {
			try {
				// The path is recorded before the camera starts so that onActivityResult can find
				// the file the camera was told to write.
				File file = newImageFile();
				mCurrentPhotoPath = file.getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				if (BaseTools.isIntentSafe(getActivity(), intent)) {
					startActivityForResult(intent, TAKE_PICTURE);
				} else {
					BaseTools.showToast(getString(R.string.str_dont_have_camera_app));
				}
			} catch (Exception e) {
				LogUtils.e(e);
				BaseTools.showToast(getString(R.string.str_cant_insert_album));
			}
		} else if (v.getId() == R.id.local_picture) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, LOCAL_PICTURE);
			} catch (Exception e) {
				// If ACTION_PICK fails to start, for example because no app handles it, the code
				// falls back to a GET_CONTENT chooser for openable images.
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, LOCAL_PICTURE);
				} catch (Exception ex) {
					LogUtils.e(ex);
					BaseTools.showToast(getString(R.string.str_cant_insert_album));
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		switch (requestCode) {
		case TAKE_PICTURE:
			path = mCurrentPhotoPath;
			// If no file exists at the recorded path, the small bitmap in the "data" extra is
			// saved instead, when one is present.
			if ((path == null || !new File(path).isFile()) && data != null && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				path = saveBitmap((Bitmap) data.getExtras().get("data"));
			}
			break;
		case LOCAL_PICTURE:
			if (data != null && data.getData() != null) {
				path = ImageUtil.getPicPathFromUri(data.getData(), getActivity());
			}
			break;
		case CROP_PICTURE:
			// The crop app wrote to the path set in startPhotoZoom; the result goes straight to
			// finish and is not cropped again, even when isCrop is set.
			finish(mCurrentPhotoPath);
			return;
		default:
			return;
		}
		// A gallery URI that resolves to no path ends here with a toast, and the dialog stays
		// open.
		if (StringUtils.isEmpty(path)) {
			BaseTools.showToast(getString(R.string.str_cant_insert_album));
		} else if (getArguments().getBoolean("isCrop")) {
			startPhotoZoom(path);
		} else {
			finish(path);
		}
	}

	/**
	 * Crops the picture to 9:11 (360x440) into a new cache file.
	 */
	private void startPhotoZoom(String path) {
		File output = newImageFile();
		// Overwriting mCurrentPhotoPath drops the camera file's path; the CROP_PICTURE result
		// reads this crop output instead.
		mCurrentPhotoPath = output.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 9);
		intent.putExtra("aspectY", 11);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 440);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		try {
			startActivityForResult(intent, CROP_PICTURE);
		} catch (Exception e) {
			// No cropping app: the picture is used as it is.
			LogUtils.e(e);
			finish(path);
		}
	}

	/**
	 * Hands a reduced copy of the picture to the listener and closes the dialog.
	 */
	private void finish(String path) {
		Bitmap bitmap = StringUtils.isEmpty(path) ? null : ImageUtil.getSmallBitmap(path);
		if (bitmap == null) {
			BaseTools.showToast(getString(R.string.str_cant_insert_album));
			return;
		}
		String imagePath = saveBitmap(bitmap);
		if (listener != null && imagePath != null) {
			listener.onAddImageFinish(imagePath, bitmap);
		}
		// dismissAllowingStateLoss dismisses the dialog even if its state was already saved, which
		// can happen when returning from another activity.
		dismissAllowingStateLoss();
	}

	private File newImageFile() {
		File dir = new File(FileUtils.getDiskCacheDir(getActivity()).getAbsolutePath() + "/image/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Writes the bitmap as JPEG (quality 80) to a new cache file; null on failure.
	 */
	private String saveBitmap(Bitmap bitmap) {
		File file = newImageFile();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The stream is closed even when compress throws. Any exception makes saveBitmap
				// return null, and finish then skips the listener but still closes the dialog.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}
}
