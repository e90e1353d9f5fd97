/*
 * Lists the answer options of one homework question, one row per option with an icon and the
 * option's HTML text. The constructor decides once, from the first option, whether every row uses
 * the web-view layout or the TextView layout. TextView rows render HTML through an image getter
 * that caches remote images on external storage and rebinds the rows with notifyDataSetChanged
 * after a download finishes. The icon and background of each row follow the option's selected flag
 * and the question type. Tapping an icon passes the adapter, the question and the row position to
 * the listener.
 */
package com.obdera.school.homework.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.school.R;
import com.obdera.school.exam.adapter.ExamItemActionListener;
import com.obdera.school.faq.widget.ExamView;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamOptionAdapter extends BaseAdapter {
	/**
	 * Receives the adapter, the question and the tapped row position when an option icon is
	 * clicked.
	 */
	private ExamItemActionListener optionCallback;
	private List<QuestionOption2> options;
	private LayoutInflater inflater;
	private HomeworkQuestion paper;
	/**
	 * Cache directory for images: the external storage root plus the "imagepath" property from
	 * BaseConfig. Downloaded images are written here.
	 */
	private String imagePath;
	private Html.ImageGetter imageGetter;
	// A "<" followed by a digit is plain text, not an HTML tag
	private Pattern htmlTagPattern = Pattern.compile("<\\d");
	/**
	 * Set once in the constructor from the first option only. Every row then uses either the
	 * web-view layout with ExamView or the TextView layout, so all options share one row type.
	 */
	private boolean hasTable = false;

	public ExamOptionAdapter(Context context,
			List<QuestionOption2> options, final HomeworkQuestion paper,
			ExamItemActionListener optionCallback) {
		super();
		this.optionCallback = optionCallback;
		this.options = options;
		this.inflater = LayoutInflater.from(context);
		this.paper = paper;
		imagePath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator
				+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
		// Sources containing "http" are cached as the MD5 of the URL plus ".gif" in that
		// directory. An existing file is reused. Otherwise the image is downloaded off the UI
		// thread and the rows are bound again once it is saved. Other sources are read as local
		// file paths.
		imageGetter = new Html.ImageGetter() {
			// The parameter shadows the imagePath field, which is why the cache directory is read
			// through ExamOptionAdapter.this.
			public Drawable getDrawable(final String imagePath) {
				Drawable drawable = null;

				if (imagePath.contains("http")) {
					final String filPath = ExamOptionAdapter.this.imagePath+ "/"
							+ Md5Utils.md5(imagePath) + ".gif";
					File file = new File(filPath);
					if (file.isFile()) {
						drawable = Drawable.createFromPath(filPath);
					} else {
						if (NetworkUtils.isAvailable()) {
								new AsyncTask<Void, Void, Boolean>() {
									protected Boolean doInBackground(Void... params) {
										// Checks for the file again on the background thread. If
										// it appeared in the meantime, nothing is downloaded,
										// false is returned and no rebind happens.
										return !new File(filPath).isFile() && FileDownloader
												.download(imagePath, filPath);
									}

									protected void onPostExecute(Boolean downSuc) {
										if (downSuc) {
											// Rebinding runs Html.fromHtml again, and the getter
											// now finds the cached file and reads it from disk.
											ExamOptionAdapter.this.notifyDataSetChanged();
										}
									}
								}.execute();
						} else {
							try {
								drawable = Drawable.createFromStream(new URL(
										imagePath).openStream(), "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					drawable = Drawable.createFromPath(imagePath);
				}
				
				if (drawable != null) {
					// Draws the image at one and a half times its intrinsic size using integer
					// math, so a 41 by 20 image gets bounds of 61 by 30.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*3/2, drawable.getIntrinsicHeight()*3/2);
				}

				return drawable;
			}
		};
		
		// Options containing tables or images are shown in a web view
		if (options.size()>0) {
			// Only the first option is inspected, and it must have a non-null value. Tags match
			// only in all-lowercase or all-uppercase, so "<Table" leaves hasTable false.
			QuestionOption2 option = options.get(0);
			String value = option.getQuesValue();
			if (value.contains("<table")||
					value.contains("<img")||
					value.contains("<TABLE")||
					value.contains("<IMG")
					) {
				hasTable = true;
			}
		}
	}

	public int getCount() {
		return options.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		// A recycled view is reused as it is. This works because hasTable never changes after
		// construction, so a recycled row already has the matching layout.
		if (view == null) {
			if (hasTable) {
				view = inflater.inflate(R.layout.exam_opions_webview, null);
			}else {
				view = inflater.inflate(R.layout.exam_opions_item, null);
			}
			
		}
		// The holder stored in the view's tag keeps the looked-up children, so findViewById and
		// the click listener setup run once per inflated view.
		ExamOptionHolder Holder = (ExamOptionHolder) view.getTag();
		if (Holder == null) {
			Holder = new ExamOptionHolder();
			if (hasTable) {
				Holder.webView = (ExamView) view.findViewById(R.id.valueTextView);
			}else {
				Holder.valueText = (TextView) view.findViewById(R.id.valueTextView);
			}
			
			Holder.layout = view.findViewById(R.id.RelativeLayout01);
			Holder.icon = (ImageView) view.findViewById(R.id.iconImageview);
			view.setTag(Holder);

			Holder.icon.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
                    DebugLog.log("AAA", "RRR");
					// The icon's tag is reset to the row position on every bind, so the listener
					// created once per view reports the row currently shown.
					int position = (Integer) v.getTag();
					optionCallback.onExamItemAction(
							ExamOptionAdapter.this, paper, position);
				}
			});
		}
		Holder.icon.setTag(position);
		String value = options.get(position).getQuesValue();
		if (hasTable) {
			// Web rows receive the raw value. The newline and "<digit" handling below applies only
			// to TextView rows.
			Holder.webView.loadContent(value);
		}else {
			// Drops newline-tab pairs, then escapes a "<" that precedes a digit so it shows
			// literally. For example, "x<3" becomes "x&lt;3".
			value = value.replace("\n\t", "");
			// The matcher scans the string as it was before the loop while value is rewritten.
			// String.replace swaps every occurrence of the matched text, so "a<5 b<5" is fully
			// escaped on the first find, and later finds of the same text change nothing.
			Matcher m = htmlTagPattern.matcher(value);
			while(m.find()) {
				value = value.replace(m.group(), "&lt;" + m.group().replace("<",""));
			}
			Holder.valueText.setText(Html.fromHtml(value, imageGetter, null));
		}
		// A selected flag of 0 draws the normal icon on the drawable background. Any other value
		// draws the highlighted icon on a solid 0xFFEAEAEA background.
		int selected = options.get(position).getSelected();
		int index = position;
		if (selected == 0) {
			// Type 2 has icons for rows 0 to 6, type 1 for rows 0 to 3 and type 3 for rows 0 and
			// 1. Rows past those get no new icon in this method.
			if (paper.getQuesType() == 2) {
				if (index == 0) {
					Holder.icon.setImageResource(R.drawable.multiple_a_normal);
				} else if (index == 1) {
					Holder.icon.setImageResource(R.drawable.multiple_b_normal);
				} else if (index == 2) {
					Holder.icon.setImageResource(R.drawable.multiple_c_normal);
				} else if (index == 3) {
					Holder.icon.setImageResource(R.drawable.multiple_d_normal);
				} else if (index == 4) {
					Holder.icon.setImageResource(R.drawable.multiple_e_normal);
				} else if (index == 5) {
					Holder.icon.setImageResource(R.drawable.multiple_h_normal);
				} else if (index == 6) {
					Holder.icon.setImageResource(R.drawable.multiple_g_normal);
				}

			} else if (paper.getQuesType() == 1) {
				if (index == 0) {
					Holder.icon.setImageResource(R.drawable.option_a_normal);
				} else if (index == 1) {
					Holder.icon.setImageResource(R.drawable.option_b_normal);
				} else if (index == 2) {
					Holder.icon.setImageResource(R.drawable.option_c_normal);
				} else if (index == 3) {
					Holder.icon.setImageResource(R.drawable.option_d_normal);
				}

			} else if (paper.getQuesType() == 3) {
				if (index == 0) {
					Holder.icon.setImageResource(R.drawable.choose_right_normal);
				} else if (index == 1) {
					Holder.icon.setImageResource(R.drawable.choose_false_normal);
				}
			} else {
				// In the unselected state, question types other than 1, 2 and 3 hide the icon.
				Holder.icon.setVisibility(View.INVISIBLE);
			}
			if (!hasTable) {
				Holder.valueText.setTextColor(0xFF3E3E3E);
			}
			Holder.layout.setBackgroundResource(R.drawable.exam_option_item_bg);
		} else {

			if (paper.getQuesType() == 2) {
				if (index == 0) {
					Holder.icon
							.setImageResource(R.drawable.multiple_a_highlight);
				} else if (index == 1) {
					Holder.icon
							.setImageResource(R.drawable.multiple_b_highlight);
				} else if (index == 2) {
					Holder.icon
							.setImageResource(R.drawable.multiple_c_highlight);
				} else if (index == 3) {
					Holder.icon
							.setImageResource(R.drawable.multiple_d_highlight);
				} else if (index == 4) {
					Holder.icon
							.setImageResource(R.drawable.multiple_e_highlight);
				} else if (index == 5) {
					Holder.icon
							.setImageResource(R.drawable.multiple_h_highlight);
				} else if (index == 6) {
					Holder.icon
							.setImageResource(R.drawable.multiple_g_highlight);
				}
			} else if (paper.getQuesType() == 1) {
				if (index == 0) {
					Holder.icon.setImageResource(R.drawable.option_a_highlight);
				} else if (index == 1) {
					Holder.icon.setImageResource(R.drawable.option_b_highlight);
				} else if (index == 2) {
					Holder.icon.setImageResource(R.drawable.option_c_highlight);
				} else if (index == 3) {
					Holder.icon.setImageResource(R.drawable.option_d_highlight);
				}
			} else if (paper.getQuesType() == 3) {
				if (index == 0) {
					Holder.icon.setImageResource(R.drawable.choose_right_press);
				} else if (index == 1) {
					Holder.icon.setImageResource(R.drawable.choose_false_press);
				}
			}
			if (!hasTable) {
				Holder.valueText.setTextColor(0xFF3E3E3E);
			}
			Holder.layout.setBackgroundColor(0xFFEAEAEA);

		}
		return view;
	}

	/**
	 * Holds a row's child views. Only one of valueText and webView is set, matching hasTable.
	 */
	public class ExamOptionHolder {
		public TextView valueText;
		public ExamView webView;
		public View layout;
		public ImageView icon;
	}
}
