/*
 * Builds and posts status-bar notifications that open AppSplashActivity as a launcher-style start
 * when tapped. getNotificationBuilder supplies a shared base with the app name, slogan, icons,
 * system category, public visibility, auto-cancel and the PendingIntent from getPendingIntent.
 * normalNatification, foldNotification and hangNatification each override title, subtext and text
 * on that base and post under their own notification ID. showNotification22 builds a similar
 * notification inline and edits its raw flags after build. Posting with an ID already in use
 * replaces the earlier notification, so showNotification22 and foldNotification (both ID 1)
 * replace each other.
 */
package com.stone.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belvoto.android.R;
import com.stone.app.ui.activity.AppSplashActivity;

public class NotificationUtils {

	/**
	 * Builds the notification inline instead of through getNotificationBuilder, then edits flags
	 * and LED fields on the built object; any exception is logged and swallowed, so callers get no
	 * signal of failure.
	 */
	public static void showNotification22(Context context) {
		try {
			Intent notificationIntent = new Intent(context,AppSplashActivity.class);
			notificationIntent.setAction(Intent.ACTION_MAIN); // 启动到履历里面
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 启动到桌面第一个显示的地方
			// Request code 0 with FLAG_UPDATE_CURRENT is the same pair getPendingIntent uses, so
			// both resolve to one PendingIntent whose extras are refreshed rather than duplicated.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Notification notification = builder
					.setContentTitle(context.getString(R.string.app_name))// 设置标题
					.setContentText(context.getString(R.string.app_name_slogan))// 设置消息的具体内容
					.setWhen(System.currentTimeMillis())// 设置显示的时间
					.setDefaults(Notification.DEFAULT_LIGHTS)// 单独使用表示使用默认灯光效果
					.setSmallIcon(R.drawable.app_icon)// 设置消息的小头像
					.setColor(Color.parseColor("#880000FF"))// 消息icon的底色
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.app_icon))// 设置消息的大头像
					.setContentIntent(pIntent)// 设置消息的点击Action
					.setPriority(NotificationCompat.PRIORITY_HIGH)// 消息优先级
					.setCategory(Notification.CATEGORY_SYSTEM)// 种类
					.setVisibility(Notification.VISIBILITY_PUBLIC)// 锁屏可见性
					.setAutoCancel(true)// 设置点击后，自动取消
					.setNumber(10)
					.build();
		
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			// Ongoing keeps it from being swiped away, while FLAG_AUTO_CANCEL below still removes
			// it when tapped.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击通知后自动取消
			// Assigning rather than OR-ing replaces whatever defaults the builder set with lights
			// only.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.ledARGB = 0xff0000ff;// 设置灯光颜色
			notification.ledOnMS = 5000;// 亮的时间
			notificationManager.notify(1, notification);
		} catch (Exception e) {
			LogUtils.e(">>>>>>>>>>>>>>>>>>>showNotification  Error");
			e.printStackTrace();
		}
	}

	/**
	 * Callers get a builder with text, icons and the tap intent already set and may overwrite any
	 * field before build(); the timestamp is taken when this method runs, not when the
	 * notification is posted.
	 */
	public static NotificationCompat.Builder getNotificationBuilder( Context context){
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
		.setContentTitle(context.getString(R.string.app_name))// 设置标题
		.setContentText(context.getString(R.string.app_name_slogan))// 设置消息的具体内容
		.setWhen(System.currentTimeMillis())// 设置显示的时间
		.setDefaults(Notification.DEFAULT_LIGHTS)// 单独使用表示使用默认灯光效果
		.setSmallIcon(R.drawable.app_icon)// 设置消息的小头像
		.setColor(Color.parseColor("#880000FF"))// 消息icon的底色
		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.app_icon))// 设置消息的大头像
		.setCategory(Notification.CATEGORY_SYSTEM)// 种类
		.setVisibility(Notification.VISIBILITY_PUBLIC)// 锁屏可见性
		.setAutoCancel(true)// 设置点击后，自动取消
		.setNumber(10);
		
		PendingIntent intent=getPendingIntent(context);
		builder.setContentIntent(intent);//设置消息的点击Action
		
		return builder;
	}

	public static void showNotification(Context context ,int intNotifyType){
	}

	public static void normalNatification( Context context){
		NotificationCompat.Builder builder=getNotificationBuilder(context);
		builder.setContentTitle("普通通知");
		builder.setSubText("这是一个普通通知");
		builder.setContentText("点击上我");

		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification notification = builder.build();
		// ID 0 keeps this separate from the fold and heads-up notifications, which post under 1
		// and 2.
		notificationManager.notify(0, notification);
	}

	
	public static void foldNotification( Context context){
		NotificationCompat.Builder builder=getNotificationBuilder(context);
		builder.setContentTitle("折叠通知(我可以被拉大哦)");
		builder.setSubText("这个折叠的通知，可以被删除");
		builder.setContentText("点击上我");
		
		
		
	 	// The expanded view is inflated from R.layout.dialog_cad_mouse and attached after build()
	 	// through the bigContentView field, so it appears only when the notification is expanded.
	 	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dialog_cad_mouse);
	 	
		Notification notification = builder.build();
		notification.bigContentView= remoteViews;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notification);
	}
	
	
	public static void hangNatification( Context context){
		NotificationCompat.Builder builder=getNotificationBuilder(context);
		builder.setContentTitle("悬挂通知");
		builder.setSubText("这个悬挂通知，要不要删除我");
		
		builder.setContentText("点击上我");
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		// Turns off the auto-cancel inherited from getNotificationBuilder, so tapping leaves this
		// notification in place.
		builder.setAutoCancel(false);
		PendingIntent intent=getPendingIntent(context);
		// Reuses the same PendingIntent as the content intent, so the full-screen action and a tap
		// both open AppSplashActivity.
		builder.setFullScreenIntent(intent, true);//fullScreenIntent指定的是Intent就为悬挂
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(2, builder.build());
	}


	/**
	 * ACTION_MAIN plus CATEGORY_LAUNCHER make the intent match a launcher start of
	 * AppSplashActivity; request code 0 and FLAG_UPDATE_CURRENT mean every call yields the same
	 * PendingIntent identity.
	 */
	private static PendingIntent getPendingIntent(Context context){
		Intent notificationIntent = new Intent(context,AppSplashActivity.class);
		
		notificationIntent.setAction(Intent.ACTION_MAIN); // 启动到履历里面
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 启动到桌面第一个显示的地方
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pIntent;
	}
	
	public static void cancelNotification(Context context) {
		
	}
	
	
}
