/*
 * Lets the user answer a subjective question with text, up to five photos and a self-score on a
 * seek bar, and turns that input into a UserAnswer. initView must run first: it inflates the
 * layout and, only when questionType is 0x100, looks up the input views, creates the answer object
 * and binds the listeners. Any other type only gets a score line and hides the question area.
 * setData then fills the views from a question and a saved answer. onImagePicked adds each new
 * photo and reports the rebuilt answer to the QuestionCallback, while getZhuGuanUserAnswer starts
 * an image upload whose result is written into the answer later.
 */
package com.obdera.school.exam.newexam.view.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.widget.MySeekBar;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.util.ImageListObservable;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.ImageShowWidget;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.second.photo.FragmentPhotoPicker;

import java.util.ArrayList;
import java.util.List;

public class SubjectiveQuestionPanel extends LinearLayout {

    private final Context context;
    private QuestionFragment fragment;
    private QuestionFragment.QuestionCallback helpListener;
    private ImageShowWidget imageWidget;
    private TextView descView;
    private LinearLayout scoreLayout;
    private Button fractionButton, helpButton;
    private MySeekBar scoreSeekBar;
    private TextView questionScoreView;
    private EditText answerInput;
    private TextView myScoreView;
    private LinearLayout questionContainer;
    private int questionType;
    /**
     * answer is the object that getZhuGuanUserAnswer builds and returns, and it is reused across
     * calls; userAnswer is the saved answer passed to setData.
     */
    private UserAnswer answer, userAnswer;
    private HomeworkQuestion question;
    /**
     * Local paths of the photos attached to the answer; adding, deleting and the image viewer all
     * work on this list, and setData may replace it with the saved answer's picture list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private ImageView addButton;
    private ChoiceDialog confirmDialog;
    private ContentParser imageHelper;
    private RelativeLayout imageLayout;
    /**
     * The add button stays visible while the count is below 5. At 5 images it is hidden.
     */
    private int maxImageCount = 5;
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public SubjectiveQuestionPanel(Context context, QuestionFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    public void initView(int questionType, QuestionFragment.QuestionCallback listener) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_zhuguan_ques_exam, this, true);
        this.questionType = questionType;
        this.helpListener = listener;
        questionContainer = (LinearLayout) findViewById(R.id.do_ques_ll);
        descView = (TextView) findViewById(R.id.tv_desc_picnum);
        // The editable views and the answer object exist only for 0x100; with any other type these
        // fields stay null.
        if (questionType == 0x100) {
            scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
            fractionButton = (Button) findViewById(R.id.btnFraction);
            helpButton = (Button) findViewById(R.id.btnHelp);
            scoreSeekBar = (MySeekBar) findViewById(R.id.scoreSeekBar);
            questionScoreView = (TextView) findViewById(R.id.questionScoreTextView);
            answerInput = (EditText) findViewById(R.id.inputAnswerEditText);
            imageWidget = (ImageShowWidget) findViewById(R.id.miv_img);
            addButton = (ImageView) findViewById(R.id.add_btn);
            imageLayout = (RelativeLayout) findViewById(R.id.rela_zhuguan_tiankong_image);
            answer = new UserAnswer();
            imageHelper = new ContentParser(context);
            bindListeners();
        } else {
            myScoreView = (TextView) findViewById(R.id.myScoreTextView);
            questionContainer.setVisibility(View.GONE);
        }
    }

    public void setData(HomeworkQuestion question, UserAnswer userAnswer) {
        this.question = question;
        this.userAnswer = userAnswer;
        if (questionType == 0x100) {
            // The score area starts hidden on each call and is shown by the fraction button.
            scoreLayout.setVisibility(View.GONE);
            questionScoreView.setText(question.getScore() + "");
            // The seek bar works in tenths, so a score of 4.5 gives a max of 45, matching the
            // progress below.
            scoreSeekBar.setMax((int) (question.getScore() * 10));
            // Type 9 takes a numeric answer: the keyboard allows decimals and the image area is
            // hidden, so no photos can be attached.
            if(QuestionTypeUtil.isType9(question.getQuesType())){
                answerInput.setHint("请输入答案(数字)");
                answerInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                imageLayout.setVisibility(View.GONE);
            }
            if (userAnswer != null) {
                // Progress is the saved score in tenths, and the int cast drops anything smaller:
                // a score of 3.5 becomes 35 on a bar whose maximum is the question score times
                // ten.
                scoreSeekBar.setProgress((int) (userAnswer.getUserScore() * 10));
                if (userAnswer.getAnswer() != null) {
                    answerInput.setText(userAnswer.getAnswer());
                } else {
                    answerInput.setText("");
                }
            }
            // Saved pictures become the working imagePaths list and fill the grid, with the add
            // button hidden at five or more pictures; tapping a picture opens the saved pictures
            // in the viewer.
            if (userAnswer != null && userAnswer.getUserPics() != null && userAnswer.getUserPics().size() > 0) {
                if (userAnswer.getUserPics().size() >= maxImageCount) {
                    addButton.setVisibility(GONE);
                } else {
                    addButton.setVisibility(VISIBLE);
                }
                imagePaths = userAnswer.getUserPics();
                imageWidget.setVisibility(View.VISIBLE);
                imageWidget.setList(userAnswer.getUserPics());
                imageWidget.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        imageHelper.showImages(userAnswer.getUserPics(), position);
                    }
                });
            } else {
                imageWidget.setVisibility(View.GONE);
            }

        } else if (!(userAnswer == null || userAnswer.getUserScore() == 0)) {
            myScoreView.setText("我的打分：" + userAnswer.getUserScore());
            myScoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs setData to have run, because the question supplies the right answer and the id. The
     * returned answer is complete at once, except for the combined user answer when photos exist.
     * That value arrives later on the main thread as the text followed by the upload result
     * string, and stays as it was if the upload fails.
     */
    public UserAnswer getZhuGuanUserAnswer() {
        answer.setRightAnswer(question.getRightAnswer());
        answer.setQuestionId(question.getQuestionId());
        answer.setZhuGuanQues(true);
        if (questionType == 0x100) {
            final String text = answerInput.getText().toString();
            // Uploads started for earlier image lists are dropped so only the latest result is stored.
            disposables.clear();
            // The recorded score is the value chosen on the seek bar.
            answer.setUserScore(scoreSeekBar.getSeekBarValue());
            LogUtil.log("448", text + answer.toString() + "--" + imagePaths.size());
            // There are four cases: text and photos, text only, photos only, or nothing. answer
            // holds the text or null and userPics holds the photos or null; for text only, answer
            // and userAnswer both get the same text and the pictures are cleared.
            if (!StringUtil.isEmpty(text)) {
                if (imagePaths.size() > 0) {
                    // The upload runs on the io scheduler and its result is delivered on the main
                    // thread, where it is written into answer.
                    io.reactivex.disposables.Disposable disposable = ImageListObservable.upload(imagePaths, "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn
                            (io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            answer.setUserAnswer(text + s);
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(context, "图片上传失败");
                        }
                    });
                    disposables.add(disposable);
                    answer.setAnswer(text);
                    answer.setUserPics(imagePaths);
                } else {
                    answer.setAnswer(text);
                    answer.setUserAnswer(text);
                    answer.setUserPics((List<String>) null);
                }
            } else if (imagePaths.size() > 0) {
                io.reactivex.disposables.Disposable disposable = ImageListObservable.upload(imagePaths, "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn
                        (io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        answer.setUserAnswer(text + s);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, "图片上传失败");
                    }
                });
                disposables.add(disposable);
                answer.setAnswer((String) null);
                answer.setUserPics(imagePaths);
            } else {
                // When nothing is entered, all three fields are cleared, so an answer object
                // reused from an earlier call keeps no old content.
                answer.setAnswer((String) null);
                answer.setUserPics((List<String>) null);
                answer.setUserAnswer(null);
            }

        }

        LogUtil.log("447", answer.toString() + "--" + imagePaths.size());
        return answer;
    }

    public void bindListeners() {
        fractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fraction button shows or hides the score area and the answer input together.
                if (scoreLayout.getVisibility() == View.VISIBLE) {
                    scoreLayout.setVisibility(View.GONE);
                    answerInput.setVisibility(View.GONE);
                } else {
                    scoreLayout.setVisibility(View.VISIBLE);
                    answerInput.setVisibility(View.VISIBLE);
                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpListener != null) {
                    helpListener.onRefresh();
                }
            }
        });
        // 添加图片
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onImagePicked reads the picked image through the same FragmentPhotoPicker
                // instance.
                FragmentPhotoPicker.getInstance().showPicker(fragment);
            }
        });
        imageWidget.setOnItemLongClickListener(new ImageShowWidget.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // Deleting removes the image at the tapped position from imagePaths, then redraws
                // the grid, shows the hint when no image is left, and shows the add button again
                // when fewer than five images remain.
                confirmDialog = new ChoiceDialog(context, R.style.MyDialogStyle);
                confirmDialog.show();
                confirmDialog.setChoices(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.is) {
                            confirmDialog.cancel();
                            if (imagePaths != null && imagePaths.size() > 0) {
                                imagePaths.remove(position);
                            }
                            imageWidget.setList(imagePaths);
                            imageWidget.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                            descView.setVisibility(imagePaths.size() == 0 ? View.VISIBLE : View.GONE);
                            addButton.setVisibility(imagePaths.size() < maxImageCount ? View.VISIBLE : View.GONE);

                        } else if (v.getId() == R.id.no) {
                            confirmDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });
        imageWidget.setOnItemClickListener(new ImageShowWidget.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The viewer gets a copy of the paths as an ArrayList, as putStringArrayListExtra
                // requires, plus the tapped position and a fixed source tag.
                Intent intent = new Intent(fragment.getContext(), TouchNewActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.addAll(imagePaths);
                intent.putExtra("from","FaqAskPortraitActivity");
                intent.putStringArrayListExtra("pathList", list);
                intent.putExtra("position",position);
                fragment.startActivity(intent);

            }
        });
    }

    public void onImagePicked(int requestCode, int resultCode, Intent data,Activity activity) {
        // An empty path leaves the list unchanged, but the answer is still rebuilt and reported
        // with false. For example, when a fourth photo is added the add button stays, and the new
        // answer starts an upload of all four photos.
        String path = FragmentPhotoPicker.getInstance().handleResult(requestCode, resultCode, data,activity);
        if(!TextUtils.isEmpty(path)){
            imagePaths.add(path);
            imageWidget.setList(imagePaths);
            imageWidget.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            descView.setVisibility(imagePaths.size() == 0 ? View.VISIBLE : View.GONE);
            addButton.setVisibility(imagePaths.size() < maxImageCount ? View.VISIBLE : View.GONE);
        }
        helpListener.onAnswerChanged(getZhuGuanUserAnswer(),false);
    }
}
