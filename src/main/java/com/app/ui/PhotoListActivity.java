/*
 * Shows the current member's photos in a grid whose first cell is an upload button, and uploads a
 * newly picked picture. init builds the grid data from the member's image list, putting a
 * placeholder entry with thumbnail "empty" at index 0; tapping it opens the picture dialog and
 * upload sends the file through an APIInterface task, while other cells open the preview screen.
 * The activity receives the task's callbacks: for tag 7 it shows a loading dialog on start, and on
 * success adds the returned URL to the member's image list and calls init to rebuild the grid.
 * Returning from the preview with RESULT_OK reloads the current member and rebuilds the grid as
 * well.
 */
package com.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.APIAsyncTask;
import com.app.api.APIInterface;
import com.app.api.AchiveInterface;
import com.app.model.Image;
import com.app.model.Member;
import com.app.util.Tools;
import com.app.widget.RecyclingImageView;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.HttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册
 */
public class PhotoListActivity extends YYBaseActivity implements HttpResponeCallBack {

    /**
     * 请求码_预览图片
     */
    private static final int REQUESTCODE_IMAGE_PREVIEW = 300;

    /**
     * 当前用户
     */
    private Member member;

    // 适配器
    private ImageAdapter adapter;

    /**
     * Created lazily on the first upload and reused for later ones.
     */
    private APIInterface apiInterface;

    /**
     * 图片默认大小
     */
    private int defaultWidth, defaultHeight;

    /**
     * Path of the last file handed to upload; set before the stream is opened.
     */
    private String localUserImagePath = "";

