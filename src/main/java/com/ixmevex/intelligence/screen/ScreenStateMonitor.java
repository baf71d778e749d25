/*
 * Forwards screen-on, screen-off and user-present broadcasts from one dynamically registered
 * receiver to a single ScreenListener. start stores the listener, registers the receiver and then
 * reports the current on/off state from PowerManager, so the caller gets a state without waiting
 * for a broadcast. stop unregisters; it must follow a start, since unregistering a receiver that
 * isn't registered throws IllegalArgumentException.
 */
package com.ixmevex.intelligence.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 屏幕点亮，熄灭，和解锁状态的监听
 */
public class ScreenStateMonitor {
	
	private ScreenReceiver receiver;
	private ScreenListener listener;
	private Context context;
	
	public ScreenStateMonitor(Context context) {
		this.context = context;
		// One receiver instance is reused across every start and stop cycle.
		receiver = new ScreenReceiver();
	}
	/**
	 * 开启监听
	 * @param listener
	 */
	public void start(ScreenListener listener){
		this.listener = listener;
		registerReceiver();
		dispatchScreenState();
	}
	/**
	 * 停止监听
	 */
	public void stop(){
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * 检查当前屏幕的点亮状态
	 */
	private void dispatchScreenState() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The initial report is only on or off, never user-present.
		if (pm.isScreenOn()) {
			if(listener != null) listener.onScreenOn();
		} else {
			if(listener != null) listener.onScreenOff();
		}
	}
	
	/**
	 * 动态注册监听锁屏事件广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(receiver, filter);
	}
	
	/**
	 * 接收锁屏状态广播
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 验证通过
				listener.onUserPresent();
			}
		}
	}

	public interface ScreenListener {
		void onScreenOn();
		void onScreenOff();
		void onUserPresent();
	}
}
