package com.obdera.school.question;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.exam.entity.Paper;
import com.obdera.school.testing.StandInServer;

import java.util.Map;

import standin.server.StandIn;

/** Shared by the tests of both answer screens: paper 501 as the exam lists build it, and finding/clicking what the user sees. */
public final class QuestionScreens {
    private QuestionScreens() {
    }

    /** Paper 501 filled as ExamStuActivity and PendItemAdapter fill it from the stand-in's lists. */
    public static Paper paper501() {
        Paper paper = new Paper();
        paper.setCwID("321");
        paper.setContestTimeLimit(30);
        paper.setContestTimes(1);
        paper.setPaperID("501");
        paper.setPaperViewID("501");
        paper.setSiteCourseID("501");
        paper.setPaperViewName("Accounts quiz");
        paper.setStartTime("2026-12-15 08:00");
        return paper;
    }

    /** The shown text view (or its clickable parent's child) with exactly this text, else null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the option letter on the page of the question that offers the option text. */
    public static void choose(ViewPager pager, String option, String letter) {
        View page = find(pager, option);
        while (page.getParent() != pager) page = (View) page.getParent();
        clickIn(page, letter);
    }

    /** Answers paper 501 on either screen: 601 right, 602 wrong, 603 right. */
    public static void answer501(ViewPager pager) {
        choose(pager, "Cash", "A");
        pager.setCurrentItem(1, false);
        StandInServer.settle(200);
        choose(pager, "Assets", "A");
        pager.setCurrentItem(2, false);
        StandInServer.settle(200);
        choose(pager, "Source document", "C");
    }

    public static void clickIn(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        StandInServer.settle(200);
    }

    /** The answers the server kept and scored last (the error-book upload is kept beside them, unscored). */
    public static Map<String, Object> scored() {
        Map<String, Object> last = null;
        for (Map<String, Object> r : StandIn.data.rows("answer")) if (r.containsKey("score")) last = r;
        if (last != null) return last;
        throw new AssertionError("nothing scored: " + StandIn.data.rows("answer"));
    }

    /** The questions the error-book upload sent. */
    public static String errorBook() {
        for (Map<String, Object> r : StandIn.data.rows("answer")) if (r.containsKey("errorQuesInfo")) return String.valueOf(r.get("errorQuesInfo"));
        throw new AssertionError("no error-book upload: " + StandIn.data.rows("answer"));
    }

    /** All text shown under the view, for asserting what the user reads. */
    public static String shown(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
