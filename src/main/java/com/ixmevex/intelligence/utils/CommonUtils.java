/*
 * Static helpers shared across the app: a stored application context, one reused Toast, a debug
 * flag, date parsing and formatting, elapsed-time text, bitmap scaling, number rounding, WebView
 * setup, an MD5 digest and the current process name. getHttpParams builds request parameters from
 * the stored login info. The toast, showMessage and getHttpParams read appContext, so
 * setAppContext must have been called first; isDebuggable reports false until initDebugFlag runs.
 */
package com.ixmevex.intelligence.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixmevex.intelligence.entity.LoginBean;
import com.lzy.okgo.model.HttpParams;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 */
public class CommonUtils {
	/**
	 * volatile so that the double-checked creation in getToast publishes a fully built Toast to
	 * other threads.
	 */
	private static volatile Toast toast;
	/**
	 * null means not yet initialised; isDebuggable treats that as false.
	 */
	private static Boolean debuggable;
	private static Context appContext;

	public static Context getAppContext() {
		return CommonUtils.appContext;
	}

	public static void setAppContext(Context appContext) {
		CommonUtils.appContext = appContext;
	}


	@SuppressLint("ShowToast")
	private static Toast getToast() {
		// Double-checked locking creates a single Toast from the app context; reusing it lets each
		// new message replace the text of the one being shown.
		if (toast == null) {
			synchronized (CommonUtils.class) {
				if (toast == null) {
					toast = Toast.makeText(CommonUtils.getAppContext(), "", Toast.LENGTH_SHORT);
				}
			}
		}
		return toast;
	}

	public static boolean isDebuggable() {
		return CommonUtils.debuggable != null && CommonUtils.debuggable;
	}

	public static String formatTimestamp(String timeStamp) {
		// The formatter is built per call, so no instance is shared between threads. timeStamp
		// must be epoch milliseconds in decimal, otherwise Long.valueOf throws
		// NumberFormatException.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long aLong = Long.valueOf(timeStamp);
		return simpleDate.format(new Date(aLong));
	}

