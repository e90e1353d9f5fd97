/*
 * Builds the answer-sheet screen for a store exam: grids of question ids grouped into parts, used
 * either while answering (cmd 6) or when reviewing a graded result (cmd 7). The constructor loads
 * each question from StoreDao, derives the parts by distinct view type and groups answers through
 * StoreQuestionLoader. Only after that does it call initView, which picks setupExamMode or
 * setupRecordMode. Both setups, and showResult, append a title and a grid for each non-empty part
 * through addPartTitle and addGridView. Tapping a cell or a record button either starts
 * StoreExamActivity or, when one is already tracked in HomeworkTimeUtils.activities, hands the
 * choice back and closes this screen; submitting broadcasts RESULT_COMMIT.
 */
package com.obdera.school.store.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.PaperScoreDao;
import com.obdera.school.exam.entity.PaperPart;
import com.obdera.school.homework.adapter.QuestionListAdapter;
import com.obdera.school.homework.adapter.QuestionListAdapter2;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.homework.view.MyGridView;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.store.entity.StoreExamCache;
import com.obdera.school.store.database.StoreDao;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the mistake and all-record buttons that setupRecordMode
 * wires up.
 */
public class StoreQuestionListLayout implements View.OnClickListener {
    public static int sDefaultMode = 0;
    private LinearLayout questionListContainer;
    private RelativeLayout submitLayout, doUndoLayout;
    private TextView doCountTextView, undoCountTextView;
    private ArrayList<String> questionIds;
    private int cmd;// 标示(模考练习还是考试还是查看结果)
    private String totalScore;
    /**
     * Holds every grid added by addGridView, in display order. Each builder replaces it with a new
     * list before adding grids, and addGridView needs it to be non-null.
     */
    private ArrayList<GridView> gridViews;
    /**
     * Ids of wrongly answered questions. setupRecordMode or showResult fill it from their bundles,
     * and onClick reads it to build the mistake list.
     */
    private ArrayList<String> errorQuestionIds;
    /**
     * 题id和答案的映射
     */
    private HashMap<String, QuestionPosition> answerMap;
    private StoreQuestionLoader answerMapBuilder;
    /**
     * 已经做过的试题
     */
    private ArrayList<String> doneQuestionIds = new ArrayList<String>();
    /**
     * Question entities loaded from StoreDao in questionIds order for cmd 6 and 7. The builders
     * split them into parts by comparing view type strings.
     */
    public ArrayList<HomeworkQuestion> questions;
    /**
     * One entry for each distinct question view type, in order of first appearance. It stays null
     * unless cmd is 6 or 7.
     */
    private ArrayList<PaperPart> paperParts;
    /**
     * Answer indexes taken from StoreExamCache for cmd 6 and 7. Submitting requires this map to be
     * non-null.
     */
    public HashMap<String, ArrayList<Integer>> answerIndexMap;
    private RecordBean useTimeRecorder;
    /**
     * Read from the launching intent's shortAnswerMap extra. Together with answerIndexMap it
     * decides whether anything was answered before submit.
     */
    public HashMap<String, String> shortAnswerMap;
    private String pendingUrl;
    /**
     * The last bundle delivered by message 1417, kept after showResult draws it.
     */
    private Bundle resultBundle;

    private StoreQuestionListActivity activity;

