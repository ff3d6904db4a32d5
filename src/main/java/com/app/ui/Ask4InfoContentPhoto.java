/*
 * Lets the member take a photo with a camera app or pick one from the gallery, then writes a
 * reduced JPEG copy into the disk cache. The copy is previewed in chooseImage and uploaded as the
 * member's image. Results arrive in onActivityResult, which resolves a file path and passes it
 * through resizePhoto, setPicToView and upload. The camera output path lives in mCurrentPhotoPath
 * and survives recreation through the saved-state bundle. A successful upload points the member's
 * thumbnail at the copy, shows a success dialog for one second and finishes the activity. A
 * failure asks the user to tap the preview to retry.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.AchiveInterface;
import com.app.db.YouYuanDb;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.ImageUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 快速搭讪-照片
 */
public class Ask4InfoContentPhoto extends Fragment implements View.OnClickListener,HttpResponeCallBack
{
	private Context mContext;
	private Ask4InfoActivity mActivity;
	private ImageView chooseImage;
	/**
	 * Path of the last cache copy handed to upload. It is empty until one exists, so tapping the
	 * preview before then does nothing.
	 */
	private String imagePath = "";
	
	/**
	 * IntentCode - 拍照上传
	 */
	protected final int TAKE_PICTURE = 0;
	
	/**
	 * IntentCode - 本地上传
	 */
	protected final int LOCAL_PICTURE = 1;
	
	/**
	 * Where the camera app was asked to write. It stays null when checkSDCard fails, and
	 * onActivityResult then falls back to the returned Intent.
	 */
	private String mCurrentPhotoPath= null;
	/**
	 * Both the input and the output of the crop request, read back when request code 3 returns.
	 */
	private Uri mCropUri = null;
	
	
	public static Ask4InfoContentPhoto newInstance(int step,boolean isDefaultNickName)
	{
		Ask4InfoContentPhoto f = new Ask4InfoContentPhoto();
		Bundle args = new Bundle();
		args.putInt("step", step);// 页码
		args.putBoolean("isDefaultNickName", isDefaultNickName);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the camera path when the fragment is recreated while the camera app was in
		// front.
		if(savedInstanceState != null && !savedInstanceState.isEmpty()){
			mCurrentPhotoPath = savedInstanceState.getString("currentPhotoPath"); 
		}
		mActivity = (Ask4InfoActivity) getActivity();
		mContext = ((Ask4InfoActivity) mActivity).mContext;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ask_4_info_content_photo, container,false);
		chooseImage = (ImageView) view.findViewById(R.id.choose_image);
		chooseImage.setOnClickListener(this);
		
