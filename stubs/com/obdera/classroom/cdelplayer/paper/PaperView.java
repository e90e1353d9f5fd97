// Stand-in for the maker's classroom player library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lecture notes beside a video: a web page, with a time line that maps each page (div) to a
 * second of the video. This stand-in reads no time file, so its time line is empty.
 */
public class PaperView extends WebView {
    private String cwareId, cwareUrl, videoId, paperPath, newUrl, oldUrl, oldTimeUrl;
    private boolean school;
    private PaperListener listener;
    private int fontSize = 100;
    private String divId = "";
    /** Player ticks (seconds) spent on the page shown. */
    public int stayCount;
    private final Timelist timelist = new Timelist();

    /** Page (div) ids by the second they start at. */
    public static class Timelist {
        /** The page shown at this second; "" when there is none. */
        public String getDivId(int second) {
            return "";
        }

        /** The second the page starts at. */
        public int getSeconds(String divId) {
            return 0;
        }
    }

    public PaperView(Context context, String cwareId, String cwareUrl, String videoId) {
        super(context);
        this.cwareId = cwareId;
        this.cwareUrl = cwareUrl;
        this.videoId = videoId;
    }

    public void setCwareID(String cwareId) { this.cwareId = cwareId; }
    public void setCwareUrl(String cwareUrl) { this.cwareUrl = cwareUrl; }
    public void setVideoid(String videoId) { this.videoId = videoId; divId = ""; }
    public void setSchool(boolean school) { this.school = school; }
    public void setNewUrl(String url) { this.newUrl = url; }
    public void setOldUrl(String url) { this.oldUrl = url; }
    public void setOldTimeUrl(String url) { this.oldTimeUrl = url; }
    public void setBasePaperListener(PaperListener listener) { this.listener = listener; }
    public String getPaperPath() { return paperPath; }
    public Timelist getTimelist() { return timelist; }
    public String getDivID() { return divId; }
    public int getFontSize() { return fontSize; }

    /** Text size in percent. */
    public void setFontSize(int percent) {
        this.fontSize = percent;
        getSettings().setTextZoom(percent);
    }

    public void setIBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Loads the notes of the video: asks the notes address set by setNewUrl (both players set it
     * first) and shows each entry of its kcjyList as one page (div).
     */
    public void load(String paperPath, String uid, String cwId, String videoId) {
        this.videoId = videoId;
        final String url = newUrl;
        if (url == null || url.length() == 0) return;
        paperPath = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final StringBuilder html = new StringBuilder("<html><body>");
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                    JSONArray notes = new JSONObject(in.hasNext() ? in.next() : "{}").optJSONArray("kcjyList");
                    c.disconnect();
                    for (int i = 0; notes != null && i < notes.length(); i++) {
                        JSONObject note = notes.optJSONObject(i);
                        html.append("<div id=\"").append(note.optString("divID", String.valueOf(i))).append("\">")
                                .append(note.optString("content", note.optString("title"))).append("</div>");
                    }
                } catch (Exception e) {
                    html.append(e);
                }
                main.post(new Runnable() {
                    public void run() {
                        loadDataWithBaseURL(url, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
                    }
                });
            }
        }).start();
    }

    /** Marks the page as the one shown. */
    public void showDiv(String divId) {
        this.divId = divId == null ? "" : divId;
        stayCount = 0;
    }

    public void showPage(String divId) {
        showDiv(divId);
    }

    public void reset() {
        divId = "";
        stayCount = 0;
    }

    public void release() {
        stopLoading();
    }

    /** The time spent on the page shown since the last record; null when no page is shown. */
    public PlayRecord createRecord(int second, String uid, String playType) {
        if (divId.length() == 0) return null;
        PlayRecord r = new PlayRecord();
        r.cwareId = cwareId;
        r.videoId = videoId;
        r.jyId = divId;
        r.uid = uid;
        r.studyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        r.videoPlayPosition = String.valueOf(second);
        r.duration = String.valueOf(stayCount);
        stayCount = 0;
        return r;
    }
}