    /**
     * Bound to the looper of the thread that constructs this object. Message 1417 carries a result
     * Bundle in obj, which is stored and then drawn; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1417: {
                    resultBundle = (Bundle) msg.obj;
                    showResult(resultBundle);
                    break;
                }
            }
        }
    };

    /**
     * cmd selects the mode: 6 answers questions and 7 shows a graded record. Any other value loads
     * no questions or parts, and initView builds nothing. questionIds fixes the order of the
     * questions and of the parts derived from them.
     */
    public StoreQuestionListLayout(StoreQuestionListActivity activity, int cmd, ArrayList<String> questionIds) {
        this.activity = activity;
        this.cmd = cmd;
        this.questionIds = questionIds;

        answerMapBuilder = new StoreQuestionLoader(activity, null);
        questions = new ArrayList<HomeworkQuestion>();

        // Both modes need the cached answer indexes. The cached short-answer map is cleared, and
        // the copy passed in the intent is used instead.
        if (this.cmd == 7 || this.cmd == 6) {
            answerIndexMap = StoreExamCache.getAnswerIndexes();
            StoreExamCache.setShortAnswerMap(null);
            shortAnswerMap = (HashMap<String, String>) activity.getIntent().getSerializableExtra(
                    "shortAnswerMap");
        }

        // The done ids are read before the cache entry is cleared, so a later screen does not
        // inherit them; these two calls must stay in this order.
        doneQuestionIds = StoreExamCache.getDoneQuestionIds();
        StoreExamCache.setDoneQuestionIds(null);

        if (this.cmd == 6 || this.cmd == 7) {
            paperParts = new ArrayList<PaperPart>();
            for (int y = 0; y < questionIds.size(); y++) {
                String questionId = questionIds.get(y);
                HomeworkQuestion question_structure = new HomeworkQuestion();
                question_structure = StoreDao.queryQuestionById(questionId);
                questions.add(question_structure);
                // 获得各大题信息
                PaperPart part = new PaperPart();
                part.setPartName(question_structure.getPartName());
                part.setQuesViewType(question_structure.getQuesViewType());
                part.setSequence(question_structure.getSequence());
                // The first question always opens a part. A later question's part is appended once
                // when no listed part has its numeric view type. View types must parse as integers
                // or Integer.valueOf throws NumberFormatException.
                if (paperParts.size() == 0) {
                    paperParts.add(part);
                } else {
                    boolean exists = false;
                    for (int i = 0; i < paperParts.size(); i++) {
                        int question_structure_last_type = Integer
                                .valueOf(question_structure.getQuesViewType());
                        int old_type_right = Integer.valueOf(paperParts.get(i).getQuesViewType());
                        if (question_structure_last_type == old_type_right) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        paperParts.add(part);
                    }
                }
            }
            // answerMap, keyed by question id, is built only after all questions are loaded,
            // because initView hands it to the grid adapters.
            answerMap = answerMapBuilder.groupByChapter(questions);
        }
        initView();
        setBackClickListener();
    }

    private void initView() {
        bindViews(activity);
        // Modes other than 6 and 7 leave the bound views as the layout defines them.
        if (this.cmd == 6) {
            // 正常答题
            setupExamMode();
        } else if (this.cmd == 7) {
            // 查看结果
            setupRecordMode();
        }
    }