		view.findViewById(R.id.take_picture).setOnClickListener(this);
		view.findViewById(R.id.local_picture).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == chooseImage){
			if(!StringUtils.isEmpty(imagePath)){
				upload(imagePath);
			}
		}else if (v.getId() == R.id.take_picture){// 拍照
			
			try
			{
				// Cleared first so a path from an earlier capture is never reused when this
				// capture has no file.
				mCurrentPhotoPath = null;
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				if (FileUtils.checkSDCard())
				{
					// Named by the current time in milliseconds, so each capture gets its own
					// file.
					File file = new File(FileUtils.getDiskCacheDir(getActivity()).getAbsolutePath() + "/image/", System.currentTimeMillis() + ".jpg");
					file.getParentFile().mkdirs();
					
					mCurrentPhotoPath = file.getAbsolutePath();
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				}

				// Without an app that handles the capture Intent, only a toast is shown.
				if(Tools.isIntentSafe(getActivity(), i)){
					startActivityForResult(i, TAKE_PICTURE);
				}else{
					Tools.showToast(R.string.str_dont_have_camera_app);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Tools.showToast(R.string.str_cant_insert_album);
			}
		}else if (v.getId() == R.id.local_picture){
			try
			{
				// Up to three ways to open the gallery are tried in turn: a pick from the media
				// store, a get-content request for openable images, then the same request in a
				// chooser. A toast appears only when all three throw.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent,LOCAL_PICTURE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try{
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.addCategory(Intent.CATEGORY_OPENABLE);
					getImage.setType("image/*");
					startActivityForResult(getImage, LOCAL_PICTURE);  
				}catch (Exception ex){
					ex.printStackTrace();
					
					try{
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.setType("image/*");
						startActivityForResult(Intent.createChooser(getImage, "请选择相册"), LOCAL_PICTURE);
					}catch (Exception ex1){
						ex.printStackTrace();
						Tools.showToast("抱歉！无法打开相册");
					}
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the page as it was.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode)
			{
				case TAKE_PICTURE:
					if(LogUtils.DEBUG) LogUtils.d("onActivityResult mCurrentPhotoPath--> " +mCurrentPhotoPath);
					// galleryAddPic runs before the fallback below, even with a null path; the
					// exception new File then throws is caught inside it.
					galleryAddPic(mCurrentPhotoPath);
					
					if(StringUtils.isEmpty(mCurrentPhotoPath)){
						// When no output file was requested, the path comes from the returned
						// Intent. That can yield an empty string, and then resizePhoto does
						// nothing.
						mCurrentPhotoPath = getImgPath(data);	
					}
					
					resizePhoto(mCurrentPhotoPath);
					
					break;
				case LOCAL_PICTURE:
					if (data != null){
						Uri uri = data.getData();
						if (uri != null){
							// The picker returns a content Uri, which is turned into a file path
							// before resizing.
							String path  = ImageUtil.getPicPathFromUri(uri, getActivity());
							resizePhoto(path);
						}
					}
					break;

				// Request code 3 is the crop started by startPhotoZoom; the cropped image is read
				// from the same Uri it was written to.
				case 3:
					if (mCropUri != null){
						String path  = ImageUtil.getPicPathFromUri(mCropUri, getActivity());
						setPicToView(path, mCropUri);
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	
	/**
	 * Writes getSmallBitmap's result as JPEG quality 80 to a new file in the cache, then shows and
	 * uploads that copy; the picked or taken photo itself is left as it is. An empty path or a
	 * failed decode does nothing. IO errors are logged and nothing is uploaded.
	 */
	private void resizePhoto(String photoPath){
		if(!StringUtils.isEmpty(photoPath)){
			Bitmap bm = ImageUtil.getSmallBitmap(photoPath);
			if(bm != null){
				try{
					File f = new File(FileUtils.getDiskCacheDir(getActivity()).getAbsolutePath() + "/image/", System.currentTimeMillis() + ".jpg");
					f.getParentFile().mkdirs();
					if (!f.exists()){
						f.createNewFile();
					}
					
					FileOutputStream fos = new FileOutputStream(f);
					try{
						bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
					}finally{
						fos.close();
						
						// Recycled in the finally block, so the bitmap is freed even when compress
						// throws; only the written file is used afterwards.
						if(!bm.isRecycled()){
							bm.recycle();
						}
					}
					
					// The file Uri lets setPicToView decode the preview from the copy just
					// written.
					setPicToView(f.getAbsolutePath(), Uri.fromFile(f));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 让刚拍摄的照片存在本地
	 * 
	 * @param path
	 */
	private void galleryAddPic(String path)
	{
		try{
			// A media-scanner broadcast for the file lets the gallery list the new photo. Any
			// error, such as one from a null path, is only logged.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
		    getActivity().sendBroadcast(mediaScanIntent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// Pairs with the restore in onCreate under the same key.
			outState.putString("currentPhotoPath", mCurrentPhotoPath);
		}
	}
	
	/**
	 * 从拍照返回的Intent中获取图片路径
	 */
	private String getImgPath(Intent data)
	{
		// An empty string is returned when nothing usable comes back.
		String path = "";
		if(data != null){
			Uri uri = data.getData();
			if (uri != null){  
				
				// A Uri is resolved through ImageUtil first; if that gives nothing, the Uri's own
				// path is used.
				path = ImageUtil.getPicPathFromUri(uri, getActivity());
				if(LogUtils.DEBUG) LogUtils.e("PATH1: 从SDCARD获取图片"+ path);
				if(StringUtils.isEmpty(path)){
					path = uri.getPath();
					if(LogUtils.DEBUG) LogUtils.e("PATH2: 从内存卡获取图片"+ path);
				}
			}else{  
				// With no Uri, the camera app may return only a small bitmap under the data extra.
				Bundle extras = data.getExtras();
				if (extras != null){ 
					try{
						Bitmap bmp = (Bitmap) extras.get("data");
						// The bitmap is saved to the private file paizhao.jpg, replacing any
						// earlier one, only when checkSDCard fails; otherwise the path stays
						// empty.
						if(!FileUtils.checkSDCard() && bmp != null)
						{
							FileOutputStream outStream = getActivity().openFileOutput("paizhao.jpg", Context.MODE_PRIVATE);
							BufferedOutputStream bos = new BufferedOutputStream(outStream);
							try{
								bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush();
							}finally{
								bos.close();
							}

							File file = getActivity().getFileStreamPath("paizhao.jpg");
							if(file != null){
								path = file.getPath();
								if(LogUtils.DEBUG) LogUtils.e("PATH3: 返回BMP，将其存入内存卡[data/data/]" + path);
							}
						}
						
						// Recycled whether or not it was saved, since only the path is returned.
						if(bmp != null && !bmp.isRecycled()){
							bmp.recycle();
						}
					}catch (Exception e){
						e.printStackTrace();
						if(LogUtils.DEBUG) LogUtils.e("上传图片获取图片错误");
					}
				}  
			}  
		}
		
		return path;
	}

	
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		if (LogUtils.DEBUG)
			LogUtils.e("startPhotoZoom uri= " + uri);
		// Kept so the result for request code 3 can find the cropped file.
		mCropUri = uri;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高比例
		intent.putExtra("aspectX", 9);
		// The 9:11 aspect and the 360 by 440 output agree: 360 / 9 = 40 and 440 / 11 = 40.
		intent.putExtra("aspectY", 11);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 440);
		intent.putExtra("scale", true);
		// No bitmap comes back in the Intent. The crop app writes into uri instead, which is also
		// the source image.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		try
		{
			startActivityForResult(intent, 3);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示图片并上传
	 */
	private void setPicToView(String imagePath, Uri uri)
	{

		if (LogUtils.DEBUG)
			LogUtils.d("setPicToView -->imagePath " + imagePath
			        + ", imageFileUri " + uri);

		// The preview is decoded from uri, while the upload uses imagePath, so a failed decode
		// still uploads.
		Bitmap bitmap = ImageUtil.getBitmapFromUri(getActivity(), uri);
		if(bitmap != null && chooseImage != null){
			chooseImage.setImageBitmap(bitmap);
		}
		
		// Stored before uploading so a retry tap and the thumbnail set in onSuccess use this same
		// file.
		this.imagePath = imagePath;
		upload(imagePath);
	}
	
	
	private void upload(String imagePath){
		AchiveInterface apiInterface = new AchiveInterface(mContext);

		YYApplication application = YYApplication.getInstance();
		Member currentMember = application.getCurrentMember();
		
		// Nothing is sent without a current member and a path.
		if (currentMember != null && !StringUtils.isEmpty(imagePath)){
			String imageSuffix = FileUtils.getFileExtName(imagePath);
			InputStream is = null;
			int imageSize = 0;
			try
			{
				is = new FileInputStream(new File(imagePath));
				// If opening fails, no upload is started.
				imageSize = is.available();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// The open stream is handed to the task together with the byte count taken from
			// available().
			APIAsyncTask task = apiInterface.uploadImageAsync(
			        currentMember.getId(), 1, FileUtils.getFileName(imagePath),
			        imageSuffix, imageSize, is, this);
			// Tracked by the activity so the dialog's back action can cancel it.
			mActivity.addAPIAsyncTask(task);
		}
	}
	
	private void onFailUpload(){
		Tools.showToast("上传图片失败，点击图片重新上传", Toast.LENGTH_LONG);
	}
	
	private void onSuccessUpload(){
		mActivity.showLoadingDialog("上传图片成功");
    	
		// After 1000 ms the dialog closes, the result may be set, and the activity finishes.
		final Handler handler  = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mActivity.dismissLoadingDialog();
				// RESULT_OK is set only when the isDefaultNickName argument is false; otherwise
				// this code sets no result.
				if(!getArguments().getBoolean("isDefaultNickName")){
					mActivity.setResult(Activity.RESULT_OK);
				}
				
                final YouYuanDb	db = YouYuanDb.getInstance(mContext);
				
				// The stored index arrives through a callback, and -1 is written only when it
				// differs. The finish call below does not wait for that callback.
				db.getAsk4InfoStepIndex(new YouYuanDb.IGetDBCallBack<Integer>()
				{
					public void callBack(Integer result)
					{
						if(LogUtils.DEBUG) LogUtils.e("Ask4InfoContentPhoto getAsk4InfoStepIndex callBack result " + result);
						
						if(result.intValue() != -1){
							db.saveAsk4InfoStepIndex(-1);
						}
					}
				});
				
				mActivity.finish();
			}
		}, 1000);
	}
	
	private void go2HomeActivity(){
		// Opens NewHomeActivity and closes this one.
		Intent intent = new Intent(((Ask4InfoActivity) mActivity).mContext, NewHomeActivity.class);
		startActivity(intent);
		mActivity.finish();
	}

	@Override
	public void onResponeStart(int tag)
	{
		// Tag 7 is the upload tag checked in every callback here.
		if (tag == 7){
			mActivity.showLoadingDialog("正在上传图片...");
		}

		// Back on the dialog cancels all of the activity's tasks, not only the upload.
		LoadingDialog mLoadingDialog = mActivity.getLoadingDialog();
		if (mLoadingDialog != null){
			mLoadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener()
			{
				@Override
				public void onBackCancel(DialogInterface dialog)
				{
					mActivity.cancelAllAsyncTask();
				}
			});
		}
	}
	
	@Override
	public void onLoading(int tag, long count, long current)
	{
	}
	
	@Override
	public void onSuccess(int tag, Object object)
	{
		// Cleanup runs for any tag before the result is read.
		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();
		
		if (tag == 7){
			// For tag 7, only a String result counts as success; any other object gets the failure
			// toast.
			if (object instanceof String){// 上传成功
				Image image = new Image();
				image.setThumbnailUrl("file://" + imagePath);
				
				YYApplication application = YYApplication.getInstance();
				application.getCurrentMember().setImage(image);
				
				onSuccessUpload();
			}else{// 上传失败
				onFailUpload();
			}
		}
	}

	@Override
	public void onFailure(int tag, Throwable t, int errorNo, String strMsg)
	{
		if (tag == 7){
			// Shows the retry toast; the preview keeps its image, so tapping it uploads the same
			// file again.
			onFailUpload();
		}

		mActivity.removeAsyncTask(tag);
		mActivity.dismissLoadingDialog();
	}
}
