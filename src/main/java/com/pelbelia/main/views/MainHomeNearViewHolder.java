/*
 * Shows a two-column, pull-to-refresh grid of nearby users loaded page by page through getNear,
 * and lets the viewer open a user's home or start a video or voice call. Loading waits for
 * coordinates: when either value in CommonAppConfig is zero, setShowed registers for LocationEvent
 * and starts location, asks for permission, or shows the empty view, and onLocationEvent then
 * starts the list. The empty view's button sends the user to system settings and sets
 * mLocationMode, which onResume checks so location can resume on return. A call runs onChatClick,
 * checkPermissions, chatClick, then the chooseCallType popup or chatAudToAncStart, with
 * mChatLiveBean holding the chosen user throughout.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.event.LocationEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.LocationUtil;
import com.pelbelia.common.utils.PermissionUtil;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.adapter.MainHomeNearAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the item-click listener and the chat-action listener of its adapter, so grid taps
 * and call buttons both arrive in this class.
 */
public class MainHomeNearViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<ChatLiveBean>, MainHomeNearAdapter.ActionListener {


    private View mEmpty;
    private Button mBtnEmpty;
    private CommonRefreshView mRefreshView;
    private MainHomeNearAdapter mAdapter;
    /**
     * Set when the empty-view button sends the user to settings; onResume does nothing while it is
     * false, and it is cleared only once location can start.
     */
    private boolean mLocationMode = false;
    private ViewGroup mRoot;
    private ProcessResultUtil mProcessResultUtil;
    private View mChooseCallTypeView;
    private PopupWindow mPopupWindow;
    /**
     * User whose call button was pressed last; chatAudToAncStart reads this field, including later
     * from the popup buttons, instead of taking the user as an argument.
     */
    private ChatLiveBean mChatLiveBean;
    /**
     * Created on the first call start and reused; release cancels and clears it, so a later call
     * creates a new one.
     */
    private CheckChatPresenter mCheckChatPresenter;

    public MainHomeNearViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_near;
    }

    @Override
    public void init() {
        mRoot = findViewById(R.id.root);
        // The cast requires the hosting context to be a MainActivity; any other host fails here
        // with ClassCastException.
        mProcessResultUtil = new ProcessResultUtil((MainActivity) mContext);
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        ItemDecoration decoration = new ItemDecoration(mContext, Color.TRANSPARENT, 10, 0);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(decoration);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                // Built once on first request and wired back to this holder, which is how taps
                // reach onItemClick and onChatClick.
                if (mAdapter == null) {
                    mAdapter = new MainHomeNearAdapter(mContext);
                    mAdapter.setOnItemClickListener(MainHomeNearViewHolder.this);
                    mAdapter.setActionListener(MainHomeNearViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page index passed in by the refresh view.
                MainHttpUtil.getNear(p, callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets and joins them with ", ", so when
                // each element is one JSON object the text parses as an array: {"{\"id\":1}",
                // "{\"id\":2}"} becomes [{"id":1}, {"id":2}].
                return JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
            }
        });
        mEmpty = findViewById(R.id.ll_empty);
        mBtnEmpty = findViewById(R.id.btn_empty);
        // The label names the missing step: one text when the location service is already on, so
        // only the app permission can be lacking, another when the service itself is off.
        if (LocationUtil.isEnabled(mContext)) {
            mBtnEmpty.setText("打开定位权限");
        } else {
            mBtnEmpty.setText("开启定位服务");
        }
        // Opens this app's details page if the service is on, otherwise the system location
        // settings; the flag makes onResume check again when the user comes back.
        mBtnEmpty.setOnClickListener(v -> {
            mLocationMode = true;
            if (LocationUtil.isEnabled(mContext)) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        if (!mLocationMode) {
            return;
        }
        // The service is now on, but the permission may still be missing, so the label switches to
        // the permission text.
        if (LocationUtil.isEnabled(mContext)) {
            mBtnEmpty.setText("打开定位权限");
        }
        // Both must hold; if either is still missing the flag stays set and the next resume checks
        // again.
        if (LocationUtil.hasPermission(mContext) && LocationUtil.isEnabled(mContext)) {
            LocationUtil.getInstance().startLocation();
            mEmpty.setVisibility(View.GONE);
            mLocationMode = false;
        }


    }

    @Override
    public void setShowed(boolean showed) {
        // Work happens only when the state changes to shown and coordinates are missing; super
        // still records every call.
        if (showed != isShowed()) {
            if (showed) {
                //真实打开页面的时候
                if (CommonAppConfig.get().getLng() == 0 || CommonAppConfig.get().getLat() == 0) {
                    // Guarded so a repeated show does not register twice; release is where it is
                    // unregistered.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    if (LocationUtil.hasPermission(mContext)) {
                        if (LocationUtil.isEnabled(mContext)) {
                            LocationUtil.getInstance().startLocation();
                        } else {
                            mBtnEmpty.setText("开启定位服务");
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((AbsActivity) mContext).checkLocationPermission(() -> {
                            if (LocationUtil.isEnabled(mContext)) {
                                LocationUtil.getInstance().startLocation();
                            } else {
                                mBtnEmpty.setText("开启定位服务");
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                        }, () -> {
                            mEmpty.setVisibility(View.VISIBLE);
                        });
                    }
                }
            }
        }
        super.setShowed(showed);
    }

    @Override
    public void loadData() {
        // Without coordinates, loading is left to onLocationEvent.
        if (CommonAppConfig.get().getLng() != 0 && CommonAppConfig.get().getLat() != 0) {
            // Guarded by the base class's isFirstLoadData, so the initial fetch is not repeated on
            // every call.
            if (isFirstLoadData()) {
                if (mRefreshView != null) {
                    mRefreshView.initData();
                }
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
        // Unregistering first stops further LocationEvents from restarting the list while the rest
        // is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending nearby-list request before the presenter and permission helper are
        // released.
        MainHttpUtil.cancel("getNear");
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
        // shown and no call starts.
        if (CommonAppConfig.get().getIsState() == 1) {
            ToastUtil.show(R.string.teenager_live_tip);
            return;
        }
        checkPermissions(bean);
    }

    private void checkPermissions(final ChatLiveBean bean) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The explanation dialog appears only when some of the four permissions are missing, but
        // the request runs either way and its callback hides the dialog before acting.
        if (!PermissionUtil.checkPermissions(mContext, permissions)) {
            String permissionTipString = "录制视频需要以下权限：\n· 相机：用于画面拍摄\n· 麦克风：用于录制声音\n· 存储空间：用于保存视频到本地";
            PermissionUtil.showPermissionDialog(mContext, permissionTipString);
        }
        mProcessResultUtil.requestPermissions(permissions, result -> {
            PermissionUtil.hidePermissionDialog();
            // The call flow continues only when the request reports success.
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
        // With both types open the user picks one in a popup whose prices carry the coin name;
        // with one open that type starts at once (1 video, 2 voice); with neither a toast is
        // shown.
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
        // A view can have only one parent, and the reused view may still be attached from the
        // previous popup, so it is detached before a new PopupWindow takes it.
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mChooseCallTypeView);
        }
        // Focusable, full width and content height, shown at the bottom of mRoot; the background
        // drawable together with outside touch lets a tap outside close it.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent e) {
        // Runs on the main thread for every LocationEvent while registered and restarts the list
        // each time, not only the first.
        if (mRefreshView != null) {
            mRefreshView.initData();
        }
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
