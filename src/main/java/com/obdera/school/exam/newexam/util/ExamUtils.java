/*
 * Stateless helpers for the exam screens. They cover three jobs: adding and removing a loading
 * overlay and building dialogs on Android views, reshaping strings, and converting grade values
 * among letter, digit and Chinese-word forms. The strings handled are padded question IDs,
 * digit-only text, quoted network names and host-swapped media URLs. No method reads or writes
 * shared state, so they can be called in any order. The view and dialog helpers touch Android
 * views, so they belong on the UI thread.
 */
package com.obdera.school.exam.newexam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.LoadingLayout;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamUtils {
	private static DecimalFormat df = null;

	/**
	 * 显示"加载中"提示
	 * 
	 * @return loadingLayout
	 */
	public static LoadingLayout showLoadingLayout(ViewGroup parentView,
			LoadingLayout loadingLayout, RelativeLayout.LayoutParams params) {

		// With no parent, the given layout is returned untouched, which may be null.
		if (parentView == null) {
			DebugLog.log("showLoadingLayout", "parentView is null");
		} else {
			// A new overlay is created only on first use, so callers must keep the returned
			// instance and pass it back for reuse. An existing one is first detached from its
			// current parent, because Android refuses to add a view that already has one.
			if (loadingLayout == null) {
				loadingLayout = new LoadingLayout(parentView.getContext());
				loadingLayout.setBackgroundResource(R.color.common_content_bg_color);
			} else if (loadingLayout.getParent() instanceof ViewGroup) {
				((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
			}
			parentView.addView(loadingLayout, params);
		}
		return loadingLayout;
	}

	/**
	 * Removes only the given instance; a null parent or layout makes this a no-op.
	 */
	public static void hideLoadingLayout(ViewGroup parentView,
			LoadingLayout loadingLayout) {
		if (parentView != null && loadingLayout != null) {
			parentView.removeView(loadingLayout);
		}
	}

	/**
	 * Wraps the caller's context in the platform device-default dialog theme, so dialogs built
	 * from it take that style whatever the activity theme is.
	 */
	public static Context createDialogContext(Context cxt) {
		Context context = new ContextThemeWrapper(cxt,
				android.R.style.Theme_DeviceDefault_Dialog);
		return context;
	}

	public static void showScoringTip(Context cxt) {

		AlertDialog.Builder alert = new AlertDialog.Builder(
				createDialogContext(cxt));

		// Because it is not cancelable, the back key and outside taps do nothing, and only the
		// positive button dismisses the dialog.
		alert.setMessage("请根据您是否会做该题进行打分，" + "应用不对您录入的答案进行判分。").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alert.create();

		alertDialog.show();

	}

	/**
	 * Left-pads with zeros to four characters: "7" gives "0007" and "123" gives "0123". quesID
	 * must be non-null and at most four characters, since a longer one makes the substring end
	 * index negative.
	 */
	public static String getFourPositionStr(String quesID) {
		String s = "0000";
		int length = quesID.length();
		s = s.substring(0, 4 - length) + quesID;
		return s;
	}

	/**
	 * Strips every non-digit, so "Q12-a" gives "12", and a string with no digits gives "".
	 */
	public static String getOnlyNumStr(String str) {
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Returns the text between the first and last double quote of the connection name, so
	 * "\"Lab\"" gives Lab. When not connected, the result is "".
	 */
	public static String getNowIP(Context cxt) {
		String strIP = "";
		try {
			if (NetworkUtil.isConnected(cxt)) {
				strIP = NetworkUtil.getConnectionName(cxt);
				int istart = strIP.indexOf("\"");
				int iend = strIP.lastIndexOf("\"");
				// With fewer than two quotes this substring throws, and the catch below returns
				// the unstripped name already held in strIP.
				strIP = strIP.substring(istart + 1, iend);
			}
		} catch (Exception e) {
		}
		return strIP;
	}

	public static int randomInt(int min, int max) {
		// Both bounds are inclusive. For min 1 and max 6, Math.random() * 6 lies in [0, 6),
		// truncates to 0..5, and adding 1 gives 1..6.
		int result = (int) (Math.random() * (max - min + 1)) + min;
		return result;
	}

	/**
	 * 构造备份域名
	 * 
	 * @param bgupUrl
	 *            域名
	 * @param multimediaUrl
	 *            原始地址
	 */
	public static String makeBackUrl(String bgupUrl, String multimediaUrl) {
		// Stays "" when the original address contains no "//".
		String result = "";

		if (multimediaUrl.indexOf("//") != -1) {

			String[] prefix_url = multimediaUrl.split("//");

			// http://
			String url = prefix_url[0] + "//";
			url = url + bgupUrl;

			if (prefix_url.length >= 1) {
				if (prefix_url[1].indexOf("/") != -1) {
					String[] suffix_url = prefix_url[1].split("/");
					if (suffix_url.length > 1) {
						for (int i = 1; i < suffix_url.length; i++) {
							url = url + "/" + suffix_url[i];
						}
					}
					result = url;
					System.out.println("url_bak:" + url);
				} else {
					result = url;
					System.out.println("url_bak:" + url);
				}
			}
		}
		return result;

	}

	/**
	 * Sets the ListView's layout height to the sum of every row's measured height plus the
	 * dividers, so all rows are shown at once. With no adapter, nothing changes.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()
																		// 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 40px rows with a 2px divider give 120 + 2 * 2 =
		// 124. Math.max keeps an empty adapter at 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 把没有颜色的字符串改成有颜色的
	 */
	public static SpannableStringBuilder addFontColor(String qsContent,
			int start, int end, int fontColor) {
		// start and end index into qsContent and must lie within its length. EXCLUSIVE_EXCLUSIVE
		// means text later inserted at either edge is not coloured.
		SpannableStringBuilder style = new SpannableStringBuilder(qsContent);
		style.setSpan(new ForegroundColorSpan(fontColor), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	

	/**
	 * 将等第字符串转化为数字
	 */
	public static String changeLevel2Num(String level) {
		// The letter, Chinese word and digit for one grade all map to the same digit string, from
		// "1" to "5". Anything else, including null, gives "".
		String result = "";
		if ("A".equals(level) || "特优".equals(level) || "1".equals(level)) {
			result = "1";
		} else if ("B".equals(level) || "优".equals(level) || "2".equals(level)) {
			result = "2";
		} else if ("C".equals(level) || "良".equals(level) || "3".equals(level)) {
			result = "3";
		} else if ("D".equals(level) || "中".equals(level) || "4".equals(level)) {
			result = "4";
		} else if ("E".equals(level) || "差".equals(level) || "5".equals(level)) {
			result = "5";
		}
		return result;
	}


	/**
	 * 
	 * @param pretype
	 *            2表示A/B/C/D/E; 3表示数字; 4表示特优优良中差
	 */
	public static String changeLevel2Word(String pretype, String level) {
		// Each branch accepts only the digit or the target form, so with pretype "2" the word "优"
		// gives "". An unknown pretype gives "".
		String result = "";

		if ("2".equals(pretype)) {
			// 表示A/B/C/D/E
			if ("1".equals(level) || "A".equals(level)) {
				result = "A";
			} else if ("2".equals(level) || "B".equals(level)) {
				result = "B";
			} else if ("3".equals(level) || "C".equals(level)) {
				result = "C";
			} else if ("4".equals(level) || "D".equals(level)) {
				result = "D";
			} else if ("5".equals(level) || "E".equals(level)) {
				result = "E";
			}
		} else if ("3".equals(pretype)) {
			// 表示数字
			result = level;
		} else if ("4".equals(pretype)) {
			// 表示特优优良中差
			if ("1".equals(level) || "特优".equals(level)) {
				result = "特优";
			} else if ("2".equals(level) || "优".equals(level)) {
				result = "优";
			} else if ("3".equals(level) || "良".equals(level)) {
				result = "良";
			} else if ("4".equals(level) || "中".equals(level)) {
				result = "中";
			} else if ("5".equals(level) || "差".equals(level)) {
				result = "差";
			}
		}
		return result;
	}
}
