/*
 * Toggles whether a question is stored as a favorite for the current user, keeping the server, the
 * local store and a TextView in step. toggleFavorite checks the local store and calls sendFavorite
 * or cancelFavorite. Each builds query parameters through ExamNetworkCheck and sends a
 * RemoveQuestionRequest tagged "submit_fav" through the application request queue. Only a true
 * response calls addFavorite or removeFavorite, which update the local row, icon, label and toast.
 * A false response or a network error shows a failure toast and changes nothing locally.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.request.RemoveQuestionRequest;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Map;

public class FavoriteHelper {

    private Context context;
    /**
     * Builds the parameter maps for the collect and cancel requests.
     */
    private ExamNetworkCheck requestParams;

    public FavoriteHelper(Context mContext) {
        context = mContext;
        requestParams = new ExamNetworkCheck(mContext);
    }

    /**
     * The local row is written before the view changes, so the next toggleFavorite treats this
     * question as stored.
     */
    public void addFavorite(String quesViewType, String paperViewID, String questionID, TextView colletionView) {
        ExamDataAccess.insertStoredQuestion(paperViewID, questionID, PageExtra.getUid(), quesViewType);
        colletionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.exam_fav_select_normal), null, null, null);
        colletionView.setText("取消收藏");
        ToastUtil.showToast(context, R.string.exam_favorite_success);
    }


    /**
     * The direction comes from the local store, not from the view's label. Any exception,
     * including one from the lookup, is printed and no request is sent.
     */
    public void toggleFavorite(final String questionID, final String paperViewID, final String quesViewType, final TextView colletionView) {
        try {
            boolean isCollection = ExamDataAccess.isQuestionStored(questionID, PageExtra.getUid());
            if (!isCollection) {
                sendFavorite(questionID, paperViewID, quesViewType, colletionView);
            } else {
                cancelFavorite(questionID, colletionView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelFavorite(final String questionID, final TextView colletionView) {
        Map<String, String> param = requestParams.buildCancelParams(questionID);
        String url = BaseConfig.getInstance().getProperties().getProperty("examapi") + BaseConfig.getInstance().getProperties().getProperty("EXAM_CANCEL_QUESTION_COLLECT");
        // The parameters are appended to the URL as a query string, not sent as a body.
        url = StringUtil.buildUrl(url, param);
        RemoveQuestionRequest request = new RemoveQuestionRequest(context, url, new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    removeFavorite(questionID, colletionView);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context.getApplicationContext(), "取消收藏失败");
            }
        }, "submit_fav");
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Deletes the local row first, so the next toggleFavorite sends a collect request again.
     */
    public void removeFavorite(String questionID, TextView colletionView) {
        ExamDataAccess.removeStoredQuestion(questionID, PageExtra.getUid());
        colletionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.exam_fav_unselect_normal), null, null, null);
        colletionView.setText("收藏");
        ToastUtil.showToast(context, R.string.exam_faovrite_cancel);
    }

    public void sendFavorite(final String questionID, final String paperViewID, final String quesViewType, final TextView colletionView) {
        Map<String, String> param = requestParams.buildFavoriteParams(questionID, paperViewID, quesViewType);
        String url = BaseConfig.getInstance().getProperties().getProperty("examapi") + BaseConfig.getInstance().getProperties().getProperty("EXAM_QUESTION_COLLECT");
        url = StringUtil.buildUrl(url, param);
        RemoveQuestionRequest request = new RemoveQuestionRequest(context, url, new Response.Listener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    // The local row always gets quesViewType "0", whatever value was sent to the
                    // server.
                    addFavorite("0", paperViewID, questionID, colletionView);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context.getApplicationContext(), "收藏失败");
            }
        }, "submit_fav");
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
