/*
 * Binds a mixed list of course chapter headers and videos to rows of a download screen, drawing
 * each video's download ring from shared download state. getView reuses one row layout for both
 * kinds and switches between the chapter and video sections. For videos it checks the
 * DownloadManager's key set and the task that DownloadQueue reports as current. From these it
 * picks a live percentage, a stored percentage, a plain download icon, a status label or a paused
 * ring. Taps on the ring area and the more button go, with the row's VideoInfo, to the listener
 * last set; with none set, taps do nothing.
 */
package com.obdera.school.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.download.down.DownloadKey;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadQueue;
import com.obdera.download.down.DownloadTask;
import com.obdera.school.R;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.utils.CircleProgress;

import java.util.ArrayList;

public class DownloadVideoAdapter extends BaseAdapter {

	/**
	 * Raw list of VideoChapter and VideoInfo objects; getView casts any element that is not a
	 * VideoChapter to VideoInfo.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	private Activity activity;
	private DownloadManager downloadManager;
	protected OnDownloadItemListener itemListener;

	public DownloadVideoAdapter(Activity activity, ArrayList items, DownloadManager downloadManager) {
		this.inflater = activity.getLayoutInflater();
		this.downloadManager = downloadManager;
		this.items = items;
		this.activity = activity;
	}

	/**
	 * Replacing the reference and calling notifyDataSetChanged makes the ListView query getCount
	 * again and rebind its rows.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position < this.items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < this.items.size() ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder = null;
		// Row views are recycled, so each inflated view builds its holder once and keeps it as its
		// tag; every later bind must reset any field an earlier bind may have changed.
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = inflater.inflate(R.layout.course_download_video_item, null);
			holder.videoName = (TextView) convertView.findViewById(R.id.videoNameTextView);
			holder.downloadStatus = (TextView) convertView.findViewById(R.id.videoDownloadStatusTextView);
			holder.chapterName = (TextView) convertView.findViewById(R.id.chapterNameTextView);
			holder.videoLength = (TextView) convertView.findViewById(R.id.videoLengthTextView);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.videoLeftImageView);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
			holder.chapterLayout = (LinearLayout) convertView.findViewById(R.id.chapterLayout);
			holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.videoLayout);
			holder.progress = (CircleProgress) convertView.findViewById(R.id.download_progress);
			holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.progressLayout);
			holder.progressText = (TextView) convertView.findViewById(R.id.downloadProgressTextView);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		if (items == null || items.isEmpty() || items.size() < position) {
			return convertView;
		}
		Object item = items.get(position);
		if (item instanceof VideoChapter) {
			VideoChapter chapter = (VideoChapter) item;
			holder.chapterLayout.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.chapterName.setText(chapter.getChapterName());
			// Chapters whose openStart is "1" get dark text; any other value, including null,
			// gives grey.
			if ("1".equals(chapter.getOpenStart())) {
				holder.chapterName.setTextColor(0xff222222);
			} else {
				holder.chapterName.setTextColor(0xffb0b0b0);
			}
		} else {
			final VideoInfo videoInfo = (VideoInfo) item;
			holder.chapterLayout.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.videoName.setText(videoInfo.getVideoName());
			// Size is shown in MB to one decimal, rounded down by integer division. For example,
			// 5,767,168 bytes × 10 / 1,048,576 = 55, which shows as "5.5M". A size of zero or less
			// shows only the learned percent. The tag is the downloaded kind (the download row's
			// mediaType: 0 video).
			if (videoInfo.getFileSize() > 0) {
				if (videoInfo.getMediaType() == 0) {
					holder.videoLength.setText("已学" + videoInfo.getLearnProgress() + "% \u3000[视频]"
							+ Math.round(videoInfo.getFileSize() * 10L / (1024 * 1024)) / 10.0 + "M");
				} else {
					holder.videoLength.setText("已学" + videoInfo.getLearnProgress() + "% \u3000[音频]"
							+ Math.round(videoInfo.getFileSize() * 10L / (1024 * 1024)) / 10.0 + "M");
				}
			} else {
				holder.videoLength.setText("已学" + videoInfo.getLearnProgress() + "%");
			}
			// These are reset before the status branches because a recycled row may come from a
			// status-1 video, whose branch hid the ring layout and showed the status label.
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progress.setBackgroundResource(R.drawable.course_btn_downloading);
			holder.downloadStatus.setVisibility(View.GONE);

			DownloadTask tmpTask = DownloadQueue.getCurrentTask();
			DownloadKey key = new DownloadKey(videoInfo.getCwareId(), videoInfo.getVideoId());
			// The key pairs the courseware id with the video id; when the manager's key set holds
			// it, the percentage text is shown.
			if (this.downloadManager.getDownloadKeys().contains(key)) {
				holder.progressText.setVisibility(View.VISIBLE);
				holder.progressText.setBackgroundResource(0);
				holder.progress.setBackgroundResource(R.drawable.course_btn_downloading);

				// For the task that is running now, the video's own progress value is used; a
				// stored 0 falls back to the size-based figure, e.g. 500,000 of 2,000,000 bytes
				// gives 25%.
				if (tmpTask != null && tmpTask.getDownloadKey().equals(key)) {
					if (videoInfo.getDownloadedSize() > 0) {
						int progress = videoInfo.getProgress();
						if (progress == 0) {
							progress = getProgressPercent(videoInfo);
						}
						holder.progress.setMainProgress(progress);
						holder.progress.setSubProgress(progress);
						holder.progressText.setText(progress + "%");
					} else {
						holder.progress.setMainProgress(0);
						holder.progress.setSubProgress(0);
						holder.progressText.setText("0%");
					}
				} else {
					// Rows that are in the key set but not running always compute the percentage
					// from their sizes.
					if (videoInfo.getDownloadedSize() > 0) {
						holder.progress.setMainProgress(getProgressPercent(videoInfo));
						holder.progress.setSubProgress(getProgressPercent(videoInfo));
						holder.progressText.setText(getProgressPercent(videoInfo) + "%");
					} else {
						holder.progress.setMainProgress(0);
						holder.progress.setSubProgress(0);
						holder.progressText.setText("0%");
					}
				}
			} else {
				// Outside the key set, the percentage text is hidden: status 0 shows the plain
				// download icon with an empty ring, status 1 hides the ring and shows the status
				// label, and status 4 shows the downloading background with the pause image and
				// the partial ring.
				holder.progressText.setVisibility(View.GONE);
				holder.progress.setBackgroundResource(R.drawable.course_btn_download);

				if (videoInfo.getDownloadStatus() == 0) {
					holder.progress.setMainProgress(0);
					holder.progress.setSubProgress(0);
					holder.progressText.setText("0%");
				} else if (videoInfo.getDownloadStatus() == 1) {
					holder.progressLayout.setVisibility(View.GONE);
					holder.downloadStatus.setVisibility(View.VISIBLE);
				} else if (videoInfo.getDownloadStatus() == 4) {
					holder.progress.setBackgroundResource(R.drawable.course_btn_downloading);
					holder.progressText.setVisibility(View.VISIBLE);
					holder.progressText.setText("");
					holder.progressText.setBackgroundResource(R.drawable.course_btn_download_pause_img);
					if (videoInfo.getDownloadedSize() > 0) {
						holder.progress.setMainProgress(getProgressPercent(videoInfo));
						holder.progress.setSubProgress(getProgressPercent(videoInfo));
					} else {
						holder.progress.setMainProgress(0);
						holder.progress.setSubProgress(0);
					}

				}

			}
			// The last-played video gets green text and the highlighted icon; other rows get the
			// default colours, which clears a highlight left on a recycled row.
			if (videoInfo.isLastPlay()) {
				holder.videoName.setTextColor(activity.getResources().getColor(R.color.common_gb_green));
				holder.videoLength.setTextColor(activity.getResources().getColor(R.color.common_gb_green));
				holder.videoIcon.setImageResource(R.drawable.course_video_icon_highlight);
			} else {
				holder.videoName.setTextColor(0xff222222);
				holder.videoLength.setTextColor(Color.GRAY);
				holder.videoIcon.setImageResource(R.drawable.course_video_icon_normal);
			}
			// The more button is hidden only when sortOrder is zero or less and paperViewID is
			// null, empty or "0"; a positive sortOrder or any other paper id shows it.
			if (videoInfo.getSortOrder() <= 0 && (TextUtils.isEmpty(videoInfo.getPaperViewID()) || "".equals(videoInfo.getPaperViewID())||"0".equals(videoInfo.getPaperViewID()))) {
				holder.moreButton.setVisibility(View.GONE);
			} else {
				holder.moreButton.setVisibility(View.VISIBLE);
			}

			// Listeners are replaced on every bind and capture this row's videoInfo, so a recycled
			// view reports the item it now shows; itemListener is read at click time, so a
			// listener set later still receives taps.
			holder.progressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onItemClick(videoInfo);
					}
				}
			});
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onMoreClick(videoInfo);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Downloaded bytes are divided by one hundredth of the file size, truncated: 750,000 of
	 * 3,000,000 gives 750000 / 30000 = 25. Files under 100 bytes make that hundredth zero, so the
	 * guard returns 0 instead of dividing; the result is not capped at 100.
	 */
	private int getProgressPercent(VideoInfo videoInfo) {
		int progress = 0;
		try {
			if (videoInfo.getFileSize() > 0 && videoInfo.getFileSize() / 100 != 0) {
				progress = videoInfo.getDownloadedSize() / (videoInfo.getFileSize() / 100);
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return progress;
	}

	public class DownloadViewHolder {
		public TextView chapterName;
		public TextView videoName;
		public TextView downloadStatus;
		public CircleProgress progress;
		public RelativeLayout progressLayout;
		public TextView progressText;
		public TextView videoLength;
		public ImageView videoIcon;
		public LinearLayout chapterLayout;
		public LinearLayout videoLayout;
		public ImageView moreButton;
	}

	public void setOnItemListener(OnDownloadItemListener l) {
		this.itemListener = l;
	}

	/**
	 * onItemClick fires for taps on the progress area and onMoreClick for the more button, each
	 * with the row's VideoInfo.
	 */
	public interface OnDownloadItemListener {
		void onItemClick(VideoInfo video);

		void onMoreClick(VideoInfo video);
	}

}
