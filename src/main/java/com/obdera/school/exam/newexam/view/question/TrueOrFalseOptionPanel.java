/*
 * Keeps the single-choice behaviour unchanged, so only one answer can be checked; only the
 * reported type string differs.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;

public class TrueOrFalseOptionPanel extends SingleOptionPanel {

	public TrueOrFalseOptionPanel(Context context) {
		super(context);
	}
    public TrueOrFalseOptionPanel(Context context,boolean compact) {
        super(context,compact);
    }

	@Override
	public String getOptionType() {
		return "TRUE_OR_FALSE";
	}

}
