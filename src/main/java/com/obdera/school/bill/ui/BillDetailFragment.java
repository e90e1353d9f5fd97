/*
 * Shows one bill's photo in a zoomable PhotoView, used as a single page of the bill pager.
 * newInstance puts the bill into the fragment arguments and keeps the tap listener in a field.
 * onCreateView creates the PhotoView, and onActivityCreated loads the bill image into it and
 * forwards taps to the listener.
 */
package com.obdera.school.bill.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obdera.school.R;
import com.obdera.school.bill.bean.BillDetailBean;
import com.obdera.school.bill.view.photoview.OnViewTapListener;
import com.obdera.school.bill.view.photoview.PhotoView;

public class BillDetailFragment extends Fragment {

    /**
     * Kept only in a field, not in the arguments, so a fragment rebuilt from its arguments alone
     * has no listener; onViewTap checks for that.
     */
    private ToggleListener listener;
    private PhotoView photoView;

    public static BillDetailFragment newInstance(BillDetailBean.Bill bill, ToggleListener
            listener) {
        BillDetailFragment fragment = new BillDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("BillDetailBean", bill);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(ToggleListener toggleListener) {
        this.listener = toggleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bill_detail, container, false);
        photoView = (PhotoView) root.findViewById(R.id.imageview);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BillDetailBean.Bill billDetailBean = (BillDetailBean.Bill) getArguments()
                .getSerializable
                        ("BillDetailBean");
        // Runs after onCreateView, so photoView already exists when Glide loads the bill URL into
        // it.
        Glide.with(getActivity()).load(billDetailBean.billURL).into((photoView));
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onToggle();
                }
                // 几个条目消失显示
            }
        });
    }

    /**
     * Needs the view to be created. Each call adds 90 degrees to the current rotation, so four
     * calls bring the photo back upright.
     */
    public void rotatePhoto() {
        photoView.setRotationBy(90);
    }

    public interface ToggleListener {
        void onToggle();
    }
}