    /**
     * The list the grid shows, with the "empty" placeholder at index 0; also the list sent to the
     * preview screen.
     */
    private List<Image> mListImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list_layout);
        // 设置标题
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.myphoto_action_bar_fragment);
        actionBar.setBackOnClickListener(new ActionBarFragment.IActionBarBackOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setTitleName(R.string.str_my_photos);
        // 获取当前登录用户
        YYApplication application = YYApplication.getInstance();
        member = application.getCurrentMember();
        // init needs member already set; with a null member the grid stays empty and has no click
        // handler.
        init();

        refreshHeadMenu();
    }

    /**
     * 初始化
     */
    private void init() {
        // 图片列表
        GridView gridview = (GridView) findViewById(R.id.myphoto_gridview);
        // setData appends, so a second init must clear the old rows first or every image would
        // appear twice.
        if (adapter == null) {
            adapter = new ImageAdapter();
            gridview.setAdapter(adapter);
        } else {
            adapter.clearData();
        }

        if (null != member) {
            mListImage = member.getListImage();
            // With no images the grid still gets one cell, the placeholder, so the upload button
            // is always shown.
            if (null == mListImage || mListImage.size() == 0) {
                mListImage = new ArrayList<Image>();
                Image image = new Image();
                image.setThumbnailUrl("empty");
                mListImage.add(0, image);
            } else {
                // init runs again after an upload or a preview; this check keeps a list that
                // already starts with the placeholder from getting a second one.
                if (!"empty".equals(mListImage.get(0).getThumbnailUrl())) {
                    Image image = new Image();
                    image.setThumbnailUrl("empty");
                    mListImage.add(0, image);
                }
            }
            adapter.setData(mListImage);
            adapter.notifyDataSetChanged();

            // gridView 元素点击事件
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Cell 0 is the placeholder, so the others shift down by one; for example,
                    // tapping grid position 3 calls showBigImagePreview(2).
                    if (position == 0) {
                        uploadImage();
                    } else {
                        // 显示图片
                        showBigImagePreview(position - 1);
                    }
                }
            });
        }
    }

    private void uploadImage() {
        showInsertPictureDialog(3, false, new InsertPictureDialog.InsertionPictureOnFinishListener() {

            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("imagePath =========" + imagePath + " bitmap " + bitmap);
                }
                // The upload type passed here matches the first argument given to
                // showInsertPictureDialog.
                upload(imagePath, 3);
            }
        });
    }

    private void upload(String imagePath, int uploadType) {
        // A missing path or member ends the upload silently, with no toast and no task.
        if (StringUtils.isEmpty(imagePath) || null == member) {
            return;
        }
        localUserImagePath = imagePath;
        String imageSuffix = FileUtils.getFileExtName(imagePath);
        InputStream is = null;
        int imageSize = 0;
        try {
            is = new FileInputStream(new File(imagePath));
            // available() is used as the file size; if it throws an IOException the size stays 0
            // and the upload still goes ahead with the open stream.
            imageSize = is.available();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Tools.showToast("上传图片失败");
            // Only a missing file stops the upload; no task is created and the toast is the only
            // feedback.
            return;

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null == apiInterface) {
            apiInterface = new AchiveInterface(mContext, getBasicHandler());
        }
        // The open stream is handed to the task along with this activity as the callback, so
        // onResponeStart, onSuccess and onFailure report its progress.
        APIAsyncTask task = apiInterface.uploadImageAsync(
                member.getId(),
                uploadType,
                FileUtils.getFileName(imagePath),
                imageSuffix,
                imageSize,
                is,
                this);

        // Registering the task lets removeAsyncTask(tag) find it later, when it finishes or the
        // loading dialog is cancelled.
        addAPIAsyncTask(task);
    }

    /** 图片Adapter */
    private class ImageAdapter extends BaseAdapter {

        /**
         * Starts empty and changes only through setData and clearData, so getCount is never
         * negative and getItem guards against an out-of-range position.
         */
        private List<Image> listImage = new ArrayList<Image>();

        private LayoutInflater inflater;

        /**
         * Drawn in the cell whose thumbnail URL is "empty".
         */
        private Drawable uploadImageIcon;

        /**
         * Decoded once and shown while a thumbnail loads or when loading fails.
         */
        private Bitmap defaultBitmap;

        public ImageAdapter() {
            inflater = LayoutInflater.from(mContext);
            // Writes the activity's defaultWidth and defaultHeight, so those values are only set
            // once an adapter has been built; the loader requests and the preview intent both read
            // them.
            defaultWidth = (int) getResources().getDimension(R.dimen.my_space_list_image_item_width);
            defaultHeight = (int) getResources().getDimension(R.dimen.my_space_list_image_item_height);
            uploadImageIcon = getResources().getDrawable(R.drawable.btn_upload_img_selector);

            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ask_4_info_sayhello_user_img_default);
        }

        public void setData(List<Image> listImage) {
            if (null != listImage) {
                this.listImage.addAll(listImage);
            }
        }

        public void clearData() {
            this.listImage.clear();
        }

        @Override
        public int getCount() {
            return listImage != null ? listImage.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position outside the list; getView then leaves the cell showing
            // the default bitmap.
            return listImage != null && position >= 0 && position < getCount() ? listImage.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.myphoto_item, null);
                holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Image image = (Image) getItem(position);
            // A recycled cell may still show another image, so it is reset before the new URL
            // loads.
            holder.imageView.setImageBitmap(defaultBitmap);
            if (null != image) {
                String url = image.getThumbnailUrl();
                // The URL stored on the view lets a late response tell whether the cell still
                // wants that image.
                holder.imageView.setTag(url);
                if (!StringUtils.isEmpty(url)) {
                    if ("empty".equals(url)) {
                        holder.imageView.setImageDrawable(uploadImageIcon);
                    } else {
                        final RecyclingImageView tempImg = holder.imageView;
                        ImageLoader loader = YYApplication.getInstance().getPhotoAlbumImgLoader();
                        // Volley's ImageLoader can call onResponse right away with a null bitmap
                        // when the image is not cached yet, and again once it arrives; that first
                        // call shows defaultBitmap until the real one comes.
                        loader.get(url, new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (defaultBitmap != null) {
                                    setImage(tempImg, defaultBitmap);
                                }
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                Bitmap bitmap = response.getBitmap();
                                if (null != bitmap) {
                                    String imageUrlTag = (String) tempImg.getTag();
                                    if (!StringUtils.isEmpty(imageUrlTag)) {
                                        // A recycled view may have been given a new URL while this
                                        // request was running; the bitmap is applied only if the
                                        // response URL still matches the tag.
                                        if (VolleyUtil.isEquals(imageUrlTag, response.getRequestUrl())) {
                                            setImage(tempImg, bitmap);
                                        }
                                    } else {
                                        // With no tag there is nothing to compare, so the bitmap
                                        // is shown as it is.
                                        setImage(tempImg, bitmap);
                                    }
                                } else if (defaultBitmap != null) {
                                    setImage(tempImg, defaultBitmap);
                                }
                            }

                            private void setImage(View v, Bitmap bmp) {
                                if (v instanceof ImageView) {
                                    ((ImageView) v).setImageBitmap(bmp);
                                } else {
                                    // Fallback for a view that is not an ImageView: the bitmap
                                    // becomes its background.
                                    v.setBackgroundDrawable(new BitmapDrawable(bmp));
                                }
                            }
                        }, defaultWidth, defaultHeight);
                    }
                }
            }
            return convertView;
        }

        private class ViewHolder {
            private RecyclingImageView imageView;
        }
    }

    /** 显示大图 */
    private void showBigImagePreview(int position) {
        // 跳转到 图片显示
        Intent intent = new Intent(mContext, MemberSpaceImagePreviewActivity.class);

        // The width and height extras are the thumbnail sizes set by the adapter's constructor.
        intent.putExtra("extra_open_anim_in", -1);
        intent.putExtra("imagePosition", position); // 当期图片坐标
        intent.putExtra("imageWidth", defaultWidth); // 图片宽度
        intent.putExtra("imageHeight", defaultHeight); // 图片高度

        // ---------------设置数据------------------------
        if (null != member) {
            // A new ArrayList is passed, so the extra can be sent as a Serializable list; it
            // includes the placeholder at index 0.
            ArrayList<Image> listImage = new ArrayList<Image>();
            listImage.addAll(mListImage);
            intent.putExtra("from", "mySpace");
            intent.putExtra("listImage", listImage);
            intent.putExtra("memberId", member.getId());
        }

        startActivityForResult(intent, REQUESTCODE_IMAGE_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing on screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

        case REQUESTCODE_IMAGE_PREVIEW:
            YYApplication application = YYApplication.getInstance();
            // The preview screen may have changed the member's images, so the member is read again
            // from the application instead of reusing the field.
            Member member = application.getCurrentMember();
            if (null != member) {
                // A null member leaves the old field and grid as they were.
                this.member = member;
                init();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void getNewMsgCount(int newMsgCount) {
    }

    @Override
    public void onResponeStart(final int tag) {
        // 文件上传
        if (7 == tag) {
            // Only tag 7 opens a dialog; other tags reuse whatever dialog getLoadingDialog
            // returns.
            showLoadingDialog("正在上传图片...");
        }
        LoadingDialog loadingDialog = getLoadingDialog();
        if (null != loadingDialog) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialog) {
                    // Pressing back on the loading dialog removes the task registered under the
                    // same tag.
                    removeAsyncTask(tag);
                }
            });
        }
    }

    @Override
    public void onLoading(int tag, long count, long current) {
    }

    @Override
    public void onSuccess(int tag, Object object) {
        // 文件上传
        if (tag == 7) {
            // The upload result is expected to be the new image URL as a String; any other type
            // shows the failure toast.
            if (object instanceof String) {
                if (null != member) {
                    Image image = new Image();
                    image.setThumbnailUrl(String.valueOf(object));
                    image.setImageUrl(String.valueOf(object));

                    // Gives the member an empty list first, so the inserts below always have a
                    // list to add to.
                    if (null == member.getListImage()) {
                        List<Image> list = new ArrayList<Image>();
                        member.setListImage(list);
                    }
                    // If the application has no current member, a blank one is set so the
                    // setListImage call below has an object to write to.
                    YYApplication application = YYApplication.getInstance();
                    if (null == application.getCurrentMember()) {
                        Member member = new Member();
                        application.setCurrentMember(member);
                    }
                    List<Image> listImage = member.getListImage();

                    if (null != listImage) {
                        if (listImage.size() > 0) {
                            // If the last entry is the placeholder, the new image goes in just
                            // before it; for example [a, b, empty] has size 3, position 2, and
                            // becomes [a, b, new, empty]. Otherwise the image is appended.
                            int position = listImage.size() - 1;
                            String url = listImage.get(position).getThumbnailUrl();
                            if ("empty".equals(url)) {
                                member.getListImage().add(position, image);
                            } else {
                                member.getListImage().add(image);
                            }
                        } else {
                            member.getListImage().add(image);
                        }
                    } else {
                        member.getListImage().add(image);
                    }

                    // Copies the updated list to the application's current member, so later
                    // screens that read it see the new image.
                    application.getCurrentMember().setListImage(member.getListImage());

                    // Rebuilds the grid from member's list; the index-0 check in init decides
                    // whether a placeholder is added.
                    init();
                }
                Tools.showToast("上传图片成功" + (LogUtils.DEBUG ? ":" + String.valueOf(object) : ""));
            } else {
                Tools.showToast("上传图片失败");
            }

        }
        // Runs for every tag, success or not, so the task is unregistered and the dialog closed in
        // every case.
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(int tag, Throwable t, int errorNo, String strMsg) {
        // A server message, when present, is shown for any tag; the fixed upload text is used only
        // for tag 7 when no message came back.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            switch (tag) {
            case 7:
                Tools.showToast("上传图片失败" + (LogUtils.DEBUG ? "：" + strMsg : ""));
                break;
            }
        }
        // As in onSuccess, cleanup runs whatever the tag, so a failed upload never leaves the
        // loading dialog open.
        removeAsyncTask(tag);
        dismissLoadingDialog();
    }

}
