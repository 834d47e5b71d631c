/*
 * Home tab that holds two child pages (FragmentTab0_0 and FragmentTab0_1) in a pager, switched by
 * a two-button radio group at the top. Top-bar clicks and EventBus events become Messages on
 * handlerFragmentTab0. The handler switches pages, toggles edit mode and forwards codes to the
 * current child's handlerFragmentChild. On attach, the handler is passed to MainActivityQQ6 so the
 * activity can post to it. Visibility changes and activity results go to whichever child currIndex
 * selects, and a badge shows the count of new messages.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.JNIMethodCall;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.activity.MainActivityQQ6;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.widget.StoneViewPaper;

import java.util.ArrayList;

public class FragmentTab0 extends BaseFragment {

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // mContext must be set before initTopBar, which reads the radio-button labels through it.
        mContext = getHoldingActivity();
        homeView = view;
        initTopBar(view);
        InitViewPager(view);
        // initTopBar must run first, because refreshMessageCount uses the badge TextView that
        // initTopBar looks up.
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    @Override
    protected void initDataFragment(View view) {
        homeView = view;
    }

    @Override
    public void onDestroyView() {
        // homeView is static and shared by all instances, so it is cleared only while it still
        // points at this fragment's own view.
        if (homeView == getView()) {
            homeView = null;
        }
        super.onDestroyView();
    }

    //-----------------------------------------------------------------------
    public static View homeView = null;

    private boolean isGridView = false;
    private boolean boolEditMode = false;//是否处于编辑模式
    private Context mContext;
    private NewbieGuideManager mNewbieGuideManager;

    FragmentTab0_0 mFragmentTab0_0;
    FragmentTab0_1 mFragmentTab0_1;
    private StoneViewPaper mPager;//页卡内容
    private ArrayList<Fragment> fragmentsList;
    private int currIndex = 0;//当前页卡编号

    /**
     * 引导页
     */
    public void showGuidePage1() {

    }

    public static FragmentTab0 newInstance(String param1, int param2) {
        FragmentTab0 fragment = new FragmentTab0();
        Bundle args = new Bundle();
        // param2 is autoboxed to Integer and stored as Serializable. The getInt in onCreate still
        // reads it back as an int.
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivityQQ6 mainActivity;

    public FragmentTab0() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String pram1 = (String) getArguments().getSerializable("param1");
            int pram2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //在此加上Fragment再显示时-所做的事情
            if (currIndex == 0) {
                // Depends on InitViewPager having already set both child fields; currIndex 0 picks
                // the first child, any other value the second.
                mFragmentTab0_0.refreshData();
            } else {
                mFragmentTab0_1.refreshData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint only to the child on the current page.
        if (currIndex == 0) {
            mFragmentTab0_0.setUserVisibleHint(isVisibleToUser);
        } else {
            mFragmentTab0_1.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivityQQ6, or the cast throws. Registering the handler lets the
        // activity send the codes handled below.
        mainActivity = (MainActivityQQ6) activity;
        mainActivity.setHandlerTab0(handlerFragmentTab0);
    }

    private TextView textViewMessageCount2;

    private void refreshMessageCount(int intCountRedPoint) {
        // Only a positive count shows the badge. Zero or a negative count sets the text to "0" and
        // hides it with INVISIBLE, which keeps its layout space.
        if (intCountRedPoint > 0) {
            textViewMessageCount2.setText("" + intCountRedPoint);
            textViewMessageCount2.setVisibility(View.VISIBLE);
        } else {
            textViewMessageCount2.setText("0");
            textViewMessageCount2.setVisibility(View.INVISIBLE);
        }
    }

    private RadioGroup radioGroupTopBar;
    private int intRadioGroupTopBarSelected; //保存顶部切换的id
    private int intRadioGroupTopBarCurrentIndex = 0; //保存顶部切换的下标

    private void initTopBar(View view) {
        textViewMessageCount2 = (TextView) view.findViewById(R.id.textViewMessageCount2);
        view.findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.openLeftMenus();
            }
        });
        view.findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT");
                Message msg2 = new Message();
                // Sends code 10 with the current top-bar index, the same message that event
                // 4473924 sends.
                msg2.arg1 = intRadioGroupTopBarCurrentIndex;
                msg2.what = 10;
                handlerFragmentTab0.sendMessage(msg2);
            }
        });
        //隐藏管理
        view.findViewById(R.id.buttonTopMyManage).setVisibility(View.GONE);

        radioGroupTopBar = (RadioGroup) view.findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // Any checked button other than radioButton0 maps to index 1.
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_RECENT");
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE");
                }

                // The page switch goes through the handler as code 20, not straight to the pager.
                Message msg2 = new Message();
                msg2.arg1 = intRadioGroupTopBarCurrentIndex;
                msg2.what = 20;
                handlerFragmentTab0.sendMessage(msg2);
            }
        });

        // Records the first button as selected to match the pager starting at page 0. Nothing is
        // checked here, so the listener does not fire.
        intRadioGroupTopBarSelected = R.id.radioButton0;
        ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
        ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));

    }

    private void InitViewPager(View parentView) {
        mPager = (StoneViewPaper) parentView.findViewById(R.id.vPager);

        mPager.setScrollable(false);


        fragmentsList = new ArrayList<Fragment>();

        // Each child comes from heldPage, given the child FragmentManager, the pager id and its
        // position, with a fresh instance passed along. The result is cast, so it must be of the
        // matching class.
        mFragmentTab0_0 = (FragmentTab0_0) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 0, new FragmentTab0_0());
        mFragmentTab0_1 = (FragmentTab0_1) MyFragmentPagerAdapter.heldPage(getChildFragmentManager(), R.id.vPager, 1, new FragmentTab0_1());

        fragmentsList.add(mFragmentTab0_0);
        fragmentsList.add(mFragmentTab0_1);


        // The list order fixes page 0 as FragmentTab0_0 and page 1 as FragmentTab0_1, the same
        // indices the top bar and currIndex use.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        //当页卡被选择了
        @Override
        public void onPageSelected(int position) {
            // currIndex follows the pager and picks which child receives forwarded calls; code 20
            // keeps it in step with the top-bar index.
            currIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go only to the child on the current page.
        if (currIndex == 0) {
            mFragmentTab0_0.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragmentTab0_1.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--------------------------------------------接收主线程消息-------------------------------------------
    public Handler handlerFragmentTab0 = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the fragment.
        // Code 99 shows the guide, 3 signals that loading has ended, 10 toggles edit mode and 20
        // switches pages.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 99:
                    showGuidePage1();
                    break;
                case 3: //加载结束
                    // The load-finished signal reaches only the first child, and only while index
                    // 0 is selected.
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(3);
                        }
                    }
                    break;
                case 10://切换编辑状态
                    // Each code-10 message flips the flag. Child code 1 then goes only to the page
                    // currently selected.
                    boolEditMode = !boolEditMode;
                    if (intRadioGroupTopBarCurrentIndex == 0) {
                        if (mFragmentTab0_0 != null) {
                            mFragmentTab0_0.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    } else {
                        if (mFragmentTab0_1 != null) {
                            mFragmentTab0_1.handlerFragmentChild.sendEmptyMessage(1);
                        }
                    }
                    break;
                case 20:
                    // arg1 carries the index chosen in the top bar; setCurrentItem then fires
                    // onPageSelected, which updates currIndex.
                    intRadioGroupTopBarCurrentIndex = msg.arg1;
                    mPager.setCurrentItem(intRadioGroupTopBarCurrentIndex);
                    break;
            }
        }
    };

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 2236962://----------------加载完成，延时显示引导页
                // Waits 400 ms after the load-complete event before posting code 99.
                handlerFragmentTab0.sendEmptyMessageDelayed(99, 400L);
                break;
            case 3355443://---------------------刷新提醒数量
                // The event data is parsed as a decimal int through toString; non-numeric data
                // throws NumberFormatException.
                refreshMessageCount(Integer.parseInt(event.getData().toString()));
                break;
            case 4473924://----------------------切换编辑模式
                Message msg2 = new Message();
                msg2.arg1 = intRadioGroupTopBarCurrentIndex;
                msg2.what = 10;
                handlerFragmentTab0.sendMessage(msg2);
                break;
        }
    }
}
