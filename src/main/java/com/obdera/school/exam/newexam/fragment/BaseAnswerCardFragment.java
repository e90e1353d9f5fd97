/*
 * Builds an answer card on top of an AnswerCardView that the subclass layout must contain under
 * the answer_card id. onCreateView wraps the subclass content in a new RelativeLayout. After the
 * activity is created, loadAnswerCard attaches a delegate to the card and fills its panels. The
 * delegate passes each card query and click to the adapter given through setAdapter, so that
 * adapter must be set before onActivityCreated or a failure toast is shown instead. An adapter
 * that is already set when the fragment attaches is refreshed first.
 */
package com.obdera.school.exam.newexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.view.answercard.AnswerCardView;
import com.obdera.school.exam.newexam.view.answercard.AnswerItemView;

/**
 * Fragment基类 ；答题卡Fragment
 */
public abstract class BaseAnswerCardFragment extends Fragment {
	private ViewGroup rootLayout;
	/**
	 * The adapter field is read when each call arrives, so replacing the adapter later redirects
	 * the card without attaching again. getQuestionCount returns the adapter's item status for
	 * that position.
	 */
	private AnswerCardView.AnswerCardDelegate answerCardListener = new AnswerCardView.AnswerCardDelegate() {
		@Override
		public AnswerItemView.BaseAnswerItem getItemView(int position) {
			return adapter.getAnswerItem(position);
		}

		@Override
		public int getQuestionCount(int position) {
			return adapter.getItemStatus(position);
		}

		@Override
		public void onItemClick(int position) {
			adapter.selectItem(position);
		}

		@Override
		public QuesPart getQuestion(int position) {
			return adapter.getAnswerEntity(position);
		}
	};
	protected AnswerCardAdapter adapter;

	private AnswerCardView findAnswerCardView() {
		return (AnswerCardView) getView().findViewById(R.id.answer_card);
	}

	protected abstract int getLayoutId();

	/**
	 * 子Fragment加载答题卡数据 加载答题卡 父类已实现 子类无需再次加载
	 */
	public void loadAnswerCard() {
		if (answerCardListener != null && adapter != null && findAnswerCardView() != null) { // 注意这里的判断顺序
			answerCardListener.attachTo(findAnswerCardView());
			// A count of zero or less fills 0 panels and 12 fills 12. The second argument is 4 in
			// both branches.
			if (adapter.getCount() > 0)
				findAnswerCardView().fillPanels(adapter.getCount(), 4);
			else
				findAnswerCardView().fillPanels(0, 4);
		} else {
			ToastUtil.showToast(getActivity(), "答题卡获取数据失败");
		}
	}

	/**
	 * This is final, so subclasses supply content only through getLayoutId or createContentView.
	 * The new RelativeLayout becomes the fragment's root view, and findAnswerCardView searches
	 * under it.
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		rootLayout = new RelativeLayout(getActivity());
		View view = createContentView(inflater, rootLayout, savedInstanceState);
		rootLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		return rootLayout;
	}

	protected View createContentView(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadAnswerCard();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An adapter set before attach is refreshed here, before loadAnswerCard reads its count in
		// onActivityCreated. This class does not refresh an adapter set later.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public abstract static class AnswerCardAdapter {
		/**
		 * 刷新当前数据
		 */
		public abstract void refresh();

		/**
		 * 获取条目状态
		 *
		 * @param position
		 */
		public abstract int getItemStatus(int position);

		/**
		 * 获取条目数量
		 */
		public abstract int getCount();

		/**
		 * 条目选中事件
		 *
		 * @param position
		 */
		public abstract void selectItem(int position);

		/**
		 * 返回某条目的答题实体
		 *
		 * @param position
		 */
		public abstract QuesPart getAnswerEntity(int position);

		/**
		 * 获取某条目的试题内容ItemView
		 *
		 * @param position
		 */
		public abstract AnswerItemView.BaseAnswerItem getAnswerItem(int position);

		/**
		 * 返回按钮点击时调用
		 */
		public abstract boolean closeCard();
	}

	public void setAdapter(AnswerCardAdapter adapter) {
		this.adapter = adapter;
	}
}