	public static Date parseDateTime(String timeText) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// The ParsePosition overload returns null on unparseable text instead of throwing.
		return simpleDateFormat.parse(timeText, new ParsePosition(0));
	}

	public static void shakeEditText(EditText editText, String message, Context context) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		YoYo.with(Techniques.Shake).playOn(editText);
		if (!TextUtils.isEmpty(message)) showToast(message);
	}

	public static HttpParams getHttpParams() {
		HttpParams httpParams = new HttpParams();
		try {
			// Missing login info or a stored object of another type leaves the params empty rather
			// than failing.
			LoginBean loginBean = (LoginBean) LoginStorage.loadLoginInfo(CommonUtils.getAppContext(), "UserInfo");
			if (loginBean != null) {
				httpParams.put("token", loginBean.getToken());
				httpParams.put("orgid", loginBean.getInfo().getOrganId());
			}
		} catch (ClassCastException ignored) {
		}
		return httpParams;
	}

	public static void showToast(String message) {
		Toast toast = getToast();
		toast.setText(message);
		toast.show();
	}

	public static String addDevPrefix(String dev) {
		// For example, "abc" becomes "_DEV_abc".
		return "_DEV_" + dev;
	}

	/**
	 * 判断是否为同天
	 */
	public static boolean isSameDay(Date date, Date otherDate) {
		// Both calendars use the default time zone, so the same two instants can be the same day
		// in one zone and not in another.
		Calendar calDateA = Calendar.getInstance();
		calDateA.setTime(date);

		Calendar calDateB = Calendar.getInstance();
		calDateB.setTime(otherDate);

		return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR) && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH) && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
	}


	public static void initDebugFlag(Context context) {
		// Only the first call sets the flag; contexts passed to later calls are ignored.
		if (CommonUtils.debuggable == null) {
			CommonUtils.debuggable = context.getApplicationInfo() != null &&
				(context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
	}

	public static void showEditError(EditText editText, String content) {
		editText.setError(content);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		YoYo.with(Techniques.Shake).playOn(editText);
	}

	public static void showMessage(String message) {
		// Empty or null messages fall back to a fixed string resource.
		if (!TextUtils.isEmpty(message)) showToast(message);
		else showToast(getAppContext().getString(2131690176));
	}

	public static String formatElapsed(Date first, Date second) {
		// abs makes the argument order irrelevant; 3 limits output to days, hours and minutes, so
		// 90061000 ms gives "1天1小时1分钟" and a nonzero difference under a minute gives an empty
		// string.
		return formatDuration(Math.abs(first.getTime() - second.getTime()), 3);
	}

	/* 计算时长算法 */
	private static String formatDuration(long duration, int maxLength) {
		// A negative duration or non-positive length yields null.
		if (duration < 0 || maxLength <= 0) return null;
		int format = Math.min(maxLength, 5); // 时长格式取值 1-5: 天，小时，分钟，秒，毫秒
		long day = 86400000, hour = 3600000, minute = 60000, second = 1000, mTime = duration;
		StringBuilder duString = new StringBuilder();
		long[] list = new long[]{day, hour, minute, second, 1};
		String[] lString = new String[]{"天", "小时", "分钟", "秒", "毫秒"};
		if (duration != 0) {
			for (int i = 0; i < format; i++) {
				// Units larger than the remainder are skipped, so 3600000 ms gives only "1小时".
				if (mTime >= list[i]) {
					long time = mTime / list[i];
					duString.append(time).append(lString[i]);
					mTime = mTime - time * list[i];
				}
			}
		} else duString.append("0").append(lString[format - 1]);
		return duString.toString();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean auto_release) {

		if (isInvalidBitmap(bitmap))
			return null;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the same instance when the size already matches, so the
		// source is recycled only when a new bitmap came back.
		if (auto_release && scaled != bitmap && !bitmap.isRecycled())
			bitmap.recycle();
		return scaled;
	}

	private static boolean isInvalidBitmap(Bitmap bitmap) {
		return (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0);
	}

	public static String formatDateMillis(String format, Long dateMillis) {
		// A null dateMillis throws NullPointerException when unboxed.
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINESE);
		return formatter.format(new Date(dateMillis));
	}

	@SuppressWarnings("unused")
	public static String formatTimestampWith(String timeStamp, SimpleDateFormat simpleDateFormat) {
		long aLong = Long.valueOf(timeStamp);
		return simpleDateFormat.format(new Date(aLong));
	}

	@SuppressWarnings("unused")
	public static String formatDate(Date date, DateFormat format) {
		return format.format(date);
	}

	@SuppressWarnings("unused")
	public static Date parseDate(String dateString, DateFormat format) {
		try {
			return format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// null is returned when parsing fails.
		return null;
	}

	public static String formatFloat(float src) {
		// At least one integer digit and exactly two decimals, using the default locale's
		// separators: 3.14159f gives "3.14" and 0.5f gives "0.50".
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		return decimalFormat.format(src);
	}

	public static double roundDouble(double src) {
		// US symbols keep '.' as the decimal separator so Double.valueOf can parse the text;
		// 1.23456789 becomes 1.234568.
		DecimalFormat decimalFormat = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(decimalFormat.format(src));
	}

	/**
	 * 配置webView
	 */
	public static void configureWebSettings(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);//JS支持
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true); //是否可以缩放
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(true);//是否显示缩放按钮
	}

	/**
	 * md5加密
	 */
	@SuppressWarnings("all")
	public static String md5(String string) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The result is the lowercase hex digest encoded again as Base64 text, not the plain
			// hex string; Base64.DEFAULT also appends a line break.
			md5.update(string.getBytes("utf-8"));
			byte[] digest = md5.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0–255, and single-digit values get a
				// leading 0, so each byte gives two hex characters.
				int i = b & 0xff;
				String str = Integer.toHexString(i);
				if (str.length() < 2) {
					sb.append(0);
				}
				sb.append(str);
			}
			byte[] encode = Base64.encode(sb.toString().getBytes(), Base64.DEFAULT);
			return new String(encode);
		} catch (Throwable e) {
			// Checked exceptions such as an unknown algorithm or encoding escape unwrapped.
			throw CommonUtils.<RuntimeException>sneakyThrow(e);
		}
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// If several entries share the pid the last one wins; with no match the result is an empty
		// string.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
			}
		}
		return processName;
	}

	// rethrows the original throwable unchanged, without wrapping checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the throwable leaves unchanged whatever its type; the
		// return type only lets callers write "throw".
		throw (T) thrown;
	}

}
