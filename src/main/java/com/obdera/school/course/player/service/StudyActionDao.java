/*
 * Keeps the player's study actions in two local tables and turns them into upload payloads.
 * user_study_action holds one row per uid and jyID with an accumulated duration; saveStudyAction
 * looks that row up through findStudyAction and then either updates it with the summed duration or
 * inserts a new one. user_study_action_new holds StudyRecord rows with start and end points. The
 * build methods read at most 100 rows per uid, ordered by cwareID and then newest studyTime, and
 * group consecutive rows into JSON strings. The delete methods trim the same rows after an upload.
 * On failure the methods print the error and fall back to doing nothing, "" or false.
 */
package com.obdera.school.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.classroom.cdelplayer.paper.PlayRecord;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.course.data.DbManager;
import com.obdera.school.course.model.StudyRecord;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.simplelib.util.StringUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习行为操作工具，包括数据的增删改查及json字符串的构建
 */
public class StudyActionDao {
    /** 插入新数据 */
    public static void insertStudyAction(PlayRecord bean) {
        // A null bean is ignored silently; duration is stored as text and updateTime is set to the
        // current time.
        if (bean != null)
            try {
                // 插入数据
                String sql = "insert into user_study_action(cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid,updateTime) values (?,?,?,?,?,?,?,?)";
                Object[] args = new Object[]{bean.cwareId, bean.studyTime, bean.videoPlayPosition, bean.duration + "", bean.videoId,
                        bean.jyId, bean.uid, DateUtils.formatDate(new Date())};
                DbManager.getInstance().execSQL(sql, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    public static void insertStudyActionNew(StudyRecord bean){
    	 if (bean != null)
    		 try {
    			 // Column names and values come from StudyRecord.toContentValues; any insert error
    			 // is printed and swallowed.
    			 ContentValues values = bean.toContentValues();
    			 DbManager.getInstance().insert("user_study_action_new", null, values);
    		 }catch (Exception e) {
                 e.printStackTrace();
             }
    }

    /** 更新原有数据 */
    public static void updateStudyAction(PlayRecord o, PlayRecord n) {
        // Rows are matched on uid and jyID, the same key findStudyAction reads with.
        String where = "uid = ? and jyID = ?";
        String[] whereArgs = new String[]{n.uid, n.jyId};
        // i stays 0 when either duration fails to parse, so the row's duration is then written as
        // "0" instead of a sum.
        int i = 0;
        ContentValues values = new ContentValues();
        values.put("cwareID", n.cwareId);

        try {
            int a = Integer.parseInt(n.duration);
            int b = Integer.parseInt(o.duration);
            // For example, a stored duration of "45" plus a new duration of "30" is written back
            // as "75".
            i = a + b;
        } catch (Exception nfe) {
            DebugLog.warn("UserActionService", "NumberFormatException");
        }

        values.put("duration", i + "");
        values.put("jyID", n.jyId);
        values.put("studyTime", n.studyTime);
        values.put("uid", n.uid);
        values.put("videoID", n.videoId);
        values.put("videoPlayposition", n.videoPlayPosition);

        values.put("updateTime", DateUtils.formatDate(new Date()));

        int rows = DbManager.getInstance().update("user_study_action", values, where,
                whereArgs);
        // 如果更新失败，则插入新数据
        if (rows <= 0) {
            insertStudyAction(n);
        }
    }

    /** 查询原有的数据 */
    public static PlayRecord findStudyAction(PlayRecord psa) {
        PlayRecord result = null;
        if (psa != null)
            try {
                String sql = "select duration from user_study_action where uid = ? and jyID = ?";
                String[] args = new String[]{psa.uid, psa.jyId};
                Cursor cursor = DbManager.getInstance().query(sql, args);
                // Only the stored duration is read from the database; every other field is copied
                // from psa, so the result differs from psa only in duration.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    result = new PlayRecord();
                    result.cwareId = psa.cwareId;
                    result.duration = cursor.getString(0);
                    result.jyId = psa.jyId;
                    result.studyTime = psa.studyTime;
                    result.uid = psa.uid;
                    result.videoId = psa.videoId;
                    result.videoPlayPosition = psa.videoPlayPosition;
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return result;
    }

    /** 保存学习行为 */
    public static void saveStudyAction(PlayRecord psa) {
        if (psa == null)
            return;
        // ex carries the stored duration, so updateStudyAction adds the new duration to it rather
        // than replacing it.
        PlayRecord ex = findStudyAction(psa);
        // 如果有原来的数据，则更新；如果没有，则新插入
        if (ex != null)
            updateStudyAction(ex, psa);
        else
            insertStudyAction(psa);
    }

    /** 删除老的数据 */
    public static void deleteOldStudyAction(String uid) {
        // Does nothing for a null or empty uid.
        if (!StringUtils.isNotEmpty(uid))
            return;
        try {
            // The 100 studyTime values are picked from this uid's rows in the build query order.
            // Only rows of this uid whose studyTime matches one of them are deleted.
            String sql = "delete from user_study_action where uid = ? and studyTime in (select studyTime from user_study_action where uid = ? order by cwareID, studyTime DESC limit 100)";
            // uid is bound twice, once for the outer delete and once for the subquery.
            Object[] args = new Object[]{uid, uid};
            DbManager.getInstance().execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 删除老的数据 */
    public static void deleteOldStudyActionNew(String uid) {
        if (!StringUtils.isNotEmpty(uid))
            return;
        try {
            // Picks the same 100 rows that the build methods read, then deletes every row of this
            // uid whose studyTime matches one of them, including rows outside those 100 that share
            // a studyTime.
            String sql = "delete from user_study_action_new where uid = ? and studyTime in (select studyTime from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 100)";
            Object[] args = new Object[]{uid, uid};
            DbManager.getInstance().execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one JSON object per run of consecutive rows with the same cwareID and videoID, taking
     * values from the run's first and newest row. For example, rows (c1,v1,t3), (c1,v1,t2),
     * (c1,v2,t1) give two objects: c1/v1 at t3 and c1/v2 at t1.
     */
    public static String buildStudyDateJson(String uid) {
    	if (StringUtils.isEmpty(uid)) {
			return "";
		}
    	JSONArray cwareVideoStr = new JSONArray();
    	JSONObject obj = null;
    	
    	String lastCwareId = "";
		String lastVideoId = "";
		try { 
			String sql = "select *  from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = new String[]{uid};
			Cursor cware = DbManager.getInstance().query(sql, args);
			// An empty result returns "" instead of "[]", the same as the error path.
			if (cware.getCount() <= 0) {
				cware.close();
				return "";
			}
			while (cware.moveToNext()) {
				StudyRecord bean = new StudyRecord(cware);
				String cwareId = bean.getCwareId();
				String videoId = bean.getVideoId();
				
				// Rows with an empty cwareID are skipped, as are later rows of the current cware
				// and video pair.
				if (!StringUtils.isNotEmpty(cwareId)
						|| (cwareId.equals(lastCwareId) && videoId.equals(lastVideoId))) {
					continue;
				} else {
					// The finished object is appended only when the next group starts; the last
					// one is appended after the loop.
					if (obj != null) {
						cwareVideoStr.put(obj);
					}
					obj = new JSONObject();
					lastVideoId = videoId;
				}
				
				obj.put("videoID", bean.getVideoId());
				obj.put("cwareID", bean.getCwareId());
				obj.put("lastPlayPosition", bean.getLastPoint());
				
				obj.put("studyDate", bean.getStudyTime());
				lastCwareId = cwareId;
			}

			if (obj != null) {
				cwareVideoStr.put(obj);
			}
			cware.close();
			return cwareVideoStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }
    
    /**
	 *  生成同步观看记录的json格式
	 */
    public static String buildVideoStudyJson(String uid, String deviceToken){
    	if (StringUtils.isEmpty(uid)) {
			return "";
		}
    	// The device id is "1", then the token, padded with zeros and cut to 10 characters: token
    	// "abc" gives "1abc000000" and no token gives "1000000000". The nine zeros keep the string
    	// at least 10 long, so substring cannot fail.
    	String v = "1";
    	String upLoadDeviceToken = v + "000000000";
    	if (StringUtils.isNotEmpty(deviceToken)) {
    		upLoadDeviceToken = (v + deviceToken + "000000000").substring(0, 10);
    	}
		// 上传数据存在于这个json中
    	JSONObject json = new JSONObject();
    	
    	JSONArray cwareVideoStr = new JSONArray();
    	JSONArray timebase = null;
    	JSONObject obj = null;
    	
    	String lastCwareId = "";
		String lastVideoId = "";
		try { 
			String sql = "select *  from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = new String[]{uid};
			Cursor cware = DbManager.getInstance().query(sql, args);
			if (cware.getCount() <= 0) {
				cware.close();
				return "";
			}
			while (cware.moveToNext()) {
				StudyRecord bean = new StudyRecord(cware);
				String cwareId = bean.getCwareId();
				String videoId = bean.getVideoId();
				
				if (!StringUtils.isNotEmpty(cwareId)) {
					continue;
				}
				JSONObject jtmp;
				// A new object starts whenever cwareID or videoID changes. Its header fields come
				// from that group's first and newest row, and every row, the first included, adds
				// one timebase entry. Three rows for c1/v1 give one object with three entries.
				if (!cwareId.equals(lastCwareId) || !videoId.equals(lastVideoId)) {
					if (obj != null) {
						cwareVideoStr.put(obj);
					}
					obj = new JSONObject();
					timebase = new JSONArray();
					lastVideoId = videoId;
					obj.put("videoID", bean.getVideoId());
					obj.put("cwareID", bean.getCwareId());
					obj.put("deviceID", upLoadDeviceToken);
					obj.put("lastPosition", bean.getLastPoint());
					obj.put("timebase",timebase);
					lastCwareId = cwareId;
				} else if (timebase == null) {
					continue;
				}
				
				jtmp = new JSONObject();
				// JSONArray keeps the object itself, so the fields put into jtmp after it is added
				// still appear in the output.
				timebase.put(jtmp);
				jtmp.put("p1", bean.getStartPoint());
				jtmp.put("p2", bean.getEndPoint());
				jtmp.put("sp", bean.getSpeed());
				jtmp.put("t", bean.getStudyTime());
			}

			if (obj != null) {
				cwareVideoStr.put(obj);
			}
			// The array is wrapped under "videoStr"; with no usable rows it is empty, but an empty
			// query result returns "".
			json.put("videoStr", cwareVideoStr);
			cware.close();
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
    }
    
    /** 
	 *  生成同步学习行为记录的json格式
	 */
	public static String buildKcjyStudyJson(String uid, String deviceToken){
		if (StringUtils.isEmpty(uid)) {
			return "";
		}
		JSONObject json = new JSONObject();
		String v = "1";
		String upLoadDeviceToken = v + "000000000";
		if (StringUtils.isNotEmpty(deviceToken)) {
			upLoadDeviceToken = (v + deviceToken + "000000000").substring(0, 10);
		}
		
		JSONArray cwareKc = new JSONArray();
		JSONObject obj = null;
		JSONArray studyKcjyTime = null;
		JSONObject jtmp = null;
		String lastCwareId = "";
		try {
			String sql = "select cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid from user_study_action where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = new String[]{uid};
			Cursor cware = DbManager.getInstance().query(sql, args);
			if (cware.getCount() <= 0) {
				cware.close();
				return "";
			}

			while (cware.moveToNext()) {
				String cwareId = cware.getString(0);
				
				// 获取学习行为数据
				if (StringUtils.isNotEmpty(cwareId)) {
					if (!cwareId.equals(lastCwareId)) {
						if (obj != null) {
							cwareKc.put(obj);
						}

						obj = new JSONObject();
						studyKcjyTime = new JSONArray();
						jtmp = new JSONObject();
						obj.put("deviceID", upLoadDeviceToken);
						obj.put("cwareID", cwareId);
						obj.put("lastVideoID", cware.getString(4));
						obj.put("laststudyTime", cware.getString(1));
						obj.put("lastPlayPosition", cware.getString(2));
						obj.put("studyKcjyTime", studyKcjyTime);
						studyKcjyTime.put(jtmp);
						lastCwareId = cwareId;
						jtmp.put("jyID", cware.getString(5));
						jtmp.put("videoID", cware.getString(4));
						jtmp.put("studyTime", cware.getString(1));
						jtmp.put("videoPlayposition", cware.getString(2));
						// parseInt normalises the duration, for example "075" becomes "75"; a null
						// or non-numeric duration throws, and the whole method then returns "".
						jtmp.put("thisStudyTime", Integer.parseInt(cware.getString(3)) + "");
						continue;
					} else {
						if (studyKcjyTime != null) {
							jtmp = new JSONObject();
							studyKcjyTime.put(jtmp);
							jtmp.put("jyID", cware.getString(5));
							jtmp.put("videoID", cware.getString(4));
							jtmp.put("studyTime", cware.getString(1));
							jtmp.put("videoPlayposition", cware.getString(2));
							jtmp.put("thisStudyTime", Integer.parseInt(cware.getString(3)) + "");
						}
					}
				}
			}
			if (obj != null) {
				cwareKc.put(obj);
			}
			
			// The payload is wrapped under "kcjyStr".
			json.put("kcjyStr", cwareKc);
			cware.close();
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    
    /**
	 * 检查有没有播放记录,并返回结果
	 * 
	 */
	public static boolean hasStudyRecords() {
		
		// Takes the uid from PageExtra instead of a parameter and returns true as soon as the new
		// table has any row for it.
		String uid = PageExtra.getUid();
		if (StringUtils.isEmpty(uid)) {
			return false;
		}
		try {
			String sql = "select *  from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = new String[]{uid};
			Cursor cware = DbManager.getInstance().query(sql, args);
			if (cware.getCount() > 0) {
				cware.close();
				return true;
			}
			cware.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the start and end points of matching rows, newest first, as "start,end;" pairs, for
	 * example "0,120;300,450;". A NULL column is written as "null" by string concatenation; no
	 * rows, an empty uid or an error give "".
	 */
	public static String getPlayRanges(String uid, String cwareId, String videoId) {
		if (StringUtils.isEmpty(uid)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			String sql = "select startPoint, endPoint from user_study_action_new where uid = ? and cwareID=? and videoID=? order by cwareID, studyTime DESC limit 0,100";
			String[] args = new String[]{uid, cwareId, videoId};
			Cursor cware = DbManager.getInstance().query(sql, args);
			if (cware.getCount() > 0) {
				while (cware.moveToNext()) {
					sb.append(cware.getString(0) + "," + cware.getString(1) + ";");
				}
				cware.close();
				return sb.toString();
			}
			cware.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
