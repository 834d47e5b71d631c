/*
 * Shows ten switches, one per object snap mode, and keeps each in step with the snap setting read
 * and written through InputPanelUtils. onCreate may free the screen orientation, sets the layout
 * and then calls initControl. initControl wires the header back button, finds every switch inside
 * the viewSettingShow container, gives each a listener that writes its mask on each toggle, and
 * then sets each switch from the current value of that mask. Leaving by the header button or by
 * system back both go through backResult, which reports RESULT_OK and plays a slide-out animation.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.belvoto.android.R;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_MASK;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.umeng.analytics.MobclickAgent;

public class AppSettingChildActivity extends BaseActivity {

	/**
	 * Boolean intent extra; when present and true, onCreate clears the requested orientation so
	 * the screen may rotate, and when absent or false no orientation is requested here.
	 */
	public static final String EXTRA_SCREEN_MODE="extra_screen_mode";
	
	private View viewSettingShow=null;
	/**
	 * Each switch field is paired with exactly one OCS_CMD_MASK constant, used both in its
	 * listener and in its initial setSwitchOn call, so adding a mode means touching both places.
	 */
	private CustomSwitchButton customSwitchButtonEndpoint;
	private CustomSwitchButton customSwitchButtonMidpoint;
	private CustomSwitchButton customSwitchButtonCenter;
	private CustomSwitchButton customSwitchButtonNode;
	private CustomSwitchButton customSwitchButtonQuadrant;
	private CustomSwitchButton customSwitchButtonIntersection;
	private CustomSwitchButton customSwitchButtonInsertion;
	private CustomSwitchButton customSwitchButtonPerpendicular;
	private CustomSwitchButton customSwitchButtonTangent;
	private CustomSwitchButton customSwitchButtonNearest;
	
	/**
	 * Set to this in onCreate before initControl runs, because initControl uses it to load the
	 * header title string.
	 */
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each getter is checked in turn, so a launch with no intent, no extras or no such key
		// skips the orientation change instead of throwing.
		if(getIntent()!=null
				&&getIntent().getExtras()!=null
				&&getIntent().getExtras().containsKey(EXTRA_SCREEN_MODE)
				&&getIntent().getExtras().getBoolean(EXTRA_SCREEN_MODE)==true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
		}
		// The layout has to be in place before initControl, since every view initControl looks up
		// comes from this layout.
		setContentLayout(R.layout.activity_app_setting_child);
		mContext=this;
		this.initControl();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Configures the header, attaches a listener to every switch, and only afterwards seeds the
	 * switch states from the stored snap settings.
	 */
	private void initControl(){
		this.showBaseHeader();
		this.getHeaderTextViewTitle().setText(mContext.getString(R.string.setting_new_objectsnapmode));
		this.hideHeaderButtonLeft(false);
		this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backResult();
			}
		});
		
		// All switches are looked up inside this container, so if the layout lacks it the first
		// lookup on it throws.
		viewSettingShow=findViewById(R.id.viewSettingShow);
		customSwitchButtonEndpoint=		(CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonEndpoint);
		// Each toggle is pushed straight to InputPanelUtils, so there is no save step and leaving
		// the screen keeps whatever was set; because listeners are attached before the seeding
		// calls below, if setSwitchOn notifies its listener it only writes back the value just
		// read.
		customSwitchButtonEndpoint.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd,isSwitchOn);
			}
		});
		customSwitchButtonMidpoint=		(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonMidpoint);
		customSwitchButtonMidpoint.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskMid,isSwitchOn);
			}
		});
		customSwitchButtonCenter=		(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonCenter);
		customSwitchButtonCenter.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskCen,isSwitchOn);
			}
		});
		customSwitchButtonNode=			(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonNode);
		customSwitchButtonNode.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskNode,isSwitchOn);
			}
		});
		customSwitchButtonQuadrant=		(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonQuadrant);
		customSwitchButtonQuadrant.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskQuad,isSwitchOn);
			}
		});
		customSwitchButtonIntersection=	(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonIntersection);
		customSwitchButtonIntersection.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskInt,isSwitchOn);
			}
		});
		customSwitchButtonInsertion=	(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonInsertion);
		customSwitchButtonInsertion.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskIns,isSwitchOn);
			}
		});
		customSwitchButtonPerpendicular=(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonPerpendicular);
		customSwitchButtonPerpendicular.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskPerp,isSwitchOn);
			}
		});
		customSwitchButtonTangent=		(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonTangent);
		customSwitchButtonTangent.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskTan,isSwitchOn);
			}
		});
		customSwitchButtonNearest=		(CustomSwitchButton)viewSettingShow.findViewById(R.id.customSwitchButtonNearest);
		customSwitchButtonNearest.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View switchView, boolean isSwitchOn) {
				InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskNear,isSwitchOn);
			}
		});
		//初始化
		customSwitchButtonEndpoint.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
		customSwitchButtonMidpoint.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskMid));
		customSwitchButtonCenter.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskCen));
		customSwitchButtonNode.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNode));
		customSwitchButtonQuadrant.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskQuad));
		customSwitchButtonIntersection.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskInt));
		customSwitchButtonInsertion.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskIns));
		customSwitchButtonPerpendicular.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskPerp));
		customSwitchButtonTangent.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskTan));
		customSwitchButtonNearest.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNear));
	}
	
	/**
	 * Does not call super, so system back takes the same path as the header button and yields the
	 * same result and animation.
	 */
	@Override
	public void onBackPressed() {
		this.backResult();
	}
	
	private void backResult(){
		// RESULT_OK is returned whether or not any switch changed, since every change has already
		// been applied by the listeners.
		this.setResult(RESULT_OK);
		AppManager.getInstance().finishActivity();
		// Called right after the finish request so these slide animations replace the default
		// closing transition.
		this.overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);	
	}
}
