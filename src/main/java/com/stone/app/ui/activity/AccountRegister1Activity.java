/*
 * First registration step: the user enters an 11-character phone number, requests an SMS code, and
 * has the code checked by the server before the second step opens with the phone as an extra. Text
 * listeners enable the send and next buttons only when the input has a valid length. A successful
 * send reveals the code area and starts a Handler countdown that dims the send button, updates its
 * label every second, and shows the resend button after 15 ticks. A broadcast receiver, registered
 * in onCreate and removed in onDestroy, reads incoming SMS and fills in a four-digit code from
 * messages that contain a fixed phrase.
 */
package com.stone.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册程序第一步，请求手机验证码
 * 
 * @ClassName: AccountRegister1Activity
 */
public class AccountRegister1Activity extends BaseActivity
{
	// 我点击验证码发送后的等待时长
	private int MAX_TIME_INTERVAL_BETWEEN_GET_CAPTCHA_IN_SECOND = 3;
	private Context mContext;
	private Button buttonVerifyCodeSend;
	private Button buttonNext;
	private LinearLayout linearLayoutRegister;
	private EditText editTextUserName;
	private EditText editTextVerifyCode;
	private String phone;
	private BroadcastReceiver smsReceiver;
	private String smsCode;
	private int numCount = 0;
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Both fields are read and trimmed on every click, whatever view was clicked, so the
			// values match the fields at the moment of the click.
			phone = editTextUserName.getText().toString().trim();
			smsCode = editTextVerifyCode.getText().toString().trim();
			switch (v.getId())
			{
				// Send and resend take the same path; business type 1000 is passed to the API as a
				// string.
				case R.id.buttonVerifyCodeSend:
				case R.id.buttonVerifyCodeResend:
					// 获取验证码
					getSMSCode(mContext, true, phone, 1000, numCount);
					break;
				// The code is checked against the phone with the server; moving on happens only in
				// that call's response callback.
				case R.id.buttonNext:
					// 校验验证码
					checkVerifyCode(mContext, true, phone, smsCode);
					break;
				case R.id.textViewService:
					Intent intent = new Intent(mContext,WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
					break;
				// A tap on the root layout hides the keyboard.
				case R.id.mainLayout:
					InputKeyBoardTools.hideSoftInput(AccountRegister1Activity.this);
					break;
				
				default:
					break;
			}
			
		}
	};
	private Button buttonVerifyCodeResend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_account_register1);
		mContext = this;
		initViews();
		registerSMS();
	}
	
	private void initViews()
	{
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppManager.getInstance().finishActivity();
			}
		});
		getHeaderTextViewTitle().setText(getString(R.string.account_register_step1_title));
		setHeaderStyleWhite();
		// 第二步的容器
		linearLayoutRegister = (LinearLayout) findViewById(R.id.linearLayoutSubject);
		
		buttonVerifyCodeSend = (Button) findViewById(R.id.buttonVerifyCodeSend);
		buttonVerifyCodeSend.setOnClickListener(myOnClickListener);
		// setAlpha exists only from API 11 on, so older versions get the disabled state without
		// any dimming.
		if (Build.VERSION.SDK_INT > 10)
		{
			buttonVerifyCodeSend.setAlpha(0.6f);
		}
		buttonVerifyCodeSend.setEnabled(false);
		
		buttonNext = (Button) findViewById(R.id.buttonNext);
		buttonNext.setOnClickListener(myOnClickListener);
		if (Build.VERSION.SDK_INT > 10)
		{
			buttonNext.setAlpha(0.6f);
		}
		buttonNext.setEnabled(false);
		findViewById(R.id.textViewService).setOnClickListener(myOnClickListener);
		buttonVerifyCodeResend = (Button) findViewById(R.id.buttonVerifyCodeResend);
		buttonVerifyCodeResend.setOnClickListener(myOnClickListener);
		findViewById(R.id.mainLayout).setOnClickListener(myOnClickListener);
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextVerifyCode = (EditText) findViewById(R.id.editTextVerifyCode);
		addEditTextChangedListener();
		// Run once after the watchers are attached so the next button starts in its computed
		// state.
		checkNextButton();
	}
	
	private void addEditTextChangedListener()
	{
		editTextUserName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Exactly 11 trimmed characters enables sending, so both 10 and 12 disable it; the
				// next button is then rechecked as well.
				if (editTextUserName.getText().toString().trim().length() == 11)
				{
					if (Build.VERSION.SDK_INT > 10)
					{
						buttonVerifyCodeSend.setAlpha(1);
					}
					buttonVerifyCodeSend.setEnabled(true);
				}
				else
				{
					if (Build.VERSION.SDK_INT > 10)
					{
						buttonVerifyCodeSend.setAlpha(0.6f);
					}
					buttonVerifyCodeSend.setEnabled(false);
				}
				checkNextButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		editTextVerifyCode.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				checkNextButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * 检查下一步按钮的状态
	 */
	private void checkNextButton()
	{
		// Next is enabled only when the phone has exactly 11 trimmed characters and the code has
		// at least 4. E.g. an 11-character phone with code "123" keeps it disabled at alpha 0.3.
		if (TextUtils.isEmpty(editTextUserName.getText().toString().trim()) || editTextUserName.getText().toString().trim().length() != 11 || TextUtils.isEmpty(editTextVerifyCode.getText().toString().trim()) || editTextVerifyCode.getText().toString().trim().length() < 4)
		{
			if (Build.VERSION.SDK_INT > 10)
			{
				buttonNext.setAlpha(0.3f);
			}
			buttonNext.setEnabled(false);
		}
		else
		{
			if (Build.VERSION.SDK_INT > 10)
			{
				buttonNext.setAlpha(1.0f);
			}
			buttonNext.setEnabled(true);
		}
	}
	
	
	
	/**
	 * 获取手机验证码
	 * @param context
	 * @param isShowDialog
	 *            是否显示弹窗
	 * @param phone
	 *            用户名
	 * @param business
	 *            业务类型
	 * @param numCount
	 */
	private void getSMSCode(final Context context, Boolean isShowDialog, String phone, int business, int numCount)
	{
		// Returns without a request when showNetworkState reports false; isShowDialog and numCount
		// play no part in the request.
		if (!showNetworkState())
		{
			return;
		}
		BaseAPI.userSendSMS_Mobile(context, phone, String.valueOf(business), new AccountResponseCallBack()
		{
			@Override
			void onResponse(PublicResponse myRes)
			{
				// 首次获取验证码时展开验证码输入区域
				if (linearLayoutRegister.getVisibility() == View.GONE)
				{
					// The code area is revealed with an animation only the first time; later sends
					// find it already visible and skip this.
					linearLayoutRegister.setVisibility(View.VISIBLE);
					linearLayoutRegister.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_top_2_bottom_enter));
				}
				// Clears pending messages and posted tick runnables on this handler before
				// starting again, so a resend restarts the countdown instead of running two timers
				// at once.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.obtainMessage(MSG_TIMING, Integer.valueOf(MAX_TIME_INTERVAL_BETWEEN_GET_CAPTCHA_IN_SECOND)).sendToTarget();
			}
		});
	}
	

	/**
	 * MSG_TIMING carries the remaining seconds as an Integer in obj; MSG_END_TIMING carries
	 * nothing.
	 */
	private final int MSG_TIMING = 1;
	private final int MSG_END_TIMING = 2;
	/**
	 * Counts ticks across every countdown of this activity and is never reset, so the resend
	 * button appears on the 15th tick overall, which can span several countdowns of 3 seconds.
	 */
	private int cuttedTime = 0;
	private Handler mHandler = new Handler()
	{
		private int leftMinute;
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 处理倒计时
				case MSG_TIMING:
					
					// Each MSG_TIMING schedules one tick a second later. The tick decrements and,
					// while time remains, sends MSG_TIMING again with the new value, giving one
					// tick per second. Starting from 3, the ticks show 2 and then 1, and the third
					// tick reaches 0 and sends MSG_END_TIMING.
					leftMinute = ((Integer) msg.obj).intValue();
					this.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							leftMinute--;
							cuttedTime++;
							if (cuttedTime == 15)
							{
								buttonVerifyCodeResend.setVisibility(View.VISIBLE);
							}
							if (leftMinute > 0)
							{
								// Uses setClickable rather than setEnabled, leaving the enabled
								// state to the phone-length watcher.
								buttonVerifyCodeSend.setClickable(false);
								if (Build.VERSION.SDK_INT > 10)
								{
									buttonVerifyCodeSend.setAlpha(0.3f);
								}
								buttonVerifyCodeSend.setText(getString(R.string.resend) + "（" + leftMinute + "″）");
								mHandler.obtainMessage(MSG_TIMING, Integer.valueOf(leftMinute)).sendToTarget();
							}
							else
							{
								mHandler.obtainMessage(MSG_END_TIMING).sendToTarget();
							}
						}
					}, 1000);
					break;
				// 倒计时结束
				case MSG_END_TIMING:
					
					// Once the countdown reaches zero, the plain resend label, full opacity and
					// clickability come back.
					buttonVerifyCodeSend.setText(getString(R.string.resend));
					if (Build.VERSION.SDK_INT > 10)
					{
						buttonVerifyCodeSend.setAlpha(1);
					}
					buttonVerifyCodeSend.setClickable(true);
					break;
				
				default:
					break;
			}
			
		}
	};
	
	/**
	 * 校验验证码
	 * @param context
	 * @param isShowDialog
	 * @param phone
	 * @param smsCode
	 */
	private void checkVerifyCode(Context context, boolean isShowDialog, final String phone, String smsCode)
	{
		// Returns without a request when showNetworkState reports false; isShowDialog is not used.
		if (!showNetworkState())
		{
			return;
		}
		BaseAPI.userCheckSMS(context, phone, smsCode, new AccountResponseCallBack()
		{
			@Override
			void onResponse(PublicResponse myRes)
			{
				// The phone is saved as the login name before moving on, which is the value the
				// login screen prefills into its name field.
				AppSharedPreferences.getInstance().setLoginName(phone);
				Intent intent = new Intent(mContext, AccountRegister2Activity.class);
				// The phone goes to the next step under AccountRegister2Activity.USER_ACCOUNT.
				intent.putExtra(AccountRegister2Activity.USER_ACCOUNT,phone);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		// The receiver is removed before super.onDestroy; the try/catch absorbs the exception
		// unregisterReceiver throws for a receiver that is not registered.
		unRegisterSMS();
		super.onDestroy();
	}
	
	private void unRegisterSMS()
	{
		try
		{
			unregisterReceiver(smsReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void registerSMS()
	{
		IntentFilter filterSMS = new IntentFilter();
		filterSMS.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Integer.MAX_VALUE is the highest priority, placing this receiver ahead of lower-priority
		// receivers of the ordered SMS broadcast.
		filterSMS.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				// Each PDU in the "pdus" extra is decoded into one SmsMessage. A message with a
				// non-empty sender whose body contains the fixed phrase has its code extracted and
				// written into the code field, which reruns checkNextButton through that field's
				// watcher.
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object pdu : pdus)
				{
					byte[] data = (byte[]) pdu;
					SmsMessage sms = SmsMessage.createFromPdu(data);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Time time = new Time();
					time.set(sms.getTimestampMillis());
					String time2 = time.format3339(true);
					LogUtils.i("smsReceiver", from + "  " + time2);
					if (!TextUtils.isEmpty(from) && message.contains("知了验证码"))
					{
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code))
						{
							editTextVerifyCode.setText(code);
						}
						
					}
				}
			}
		};
		registerReceiver(smsReceiver, filterSMS);
	}
	
	private String patternCode(String patternContent)
	{
		String s = null;
		if (!TextUtils.isEmpty(patternContent))
		{
			// Matches the first run of exactly four digits that has no digit directly before or
			// after it. E.g. "code 4821, valid 10 min" gives "4821" while "123456" gives no match;
			// empty input or no match returns null.
			String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find())
				s = matcher.group();
		}
		return s;
	}
}
