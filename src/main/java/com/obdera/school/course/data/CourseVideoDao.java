/*
 * Stores and reads course data in the local database through DbManager: videos, chapters,
 * per-video download rows, per-user play history and in-video test points, each keyed by cwareID
 * plus a video, chapter or test ID. The save methods update first and insert only when no row
 * matched, so repeated saves keep one row per key, while download and history inserts first check
 * for an existing row. Media addresses are encrypted with a caller-supplied key on write and must
 * be read back with that same key. getCourseContent ties the reads together, building a mixed list
 * of chapter and video objects filled with download state, which indexOfVideo then searches by
 * position.
 */
package com.obdera.school.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.model.HistoryRecord;
import com.obdera.school.course.model.VideoChapter;
import com.obdera.school.course.model.VideoInfo;
import com.obdera.school.course.player.pointtest.PointTestInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件视频、章节、下载及播放历史的数据库读写
 */
public class CourseVideoDao {

	/** 保存课程视频 */
	public static void saveVideo(String cwareID, VideoInfo videoInfo,
			String uid) {
		// The current time stamps updateTime on both the update path and the insert path.
		String date = DateUtils.formatDate(new Date());
		String whereClause = "videoID= ? and cwareID = ?";
		String[] whereArgs = new String[] { videoInfo.getVideoId(), cwareID };
		// contentValues is filled once and reused. The update writes it to any row matching
		// videoID and cwareID, and if none matched the same values, plus paperViewID, become the
		// new row.
		ContentValues contentValues = new ContentValues();
		contentValues.put("videoID", videoInfo.getVideoId());
		contentValues.put("cwareID", cwareID);
		contentValues.put("videoOrder", videoInfo.getVideoOrder());
		contentValues.put("videoName", videoInfo.getVideoName());
		contentValues.put("length", videoInfo.getLength());
		contentValues.put("videoType", videoInfo.getVideoType());
		contentValues.put("updateTime", date);
		contentValues.put("chapterID", videoInfo.getChapterId());
		// Each address is encrypted with uid as the key and put only when non-empty, so an empty
		// address leaves the stored column untouched on update. If encryption throws, that one
		// column is skipped and the rest of the save goes on.
		if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
			try {
				contentValues.put("audioUrl",
						CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
			try {
				contentValues.put("videoUrl",
						CryptoUtil.encrypt(uid, videoInfo.getVideoUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getVideoHdUrl())) {
			try {
				contentValues.put("videoHDUrl",
						CryptoUtil.encrypt(uid, videoInfo.getVideoHdUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(videoInfo.getZipAudioUrl())) {
			try {
				contentValues.put("zipAudioUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipAudioUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getZipVideoUrl())) {
			try {
				contentValues.put("zipVideoUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipVideoUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getZipVideoHdUrl())) {
			try {
				contentValues.put("zipVideoHDUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipVideoHdUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		contentValues.put("innerCwareID", videoInfo.getInnerCwareId());
		contentValues.put("isDatum", videoInfo.getIsDatum());
		// update returns the number of rows changed; zero means no row exists yet for this videoID
		// and cwareID pair.
		long update = DbManager.getInstance().update("video", contentValues,
				whereClause, whereArgs);
		// Insert path: the values map already holds every column set above, and paperViewID is
		// added only here, so a later save that updates the row never changes a stored
		// paperViewID.
		if (update <= 0) {
			if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
				try {
					contentValues.put("audioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
				try {
					contentValues.put("videoUrl",
							CryptoUtil.encrypt(uid, videoInfo.getVideoUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getVideoHdUrl())) {
				try {
					contentValues.put("videoHDUrl",
							CryptoUtil.encrypt(uid, videoInfo.getVideoHdUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipAudioUrl())) {
				try {
					contentValues.put("zipAudioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipVideoUrl())) {
				try {
					contentValues.put("zipVideoUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipVideoUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipVideoHdUrl())) {
				try {
					contentValues.put("zipVideoHDUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipVideoHdUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
				try {
					contentValues.put("audioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			contentValues.put("innerCwareID", videoInfo.getInnerCwareId());
			contentValues.put("isDatum", videoInfo.getIsDatum());
			contentValues.put("paperViewID", videoInfo.getPaperViewId());
			DbManager.getInstance().insert("video", null, contentValues);
		}
	}

	/** 获得课程的所有视频 */
	public static ArrayList<VideoInfo> getVideos(String cwareID, String uid) {
		// Stays null when the course has no video rows, so callers must check for null rather than
		// for an empty list.
		ArrayList<VideoInfo> videoInfos = null;
		// Rows are sorted by videoOrder with videoID breaking ties. The twelve columns are read by
		// position below, so the select list and the index numbers must change together.
		String selectsql = "select videoID,videoName,length,audioUrl,videoUrl,videoHDUrl,zipAudioUrl,zipVideoUrl,zipVideoHDUrl,isDatum,innerCwareID,paperViewID from video where cwareID = ? order by videoOrder,videoID asc";
		String[] args = new String[] { cwareID };
		Cursor cursor = DbManager.getInstance().rawQuery(selectsql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			videoInfos = new ArrayList<VideoInfo>();
			do {
				VideoInfo temp = new VideoInfo();
				temp.setCwareId(cwareID);
				temp.setVideoId(cursor.getString(0));
				temp.setVideoName(cursor.getString(1));
				temp.setLength(cursor.getInt(2));
				// Addresses are decrypted with uid, the key saveVideo encrypted them with. The
				// three plain addresses share one try block, so a failure on the audio address
				// leaves the video and HD addresses unset for that row; the zip addresses sit in a
				// second, independent block.
				try {
					if (StringUtil.isNotEmpty(cursor.getString(3))) {
						temp.setAudioUrl(CryptoUtil.decrypt(uid,
								cursor.getString(3)));
					}
					if (StringUtil.isNotEmpty(cursor.getString(4))) {
						temp.setVideoUrl(CryptoUtil.decrypt(uid,
								cursor.getString(4)));
					}
					if (StringUtil.isNotEmpty(cursor.getString(5))) {
						temp.setVideoHdUrl(CryptoUtil.decrypt(uid,
								cursor.getString(5)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (StringUtil.isNotEmpty(cursor.getString(6))) {
						temp.setZipAudioUrl(CryptoUtil.decrypt(uid,
								cursor.getString(6)));
					}
					if (StringUtil.isNotEmpty(cursor.getString(7))) {
						temp.setZipVideoUrl(CryptoUtil.decrypt(uid,
								cursor.getString(7)));
					}
					if (StringUtil.isNotEmpty(cursor.getString(8))) {
						temp.setZipVideoHdUrl(CryptoUtil.decrypt(uid,
								cursor.getString(8)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				temp.setIsDatum(cursor.getInt(9));
				temp.setInnerCwareId(cursor.getString(10));
				temp.setPaperViewId(cursor.getString(11));
				videoInfos.add(temp);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return videoInfos;
	}

	/** 删除课程的所有视频 */
	public static void deleteVideos(String cwareID) {
		// An empty or null cwareID runs no statement at all.
		if (StringUtil.isNotEmpty(cwareID)) {
			try {
				String sql = "delete from video where cwareID = ?";
				String[] args = new String[] { cwareID };
				DbManager.getInstance().execSQL(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 保存课程章节 */
	public static void saveChapter(String cwareID, VideoChapter cWareChapter) {
		// Chapters are upserted on the pair cwareID and chapterID: an update first, then an insert
		// when no row matched.
		String whereClause = "cwareID= ? and chapterID = ?";
		String[] whereArgs = new String[] { cwareID, cWareChapter.getChapterId() };
		ContentValues contentValues = new ContentValues();
		contentValues.put("cwareID", cwareID);
		contentValues.put("chapterID", cWareChapter.getChapterId());
		contentValues.put("chapterName", cWareChapter.getChapterName());
		// openStart is stored as given; getCourseContent lists a chapter's videos only when this
		// value is the text "1".
		contentValues.put("openStart", cWareChapter.getOpenStart());
		long update = DbManager.getInstance().update("chapter", contentValues,
				whereClause, whereArgs);
		if (update <= 0) {
			contentValues.put("cwareID", cwareID);
			contentValues.put("chapterID", cWareChapter.getChapterId());
			contentValues.put("chapterName", cWareChapter.getChapterName());
			contentValues.put("openStart", cWareChapter.getOpenStart());
			DbManager.getInstance().insert("chapter", null, contentValues);
		}
	}

	/** 获得课程所有的章节 */
	public static List<VideoChapter> getChapters(String cwareID) {
		// Returns null both when the course has no chapters and when the query throws;
		// getCourseContent reads null as having no chapter structure and falls back to a flat
		// video list.
		ArrayList<VideoChapter> chapters = null;
		try {
			String selectsql = "select cwareID,chapterID,chapterName,openStart from chapter where cwareID = ?";
			String[] args = new String[] { cwareID };
			Cursor cursor = DbManager.getInstance().rawQuery(selectsql, args);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				chapters = new ArrayList<VideoChapter>();
				do {
					// Columns are looked up by name rather than position, so reordering the select
					// list does not break this loop.
					int key = cursor.getColumnIndex("cwareID");
					VideoChapter temp = new VideoChapter();
					temp.setCwareId(cursor.getString(key));
					key = cursor.getColumnIndex("chapterID");
					temp.setChapterId(cursor.getString(key));
					key = cursor.getColumnIndex("chapterName");
					temp.setChapterName(cursor.getString(key));
					key = cursor.getColumnIndex("openStart");
					temp.setOpenStart(cursor.getString(key));
					chapters.add(temp);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapters;
	}

	/** 删除课程所有章节 */
	public static void deleteChapters(String cwareID) {
		if (StringUtil.isNotEmpty(cwareID)) {
			try {
				String sql = "delete from chapter where cwareID = ?";
				String[] args = new String[] { cwareID };
				DbManager.getInstance().execSQL(sql, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the videoID of the user's most recently played video in the course, or an empty
	 * string when there is none. Rows are scanned newest first by historyTime, and a row whose
	 * historyTime is the text "null" is passed over: rows (v3, "null") then (v2, t2) yield v2. The
	 * sort compares historyTime as stored, so its text format decides which is newest.
	 */
	public static String getLastHistoryVideoId(String cwareId, String uid) {
		String sql = "select videoID,historyTime from history where cwareID = ? and uid = ? order by historyTime desc";
		String[] args = new String[] { cwareId, uid };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String vid = cursor.getString(0);
					String historyTime = cursor.getString(1);
					if (!"null".equals(historyTime)) {
						cursor.close();
						return vid;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return "";
	}

	/** 获得章节下所有的视频 */
	public static ArrayList<VideoInfo> getChapterVideos(String cwareId,
			String chapterId, String key, String uid) {
		// Stays null when the chapter has no videos.
		ArrayList<VideoInfo> videoInfos = null;
		// 左连接视频，下载信息表，历史记录表
		String selectsql = "select distinct a.videoID,a.videoName,a.length,a.audioUrl,a.videoUrl,a.videoHDUrl,a.zipAudioUrl,a.zipVideoUrl,a.zipVideoHDUrl,a.isDatum,a.innerCwareID,a.paperViewID,b.path,b.isDownload,c.lastPlayPosition,c.learnProgress,c.timebaseTrack from video as a left join download as b on a.cwareID = b.cwareID and a.videoID = b.videoID left join history as c on a.cwareID = c.cwareID and a.videoID = c.videoID and c.uid = ? where a.cwareID = ? and a.chapterID = ? order by a.videoOrder asc";
		// Arguments follow the placeholder order. uid is bound inside the history join condition,
		// not the where clause, so videos the user never played still come back, with NULL history
		// columns.
		String[] args = new String[] { uid, cwareId, chapterId };
		Cursor cursor = DbManager.getInstance().rawQuery(selectsql, args);
		// Looked up once before the loop; each row whose videoID equals it is flagged as last
		// played. nullToEmpty keeps the equals call below from running on null.
		String curId = StringUtil.nullToEmpty(getLastHistoryVideoId(cwareId, uid));
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				videoInfos = new ArrayList<VideoInfo>();
				do {
					VideoInfo temp = new VideoInfo();
					// A NULL videoID becomes an empty string, which would also equal curId when
					// the user has no history in the course.
					String videoID = StringUtil.nullToEmpty(cursor.getString(0));
					temp.setVideoId(videoID);
					temp.setCwareId(cwareId);
					if (curId.equals(videoID)) {
						temp.setLastPlayed(true);
					} else {
						temp.setLastPlayed(false);
					}
					temp.setVideoName(cursor.getString(1));
					temp.setLength(cursor.getInt(2));
					// Here decryption uses key. An empty stored address is set to "" instead of
					// being left unset, so the field is never left at its default for a missing
					// address.
					try {
						if (StringUtil.isNotEmpty(cursor.getString(3))) {
							temp.setAudioUrl(CryptoUtil.decrypt(key,
									cursor.getString(3)));
						} else {
							temp.setAudioUrl("");
						}
						if (StringUtil.isNotEmpty(cursor.getString(4))) {
							temp.setVideoUrl(CryptoUtil.decrypt(key,
									cursor.getString(4)));
						} else {
							temp.setVideoUrl("");
						}
						if (StringUtil.isNotEmpty(cursor.getString(5))) {
							temp.setVideoHdUrl(CryptoUtil.decrypt(key,
									cursor.getString(5)));
						} else {
							temp.setVideoHdUrl("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (StringUtil.isNotEmpty(cursor.getString(6))) {
							temp.setZipAudioUrl(CryptoUtil.decrypt(key,
									cursor.getString(6)));
						} else {
							temp.setZipAudioUrl("");
						}
						if (StringUtil.isNotEmpty(cursor.getString(7))) {
							temp.setZipVideoUrl(CryptoUtil.decrypt(key,
									cursor.getString(7)));
						} else {
							temp.setZipVideoUrl("");
						}
						if (StringUtil.isNotEmpty(cursor.getString(8))) {
							temp.setZipVideoHdUrl(CryptoUtil.decrypt(key,
									cursor.getString(8)));
						} else {
							temp.setZipVideoHdUrl("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Column 13 is isDownload from the download join. The path in column 12 is
					// kept only when that status is 1, the same value getDownloadPath and
					// getDownloadMediaType filter on.
					temp.setDownloadStatus(cursor.getInt(13));
					if (temp.getDownloadStatus() == 1) {
						if (!cursor.isNull(12)) {
							temp.setPath(cursor.getString(12));
						}
					}
					// A non-NULL lastPlayPosition means the history join found this user's row,
					// and that alone marks the video as having history.
					if (!cursor.isNull(14)) {
						temp.setLastPlayPosition(cursor.getInt(14));
						temp.setHasHistory(true);
					}
					if (!cursor.isNull(15)) {
						temp.setLearnProgress(cursor.getString(15));
					}
					if (!cursor.isNull(16)) {
						temp.setTimebaseTrack(cursor.getString(16));
					}
					temp.setIsDatum(cursor.getInt(9));
					temp.setInnerCwareId(cursor.getString(10));
					temp.setPaperViewId(cursor.getString(11));
					videoInfos.add(temp);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videoInfos;
	}

	/**
	 * Returns the path only for a row with isDownload = 1, and null when there is no row or the
	 * row holds any other status.
	 */
	public static String getDownloadPath(String cwareId, String videoID) {
		String sql = "select path from download where cwareID = ? and videoID = ? and isDownload = 1";
		String path = null;
		String[] args = new String[] { cwareId, videoID };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/** 插入一条下载记录 */
	public static void insertDownload(String cwareId, String videoId,
			int mediaType, String uid, String path) {
		// At most one download row per cwareID and videoID: an existing row, whatever its uid,
		// blocks the insert and is left as it was.
		if (!existsDownload(cwareId, videoId)) {

			ContentValues values = new ContentValues();
			values.put("cwareID", cwareId);
			values.put("videoID", videoId);
			values.put("uid", uid);
			values.put("mediaType", mediaType);
			values.put("path", path);
			values.put("updateTime", DateUtils.formatDate(new Date()));
			// New rows start with isDownload 0, which getCourseContent reports as download status
			// 4.
			values.put("isDownload", "0");
			DbManager.getInstance().insert("download", null, values);
		}
	}

	/** 更新下载路径 */
	public static void updateDownloadPath(String cwareId, String videoId,
			String uid, String path) {
		// Matches on uid as well, so a row inserted under another uid keeps its path.
		String sql = "update download set path = ? where cwareID=? and videoID = ? and uid = ?";
		String[] args = new String[] { path, cwareId, videoId, uid };
		try {
			DbManager.getInstance().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 是否有下载信息 */
	public static boolean existsDownload(String cwareId, String videoID) {
		// True for any row of the course and video, regardless of uid or status.
		String sql = "select * from download where cwareID = ? and videoID = ?";
		String[] args = new String[] { cwareId, videoID };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/** 是否已下过载 */
	public static boolean isDownloaded(String cwareId, String videoID) {
		String sql = "select isDownload from download where cwareID = ? and videoID = ?";
		String[] args = new String[] { cwareId, videoID };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		boolean result = false;
		// Only the first matching row is checked. The status is compared as text, so a stored
		// integer 1 and a stored text "1" both count as downloaded.
		if (cursor.moveToNext()) {
			if ("1".equals(cursor.getString(0))) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	/** 是否存在下载记录 */
	public static boolean hasDownloadEntry(String cwareId, String videoID) {
		String sql = "select _id from download where cwareID = ? and videoID = ?";
		String[] args = new String[] { cwareId, videoID };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		// moveToNext on a fresh cursor is true exactly when at least one row exists.
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/** 获取下载停止的位置 */
	public static Map<String, Object> getDownloadInfo(String cwareId, String videoID) {
		// The map keys must match the casts in getCourseContent: the four numeric values are boxed
		// Integer and path is a String or null.
		String sql = "select downloadSize,size,mediaType,isDownload,path from download where cwareID = ? and videoID = ?";
		String[] args = new String[] { cwareId, videoID };
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		// Null when no download row exists; with several rows only the first is read.
		Map<String, Object> result = null;
		try {
			if(cursor.getCount()>0&&cursor.moveToFirst()){
				result = new HashMap<String, Object>();
				result.put("downloadSize", cursor.getInt(0));
				result.put("size", cursor.getInt(1));
				result.put("mediaType", cursor.getInt(2));
				result.put("isDownload", cursor.getInt(3));
				result.put("path", cursor.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}

	/** 查询cw_id号 */
	public static String getCwId(String cwareId) {
		String sql = "select cwID from cware where cwareID = ?";
		Cursor cursor = DbManager.getInstance().rawQuery(sql, new String[] { cwareId });
		String cwID = null;
		// When several cware rows share the cwareID, the loop leaves the last row's value; with
		// none the result is null.
		while (cursor.moveToNext()) {
			cwID = cursor.getString(0);
		}
		cursor.close();
		return cwID;
	}

	/**
	 * 根据CwareID得到CwareUrl
	 * 
	 * @param cwareId
	 * @return String
	 */
	public static String getCwareUrl(String cwareId) {
		String sql = "select cwareUrl from cware where cwareID = ?";
		Cursor cursor = DbManager.getInstance().rawQuery(sql, new String[] { cwareId });
		String cwareUrl = null;
		// Same last-row-wins loop as getCwId, returning null when the cware row is missing.
		while (cursor.moveToNext()) {
			cwareUrl = cursor.getString(0);
		}
		cursor.close();
		return cwareUrl;
	}

	/** 添加一条播放历史，已存在则更新 */
	public static void saveHistory(String uid, String cwareId, String videoID,
			int lastPosition, String date) {
		// A new history row starts with learnProgress "0" and synStatus 1; for an existing row
		// only position and time are moved forward, through updateHistoryPosition.
		if (!hasHistory(uid, cwareId, videoID)) {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("historyTime", date);
			values.put("cwareID", cwareId);
			values.put("videoID", videoID);
			values.put("lastPlayPosition", lastPosition);
			values.put("learnProgress", "0");
			values.put("synStatus", 1);
			DbManager.getInstance().insert("history", null, values);
		} else {
			updateHistoryPosition(uid, cwareId, videoID, lastPosition, date);
		}
	}
	
	/** 更新最后的位置 */
	public static void updateHistoryPosition(String uid, String cwareId,
			String videoID, int lastPosition, String date) {
		// The trailing historyTime < ? condition keeps an older or equal date from overwriting the
		// row: with a stored time t5, a call with t4 changes nothing, while t6 sets both position
		// and time. Values are compared as stored, so date must use the same format as
		// historyTime.
		String sql = "update history set lastPlayPosition = ?,historyTime = ? where uid= ? and cwareID= ? and videoID = ? and historyTime < ?";
		Object[] args = new Object[] { lastPosition, date, uid, cwareId,
				videoID, date };
		try {
			DbManager.getInstance().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新学习进度 */
	public static void updateLearnProgress(String uid, String cwareId,
			String videoID, String progress, String timebaseTrack) {
		// Only changes an existing row; if saveHistory has not run for this user and video,
		// nothing is written.
		String sql = "update history set learnProgress = ?, timebaseTrack = ? where uid= ? and cwareID= ? and videoID = ?";
		Object[] args = new Object[] { progress, timebaseTrack, uid, cwareId,
				videoID };
		try {
			DbManager.getInstance().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 是否存在历史记录 */
	public static boolean hasHistory(String uid, String cwareId, String videoID) {
		// Matches on all three keys, so one video watched under two uids has two separate history
		// rows.
		String sql = "select * from history where uid= ? and cwareID= ? and videoID = ?";
		boolean result = false;
		Cursor cursor = DbManager.getInstance().rawQuery(sql, new String[] { uid, cwareId, videoID });
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 获得最近播放的一条记录
	 * 
	 * @param uid
	 *            用户Id
	 * @return HistoryRecord 最近播放记录
	 */
	public static HistoryRecord getLatestHistory(String uid) {
		HistoryRecord record = null;
		// An empty uid skips the query and returns null.
		if (!TextUtils.isEmpty(uid)) {
			try {
				// Inner joins drop history rows whose video or cware row is missing, so the result
				// is the newest history row that still has both; only the first row of the
				// descending order is read.
				String selectSql = "select a.videoID,a.cwareID,a.lastPlayPosition,a.historyTime,b.videoName,c.cwareName,c.cwID,c.cwareUrl from history as a inner join video as b on a.cwareID = b.cwareID and a.videoID = b.videoID inner join cware as c on c.cwareID = b.cwareID where a.uid = ? order by a.historyTime desc";
				Cursor cursor = DbManager.getInstance().rawQuery(selectSql,
						new String[] { uid });
				if (cursor.moveToNext()) {
					record = new HistoryRecord();
					record.setVideoID(cursor.getString(0));
					record.setCwareID(cursor.getString(1));
					// The progress field receives column 2, lastPlayPosition, not learnProgress.
					record.setProgress(cursor.getString(2));
					record.setTime(cursor.getString(3));
					record.setVideoName(cursor.getString(4));
					record.setCwareName(cursor.getString(5));
					record.setCwID(cursor.getString(6));
					record.setCwareUrl(cursor.getString(7));
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return record;
	}

	/** 获得下载资源的类型 */
	public static int getDownloadMediaType(String cwareId, String videoID) {
		// -1 is returned when no row with isDownload = 1 exists.
		String sql = "select mediaType from download where cwareID = ? and videoID = ? and isDownload = 1";
		String[] args = new String[] { cwareId, videoID };
		int mediaType = -1;
		Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			mediaType = cursor.getInt(0);
		}
		cursor.close();
		return mediaType;
	}

	/** 删除下载记录 */
	public static void deleteDownload(String cwareId, String videoId) {
		try {
			// Removes every download row for the pair regardless of uid; database errors are
			// printed and swallowed.
			String sql = "delete from download where cwareID =? and videoID = ?";
			String[] params = new String[] { cwareId, videoId };
			DbManager.getInstance().execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获得课件的章节与视频列表，章节对象和视频对象依次排列 */
	public static ArrayList getCourseContent(String cwareId,
			String uid, String key) {
		// The list is raw so it can hold both VideoChapter and VideoInfo objects; readers must
		// test each element's type, as indexOfVideo does.
		ArrayList videoInfos = new ArrayList();
		// getChapters returns null when the course has no chapter rows, which sends the method to
		// the flat video list in the else branch.
		List<VideoChapter> chapters = CourseVideoDao.getChapters(cwareId);
		ArrayList<VideoInfo> chapterVideos = null;
		if (chapters != null) {
			int chapterSize = chapters.size();
			// An empty chapter list returns null instead of an empty list.
			if (chapterSize < 1) {
				return null;
			}
			for (int i = 0; i < chapterSize; i++) {
				VideoChapter courseChapter = chapters.get(i);
				String chapterID = courseChapter.getChapterId();
				// Only chapters whose openStart is "1" have their videos loaded; any other chapter
				// appears in the list by itself.
				if ("1".equals(courseChapter.getOpenStart())) {
					try {
						// Callers pass the session id as uid (the key the addresses were stored
						// with) and the user id as key, hence the crossed order.
						chapterVideos = CourseVideoDao
								.getChapterVideos(cwareId, chapterID, uid, key);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					// A chapter goes into the list just before its videos, and a null video list
					// adds the chapter alone. Example: chapter A, open with two videos, and
					// chapter B, closed, give [A, v1, v2, B].
					if (chapterVideos != null) {
						int videosSize = chapterVideos.size();
						if (videosSize > 0) {
							videoInfos.add(courseChapter);
						}
						for (int j = 0; j < videosSize; j++) {
							// Each video costs two more queries, getDownloadInfo and
							// getDownloadPath; videos without a download row keep the values
							// getChapterVideos gave them.
							Map<String, Object> info = CourseVideoDao.getDownloadInfo(
									cwareId, chapterVideos.get(j).getVideoId());
							if (info != null)

							{
								
								chapterVideos.get(j).setMediaType(
										(int) info.get("mediaType"));
								chapterVideos.get(j).setDownloadSize(
										(int) info.get("downloadSize"));
								chapterVideos.get(j).setSize(
										(int) info.get("size"));
								final String videoPath = CourseVideoDao.getDownloadPath(
										cwareId, chapterVideos.get(j).getVideoId());
								chapterVideos.get(j).setPath(videoPath);
								//download表中的下载状态为0时记为4，否则沿用该状态
								int downloadStatus=(int) info.get("isDownload");
								// For example a stored isDownload 0 is shown as status 4, while 1
								// stays 1 and 2 stays 2.
								if(downloadStatus==0){
									chapterVideos.get(j).setDownloadStatus(
											4);
								}else{
									chapterVideos.get(j).setDownloadStatus(
											 downloadStatus);
								}
								
								// This overwrites the path set just above with the row's own path
								// column, whatever isDownload is, so a paused download resumes into
								// its folder. A NULL path stays null.
								chapterVideos.get(j).setPath(
										(String) info.get("path"));
							}
							videoInfos.add(chapterVideos.get(j));
						}
					} else {
						videoInfos.add(courseChapter);
					}
				} else {
					videoInfos.add(courseChapter);
				}
			}

		} else {
			// With no chapter rows, every video of the course is listed in videoOrder without
			// chapter entries, decrypted with uid rather than key.
			ArrayList<VideoInfo> videos = CourseVideoDao
					.getVideos(cwareId, uid);
			if (videos != null) {
				int videoSize = videos.size();
				for (int k = 0; k < videoSize; k++) {
					Map<String, Object> info = CourseVideoDao.getDownloadInfo(
							cwareId, videos.get(k).getVideoId());
					if (info != null)

					{
						// Same download enrichment as the chapter branch, including the 0-to-4
						// status mapping.
						videos.get(k).setMediaType((int) info.get("mediaType"));
						videos.get(k)
								.setDownloadSize((int) info.get("downloadSize"));
						videos.get(k).setSize((int) info.get("size"));
						final String videoPath = CourseVideoDao.getDownloadPath(
								cwareId, videos.get(k).getVideoId());

						videos.get(k).setPath(videoPath);
						//download表中的下载状态为0时记为4，否则沿用该状态
						int downloadStatus=(int) info.get("isDownload");
						if(downloadStatus==0){
							videos.get(k).setDownloadStatus(
									4);
						}else{
							videos.get(k).setDownloadStatus(
									 downloadStatus);
						}
						// As in the chapter branch, the row's path replaces the one from
						// getDownloadPath.
						videos.get(k).setPath((String) info.get("path"));
					}
					videoInfos.add(videos.get(k));

				}
			}
		}
		return videoInfos;
	}
	

	/** 判断当前的视频在视频列表中的位置
	 * @param videoInfos 视频列表
	 * @param curId 当前视频ID
	 * @return int
	 **/
	public static int indexOfVideo(ArrayList videoInfos,String curId){
		// Returns 0 both for a match at position 0 and when nothing matches.
		int index = 0;
		if (videoInfos != null) {
			for (int i = 0; i < videoInfos.size(); i++) {
				Object video = videoInfos.get(i);
				// Chapter objects are skipped but still count toward the index, so the result is a
				// position in the mixed list from getCourseContent.
				if(video instanceof VideoInfo){
					VideoInfo vi = (VideoInfo)video;
					try{
						String videoID = vi.getVideoId();
						// Only all-digit IDs can match: with curId "12", an entry with ID "12"
						// matches but "a12" never does. A null ID throws inside the try and is
						// skipped.
						if(videoID.matches("[0-9]+")){
							if(videoID.equals(curId)){
								return i;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
		}
		return index;
	}

	/**保存下载对象
	 * @param cwareId String
	 *  videoId String
	 *  mediaType int
	 *  uid String
	 *  isDownload int
	 *  path  String
	 *  downloadSize long
	 *  size long
	 */
	public static void saveDownloadWithSize(String cwareId, String videoId,
			int mediaType,String uid,int isDownload,String path,
			long downloadSize, long size) {
		// As in insertDownload, an existing row for the pair is kept unchanged, and the saved
		// sizes apply only to a newly inserted row.
		if (!existsDownload(cwareId, videoId)) {
			
			ContentValues values = new ContentValues();
			values.put("cwareID", cwareId);
			values.put("videoID", videoId);
			values.put("uid", uid);
			values.put("mediaType", mediaType);
			values.put("path", path);
			values.put("updateTime", DateUtils.formatDate(new Date()));
			values.put("isDownload", isDownload);
			values.put("downloadSize", downloadSize);
			values.put("size", size);
			DbManager.getInstance().insert("download", null, values);
		}
		
		// The log line is written whether or not a row was inserted.
		DebugLog.info("Download1Service", "恢复课件："+cwareId+"-"+videoId);
		
	}
	
	/**保存课件测验点对象
	 * @param cwareID String
	 * @param pointTest PointTestInfo
	 */
	public static void savePointTest(String cwareID,
			PointTestInfo pointTest) {
		// Test points are upserted on cwareID, videoID and testID together, so one video can hold
		// several tests.
		String whereClause = "cwareID= ? and videoID = ? and testID=?";
		String[] whereArgs = new String[] { cwareID, pointTest.getVideoId(), pointTest.getTestId() };
		ContentValues contentValues = new ContentValues();
		contentValues.put("cwareID", cwareID);
		contentValues.put("videoID", pointTest.getVideoId());
		contentValues.put("testID", pointTest.getTestId());
		contentValues.put("pointName", pointTest.getPointName());
		contentValues.put("pointOpenType", pointTest.getPointOpenType());
		contentValues.put("pointTestStartTime", pointTest.getPointTestStartTime());
		contentValues.put("backTime", pointTest.getBackTime());
		contentValues.put("cwareConfig", pointTest.getCwareConfig());
		long update = DbManager.getInstance().update("player_point_exam", contentValues,
				whereClause, whereArgs);
		if (update <= 0) {
			contentValues.put("cwareID", cwareID);
			contentValues.put("videoID", pointTest.getVideoId());
			contentValues.put("testID", pointTest.getTestId());
			contentValues.put("pointName", pointTest.getPointName());
			contentValues.put("pointOpenType", pointTest.getPointOpenType());
			contentValues.put("pointTestStartTime", pointTest.getPointTestStartTime());
			contentValues.put("backTime", pointTest.getBackTime());
			contentValues.put("cwareConfig", pointTest.getCwareConfig());
			DbManager.getInstance().insert("player_point_exam", null, contentValues);
		}
	}
	
	/**
	 * Returns null when the video has no test points. The query has no order by, so rows come in
	 * the database's own order, and columns are read by position matching the select list.
	 */
	public static ArrayList<PointTestInfo> getPointTests(String cwareId, String videoId) {
		ArrayList<PointTestInfo> pointTestInfos=null;
		String selectsql = "select testID,pointName,pointOpenType,pointTestStartTime,backTime,cwareConfig from player_point_exam where cwareID = ? and videoID = ?";
		String[] args = new String[] { cwareId, videoId };
		Cursor cursor = DbManager.getInstance().rawQuery(selectsql, args);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			pointTestInfos = new ArrayList<PointTestInfo>();
			do {
				PointTestInfo temp = new PointTestInfo();
				temp.setVideoId(videoId);
				temp.setTestId(cursor.getString(0));
				temp.setPointName(cursor.getString(1));
				temp.setPointOpenType(cursor.getString(2));
				temp.setPointTestStartTime(cursor.getInt(3));
				temp.setBackTime(cursor.getInt(4));
				temp.setCwareConfig(cursor.getString(5));
				pointTestInfos.add(temp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return pointTestInfos;
	}

	

	public static void deleteHistory(String cwareId, String videoId) {
		// Removes the history rows of every uid for this video; unlike the other deletes, a
		// database error is not caught here and reaches the caller.
		DbManager.getInstance().execSQL("delete from history where cwareID = ? and videoID = ?",
				new Object[] { cwareId, videoId });
	}
}
