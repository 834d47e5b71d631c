/*
 * Shows a login form, checks the entered account and password locally, and on a successful login
 * API call stores the result and opens the main screen. One text listener serves both fields and
 * swaps the avatar and field icons as the user types. initViews prefills the name field from saved
 * preferences after adding that listener, so the saved avatar and icons appear at start. Every
 * touch goes through a gesture detector in dispatchTouchEvent, and flings or large scroll steps
 * hide the soft keyboard. A size listener on the root layout hides the bottom area and pads the
 * top area while it reports flag as true.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvoto.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.stone.app.AppManager;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.InputMethodRelativeLayout;
import com.stone.tools.ImageLoaderUtil;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.StringUtils;
import com.stone.tools.ToastUtils;

public class AccountLoginActivity extends BaseActivity implements android.view.GestureDetector.OnGestureListener
{
	/**
	 * Threshold in pixels, used both for total fling travel and for the per-event scroll step;
	 * movement greater than 60 on either axis hides the keyboard.
	 */
	private int FLING_MIN_DISTANCE = 60;
	
	private Context mContext;
	private EditText editTextUserName;
	private EditText editTextPassword;
	private Button buttonLogin;
	private DisplayImageOptions mDisplayImageOptionsAvatar;
	private ImageView imageViewIcon;
	private InputMethodRelativeLayout layoutLogin;
	private LinearLayout linearLayoutBottom;
	private LinearLayout linearLayoutTop;
	private GestureDetector detector;
	/**
	 * Both fields share this listener, so typing in either one reruns all three checks below.
	 */
	private TextWatcher MyTextChangedListener = new TextWatcher()
	{
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The raw name is compared case-insensitively with the saved login name; only a match
			// shows the saved avatar, and any other text falls back to the default head image
			// through setUserIcon("").
			String userName = editTextUserName.getText().toString();
			if (userName.equalsIgnoreCase(AppSharedPreferences.getInstance().getLoginName()))
			{
				setUserIcon(AppSharedPreferences.getInstance().getUserIcon());
				
			}
			else
			{
				setUserIcon("");
			}
			
			// The icon depends on trimmed length, so a field holding only spaces keeps the normal
			// icon.
			if (editTextUserName.getText().toString().trim().length() > 0)
			{
				editTextUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_account, 0, 0, 0);
			}
			else
			{
				editTextUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_account_normal, 0, 0, 0);
			}
			
			if (editTextPassword.getText().toString().trim().length() > 0)
			{
				editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_password, 0, 0, 0);
			}
			else
			{
				editTextPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_password_normal, 0, 0, 0);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	/**
	 * Static, so the menu-key counter is shared by all instances of this activity and outlives a
	 * recreated activity within the same process.
	 */
	private static int count = 0;
	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.buttonBack:
					AppManager.getInstance().finishActivity();
					break;
				case R.id.buttonLogin:
					// The untrimmed text is validated and sent, so leading or trailing spaces
					// count toward the length checks.
					String username = editTextUserName.getText().toString();
					String password = editTextPassword.getText().toString();
					// 输入内容的合法性验证
					String message = checkAccountAndPwd(username, password);
					// An empty message means every check passed.
					if (!TextUtils.isEmpty(message))
					{
						ToastUtils.showToastImage(mContext, message, R.drawable.ic_launcher);
					}
					else
					{
						InputKeyBoardTools.hideSoftInput(AccountLoginActivity.this);
						userLogin(mContext, true, username, password);
					}
					
					
					break;
				case R.id.textViewRegister:
					Intent intent1 = new Intent(mContext, AccountRegister1Activity.class);
					// With CLEAR_TOP, if the register screen is already in the task, the
					// activities above it are closed instead of a second copy being stacked.
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					break;
				case R.id.textViewForgot:
					Intent intent = new Intent(mContext, AccountFindPwdActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};
	
	private void checkLoginButton()
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_account_login);
		mContext = this;
		// This single-argument constructor makes the activity its own listener; the detector only
		// sees events that dispatchTouchEvent hands to it.
		detector = new GestureDetector(this);
		
		hideBaseHeader();
		// The options must exist before initViews, because setUserIcon there may load a URL with
		// them.
		mDisplayImageOptionsAvatar = ImageLoaderUtil.initDisplayImageOptions(R.drawable.default_image_show_round, 1000);
		initViews();
	}
	
	private void initViews()
	{
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
		// imageViewIcon has to be bound before this call, since setUserIcon writes into it.
		setUserIcon(AppSharedPreferences.getInstance().getUserIcon());
		buttonLogin = (Button) findViewById(R.id.buttonLogin);
		buttonLogin.setOnClickListener(myClickListener);
		findViewById(R.id.textViewRegister).setOnClickListener(myClickListener);
		findViewById(R.id.textViewForgot).setOnClickListener(myClickListener);
		
		// The listeners are added before the saved name is set, so the setText below fires
		// onTextChanged and refreshes the avatar and both icons at once.
		editTextUserName.addTextChangedListener(MyTextChangedListener);
		editTextPassword.addTextChangedListener(MyTextChangedListener);
		editTextUserName.setText(AppSharedPreferences.getInstance().getLoginName());
		linearLayoutBottom = (LinearLayout) findViewById(R.id.linearLayoutBottom);
		linearLayoutTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
		layoutLogin = (InputMethodRelativeLayout) findViewById(R.id.mainLayout);
		layoutLogin.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner()
		{
			
			@Override
			public void onSizeChange(boolean flag, int oldh, int h)
			{
				// Both bottoms are read when the callback runs. When flag is true the top area is
				// padded by the gap between them, e.g. a root bottom of 900 and a top bottom of
				// 400 gives a top padding of 500.
				int topLayoutBottom = linearLayoutTop.getBottom();
				int LayoutBottom = layoutLogin.getBottom();
				if (flag)
				{
					linearLayoutBottom.setVisibility(View.GONE);
					linearLayoutTop.setPadding(0, LayoutBottom - topLayoutBottom, 0, 0);
				}
				else
				{
					linearLayoutBottom.setVisibility(View.VISIBLE);
					linearLayoutTop.setPadding(0, 0, 0, 0);
				}
			}
		});
		findViewById(R.id.buttonBack).setOnClickListener(myClickListener);
		findViewById(R.id.buttonHelp).setOnClickListener(myClickListener);
	}
	
	/**
	 * A null or empty URL shows the bundled default head; any other value is loaded into the view
	 * by the inherited image loader using the avatar options.
	 */
	private void setUserIcon(String url)
	{
		if (TextUtils.isEmpty(url))
		{
			
			imageViewIcon.setImageResource(R.drawable.default_image_head);
		}
		else
		{
			baseImageLoader.displayImage(url, imageViewIcon, mDisplayImageOptionsAvatar);
		}
	}
	

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 监听手机菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Counts menu-key presses and sets the count back to 0 on the tenth; the key event is
			// still passed on to the superclass in every case.
			count++;
			if(count ==10){
				
				count =0;
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检查账号和密码
	 * @param username
	 * @param password
	 * @return
	 */
	private String checkAccountAndPwd(String username, String password)
	{
		// The checks run in order and only the first failure is returned: account shorter than 11
		// characters, then password shorter than 6, then a password for which
		// StringUtils.hasChinese is true. E.g. a 12-character account with password "abc" yields
		// the password size message.
		String message = "";
		if(username.length()<11){
			//手机号或邮箱格式不正确
			message = getString(R.string.account_phone_format_error);
			
		}else if (password.length() < 6)
		{
			message = getString(R.string.account_password_size_error);
		}
		else if (StringUtils.hasChinese(password))
		{
			message = getResources().getString(R.string.account_password_format_error);
		}
		
		return message;
		
	}
	
	/**
	 * 用户登录
	 * @param context
	 * @param isShowDialog
	 * @param account
	 * @param pwd
	 */
	private void userLogin(final Context context, boolean isShowDialog, final String account, final String pwd)
	{
		// Returns without calling the API when showNetworkState reports false; isShowDialog is not
		// used.
		if (!showNetworkState())
		{
			return;
		}
		BaseAPI.userLogin(context, account, pwd, new AccountResponseCallBack()
		{
			@Override
			void onResponse(PublicResponse myRes)
			{
				// Runs only when the callback delivers a response; it saves the account with the
				// response's rs value and then navigates.
				saveLoginInfo(account, myRes.getRs());
				gotoMain();
			}
		});
	}

	/**
	 * 跳转到主页
	 */
	private void gotoMain()
	{
		// The main screen is started first, and only then is finishAllActivity called on
		// AppManager, so the new screen is already launched when the current stack is closed.
		Intent intent = new Intent(mContext, MainActivityQQ6.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		AppManager.getInstance().finishAllActivity();
	}
	
	

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Travel between the down and up events is checked in both directions on each axis. E.g. a
		// swipe from y=500 to y=420 moves 80, which is more than 60, so the keyboard hides.
		// Returning false leaves the event unconsumed.
		if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
			
		}
		else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
		}
		
		if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
		}
		else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		LogUtils.d(getTAG(), "触发长按回调");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// distanceX and distanceY are the movement since the previous scroll event, not since the
		// gesture began, so only a single fast step over 60 pixels hides the keyboard.
		if (Math.abs(distanceX) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
		}
		if (Math.abs(distanceY) > FLING_MIN_DISTANCE)
		{
			InputKeyBoardTools.hideSoftInput(mContext, editTextUserName);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		LogUtils.d(getTAG(), "按住不松回调");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		LogUtils.d(getTAG(), "触发抬起回调");
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Each touch goes to the detector first and is then dispatched as usual; the detector's
		// result is ignored, so gestures never stop taps from reaching the fields and buttons.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
}
