/*
 * Builds a two-button dialog from faq_choice_dialog and fills in its message and button labels
 * only when setChoices is called.
 */
package com.obdera.school.faq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.school.R;

/** A yes/no question: both buttons (ids R.id.no and R.id.is) go to the one listener given. */
public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.faq_choice_dialog);
    }

    /**
     * Works only after the constructor's setContentView has run, since every lookup searches that
     * layout; the shared listener must tell the two buttons apart by the clicked view's id.
     */
    public void setChoices(View.OnClickListener listener, String message, String noText, String yesText) {
        ((TextView) findViewById(R.id.faq_choice_message)).setText(message);
        Button no = (Button) findViewById(R.id.no);
        Button yes = (Button) findViewById(R.id.is);
        no.setText(noText);
        yes.setText(yesText);
        no.setOnClickListener(listener);
        yes.setOnClickListener(listener);
    }
}
