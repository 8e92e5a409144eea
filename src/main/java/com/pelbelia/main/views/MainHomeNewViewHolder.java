/*
 * Shows a two-column, pull-to-refresh grid of users loaded page by page through getNew, and lets
 * the viewer open a user's home or start a video or voice call. Unlike the nearby grid it needs no
 * location, so loadData starts the list directly on the first load. A call runs onChatClick,
 * checkPermissions, chatClick, then either the chooseCallType popup or chatAudToAncStart, with
 * mChatLiveBean holding the chosen user across those steps and a lazily created CheckChatPresenter
 * starting the call. release cancels the pending request and tears down the popup, presenter and
 * permission helper.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.PermissionUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.adapter.MainHomeNewAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.Arrays;
import java.util.List;

/**
 * Registered with its adapter both for row taps and for the chat button, so both paths end in this
 * class.
 */
public class MainHomeNewViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<ChatLiveBean>, MainHomeNewAdapter.ActionListener {


    private CommonRefreshView mRefreshView;
    private MainHomeNewAdapter mAdapter;
    private ViewGroup mRoot;
    private ProcessResultUtil mProcessResultUtil;
    private View mChooseCallTypeView;
    private PopupWindow mPopupWindow;
    /**
     * Last user whose call button was pressed; the popup buttons start a call for this field, not
     * for a passed user.
     */
    private ChatLiveBean mChatLiveBean;
    /**
     * Created on the first call start and reused; release cancels and clears it.
     */
    private CheckChatPresenter mCheckChatPresenter;

