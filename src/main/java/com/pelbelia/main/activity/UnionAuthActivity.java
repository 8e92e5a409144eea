/*
 * Runs a two-stage verification form. The first stage collects a name, card number, mobile number
 * and ID-card photo. The second stage collects a cover photo, a grid of extra photos and a
 * recorded video with a cover frame taken from it. On start, main() wires the pickers and asks the
 * server for the current status, and onGetAuthStatus fills the fields, locks sections and sets
 * mStep. The submit button routes by mStep to submitUser or submitAuthor; each uploads picked
 * local files through FileUploadManager first, then sends the remote file names to the server,
 * with one loading dialog covering each request.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.utils.DialogUtil;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;
import com.pelbelia.main.custom.UploadImageView;
import com.pelbelia.main.custom.UploadImageView1;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.http.OneHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnionAuthActivity extends AbsActivity implements View.OnClickListener {

    private static final String TAG = "UnionAuthActivity";
    private UploadImageView mBtnPhoto;
    private UploadImageView1 mBtnVideo;
    private TextView mFailedReason;
    private TextView mBtnSubmit;
    private AuthImageAdapter mAdapter;
    /**
     * Which slot the next picked image fills: -1 the cover photo, -2 the ID-card photo, and 0 or
     * more a position in the grid adapter. chooseImage sets it and the image callback reads it
     * later.
     */
    private int mTargetPosition;
    private ProcessImageUtil mImageUtil;
    /**
     * Each bean holds either a locally picked file or a remote file name loaded from the server;
     * the submit paths upload only beans that have a file and otherwise reuse the remote name.
     */
    private final UploadBean mPhotoUploadBean = new UploadBean();
    private final UploadBean mVideoUploadBean = new UploadBean();
    /**
     * Holds the first frame grabbed from the recorded video; it is uploaded as an image alongside
     * the video and shown in the video slot.
     */
    private final UploadBean mVideoCoverUploadBean = new UploadBean();
    private final UploadBean mIdCardBean = new UploadBean();
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so a fresh dialog is
     * built for each request.
     */
    private Dialog mDialog;
    private View mPlayIcon;
    private View mAuthorLayout;

    private EditText mEditRealName;
    private EditText mEditCardNo;
    private EditText mEditMobile;
    private View mIdcardTips;
    private UploadImageView mBtnIdCard;

    /**
     * Selects the submit path in onClick: 2 sends the second-stage form, any other value
     * (including the initial -1) sends the first-stage form. It becomes 2 after a successful
     * first-stage submit or when the loaded status shows userStatus 0 or 1.
     */
    private int mStep = -1;

    /**
     * Starts this screen with no extras; all form state comes from the status request made in
     * main().
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, UnionAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_union_auth;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.auth_my_auth));
        mBtnPhoto = findViewById(R.id.btn_photo);
        mBtnVideo = findViewById(R.id.btn_video);
        mPlayIcon = findViewById(R.id.icon_play);

        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mFailedReason = findViewById(R.id.tv_failed_reason);

        mIdcardTips = findViewById(R.id.tv_idcard_tip);
        mAuthorLayout = findViewById(R.id.ll_author_auth);

        mEditRealName = findViewById(R.id.edit_real_name);
        mEditCardNo = findViewById(R.id.edit_card_no);
        mEditMobile = findViewById(R.id.edit_mobile);

        mBtnIdCard = findViewById(R.id.btn_idcard);
        mBtnIdCard.setText("添加人像身份证");

        mImageUtil = new ProcessImageUtil(this);
        // Routes a picked image by mTargetPosition: -1 fills the cover bean, -2 the ID-card bean,
        // and any other value replaces the grid item at that position. A null file is ignored.
        mImageUtil.setImageResultCallback(file -> {
            if (file == null) {
                return;
            }
            if (mTargetPosition == -1) {//封面图
                mPhotoUploadBean.setOriginFile(file);
                if (mBtnPhoto != null) {
                    mBtnPhoto.showImageData(mPhotoUploadBean);
                }
            } else if (mTargetPosition == -2) {
                mIdCardBean.setOriginFile(file);
                if (mBtnIdCard != null) {
                    mBtnIdCard.showImageData(mIdCardBean);
                }
            } else {
                if (mAdapter != null) {
                    mAdapter.updateItem(mTargetPosition, file);
                }
            }
        });
        // After a recording, the video bean takes the file and its first frame is saved as a JPEG;
        // the cover bean and thumbnail are updated only when that JPEG exists and is non-empty,
        // while the play icon is shown either way.
        mImageUtil.setVideoResultCallback(file -> {
            mVideoUploadBean.setOriginFile(file);
            //获取封面图
            File videoCover = getVideoFileCoverImage(file);
            if (videoCover != null && videoCover.length() > 0) {
                mVideoCoverUploadBean.setOriginFile(videoCover);
                if (mBtnVideo != null) {
                    mBtnVideo.showImageData(mVideoCoverUploadBean);
                }
            }
            if (mPlayIcon != null && mPlayIcon.getVisibility() != View.VISIBLE) {
                mPlayIcon.setVisibility(View.VISIBLE);
            }
        });
        // Adding an ID-card photo uses target -2; deleting empties the bean, so isEmpty blocks the
        // next first-stage submit until another photo is picked.
        mBtnIdCard.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView uploadImageView) {
                chooseImage(-2);
            }

            @Override
            public void onDelClick(UploadImageView uploadImageView) {
                if (mBtnIdCard != null) {
                    mIdCardBean.setEmpty();
                    mBtnIdCard.showImageData(mIdCardBean);
                }
            }
        });
        mBtnPhoto.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView uploadImageView) {
                chooseImage(-1);
            }

            @Override
            public void onDelClick(UploadImageView uploadImageView) {
                if (mBtnPhoto != null) {
                    mPhotoUploadBean.setEmpty();
                    mBtnPhoto.showImageData(mPhotoUploadBean);
                }
            }
        });
        mBtnVideo.setActionListener(new UploadImageView1.ActionListener() {
            @Override
            public void onAddClick(UploadImageView1 uploadImageView) {
                // A one-item dialog; any choice starts video recording, so the tag is not checked.
                DialogUtil.getStringArrayDialog(mContext, new Integer[]{R.string.title_014}, true,
                        (text, tag) -> mImageUtil.getVideoRecord()).show();
            }

            @Override
            public void onDelClick(UploadImageView1 uploadImageView) {
                // Clearing both beans keeps the video and its cover frame in step; the thumbnail
                // then shows the empty cover and the play icon is hidden.
                if (null != mBtnVideo) {
                    mVideoUploadBean.setEmpty();
                    mVideoCoverUploadBean.setEmpty();
                    mBtnVideo.showImageData(mVideoCoverUploadBean);
                }
                if (mPlayIcon != null && mPlayIcon.getVisibility() != View.INVISIBLE) {
                    mPlayIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three-column vertical grid; the decoration is set to only add item offsets and not draw.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        ItemDecoration decoration = new ItemDecoration(mContext, Color.TRANSPARENT, 10, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(decoration);
        mAdapter = new AuthImageAdapter(this);
        // Grid items call chooseImage with their own adapter position, which is 0 or more and so
        // reaches the grid branch of the image callback.
        mAdapter.setActionListener(this::chooseImage);
        recyclerView.setAdapter(mAdapter);

        // The status reply fills the form; it is dropped once the activity is finishing, since
        // onGetAuthStatus touches views.
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (isFinishing()) {
                    return;
                }
                onGetAuthStatus(code, msg, info);
            }
        });
    }

    /**
     * 通过相机或相册选择图片
     */
    public void chooseImage(int targetPos) {
        // The target is stored before the dialog opens because the picked file arrives later
        // through the callback set in main(). The boolean passed to the picker is true for the
        // cover and ID-card slots (negative targets) and false for grid items.
        mTargetPosition = targetPos;
        DialogUtil.getStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, true,
                (text, tag) -> {
                    if (tag == R.string.camera) {
                        mImageUtil.getImageByCamera(mTargetPosition < 0);
                    } else {
                        mImageUtil.getImageByAlbum(mTargetPosition < 0);
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        if (v.getId() == R.id.btn_submit) {
            if (mStep == 2) {
                submitAuthor();
            } else {
                submitUser();
            }
        }
    }

    /**
     * Checks name, card number, mobile and ID-card photo in that order, showing a toast for the
     * first one missing and stopping there.
     */
    private void submitUser() {
        String realName = mEditRealName.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.show(R.string.name_no);
            return;
        }

        String cardNo = mEditCardNo.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.show(R.string.card_no);
            return;
        }

        String mobile = mEditMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(R.string.mobile_no);
            return;
        }

        if (mIdCardBean.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_38);
            return;
        }

        showLoading();
        // A bean loaded from the server has a remote name but no local file, so that name is sent
        // as is without uploading.
        if (!mIdCardBean.hasFile()) {
            doUserAuth(realName, mobile, cardNo, mIdCardBean.getRemoteFileName());
            return;
        }

        // createUploadImpl delivers the upload strategy through a callback; a null strategy ends
        // the request and dismisses the loading dialog.
        FileUploadManager.getInstance().createUploadImpl(mContext, strategy -> {
            if (strategy == null) {
                ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                hideLoading();
                return;
            }
            // Type 1 marks an image upload and the tag is set to the file name; after a successful
            // upload doUserAuth reads the bean's remote name.
            mIdCardBean.setType(1);
            mIdCardBean.setTag(mIdCardBean.getFileName());
            strategy.upload(Collections.singletonList(mIdCardBean), false,
                    (list, success) -> {
                        if (success) {
                            doUserAuth(realName, mobile, cardNo, mIdCardBean.getRemoteFileName());
                        } else {
                            hideLoading();
                        }
                    });
        });
    }

    /**
     * Success is accepted on code 0 or when the message equals one fixed text. The ID-card delete
     * button is then hidden, mStep moves to 2 and the second-stage layout is shown, so the next
     * submit goes to submitAuthor. The loading dialog is dismissed in onFinish.
     */
    private void doUserAuth(String realName, String mobile, String cardNo, String imgUrl) {
        MainHttpUtil.setUserAuth(realName, mobile, cardNo, imgUrl, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 || ("实名认证通过".equals(msg))) {

                    mIdcardTips.setVisibility(View.GONE);
                    mBtnIdCard.hideDelBtn();

                    mBtnSubmit.setText(R.string.title_017);
                    mStep = 2;

                    mAuthorLayout.setVisibility(View.VISIBLE);

                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Requires a cover photo, a grid the adapter does not report as empty, and a video, checked in
     * that order. Each bean holding a local file is copied into a new upload bean whose tag points
     * back at the original, with type 1 for images and 2 for the video.
     */
    private void submitAuthor() {
        if (mPhotoUploadBean.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_32);
            return;
        }
        if (mAdapter == null || mAdapter.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_33);
            return;
        }

        if (mVideoUploadBean.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_36);
            return;
        }
        showLoading();
        final List<UploadBean> list = new ArrayList<>();
        if (mPhotoUploadBean.hasFile()) {
            UploadBean photoUploadBean = new UploadBean();
            photoUploadBean.setTag(mPhotoUploadBean);
            photoUploadBean.setType(1);
            photoUploadBean.setOriginFile(mPhotoUploadBean.getOriginFile());
            list.add(photoUploadBean);
        }
        if (mVideoUploadBean.hasFile()) {
            UploadBean videoUploadBean = new UploadBean();
            videoUploadBean.setTag(mVideoUploadBean);
            videoUploadBean.setType(2);
            videoUploadBean.setOriginFile(mVideoUploadBean.getOriginFile());
            list.add(videoUploadBean);
        }
        if (mVideoCoverUploadBean.hasFile()) {
            UploadBean videoCoverUploadBean = new UploadBean();
            videoCoverUploadBean.setTag(mVideoCoverUploadBean);
            videoCoverUploadBean.setType(1);
            videoCoverUploadBean.setOriginFile(mVideoCoverUploadBean.getOriginFile());
            list.add(videoCoverUploadBean);
        }
        // Grid items that came from the server have no local file and are skipped here; doSubmit
        // still sends their remote names.
        if (mAdapter != null) {
            final List<UploadBean> adapterList = mAdapter.getList();
            if (adapterList != null && adapterList.size() > 0) {
                for (UploadBean uploadBean : adapterList) {
                    if (uploadBean.hasFile()) {
                        UploadBean beanTmp = new UploadBean();
                        beanTmp.setTag(uploadBean);
                        beanTmp.setType(1);
                        beanTmp.setOriginFile(uploadBean.getOriginFile());
                        list.add(beanTmp);
                    }
                }
            }
        }
        // With nothing local to upload, for example when every bean was loaded from the server,
        // the form is sent directly.
        if (list.size() > 0) {
            FileUploadManager.getInstance().createUploadImpl(mContext, strategy -> {
                if (strategy == null) {
                    ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                    hideLoading();
                    return;
                }

                // Each returned copy's tag leads back to its original bean, which receives the
                // remote file name; this copying runs whatever the outcome, but doSubmit only runs
                // on success.
                strategy.upload(list, false, (uploadedList, success) -> {
                    for (UploadBean bean : uploadedList) {
                        UploadBean originBean = (UploadBean) bean.getTag();
                        if (originBean != null) {
                            originBean.setRemoteFileName(bean.getRemoteFileName());
                        }
                    }
                    if (success) {
                        doSubmit();
                    } else {
                        hideLoading();
                    }
                });
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Sends remote names only, so it must run after uploads have finished. Grid names are joined
     * with commas and the trailing comma removed: names a.jpg and b.jpg give "a.jpg,b.jpg," and
     * then "a.jpg,b.jpg". Items with an empty remote name are skipped.
     */
    private void doSubmit() {
        //提交到服务器
        String coverUrl = mPhotoUploadBean.getRemoteFileName();
        String videoUrl = mVideoUploadBean.getRemoteFileName();
        String videoCoverUrl = mVideoCoverUploadBean.getRemoteFileName();
        StringBuilder picSb = new StringBuilder();
        if (mAdapter != null) {
            List<UploadBean> checkPicList = mAdapter.getList();
            if (checkPicList != null && checkPicList.size() > 0) {
                for (UploadBean b : checkPicList) {
                    String picUrl = b.getRemoteFileName();
                    if (!TextUtils.isEmpty(picUrl)) {
                        picSb.append(picUrl);
                        picSb.append(",");
                    }
                }
            }
        }
        String pics = picSb.toString();
        if (pics.endsWith(",")) {
            pics = pics.substring(0, pics.length() - 1);
        }

        OneHttpUtil.setAuthorAuth(coverUrl, pics, videoUrl, videoCoverUrl, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The screen closes on code 0, or on code 1004 with one fixed message text; the
                // server message is shown as a toast in every case.
                if (code == 0 || (code == 1004
                        && ("实名认证审核中,请等待审核通过".equals(msg)))) {
                    finish();
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Reuses an existing dialog, so back-to-back calls do not stack dialogs.
     */
    private void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUtil.loadingDialog(mContext);
        }
        mDialog.show();
    }


    private void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Runs only on code 0 with a non-empty info array, parsing info[0] as one JSON object.
     * userStatus governs the first-stage fields and status the second-stage ones; the values 0 and
     * 1 lock the matching section.
     */
    private void onGetAuthStatus(int code, String msg, String[] info) {
        if (code == 0 && info.length != 0) {
            Log.d(TAG, "onGetAuthStatus() code = [" + code + "], msg = [" + msg + "]");
            JSONObject obj = JSON.parseObject(info[0]);
            int userStatus = obj.getIntValue("user_auth_status");

            if (userStatus == 1 || userStatus == 0) {
                mEditRealName.setEnabled(false);
                mEditCardNo.setEnabled(false);
                mEditMobile.setEnabled(false);

                mIdcardTips.setVisibility(View.GONE);
                mFailedReason.setVisibility(View.GONE);
                mStep = 2;
            }

            // The second-stage layout is hidden while userStatus is -1 or 2 and shown for any
            // other value, such as 0 or 1.
            mAuthorLayout.setVisibility((userStatus == -1 || userStatus == 2) ? View.GONE : View.VISIBLE);

            int status = obj.getIntValue("author_auth_status");

            if (status == 1 || status == 0) {
                mBtnPhoto.hideDelBtn();
                mBtnVideo.hideDelBtn();
                mFailedReason.setVisibility(View.GONE);
            }

            String userReason = null;
            String authorReason = null;

            // Each auth_info entry fills one section chosen by its auth_type; the reasons are kept
            // for the failure line built after the loop.
            for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) obj.getJSONArray("auth_info")) {
                if ("author_auth".equals(jsonObject.getString("auth_type"))) {

                    boolean isHideDelBtn = status == 0 || status == 1;
                    authorReason = jsonObject.getString("reason");
                    // 认证封面
                    mPhotoUploadBean.setRemoteAccessUrl(jsonObject.getString("thumb_format"));
                    mPhotoUploadBean.setRemoteFileName(jsonObject.getString("thumb"));
                    mBtnPhoto.showImageData(mPhotoUploadBean);
                    if (isHideDelBtn) mBtnPhoto.hideDelBtn();

                    //认证视频
                    mVideoUploadBean.setRemoteAccessUrl(jsonObject.getString("video_format"));
                    mVideoUploadBean.setRemoteFileName(jsonObject.getString("video"));
                    //视频封面
                    mVideoCoverUploadBean.setRemoteAccessUrl(jsonObject.getString("video_thumb_format"));
                    mVideoCoverUploadBean.setRemoteFileName(jsonObject.getString("video_thumb"));
                    mBtnVideo.showImageData(mVideoCoverUploadBean);

                    if (isHideDelBtn) {
                        mBtnVideo.hideDelBtn();
                    }

                    // The play icon is shown only if the video slot ended up with an image from
                    // the loaded cover.
                    if (mBtnVideo.isHasImage()) {
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }

                    //背景墙图片
                    JSONArray backImages = jsonObject.getJSONArray("backwall_list");
                    JSONArray backImagesFormatUrl = jsonObject.getJSONArray("backwall_list_format");
                    List<UploadBean> imageList = new ArrayList<>();
                    // File names and display URLs are paired by index up to the shorter list's
                    // length, so unequal arrays never read past either end.
                    for (int i = 0, size = Math.min(backImages.size(), backImagesFormatUrl.size()); i < size; i++) {
                        UploadBean uploadImageBean = new UploadBean();
                        uploadImageBean.setRemoteFileName(backImages.getString(i));
                        uploadImageBean.setRemoteAccessUrl(backImagesFormatUrl.getString(i));
                        imageList.add(uploadImageBean);
                    }
                    mAdapter.setHideBtnDel(isHideDelBtn);
                    // An empty bean is appended while status is -1 or 2 and fewer than six photos
                    // were loaded: four loaded photos give five items, six give six with no empty
                    // slot.
                    if ((status == -1 || status == 2) && imageList.size() < 6) {
                        imageList.add(new UploadBean());
                    }
                    mAdapter.setList(imageList);
                } else if ("user_auth".equals(jsonObject.getString("auth_type"))) {

                    userReason = jsonObject.getString("reason");
                    // Fills the first-stage fields from the server copy of the earlier submission.
                    mEditRealName.setText(jsonObject.getString("name"));
                    mEditCardNo.setText(jsonObject.getString("cardno"));
                    mEditMobile.setText(jsonObject.getString("mobile"));

                    mIdCardBean.setRemoteAccessUrl(jsonObject.getString("cardurl_format"));
                    mIdCardBean.setRemoteFileName(jsonObject.getString("cardurl"));
                    mBtnIdCard.showImageData(mIdCardBean);
                    // The ID-card delete button is hidden for userStatus 0 or 1, matching the
                    // disabled text fields.
                    if (userStatus == 0 || userStatus == 1) {
                        mBtnIdCard.hideDelBtn();
                    }
                }
            }

            // When either stage has status 2, the failure line shows both reasons separated by a
            // space, with a missing reason replaced by an empty string so no "null" text appears.
            if (userStatus == 2 || status == 2) {
                userReason = userReason == null ? "" : userReason;
                authorReason = authorReason == null ? "" : authorReason;
                mFailedReason.setVisibility(View.VISIBLE);
                mFailedReason.setText(String.format("失败原因：%s %s", userReason, authorReason));
            }

            String type = "实名";

            // The first matching rule sets the button: any 0 disables it with a pending label,
            // else any -1 keeps it active with the first- or second-stage submit label, else any 2
            // shows a failure label; otherwise, for example both statuses 1, the button is hidden.
            if (userStatus == 0 || status == 0) {
                mBtnSubmit.setText(R.string.video_status_verify);
                // The prefix follows the stage: userStatus 0 takes the type literal, otherwise the
                // second literal, so userStatus 1 with status 0 takes the second literal.
                mBtnSubmit.setText((userStatus != 0 ? "主播" : type) + mBtnSubmit.getText());
                mBtnSubmit.setEnabled(false);

            } else if (userStatus == -1 || status == -1) {
                mBtnSubmit.setText(userStatus == -1 ? R.string.title_016 : R.string.title_017);

            } else if (userStatus == 2 || status == 2) {
                mBtnSubmit.setText(R.string.check_fail);
                // As in the pending case, userStatus 2 takes the type literal and any other
                // userStatus takes the second literal.
                mBtnSubmit.setText(((userStatus == 2 ? type : "主播") + mBtnSubmit.getText()));
            } else {
                mBtnSubmit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取视频文件截图
     *
     * @param path 视频文件
     * @return File 截图保存后的文件，失败时返回 null
     */
    private File getVideoFileCoverImage(File path) {
        // Grabs the frame nearest time 0, writes it as a JPEG at quality 100 under
        // CommonAppConfig.IMAGE_PATH with a generated name, and returns that file; any failure
        // while reading the frame or writing the file yields null. The retriever is released and
        // the bitmap recycled in finally blocks.
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path.getAbsolutePath());
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        File saveDir = new File(CommonAppConfig.IMAGE_PATH);
        if (!saveDir.exists()) {
            // Creates the image directory, including missing parents, on first use.
            saveDir.mkdirs();
        }
        File file = new File(saveDir, StringUtil.generateFileName() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog left open by a request still running when the screen closes.
        hideLoading();
    }
}
