/*
 * Shows the full question text above the journal-entry screen. newInstance stores the content in
 * arguments, onCreateView binds the title bar and content views, and onStart fills them. The title
 * back button and the hardware back key both close it through closeFragment.
 */
package com.obdera.school.exam.fenluti;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.question.CommonContentView;

public class FenluQuestionFragment extends Fragment {

	private CommonContentView contentView;
	private TextView titleView;
	private TextView backView;
	private TextView countView;

	/**
	 * Only "content" is stored here.
	 */
	public static FenluQuestionFragment newInstance(String content) {
		FenluQuestionFragment fragment = new FenluQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fenlu_content, container, false);

		/*** titlebar layout *************************************************/
		titleView = (TextView) view.findViewById(R.id.titlebarTextView);
		titleView.setText("编制分录");
		backView = (TextView) view.findViewById(R.id.leftButton);
		/*** content layout *************************************************/
		contentView = (CommonContentView) view.findViewById(R.id.parent_ques_content);
		countView = (TextView) view.findViewById(R.id.tv_parent_sub_count);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading in onStart re-binds the text and the back listener each time the fragment
		// becomes visible, after onCreateView has found the views.
		loadContent();
	}

	private void loadContent() {
		// 提供的入参
		String content = getArguments().getString("content");
		// The sub-question count is read from arguments and shown in the hint line above the
		// content.
		int subQuesCount = getArguments().getInt("subQuesCount");
		countView.setText("提示：该题目共有" + subQuesCount + "问");
		contentView.setContent(content);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFragment();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is needed so that the root's key listener gets the back key. Only its ACTION_UP is
		// consumed.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = true;
				if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					closeFragment();
				} else {
					handled = false;
				}
				return handled;
			}
		});
	}

	private void closeFragment() {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // Detaches this fragment, and commitAllowingStateLoss avoids an exception if state was
        // already saved.
        transaction.detach(this);// close this fragment
        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops every back stack entry,
        // including the transaction that showQuestion pushed.
        transaction.commitAllowingStateLoss();
        // 弹出回退栈
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