    public MainHomeNewViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_new;
    }

    @Override
    public void init() {
        mRoot = findViewById(R.id.root);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException.
        mProcessResultUtil = new ProcessResultUtil((MainActivity) mContext);
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        ItemDecoration decoration = new ItemDecoration(mContext, Color.TRANSPARENT, 10, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(decoration);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                // Built once on first request, then returned on every later call.
                if (mAdapter == null) {
                    mAdapter = new MainHomeNewAdapter(mContext);
                    mAdapter.setOnItemClickListener(MainHomeNewViewHolder.this);
                    mAdapter.setActionListener(MainHomeNewViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page index passed in by the refresh view.
                MainHttpUtil.getNew(p, callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                // Arrays.toString yields "[a, b]", which parses as a JSON array when each element
                // is one JSON object: {"{\"id\":1}"} becomes [{"id":1}].
                return JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
            }

            // The four result callbacks are empty, so success and failure add no behaviour beyond
            // what the refresh view does itself.
            @Override
            public void onRefreshSuccess(List<ChatLiveBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ChatLiveBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        // Guarded by the base class's isFirstLoadData, so only the first load starts the list
        // here.
        if (isFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView.initData();
            }
        }
    }

    @Override
    public void onItemClick(ChatLiveBean bean, int position) {
        // Opens the tapped user's home page by id.
        forwardUserHome(bean.getId());
    }

    @Override
    public void release() {
        // Drops any pending list request before the popup, presenter and permission helper are
        // released and cleared.
        MainHttpUtil.cancel("getNew");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
        if (mCheckChatPresenter != null) {
            mCheckChatPresenter.cancel();
        }
        mCheckChatPresenter = null;
        if (mProcessResultUtil != null) {
            mProcessResultUtil.release();
        }
        mProcessResultUtil = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onChatClick(ChatLiveBean bean) {
        mChatLiveBean = bean;
        // mChatLiveBean is already set; when getIsState() is 1 only the teenager_live_tip toast is
        // shown.
        if (CommonAppConfig.get().getIsState() == 1) {
            ToastUtil.show(R.string.teenager_live_tip);
            return;
        }
        checkPermissions(bean);
    }

    private void checkPermissions(final ChatLiveBean bean) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The explanation dialog shows only when some permission is missing, while the request
        // always runs and its callback hides the dialog.
        if (!PermissionUtil.checkPermissions(mContext, permissions)) {
            String permissionTipString = "录制视频需要以下权限：\n· 相机：用于画面拍摄\n· 麦克风：用于录制声音\n· 存储空间：用于保存视频到本地";
            PermissionUtil.showPermissionDialog(mContext, permissionTipString);
        }
        mProcessResultUtil.requestPermissions(permissions, result -> {
            PermissionUtil.hidePermissionDialog();
            // The call flow continues only on a successful result.
            if (result) {
                chatClick(bean);
            }
        });
    }

    private void chatClick(ChatLiveBean bean) {
        if (bean == null) {
            return;
        }
        int openDisturb = bean.getOpenDisturb();
        // openDisturb of 1 blocks any call with a toast.
        if (openDisturb == 1) {
            ToastUtil.show(R.string.user_home_disturb);
            return;
        }
        boolean openVideo = bean.isOpenVideo();
        boolean openVoice = bean.isOpenVoice();
        // Both types open leads to the popup with coin-suffixed prices; a single open type starts
        // at once (1 video, 2 voice); neither gives a toast.
        if (openVideo && openVoice) {
            //都接单，弹窗选择聊天方式
            String coinName = CommonAppConfig.get().getCoinName();
            String priceVideo = StringUtil.concat(bean.getPriceVideo(), coinName);
            String priceVoice = StringUtil.concat(bean.getPriceVoice(), coinName);
            chooseCallType(priceVideo, priceVoice);
        } else {
            if (openVideo) {
                //只接视频
                chatAudToAncStart(1);
            } else if (openVoice) {
                //只接语音
                chatAudToAncStart(2);
            } else {
                ToastUtil.show(R.string.user_home_close_all);
            }
        }
    }

    private void chooseCallType(String videoPrice, String voicePrice) {
        // The view is inflated once and reused; its listeners are attached only then, its prices
        // each time.
        if (mChooseCallTypeView == null) {
            mChooseCallTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_user_home_choose_call, null, false);
            View.OnClickListener clickListener = v -> {
                int i = v.getId();
                if (i == R.id.btn_video) {
                    chatAudToAncStart(1);
                } else if (i == R.id.btn_voice) {
                    chatAudToAncStart(2);
                }
                // The cancel button matches neither id, so it only dismisses.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            };
            mChooseCallTypeView.findViewById(R.id.btn_video).setOnClickListener(clickListener);
            mChooseCallTypeView.findViewById(R.id.btn_voice).setOnClickListener(clickListener);
            mChooseCallTypeView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        }
        TextView priceVideoView = mChooseCallTypeView.findViewById(R.id.price_video);
        TextView priceVoiceView = mChooseCallTypeView.findViewById(R.id.price_voice);
        priceVideoView.setText(String.format(WordUtil.getString(R.string.user_home_price_video), videoPrice));
        priceVoiceView.setText(String.format(WordUtil.getString(R.string.user_home_price_voice), voicePrice));
        // A view can have only one parent; the reused view may still sit in the last popup, so it
        // is detached before the new PopupWindow takes it.
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mChooseCallTypeView);
        }
        // Focusable, full width, content height, shown at the bottom of mRoot; the background
        // drawable with outside touch lets a tap outside close it.
        mPopupWindow = new PopupWindow(mChooseCallTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    // callType: 1 video, 2 voice
    private void chatAudToAncStart(int callType) {
        // Nothing starts unless a user was chosen through onChatClick.
        if (mChatLiveBean == null) {
            return;
        }
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        mCheckChatPresenter.chatAudToAncStart(mChatLiveBean.getId(), callType, mChatLiveBean);
    }

    public void onDashanChanged(String toUid) {
        if (mAdapter != null) {
            // Passes toUid with a fixed 0 to the adapter; does nothing before the adapter exists.
            mAdapter.onDashanChanged(toUid, 0);
        }
    }


    public void onTeenagerChanged() {
        if (mAdapter != null) {
            // Rebinds every row; does nothing before the adapter exists.
            mAdapter.notifyDataSetChanged();
        }
    }
}
