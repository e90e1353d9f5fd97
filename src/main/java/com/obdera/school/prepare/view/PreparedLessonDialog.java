/*
 * A centred confirmation dialog that asks whether to overwrite the existing lesson preparation for
 * a class. The title names the lesson, cancel only dismisses, and confirm sends a GET request,
 * with its URL built by PrepareRequest from the lesson's prepare ID, the source flag and the class
 * ID, through the application's Volley queue. A loading indicator covers the request. A reply with
 * code 1 shows a success toast and closes the dialog, while a network error shows a failure toast
 * and leaves it open.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.frame.util.NetworkUtil;

import org.json.JSONObject;

public class PreparedLessonDialog extends BaseDialog {
    private String fromFlag;
    private Context context;
    private TextView titleView, resetView, cancelView;
     private Lesson lesson;
     private String lessonName;
     private String classID;
    /**
     * Stores all arguments for later use; lesson must be non-null by the time confirm is tapped,
     * because its prepare ID is read then.
     */
    public PreparedLessonDialog(Context context, int themeResId, String fromFlag, Lesson lesson, String lessonName, String classID) {
        super(context, themeResId);
        this.context = context;
        this.fromFlag = fromFlag;
        this.lessonName = lessonName;
        this.lesson = lesson;
        this.classID = classID;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.lesson_reset_layout);
    }

    @Override
    public void setupViews() {
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindViews();
        // A tap outside the dialog cancels it, the same as the cancel button.
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        // The title is the lesson name followed by a fixed question about overwriting the class.
        titleView.setText(lessonName + "已有备课内容，是否继续覆盖该班级");
        resetView = (TextView) findViewById(R.id.reset_tv);
        cancelView = (TextView) findViewById(R.id.cancle_tv);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm always sends an empty question-ID string and the flag "1", together with
                // the values stored at construction.
                coverLesson(lesson.getPrepareID(), "", fromFlag, classID, "1");
            }
        });
    }

    private void coverLesson(String prepareID, String questionIDListString,
                             String fromFlag, String classID, String flag) {
        // With no network the tap does nothing at all: no loading indicator, no toast, and the
        // dialog stays open.
        if (NetworkUtil.isNetworkAvailable(context)) {
            LoadingDialog.showLoading(context, "正在覆盖...");
            PrepareRequest prepareRequest = new PrepareRequest();
            String url = prepareRequest.getCoverLessonUrl(prepareID, questionIDListString, fromFlag, classID, flag);
            // Method 0 is Volley's GET, so all parameters travel in the URL that PrepareRequest
            // builds.
            StringRequest jsObjRequest = new StringRequest(
                    0, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // The loading indicator is hidden before parsing, so it closes
                                // even when the body is not JSON. Any code other than 1 leaves the
                                // dialog open with no message. Parse errors show a failure message.
                                LoadingDialog.hideLoading(context);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    Toast.makeText(context, "覆盖备课成功", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "覆盖备课失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The loading indicator is hidden before the failure toast, and the
                            // dialog stays open so the user can confirm again.
                            LoadingDialog.hideLoading(context);
                            Toast.makeText(context, "覆盖备课失败", Toast.LENGTH_SHORT).show();
                        }
                    });
            // A 10-second timeout with zero retries means one attempt only; the backoff multiplier
            // has no effect without retries.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // The request goes on the application-wide queue, and Volley delivers both callbacks
            // on the main thread, so they can touch views and toasts directly.
            BaseApplication.getRequestQueue().add(jsObjRequest);
        }
    }
}
