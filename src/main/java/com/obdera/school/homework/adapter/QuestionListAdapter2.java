/*
 * Builds the answer-card cells for a list of question ids, labelling each with its index and, when
 * present, its type. Each cell's look comes from which of the right, wrong and done id lists holds
 * its id, checked in that order. The first bind of a laid-out view records its height in the
 * shared static HomeworkConfig.itemHeight.
 */
package com.obdera.school.homework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.config.HomeworkConfig;
import com.obdera.school.homework.entity.QuestionPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionListAdapter2 extends BaseAdapter
{
	private LayoutInflater inflater;

	private ArrayList<String> questionIds;
	private  ArrayList<String> rightIds;
	private ArrayList<String>  wrongIds;
	private  ArrayList<String>  doneIds;
	/**
	 * Maps each question id to its position data. Every id in questionIds must have an entry here,
	 * or getView throws when it reads the entry.
	 */
	private HashMap<String, QuestionPosition> questionMap;

	public QuestionListAdapter2(ArrayList<String> questionIds, Context context,
	        ArrayList<String> questionRight, ArrayList<String> questionError,
	        ArrayList<String> questionDone,
	        HashMap<String, QuestionPosition> questionMap)
	{
		this.questionIds = questionIds;
		this.rightIds = questionRight;
		this.wrongIds = questionError;
		this.doneIds = questionDone;
		this.inflater = LayoutInflater.from(context);
		this.questionMap = questionMap;
	}

	@Override
	public int getCount()
	{
		return questionIds.size();
	}

	@Override
	public Object getItem(int position)
	{
		return questionIds.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if (convertView == null)
		{
			 view =inflater.inflate(R.layout.homework_questionlist_item,
			        null);
		} else
		{
			view = convertView;
		}

		// The holder stored in the tag keeps the looked-up children, so the lookups run once per
		// inflated view.
		QuestionItemHolder holder = (QuestionItemHolder) view.getTag();
		if (holder == null)
		{
			holder = new QuestionItemHolder();
			holder.statusBackground = view
			        .findViewById(R.id.itemDoneImage);
			holder.numberText = (TextView) view.findViewById(R.id.itemText);
			holder.resultIcon = (ImageView) view
			        .findViewById(R.id.itemAnswerImage);
			holder.divider = view.findViewById(R.id.divider_btn_answercard);

			view.setTag(holder);
		}
		// The label is the question index, followed by the type in angle brackets when the type is
		// positive. Index 3 with type 2 gives "3<2>", and with type 0 gives "3".
		String text = "";
		String questionNo = questionMap.get(questionIds.get(position))
		        .getIndex()
		        + "";
		if (questionMap.get(questionIds.get(position)).getQuesType() > 0)
		{
			String questionType = questionMap.get(questionIds.get(position))
			        .getQuesType()
			        + "";
			text = questionNo + "<" + questionType + ">";
		} else
		{
			text = questionNo;
		}
		// An id found in more than one list takes the first match. Right and wrong rows show the
		// result icon and the divider. Done rows get the done background with white text. All
		// other rows look undone.
		if (rightIds.contains(questionIds.get(position)))
		{
			holder.statusBackground
			        .setBackgroundResource(R.drawable.undo_status_selector);
			holder.numberText.setTextColor(0xFF555555);
			holder.resultIcon.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.resultIcon.setImageResource(R.drawable.exam_right);
		} else if (wrongIds.contains(questionIds.get(position)))
		{
			holder.statusBackground
			        .setBackgroundResource(R.drawable.undo_status_selector);
			holder.numberText.setTextColor(0xFF555555);
			holder.resultIcon.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.resultIcon.setImageResource(R.drawable.exam_wrong);
		} else if (doneIds.contains(questionIds.get(position)))
		{
			holder.statusBackground
			        .setBackgroundResource(R.drawable.done_status_selector);
			holder.numberText.setTextColor(0xFFffffff);
			holder.resultIcon.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else
		{
			holder.statusBackground
			        .setBackgroundResource(R.drawable.undo_status_selector);
			holder.numberText.setTextColor(0xFF555555);
			holder.resultIcon.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		holder.numberText.setText(text);
		// Remember the item height once it is known
		if (HomeworkConfig.itemHeight <= 0)
		{
			HomeworkConfig.itemHeight = view.getHeight();
		}
		return view;
	}

	/**
	 * Caches a row's child views in its tag.
	 */
	final class QuestionItemHolder
	{
		ImageView resultIcon;
		View statusBackground;
		TextView numberText;
		View divider;
	}
}
