/*
 * Shows a cloud-drive tab with one row per drive service (Dropbox, OneDrive, Google Drive, Box,
 * WebDAV), each paired with a status label whose text and colour come from that service's
 * Netdisk*Utils login flag. Tapping a logged-in row reports an event, refreshes the token where
 * the utility offers it, and swaps the row list for that service's child fragment inside
 * netdisk_fragment. Tapping a logged-out row or label opens that service's login activity for a
 * result. Tapping a logged-in label asks for confirmation, then clears that service's cached data.
 * intNetworkDisk_Type records the last service chosen and decides which child fragment receives
 * forwarded activity results, while EventBus events refresh the labels or the unread-message
 * badge.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.tools.MikyouCommonDialog;
import com.stone.util.NetdiskBoxDriveUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.stone.util.NetdiskWebDAVUtils;

/**
 * Tab fragment holding the drive list and, in its child fragment manager, at most one drive
 * browser at a time; every listener and refresh here runs on the main thread.
 */
public class FragmentTab3 extends BaseFragment {

    /**
     * Set by casting the activity passed to onAttach, so the host must be a MainActivityQQ6 or
     * attaching throws ClassCastException.
     */
    private MainActivityQQ6 mainActivity;
    private TextView textViewTitle;
    /**
     * Unread-message badge in the top bar; assigned in initTopBar and must exist before
     * refreshMessageCount runs.
     */
    private TextView textViewMessageCount2;
    /**
     * Both transaction fields are re-fetched from getChildFragmentManager before each use rather
     * than kept between calls.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * netdisk_main and netdisk_fragment are shown one at a time; showNetDiskMain always sets them
     * to opposite visibilities.
     */
    private View netdisk_main;
    private View netdisk_fragment;
    /**
     * Each row/label pair below shares the single NetDiskOnClick listener, which tells them apart
     * only by view id.
     */
    private View viewDropbox;
    private TextView textViewDropboxStatus;
    private View viewOneDrive;
    private TextView textViewOneDriveStatus;
    private View viewGoogleDrive;
    private TextView textViewGoogleDriveStatus;
    private View viewBoxDrive;
    private TextView textViewBoxDriveStatus;
    private View viewWebDAV;
    private TextView textViewWebDAVStatus;
    // 代表网络硬盘的类型   默认是-1，代表MyCloud
    private int intNetworkDisk_Type = -1;
    /**
     * Only the five values from 0 to 5 (there is no 1) match cases in updateFragment and
     * onActivityResultFragment; the default -1 matches none, so until a drive is opened no child
     * fragment is created or receives results.
     */
    public static final int NETWORKDISK_TYPE_MYCLOUD = -1;
    public static final int NETWORKDISK_TYPE_DROPBOX = 0;
    public static final int NETWORKDISK_TYPE_ONDEDRIVE = 2;
    public static final int NETWORKDISK_TYPE_GOOGLEDRIVE = 3;
    public static final int NETWORKDISK_TYPE_BOXDRIVE = 4;
    public static final int NETWORKDISK_TYPE_WEBDAV = 5;
    /**
     * Holding activity, stored in initViewFragment; loadData, initTopBar and the dialog all read
     * it, so none of them may run before it is set.
     */
    private Context mContext;
    /**
     * Badge rule: a count of 3 shows "3" and becomes visible; 0 or any negative count shows "0"
     * and turns INVISIBLE, which keeps its layout space rather than collapsing it.
     */
    public void refreshMessageCount(int intCountRedPoint) {
        if (intCountRedPoint > 0) {
            textViewMessageCount2.setText("" + intCountRedPoint);
            textViewMessageCount2.setVisibility(View.VISIBLE);
        } else {
            textViewMessageCount2.setText("0");
            textViewMessageCount2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab3;
    }

    /**
     * Order matters: mContext must be set before initView because initTopBar reads strings through
     * it, and initView must run before refreshMessageCount because it assigns the badge view.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        mContext = getHoldingActivity();
        initView(view);
        // Seeds the badge from the application-wide count; later changes arrive through
        // onReceiveEvent.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View view) {
        loadData();
    }

    /**
     * Both values are stored with putSerializable, so the int is boxed into an Integer in the
     * Bundle.
     */
    public static FragmentTab3 newInstance(String param1, int param2) {
        FragmentTab3 fragment = new FragmentTab3();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            int param2 = getArguments().getInt("param2");
        }
    }

