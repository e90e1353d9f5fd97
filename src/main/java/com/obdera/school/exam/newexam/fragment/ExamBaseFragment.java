/*
 * Keeps the attaching activity in a public context field and gives subclasses two empty hooks,
 * onPageChanged and onPageRefresh. From Honeycomb on, when the support library gives no animation
 * for a transition but a resource id was passed, it loads that resource itself. Any load error is
 * printed and the library's result, possibly null, is returned.
 */
package com.obdera.school.exam.newexam.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fragment基类，根据SDK动态适配动画
 */
public class ExamBaseFragment extends Fragment {
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * 供子类覆盖的回调，默认空实现
     */
    protected void onPageChanged(int resId) {
    }

    /**
     * 供子类覆盖的回调，默认空实现
     */
    protected void onPageRefresh() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && anim == null && nextAnim != 0) {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anim;
    }

}
