package com.obdera.school.faq.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.golessons.entity.gson.GsonGTGetGroupAnswerContent;
import com.obdera.school.golessons.entity.gson.TaskCache;
import com.obdera.school.second.module.FaqItemBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads answer and question content written as HTML: the images (img src), the recording
 * (audio/source src, or a src ending in a sound file) and the text; shows images full screen
 * and plays the recording.
 */
public class ContentParser {

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern AUDIO = Pattern.compile(
            "<(?:audio|source)[^>]*?src=[\"']([^\"']+)[\"']|src=[\"']([^\"']+\\.(?:amr|mp3|wav|m4a|aac))[\"']", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private MediaPlayer player;

    public ContentParser(Context context) {
        this.context = context;
    }

    public static boolean hasImage(String content) {
        return content != null && IMAGE.matcher(content).find();
    }

    public static boolean hasAudio(String content) {
        return content != null && AUDIO.matcher(content).find();
    }

    /** True when the content holds some text besides markup. */
    public static boolean hasContent(String content) {
        return !TextUtils.isEmpty(content) && (hasImage(content) || stripImages(content).trim().length() > 0);
    }

    public static ArrayList<String> parseImages(String content) {
        ArrayList<String> images = new ArrayList<>();
        if (content != null) {
            Matcher m = IMAGE.matcher(content);
            while (m.find()) images.add(m.group(1));
        }
        return images;
    }

    /** The first recording in the content, or null. */
    public static String parseAudio(String content) {
        if (content == null) return null;
        Matcher m = AUDIO.matcher(content);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** The content's text without images and other markup. */
    public static String stripImages(String content) {
        if (content == null) return "";
        return Html.fromHtml(IMAGE.matcher(content).replaceAll("")).toString().trim();
    }

    /** Seconds as "m:ss". */
    public static String formatDuration(int millis) {
        int seconds = Math.round(millis / 1000f);
        return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Fills a subjective answer's image list from its answer text. */
    public void parseImages(UserAnswer answer) {
        answer.setAnswerList(parseImages(answer.getUserAnswer()));
    }

    public void parseImages(FaqQuestion question) {
        question.setImages(parseImages(question.getContent()));
    }

    public void parseAudio(FaqQuestion question) {
        question.setArmPath(parseAudio(question.getContent()));
    }

    public void parseAskImages(FaqItemBean.FaqListBean item) {
        item.setAskImages(parseImages(item.getContent()));
    }

    public void parseAskAudio(FaqItemBean.FaqListBean item) {
        item.setArmPath(parseAudio(item.getContent()));
    }

    public void parseAnswerImages(FaqItemBean.FaqListBean item) {
        item.setAnswerImages(parseImages(item.getAnswer()));
    }

    /** Leaves only the text of an answer's content, its images shown apart. */
    public void parse(FaqTeaObj obj) {
        obj.setContent(stripImages(obj.getContent()));
    }

    /** Splits a cached group answer into its images and text. */
    public void parse(TaskCache cache) {
        cache.image = parseImages(cache.answer);
    }

    public void handle(GsonGTGetGroupAnswerContent answer) {
        answer.answerImg = parseImages(answer.getUserAnswer());
    }

    public void showImageTextWork(GivePointDetailResp work) {
        work.setImags(parseImages(work.getWorkContent()));
    }

    public void showAudioWork(GivePointDetailResp work) {
        work.setArmPath(parseAudio(work.getWorkContent()));
    }

    /** Shows an answer's text in textView and its images below it in imageLayout. */
    public void showAnswer(TextView textView, LinearLayout imageLayout, Object answer, String content) {
        textView.setText(stripImages(content));
        imageLayout.removeAllViews();
        final List<String> images = parseImages(content);
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLayout.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(context).load(images.get(i)).into(image);
            image.setOnClickListener(v -> showImages(images, position));
        }
    }

    /** Opens the images full screen at position. */
    public void showImages(List<String> images, int position) {
        Intent intent = new Intent(context, TouchNewActivity.class);
        intent.putStringArrayListExtra("pathList", new ArrayList<>(images));
        intent.putExtra("position", position);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Plays the recording at path, showing its length in timeView; a second tap stops it. */
    public void playAudio(final ImageView icon, String path, final TextView timeView) {
        if (isPlaying()) {
            stopAudio();
            return;
        }
        stopAudio();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                if (timeView != null) timeView.setText(formatDuration(mp.getDuration()));
                mp.start();
            });
            player.setOnCompletionListener(mp -> stopAudio());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            stopAudio();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops and releases the player. */
    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
