/*
 * Subclasses get a fixed lifecycle: the layout is inflated and both init hooks run on every view
 * creation, so code in them runs again whenever the view is rebuilt. Event bus membership is
 * opt-in through isRegisterEventBus and is tied to the fragment instance, not its view. Bus events
 * come in on the main thread, nulls are dropped, and the rest reach onReceiveEvent.
 * setViewTouchEvent marks an application-wide flag for as long as a finger is down on the view.
 */
package com.stone.app.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.tools.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the tab pages: inflates getLayoutIdFragment(), then initViewFragment, then
 * initDataFragment; gives the host screen and the event bus.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Resource id inflated on each onCreateView; it must hold every view the subclass looks up in
     * initViewFragment.
     */
    protected abstract int getLayoutIdFragment();

    protected abstract void initViewFragment(View view, Bundle savedInstanceState);

    protected abstract void initDataFragment(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the subscription stays in place
        // across view recreation.
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutIdFragment(), container, false);
        initViewFragment(view, savedInstanceState);
        initDataFragment(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
        // Unregistered before super.onDestroy so no event is delivered during teardown.
        super.onDestroy();
    }

    /** The screen that holds this page. */
    public BaseActivity getHoldingActivity() {
        // Returns null while detached; throws ClassCastException if the host is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    /** While a finger is down on the view, the side menu leaves the gesture alone. */
    public void setViewTouchEvent(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The flag lives on the application singleton, so it is global and tracks
                        // only one touched view at a time.
                        ApplicationStone.getInstance().onChildViewTouchScoll = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ApplicationStone.getInstance().onChildViewTouchScoll = false;
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the view's own onTouchEvent, clicks and
                // long-clicks do not run.
                return true;
            }
        });
    }

    protected boolean isRegisterEventBus() {
        // Off by default; FragmentTabCloudDrive, for one, turns it on.
        return false;
    }

    protected void onReceiveEvent(EventBusData event) {
    }

    /**
     * MAIN thread mode lets onReceiveEvent update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventBusData event) {
        if (event != null) {
            onReceiveEvent(event);
        }
    }
}