    /**
     * 创建Handler
     */
    public Handler handlerFragmentTab3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what = 1 has a case, sent by the manage button in initTopBar; that case just
            // breaks.
            switch (msg.what) {

                case 1:
                    break;
            }
        }
    };

    /**
     * Uses the deprecated Activity overload of onAttach; besides keeping the activity, it passes
     * handlerFragmentTab3 to the activity through setHandlerTab2.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivityQQ6) activity;
        mainActivity.setHandlerTab2(handlerFragmentTab3);
    }



    /**
     * Wires all ten row and label views to NetDiskOnClick, then hides every row except Dropbox
     * with GONE, so only the Dropbox row takes up space or can be tapped at first.
     */
    private void initView(View view) {
        initTopBar(view);

        netdisk_main = view.findViewById(R.id.netdisk_main);
        netdisk_fragment = view.findViewById(R.id.netdisk_fragment);

        viewDropbox = view.findViewById(R.id.viewDropbox);
        textViewDropboxStatus = view.findViewById(R.id.textViewDropboxStatus);

        viewDropbox.setOnClickListener(NetDiskOnClick);
        textViewDropboxStatus.setOnClickListener(NetDiskOnClick);

        viewOneDrive = view.findViewById(R.id.viewOneDrive);
        textViewOneDriveStatus = view.findViewById(R.id.textViewOneDriveStatus);

        viewOneDrive.setOnClickListener(NetDiskOnClick);
        textViewOneDriveStatus.setOnClickListener(NetDiskOnClick);

        viewGoogleDrive = view.findViewById(R.id.viewGoogleDrive);
        textViewGoogleDriveStatus = view.findViewById(R.id.textViewGoogleDriveStatus);

        viewGoogleDrive.setOnClickListener(NetDiskOnClick);
        textViewGoogleDriveStatus.setOnClickListener(NetDiskOnClick);

        viewBoxDrive = view.findViewById(R.id.viewBoxDrive);
        textViewBoxDriveStatus = view.findViewById(R.id.textViewBoxDriveStatus);

        viewBoxDrive.setOnClickListener(NetDiskOnClick);
        textViewBoxDriveStatus.setOnClickListener(NetDiskOnClick);

        viewWebDAV= view.findViewById(R.id.viewWebDAV);
        textViewWebDAVStatus = view.findViewById(R.id.textViewWebDAVStatus);

        viewWebDAV.setOnClickListener(NetDiskOnClick);
        textViewWebDAVStatus.setOnClickListener(NetDiskOnClick);

        viewOneDrive.setVisibility(View.GONE);
        viewGoogleDrive.setVisibility(View.GONE);
        viewBoxDrive.setVisibility(View.GONE);
        viewWebDAV.setVisibility(View.GONE);
    }

    /**
     * Each label reads account_logout in red when its service's login flag is true, meaning a tap
     * will log out, and account_login in the title colour otherwise. It is rerun from
     * initDataFragment, showNetDiskMain, the logout confirmation and drive events, so labels track
     * login state.
     */
    private void loadData() {
        if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
            textViewDropboxStatus.setText(mContext.getString(R.string.account_logout));
            textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            textViewDropboxStatus.setText(mContext.getString(R.string.account_login));
            textViewDropboxStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
        }

        if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
            textViewOneDriveStatus.setText(mContext.getString(R.string.account_logout));
            textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            textViewOneDriveStatus.setText(mContext.getString(R.string.account_login));
            textViewOneDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
        }

        if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
            textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_logout));
            textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            textViewGoogleDriveStatus.setText(mContext.getString(R.string.account_login));
            textViewGoogleDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
        }

        if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
            textViewBoxDriveStatus.setText(mContext.getString(R.string.account_logout));
            textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            textViewBoxDriveStatus.setText(mContext.getString(R.string.account_login));
            textViewBoxDriveStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
        }

        if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
            textViewWebDAVStatus.setText(mContext.getString(R.string.account_logout));
            textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            textViewWebDAVStatus.setText(mContext.getString(R.string.account_login));
            textViewWebDAVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gstar_text_color_black_title));
        }
    }

    /**
     * Must run before refreshMessageCount, since this is where the badge view is found.
     */
    private void initTopBar(View view) {

        textViewMessageCount2 = view.findViewById(R.id.textViewMessageCount2);

        view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's left menu; mainActivity is set in onAttach, which precedes
                // any click.
                mainActivity.openLeftMenus();
            }
        });

        view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "CALL_EDIT" through JNIMethodCall, then posts what = 1 to this
                // fragment's own handler.
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
                Message msg = new Message();
                msg.what = 1;
                handlerFragmentTab3.sendMessage(msg);
            }
        });

        // Hidden right after its listener is attached, and the radio group is hidden too, so the
        // bar shows only the menu button, title and badge.
        view.findViewById(R.id.buttonTopMyManage).setVisibility(View.GONE);
        view.findViewById(R.id.radioGroupTopBar).setVisibility(View.GONE);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(mContext.getString(R.string.menu_bottom_netdisk));
        textViewTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh child fragment for the chosen drive and puts it in netdisk_fragment under its
     * simple class name as tag. onActivityResultFragment looks it up by that same tag, so both
     * switches must stay in step. An id with no case, such as -1, leaves targetFragment null, and
     * neither the panels nor the container change.
     */
    private void updateFragment(int checkedId) {
        String tag = null;
        Fragment targetFragment = null;
        mFragmentManager = getChildFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        switch (checkedId) {
            case NETWORKDISK_TYPE_DROPBOX:
                tag = FragmentTabDropBoxDrive.class.getSimpleName();
                targetFragment = FragmentTabDropBoxDrive.newInstance("", 0);
                break;
            case NETWORKDISK_TYPE_ONDEDRIVE:
                tag = FragmentTabOneDrive.class.getSimpleName();
                targetFragment = FragmentTabOneDrive.newInstance("", 0);
                break;
            case NETWORKDISK_TYPE_GOOGLEDRIVE:
                tag = FragmentTabGoogleDrive.class.getSimpleName();
                targetFragment = FragmentTabGoogleDrive.newInstance("", 0);
                break;
            case NETWORKDISK_TYPE_BOXDRIVE:
                tag = FragmentTabBoxDrive.class.getSimpleName();
                targetFragment = FragmentTabBoxDrive.newInstance("", 0);
                break;
            case NETWORKDISK_TYPE_WEBDAV:
                tag = FragmentTabWebDAV.class.getSimpleName();
                targetFragment = FragmentTabWebDAV.newInstance("", 0);
                break;
        }

        if (targetFragment != null) {
            // Also reloads the labels, through showNetDiskMain, before the list is hidden.
            showNetDiskMain(false);
            mFragmentTransaction.replace(R.id.netdisk_fragment, targetFragment, tag);//替换当前fragment
            // Unlike commit, this does not throw if the host's state is already saved, but the
            // replacement can then be lost when state is restored.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    //显示主网盘列表，隐藏网盘的其他文件列表
    public void showNetDiskMain(boolean boolShow) {
        // Labels are reloaded first, so whichever panel is shown, the list reflects current login
        // state when it reappears.
        loadData();
        if (boolShow) {
            netdisk_main.setVisibility(View.VISIBLE);
            netdisk_fragment.setVisibility(View.GONE);
        } else {
            netdisk_fragment.setVisibility(View.VISIBLE);
            netdisk_main.setVisibility(View.GONE);
        }
    }

    /**
     * Logout confirmation: OK runs the clear method matching intType, then loadData so the label
     * flips back to account_login; Cancel does nothing. An intType with no case clears nothing but
     * still reloads.
     */
    private void showDialogDeleteNetDisk(final int intType) {
        MikyouCommonDialog dialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.account_logout),
                mContext.getResources().getString(R.string.account_logout_tips),
                mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
        dialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View customView, DialogInterface dialog, int which) {

                switch (intType) {
                    case NETWORKDISK_TYPE_DROPBOX:
                        NetdiskDropBoxDriveUtils.clearDropBoxDriveCacheData();
                        break;
                    case NETWORKDISK_TYPE_ONDEDRIVE:
                        NetdiskOneDriveUtils.clearOneDriveCacheData();
                        break;
                    case NETWORKDISK_TYPE_GOOGLEDRIVE:
                        NetdiskGoogleDriveUtils.clearGoogleDriveCacheData();
                        break;
                    case NETWORKDISK_TYPE_BOXDRIVE:
                        NetdiskBoxDriveUtils.clearBoxDriveCacheData();
                        break;
                    case NETWORKDISK_TYPE_WEBDAV:
                        NetdiskWebDAVUtils.clearWebDAVCacheData();
                        break;
                }
                loadData();
            }

            @Override
            public void dialogNegativeListener(View customView, DialogInterface dialog, int which) {
            }
        });
        dialog.showDialog();
    }

    /**
     * Dispatches by view id. A row tap on a logged-in drive reports "CALL_CLOUD", sets
     * intNetworkDisk_Type and opens its browser. A label tap on a logged-in drive opens the logout
     * dialog. On a logged-out drive both views start that drive's login activity with the same
     * request code: Dropbox 152, OneDrive 140, Google Drive 150, Box 151, WebDAV 153.
     */
    private View.OnClickListener NetDiskOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.viewDropbox) {
                if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
                    // The token refresh is started before the child fragment is created, using a
                    // throwaway utility instance built with a null second argument.
                    new NetdiskDropBoxDriveUtils(mContext, null).getRefreshToken();
                    // The type must be set before updateFragment and before any later activity
                    // result, because onActivityResultFragment uses it to pick the child that
                    // receives results.
                    intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
                    updateFragment(intNetworkDisk_Type);
                } else {
                    // Login is only launched when checkNetworkAvailable(true) returns true;
                    // otherwise the tap does nothing here.
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");
                        Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
                        // REORDER_TO_FRONT brings an existing instance of the login activity in
                        // this task to the front instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Every login activity gets the same "htmlpath" extra, the CAD_Help_Help
                        // string resource.
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        // Started from the fragment, so the result comes back through
                        // onActivityResult below.
                        startActivityForResult(intent, 152);
                    }
                }

            } else if (v.getId() == R.id.textViewDropboxStatus) {
                if (NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin()) {
                    intNetworkDisk_Type = NETWORKDISK_TYPE_DROPBOX;
                    showDialogDeleteNetDisk(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_DROPBOXLOGIN");
                        Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 152);
                    }
                }
            } else if (v.getId() == R.id.viewOneDrive) {
                if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
                    new NetdiskOneDriveUtils(mContext, null).getRefreshToken();
                    intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
                    updateFragment(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 140);
                    }
                }
            } else if (v.getId() == R.id.textViewOneDriveStatus) {
                if (NetdiskOneDriveUtils.getNetDiskOneDriveLogin()) {
                    intNetworkDisk_Type = NETWORKDISK_TYPE_ONDEDRIVE;
                    showDialogDeleteNetDisk(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 140);
                    }
                }
            } else if (v.getId() == R.id.viewGoogleDrive) {
                if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
                    new NetdiskGoogleDriveUtils(mContext, null).getRefreshToken();
                    intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
                    updateFragment(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {


                        Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 150);
                    }
                }
            } else if (v.getId() == R.id.textViewGoogleDriveStatus) {
                if (NetdiskGoogleDriveUtils.getNetDiskGoogleDriveLogin()) {
                    intNetworkDisk_Type = NETWORKDISK_TYPE_GOOGLEDRIVE;
                    showDialogDeleteNetDisk(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {


                        Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 150);
                    }
                }
            } else if (v.getId() == R.id.viewBoxDrive) {
                if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
                    new NetdiskBoxDriveUtils(mContext, null).getRefreshToken();
                    intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
                    updateFragment(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 151);
                    }
                }
            } else if (v.getId() == R.id.textViewBoxDriveStatus) {
                if (NetdiskBoxDriveUtils.getNetDiskBoxDriveLogin()) {
                    intNetworkDisk_Type = NETWORKDISK_TYPE_BOXDRIVE;
                    showDialogDeleteNetDisk(intNetworkDisk_Type);
                } else {
                    if (getHoldingActivity().checkNetworkAvailable(true)) {
                        Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                        startActivityForResult(intent, 151);
                    }
                }
            } else if (v.getId() == R.id.viewWebDAV) {

                // Unlike the other four drives, WebDAV has no token refresh on open and no network
                // check before launching its login activity.
                if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD");
                    intNetworkDisk_Type = NETWORKDISK_TYPE_WEBDAV;
                    updateFragment(intNetworkDisk_Type);
                } else {
                    Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                    startActivityForResult(intent, 153);
                }
            } else if (v.getId() == R.id.textViewWebDAVStatus) {
                if (NetdiskWebDAVUtils.getNetDiskWebDAVLogin()) {
                    intNetworkDisk_Type = NETWORKDISK_TYPE_WEBDAV;
                    showDialogDeleteNetDisk(intNetworkDisk_Type);
                } else {
                    Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                    startActivityForResult(intent, 153);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, then forwards to the current drive's child fragment.
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultFragment(requestCode, resultCode, data);
    }

    /**
     * Maps intNetworkDisk_Type to the tag updateFragment used and hands the result to the child
     * with that tag. The login branches do not change the type, so a login result goes to the
     * child of the drive opened last, or nowhere while the type is still -1. If replace has since
     * removed that child, findFragmentByTag returns null and the result is dropped.
     */
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        //把Activity的回调转发给当前显示的网盘子页面
        String curFragmentTag = "";
        switch (intNetworkDisk_Type) {
            case NETWORKDISK_TYPE_DROPBOX:
                curFragmentTag = FragmentTabDropBoxDrive.class.getSimpleName();
                break;
            case NETWORKDISK_TYPE_ONDEDRIVE:
                curFragmentTag = FragmentTabOneDrive.class.getSimpleName();
                break;
            case NETWORKDISK_TYPE_GOOGLEDRIVE:
                curFragmentTag = FragmentTabGoogleDrive.class.getSimpleName();
                break;
            case NETWORKDISK_TYPE_BOXDRIVE:
                curFragmentTag = FragmentTabBoxDrive.class.getSimpleName();
                break;
            case NETWORKDISK_TYPE_WEBDAV:
                curFragmentTag = FragmentTabWebDAV.class.getSimpleName();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(curFragmentTag)) {
            mFragmentManager = getChildFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            Fragment f = mFragmentManager.findFragmentByTag(curFragmentTag);
            if (f != null)
                f.onActivityResult(requestCode, resultCode, data);
        }
    }



    /* 注册EventBus*/
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Codes are compared as plain ints; the five listed first share one branch through
     * fall-through, and any code without a case is ignored.
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 5592405:
            case 6710886:
            case 7829367:
            case 8947848:
            case 10066329://刷新网盘登录状态
                loadData();
                break;

            case 3355443://刷新未读消息数量
                // The event's data must print as a decimal integer: data "5" becomes 5 and shows
                // the badge, while non-numeric text throws NumberFormatException and null data
                // throws NullPointerException.
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
                break;
        }
    }
}