    private void setBackClickListener() {
        activity.errLayout.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(pendingUrl)) {
                }
            }
        });
    }

    /**
     * 显示结果
     *
     * @param bundle
     */
    private void showResult(Bundle bundle) {
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        ArrayList<String> rightIds = bundle.getStringArrayList("rightQuestionIds");
        errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneIds = null;
        // Done ids come from the launching intent first. The bundle's list is only a fallback when
        // the intent has none.
        doneIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
        ArrayList<HomeworkQuestion> questions = (ArrayList<HomeworkQuestion>) bundle
                .getSerializable("questions");
        if (doneIds == null) {
            doneIds = bundle.getStringArrayList("doneQuestionIds");
        }
        // questionIds from the constructor wins. The bundle's list is used only when none was
        // given.
        if (questionIds == null) {
            questionIds = bundle.getStringArrayList("questionIds");
        }

        // A non-empty question list in the bundle replaces the answer map built by the
        // constructor. Otherwise the constructor's map is passed to the adapters, and it is null
        // outside cmd 6 and 7.
        if (questions != null && questions.size() > 0) {
            answerMap = answerMapBuilder.groupByChapter(questions);
        }
        // -1 marks a missing time. The recorder's spend time is then used, and no recorder or an
        // unparsable value leaves 0, which is shown as "--".
        int useTime = bundle.getInt("useTime", -1);
        if (useTime == -1) {
            useTime = 0;
            if (this.useTimeRecorder != null) {
                try {
                    useTime = Integer.parseInt(useTimeRecorder.getSpendTime());
                } catch (NumberFormatException e) {

                }
            }
        }
        totalScore = bundle.getString("totalScore");
        int noDoneNums = bundle.getInt("doneNums", -1);
        if (noDoneNums == -1) {
            if (doneIds != null) {
                noDoneNums = doneIds.size();
            }
        }
        // Both counts are list sizes, so the bundle must carry both the right and the wrong id
        // lists.
        int wrongNums = errorQuestionIds.size();
        int correctNums = rightIds.size();

        TextView tv_useTime = (TextView) activity.findViewById(R.id.usedTimeTextView);
        TextView scoreTxtView = (TextView) activity.findViewById(R.id.tv_score);
        TextView ftv_exam_discribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);

        float totalscore = 0;
        try {
            totalscore = Float.parseFloat(totalScore);

            // Dividing by 0.5 and taking the remainder mod 2 finds scores ending in .5. For
            // example, 87.5 gives 175 % 2 = 1 and prints 87.5分, while 88 gives 176 % 2 = 0 and
            // prints 88分. Any other fraction, such as 87.3, is truncated to 87分.
            if ((totalscore / 0.5) % 2 == 1) { //考试分数为半小数
                scoreTxtView.setText(totalscore + "分");
            } else {
                scoreTxtView.setText((int) totalscore + "分");
            }

            // Each band is inclusive at its top: up to 55, over 55 to 70, over 70 to 85, and above
            // 85, each with its own icon and motto. A score of 70 falls in the second band and
            // 70.5 in the third.
            if (totalscore <= 55) {
                iv_img.setImageResource(R.drawable.result_icon4);
                ftv_exam_discribe.setText("路漫漫其修远兮，契而不舍金石可镂！");
            } else if (totalscore <= 70 && totalscore > 55) {
                iv_img.setImageResource(R.drawable.result_icon3);
                ftv_exam_discribe.setText("革命尚未成功，同志仍需努力");
            } else if (totalscore > 70 && totalscore <= 85) {
                iv_img.setImageResource(R.drawable.result_icon2);
                ftv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
            } else {
                iv_img.setImageResource(R.drawable.result_icon1);
                ftv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TextView tv_correctNums = (TextView) activity.findViewById(R.id.rightTextView);
        TextView tv_wrongNums = (TextView) activity.findViewById(R.id.wrongTextView);
        TextView tv_correctRate = (TextView) activity.findViewById(R.id.rightRateTextView);
        // useTime is in seconds and is shown in minutes with at most one decimal, using the
        // default locale. For example, 150 seconds shows 2.5 and 130 seconds shows 2.2.
        if (useTime != 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            tv_useTime.setText(numberFormat.format((double) useTime / 60d));
        } else {
            tv_useTime.setText("--");
        }
        tv_correctNums.setText(Html.fromHtml(correctNums
                + HomeworkTimeUtils.wrapWhiteHtml("题")));
        tv_wrongNums.setText(Html.fromHtml(wrongNums
                + HomeworkTimeUtils.wrapWhiteHtml("题")));

        gridViews = new ArrayList<GridView>();
        ArrayList<String> partNames = bundle.getStringArrayList("partNames");
        int partsSize = 0;
        // The part count comes from the constructor's parts when there are any, otherwise from the
        // bundle's partNames.
        if (paperParts == null || paperParts.size() == 0) {
            partsSize = partNames.size();
        } else {
            partsSize = paperParts.size();
        }
        for (int i = 0; i < partsSize; i++) {
            ArrayList<String> realQids = new ArrayList<String>();
            // Each question is placed in a part by asking PaperScoreDao with the part's id, so ids
            // within a part keep questionIds order. A part with no matching question adds no title
            // or grid.
            for (String id : questionIds) {
                if (PaperScoreDao.isQuestionInPart(paperParts.get(i).getPartId(), id)) {
                    realQids.add(id);
                }
            }
            if (realQids.isEmpty()) {
                continue;
            }

            LayoutParams ltvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, 200);
            TextView tvTitle = addPartTitle(ltvParams);
            GridView gridView = addGridView(gridParams);

            int partsize = realQids.size();
            float partScore = 0;

            for (String qid : realQids) {
                partScore += PaperScoreDao.getQuestionScore(qid);
            }
            // The last question's score stands in as the part's per-question score.
            float ediSore = PaperScoreDao.getQuestionScore(realQids.get(realQids.size() - 1));
            String title = "";
            // With a single part the title is just its name. With several parts, each name is
            // prefixed by a Chinese numeral from toChineseNumeral, so the part at index 1 reads 二、
            // followed by its name.
            if (paperParts != null && paperParts.size() > 0) {
                if (paperParts.size() == 1) {
                    title = paperParts.get(i).getPartName();
                } else {
                    title = (StoreQuestionListLayout.toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName());
                }
            } else {
                if (partNames != null && partNames.size() > 0) {
                    if (partNames.size() == 1) {
                        title = partNames.get(i);
                    } else {
                        title = (StoreQuestionListLayout.toChineseNumeral(i + 1) + "、" + partNames.get(i));
                    }
                }
            }
            // Score rule 0 titles the part with a per-question score, showing one decimal when it
            // is not whole: 2.5 gives 5 % 2 = 1 and prints 2.5, while 3 prints 3. Any other rule
            // shows the part total truncated to an int, so a total of 7.5 shows 7分.
            if ("0".equals(ExamDataAccess.getQuestionDetail(realQids.get(0)).getScoreRule())) {
                if ((ediSore / 0.5) % 2 == 0) {
                    tvTitle.setText(title + "(" + partsize + "题，" + "每题" + (int) ediSore + "分)");
                } else {
                    tvTitle.setText(title + "(" + partsize + "题，" + "每题" + String.format("%.1f", ediSore) + "分)");
                }
            } else {
                tvTitle.setText(title + "(" + partsize + "题，" + (int) partScore + "分)");
            }
            gridView.setAdapter(new QuestionListAdapter2(realQids, activity, rightIds,
                    errorQuestionIds, doneIds, answerMap));
        }

        // The rate is right answers over right plus wrong, in percent, rounded to two decimals.
        // For example, 2 right and 1 wrong give 66.666…; times 100 this rounds to 6667, shown as
        // 66.67%. With nothing graded it stays 0.0.
        double correctRate = 0d;
        if ((wrongNums + correctNums) > 0) {
            correctRate = correctNums * 100d / (wrongNums + correctNums);
        }
        int rightRate = (int) Math.round(correctRate * 100);
        correctRate = rightRate / 100d;

        tv_correctRate.setText(Html.fromHtml(correctRate
                + HomeworkTimeUtils.wrapWhiteHtml("%")));
    }

    /**
     * Looks up the list container, the submit bar, the done/undone bar and its two counters. The
     * builders use these views, so binding must happen before they run.
     */
    private void bindViews(Activity activity) {
        questionListContainer = (LinearLayout) activity.findViewById(R.id.questionListLayout);
        submitLayout = (RelativeLayout) activity.findViewById(R.id.rl_bottom_submit);
        doUndoLayout = (RelativeLayout) activity.findViewById(R.id.rl_do_undo);
        doCountTextView = (TextView) activity.findViewById(R.id.tv_do_count);
        undoCountTextView = (TextView) activity.findViewById(R.id.tv_undo_count);

        this.activity.getIntent().getExtras();
    }

    /**
     * Appends a four-column grid with a transparent selector to the container, then a two-pixel
     * divider view. The passed params get side margins of 30 and a bottom margin of 2. Cell taps
     * go to itemClickListener. Callers add the title first, so each title sits above its grid.
     */
    public GridView addGridView(LayoutParams ltvParams) {
        GridView view = new MyGridView(activity);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        view.setNumColumns(4);
        view.setHorizontalSpacing(8);
        view.setVerticalSpacing(10);
        view.setSelector(android.R.color.transparent);
        view.setOnItemClickListener(itemClickListener);
        ltvParams.bottomMargin = 2;
        ltvParams.leftMargin = 30;
        ltvParams.rightMargin = 30;
        questionListContainer.addView(view, ltvParams);
        gridViews.add(view);
        View divider = new View(activity);
        // The divider needs its own params object, because the grid keeps the one it was added
        // with.
        ltvParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        ltvParams.bottomMargin = 5;
        questionListContainer.addView(divider, ltvParams);
        return view;
    }

    /**
     * Adds a black title text to the container, with margins of 20 on top, bottom and left; the
     * caller sets the text afterwards. A text color in the exam_normal_text style, if it has one,
     * replaces the black set just before.
     */
    public TextView addPartTitle(LayoutParams ltvParams) {
        TextView view = new TextView(activity);
        view.setTextColor(Color.BLACK);
        view.setTextAppearance(activity, R.style.exam_normal_text);
        ltvParams.topMargin = 20;
        ltvParams.bottomMargin = 20;
        ltvParams.leftMargin = 20;
        questionListContainer.addView(view, ltvParams);
        return view;
    }


    /**
     * Review mode hides the answering controls and shows the bottom buttons. It inserts the score
     * view at the top of the container, then lists each part with its title and grid.
     */
    @SuppressLint("InflateParams")
    private void setupRecordMode() {
        submitLayout.setVisibility(View.GONE);
        doUndoLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
        View btnMistake = activity.findViewById(R.id.btnMistake);
        View btnAllRecord = activity.findViewById(R.id.btnAllRecord);
        // Both buttons are handled in this class's onClick.
        btnMistake.setOnClickListener(this);
        btnAllRecord.setOnClickListener(this);

        View scoreView = LayoutInflater.from(activity).inflate(
                R.layout.home_score_view, null);
        questionListContainer.addView(scoreView);

        // Right ids, wrong ids and total score come from the launching intent's extras. The two id
        // lists must be present, because their sizes are taken below.
        Bundle bundle = activity.getIntent().getExtras();
        ArrayList<String> rightIds = bundle.getStringArrayList("rightQuestionIds");
        errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
        ArrayList<String> doneIds = doneQuestionIds;
        // Elapsed seconds are read from the cache, and the cache is then reset to 0 so that a
        // later record screen starts from zero.
        int usedTime = StoreExamCache.getElapsedSeconds();
        StoreExamCache.setElapsedSeconds(0);

        totalScore = bundle.getString("totalScore");
        int noDoneNums = bundle.getInt("doneNums", -1);
        int wrongNums = errorQuestionIds.size();
        int correctNums = rightIds.size();
        TextView ftv_exam_discribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
        ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);
        RelativeLayout pieView = (RelativeLayout) activity.findViewById(R.id.scoreLayout);
        TextView usedTimeTextView = (TextView) activity
                .findViewById(R.id.usedTimeTextView); // 耗时
        TextView correctNumTextView = (TextView) activity
                .findViewById(R.id.rightTextView); // 对
        TextView wrongNumTextView = (TextView) activity
                .findViewById(R.id.wrongTextView); // 错
        TextView correctRateTextView = (TextView) activity
                .findViewById(R.id.rightRateTextView); // 正确率
        TextView scoreTxtView = (TextView) activity
                .findViewById(R.id.tv_score);
        usedTimeTextView.setText(Html.fromHtml(HomeworkTimeUtils.formatChineseDuration(usedTime)));

        correctNumTextView.setText(Html.fromHtml(correctNums + HomeworkTimeUtils.wrapWhiteHtml("题")));
        wrongNumTextView.setText(Html.fromHtml(wrongNums + HomeworkTimeUtils.wrapWhiteHtml("题")));

        gridViews = new ArrayList<GridView>();
        // ise counts questions that PaperScoreDao does not treat as composite. It is tallied only
        // while i is 0, when the inner loop visits every question once, and it later serves as the
        // denominator of the rate.
        int ise = 0;
        for (int i = 0; i < paperParts.size(); i++) {
            ArrayList<String> realQids = new ArrayList<String>();
            for (int y = 0; y < questions.size(); y++) {
                HomeworkQuestion question = questions.get(y);
                // A question joins the part whose view type string matches exactly.
                if (question.getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
                    realQids.add(question.getQuestionId());
                }
                if (i == 0) {
                    String qid = question.getQuestionId();
                    if (!PaperScoreDao.isCompositeQuestion(qid)) {
                        ise = ise + 1;
                    }
                }
            }
            if (realQids.isEmpty()) {
                continue;
            }

            LayoutParams ltvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    200);
            TextView tvTitle = addPartTitle(ltvParams);
            GridView gridView = addGridView(gridParams);

            int partsize = realQids.size();
            float partScore = 0;
            float correctPartScore = 0;
            // Here partScore sums the scores of this part's right questions. correctPartScore sums
            // the scores of this part's questions. So partRate is marks earned over this part's
            // total.
            for (String qid : rightIds) {
                if (realQids.contains(qid)) {
                    partScore += PaperScoreDao.getQuestionScore(qid);
                }
            }
            for (String qid : realQids) {
                correctPartScore += PaperScoreDao.getQuestionScore(qid);
            }

            float ediSore = PaperScoreDao.getQuestionScore(realQids.get(realQids.size() - 1));
            String title;
            if (paperParts.size() == 1) {
                title = paperParts.get(i).getPartName();
            } else {
                title = (StoreQuestionListLayout.toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName());
            }
            if ("0".equals(ExamDataAccess.getQuestionDetail(realQids.get(0)).getScoreRule())) {
                if ((ediSore / 0.5) % 2 == 0) {
                    tvTitle.setText(title + "(" + partsize + "题，" + "每题" + (int) ediSore + "分)");
                } else {
                    tvTitle.setText(title + "(" + partsize + "题，" + "每题" + String.format("%.1f", ediSore) + "分)");
                }
            } else {
                // This title form shows the part's full marks, truncated to an int.
                tvTitle.setText(title + "(" + partsize + "题，" + (int) correctPartScore + "分)");
            }
            // For example, a part worth 10 where the right answers earn 6 gives 0.6. That shows as
            // 60分, with the second-lowest icon and motto.
            float partRate = partScore / correctPartScore;

            // The percentage is truncated, not rounded, so 0.666 becomes 66.
            int rightpricent = (int) (100.0F * partRate);

            // The score text, icon and motto are overwritten for each non-empty part, so the last
            // such part decides what stays on screen.
            try {

                scoreTxtView.setText(String.valueOf(Integer.valueOf(rightpricent).intValue()) + "分");

                // These bands are half-open: below 0.55, 0.55 up to 0.7, 0.7 up to 0.85, and 0.85
                // or more.
                if (partRate < 0.55f) {
                    iv_img.setImageResource(R.drawable.result_icon4);
                    ftv_exam_discribe.setText("路漫漫其修远兮，锲而不舍金石可镂");
                } else if (partRate < 0.7f && partRate >= 0.55f) {
                    iv_img.setImageResource(R.drawable.result_icon3);
                    ftv_exam_discribe.setText("革命尚未成功，同志仍需努力");
                } else if (partRate >= 0.7f && partRate < 0.85f) {
                    iv_img.setImageResource(R.drawable.result_icon2);
                    ftv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
                } else {
                    iv_img.setImageResource(R.drawable.result_icon1);
                    ftv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            gridView.setAdapter(new QuestionListAdapter2(realQids, activity,
                    rightIds, errorQuestionIds, doneIds, answerMap));
        }

        double correctRate = 0d;

        // The rate divides right answers by ise, the count of non-composite questions, rather than
        // by right plus wrong. For example, 3 right out of 4 counted questions gives 75.0%.
        if ((wrongNums + correctNums) != 0) {
            correctRate = correctNums * 100d / ise;
        }
        // 保留两位小数
        int correctPricent = (int) Math.round(correctRate * 100);
        correctRate = correctPricent / 100d;

        correctRateTextView.setText(Html.fromHtml(correctRate + HomeworkTimeUtils.wrapWhiteHtml("%")));
    }

    /**
     * Answer mode shows the submit bar and the done/undone counters, then builds one title and
     * grid per part. It uses QuestionListAdapter with the done ids.
     */
    private void setupExamMode() {
        submitLayout.setVisibility(View.VISIBLE);
        doUndoLayout.setVisibility(View.VISIBLE);
        doCountTextView.setText(doneQuestionIds.size() + "");
        // Undone is the total minus the done count, so 20 questions with 7 done shows 7 and 13.
        undoCountTextView.setText(questionIds.size() - doneQuestionIds.size() + "");
        submitLayout.setOnClickListener(submitClickListener);
        gridViews = new ArrayList<GridView>();
        for (int i = 0; i < paperParts.size(); i++) {
            ArrayList<String> realQids = new ArrayList<String>();
            for (int y = 0; y < questions.size(); y++) {
                if (questions.get(y).getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
                    realQids.add(questions.get(y).getQuestionId());
                }
            }
            String title = "";
            if (realQids != null && realQids.size() > 0) {
                LayoutParams ltvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        200);
                TextView tvTitle = addPartTitle(ltvParams);
                GridView gridView = addGridView(gridParams);

                int partsize = realQids.size();
                float partScore = 0;
                float ediSore = 0;
                // Score and score type are read from this part's own questions.
                HomeworkQuestion firstQuestion = null;
                // The loop walks all questions in order. partScore ends as the part total, ediSore
                // as the score of the last matching question, and firstQuestion as the first
                // matching question, whose score type picks the title form.
                for (HomeworkQuestion question : questions) {
                    if (realQids.contains(question.getQuestionId())) {
                        partScore = partScore + question.getScore();
                        ediSore = question.getScore();
                        if (firstQuestion == null) {
                            firstQuestion = question;
                        }
                    }
                }
                if (paperParts.size() == 1) {
                    title = paperParts.get(i).getPartName();
                } else {
                    title = (StoreQuestionListLayout.toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName());
                }
                // This builder takes the score type from the entity loaded in the constructor,
                // unlike the other two, which read it through ExamDataAccess.
                if ("0".equals(firstQuestion.getScoreType())) {
                    if ((ediSore / 0.5) % 2 == 0) {
                        tvTitle.setText(title + "(" + partsize + "题，" + "每题" + (int) ediSore + "分" + ")");
                    } else {
                        tvTitle.setText(title + "(" + partsize + "题，" + "每题" + String.format("%.1f", ediSore) + "分" + ")");
                    }
                } else {
                    tvTitle.setText(title + "(" + partsize + "题，" + (int) partScore + "分" + ")");
                }
                gridView.setAdapter(new QuestionListAdapter(realQids, activity,
                        doneQuestionIds, answerMap));
            }
        }
    }

    /**
     * Maps 0 to 12 onto fixed Chinese numerals, so 3 gives 三 and 12 gives 十二. A negative number,
     * or 13 and above, falls back to decimal digits, so 13 gives "13".
     */
    public static String toChineseNumeral(int num) {
        String[] numerals = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        if (num >= 0 && num < numerals.length) {
            return numerals[num];
        }
        return num + "";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMistake:
                // The mistake list keeps the order of questionIds and holds only wrong ids. With
                // no wrong answers a toast is shown and nothing is started.
                if (errorQuestionIds != null && !errorQuestionIds.isEmpty()) {
                    ArrayList<String> mistakes = new ArrayList<String>();
                    for (String id : questionIds) {
                        if (errorQuestionIds.contains(id)) {
                            mistakes.add(id);
                        }
                    }
                    Intent mistake = new Intent(activity, StoreExamActivity.class);
                    // Only review mode passes on the course id and done ids. The id is read as
                    // siteCourseId and written as siteCourseID, and both keys are used exactly as
                    // written.
                    if (this.cmd == 7) {
                        mistake.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                        mistake.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                    }
                    mistake.putStringArrayListExtra("questionIds", mistakes);
                    mistake.putExtra("cmd", cmd);
                    activity.startActivity(mistake);
                } else {
                    ToastUtil.showText(activity, "没有错题");
                }
                break;
            case R.id.btnAllRecord:
                boolean isExsit = false;
                // If a StoreExamActivity is already tracked in HomeworkTimeUtils.activities, this
                // screen just finishes instead of starting another one.
                for (Activity activityL : HomeworkTimeUtils.activities) {
                    if (activityL.getClass().equals(StoreExamActivity.class)) {
                        isExsit = true;
                        break;
                    }
                }
                if (isExsit == false) {
                    Intent allRecord = new Intent(activity, StoreExamActivity.class);
                    if (this.cmd == 7) {
                        allRecord.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                        allRecord.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                    }
                    allRecord.putStringArrayListExtra("questionIds", questionIds);
                    allRecord.putExtra("cmd", cmd);
                    activity.startActivity(allRecord);
                } else {
                    activity.finish();
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at the tapped position is converted to a string and used as the
            // question id.
            String qid = "" + parent.getAdapter().getItem(position);
            boolean isExsit = false;

            for (Activity activityL : HomeworkTimeUtils.activities) {
                if (activityL.getClass().equals(StoreExamActivity.class)) {
                    isExsit = true;
                    break;
                }
            }
            // When no StoreExamActivity is tracked, one is started at this question, carrying cmd
            // and, in review mode, the full id lists.
            if (isExsit == false) {
                Intent intent = new Intent(activity, StoreExamActivity.class);
                intent.putExtra("cmd", cmd);
                intent.putExtra("questionId", qid);
                if (StoreQuestionListLayout.this.cmd == 7) {
                    intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
                    intent.putStringArrayListExtra("questionIds", questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("questionId", qid);
                if (StoreQuestionListLayout.this.cmd == 7) {
                    // 查看结果
                    String siteCourseID = activity.getIntent().getStringExtra("siteCourseId");
                    bundle.putString("siteCourseID", siteCourseID);
                    // The course id goes both into the bundle and directly onto the intent.
                    // putExtras below merges the bundle into the same extras, so the key ends with
                    // the same value either way.
                    intent.putExtra("siteCourseID", siteCourseID);
                    intent.putStringArrayListExtra("questionIds", questionIds);
                    intent.putStringArrayListExtra("doneQuestionIds", doneQuestionIds);
                }
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    };

    /**
     * Submits only when both answer maps exist. If both are empty, a toast asks the user to answer
     * first; otherwise it broadcasts a RESULT_COMMIT action and finishes.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A missing map returns silently, without any toast.
            if (answerIndexMap == null || shortAnswerMap == null) {
                return;
            }
            // One answered choice or one short answer is enough to allow submitting.
            if (answerIndexMap.size() <= 0 && shortAnswerMap.size() <= 0) {
                ToastUtil.show(activity, R.string.exam_not_do_question);
                return;
            }

            Intent i = new Intent("RESULT_COMMIT");
            activity.sendBroadcast(i);
            activity.finish();
        }
    };
}
