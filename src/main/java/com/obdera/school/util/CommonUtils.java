/*
 * Static helpers with no state: a timestamp suffix, log formatting, looking up the name of the top
 * activity of the running task, a URL pattern test, and several number rounding and formatting
 * routines built on DecimalFormat, NumberFormat and BigDecimal. Each call builds its own formatter
 * or pattern.
 */
package com.obdera.school.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具
 */

public class CommonUtils {
	/**
	 * 返回一个拼接好时间戳后的名称 如 文件 -> 文件20151011_111213
	 */
	public static String appendTimestamp(String name) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.CHINA);
		String time = format.format(new Date());
		return name + time;
	}

	/**
	 * 如果禁止log则不进行格式化
	 */
	public static String formatForLog(Object obj) {
		// The object is serialized with fastjson only when logging is enabled, so disabled logging
		// skips the serialization.
		if (AppLog.enabled) {
			return JSON.toJSONString(obj);
		} else {
			return "禁止打印";
		}
	}


	/**
	 * 判断DoQuestionActivity是否在当前可见页
	 * 
	 * @return true-当前可见
	 */
	public static boolean isDoQuestionActivityTop(Context context) {
		boolean isInvisible = false;

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
			// Only SecurityException is caught; an empty task list makes get(0) throw
			// IndexOutOfBoundsException to the caller.
			RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			String str_currentActivityName = componentName.getClassName();
			// Keeps the part after the last dot, e.g. com.x.ui.DoQuestionActivity gives
			// DoQuestionActivity. A name without a dot is kept whole because lastIndexOf returns
			// -1.
			String currentActivityName = str_currentActivityName.substring(
					str_currentActivityName.lastIndexOf(".") + 1,
					str_currentActivityName.length());

			if ("DoQuestionActivity".equals(currentActivityName)) {
				isInvisible = true;
			} else {
				AppLog.logDebug(">] ToolStr 当前应用:" + currentActivityName);
			}

		} catch (SecurityException e) {
			// 没有请求 android.Manifest.permission.GET_TASKS
			e.printStackTrace();
		}
		return isInvisible;
	}
	
	/**
	 * 获取当前栈顶Activity的简单类名
	 * 
	 * @return 类名，获取失败时为null
	 */
	public static String getTopActivityName(Context context) {
		String currentActivityName = null;

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
			RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			String str_currentActivityName = componentName.getClassName();
			currentActivityName = str_currentActivityName.substring(
					str_currentActivityName.lastIndexOf(".") + 1,
					str_currentActivityName.length());

			AppLog.logDebug(">] ToolStr 当前activity:" + currentActivityName);

		} catch (SecurityException e) {
			// 没有请求 android.Manifest.permission.GET_TASKS
			e.printStackTrace();
		}
		return currentActivityName;
	}

	// 判断是否是网址的方法
	public static boolean isUrl(String url) {
		String RULE = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
		Pattern pat = Pattern.compile(RULE);

		Matcher matcher = pat.matcher(url);
		return matcher.matches();
	}

	/**
	 * float保留两位小数
	 */
	public static float roundToTwoDecimals(float f) {
		// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

		// Pads to two decimals, e.g. 3.14159f gives "3.14" and 0.5f gives ".50", which
		// Float.parseFloat reads as 0.5. The US symbols keep the dot that parseFloat expects.
		String p = decimalFormat.format(f);// format
											// 返回的是字符串
		return Float.parseFloat(p);
	}

	public static String formatNumber(double d) {

		// US format with grouping and at most three fraction digits: 1234.5678 gives "1,234.568".
		NumberFormat format = DecimalFormat.getInstance(Locale.US);
		return format.format(d);
	}

	public static double roundDouble(double d) {
		NumberFormat format = DecimalFormat.getInstance(Locale.US);
		// 不使用千位分隔符，保证结果可被解析
		format.setGroupingUsed(false);
		// For example, 1234.5678 gives "1234.568" and parses back to 1234.568, so the value is
		// rounded to three fraction digits.
		return Double.parseDouble(format.format(d));
	}

	public static String formatNumberLocale(double d) {
		// Uses the device's default locale, so the separators change with the locale setting.
		return NumberFormat.getInstance().format(d);

	}

	/**
	 * Decimal两个数相加
	 */
	public static float addDecimals(double f, double d) {
		// valueOf goes through the double's shortest decimal text, so 0.1 plus 0.2 sums to exactly
		// 0.3 before conversion to float.
		BigDecimal b1 = BigDecimal.valueOf(f);
		b1.setScale(2, BigDecimal.ROUND_UP);

		BigDecimal b2 = BigDecimal.valueOf(d);
		b2.setScale(2, BigDecimal.ROUND_UP);

		return b1.add(b2).floatValue();

	}

	/**
	 * Decimal两个数相除，保留2位小数
	 */
	public static float divideFloat(float f1, int f2) {
		// new BigDecimal(float) takes the exact binary value. The division rounds half up to two
		// places, e.g. 10f divided by 3 gives 3.33, and a divisor of 0 throws ArithmeticException.
		BigDecimal b1 = new BigDecimal(f1);
		b1.setScale(2, BigDecimal.ROUND_UP);

		BigDecimal b2 = new BigDecimal(f2);
		b2.setScale(2, BigDecimal.ROUND_UP);

		return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Decimal两个数相乘
	 */
	public static double multiplyDecimals(int a, double b) {
		// new BigDecimal(double) keeps the exact binary expansion of b, so the product is not
		// rounded to any scale before doubleValue.
		BigDecimal b1 = new BigDecimal(a);
		b1.setScale(2, BigDecimal.ROUND_UP);

		BigDecimal b2 = new BigDecimal(b);
		b2.setScale(2, BigDecimal.ROUND_UP);
		return b1.multiply(b2).doubleValue();
	}
}
