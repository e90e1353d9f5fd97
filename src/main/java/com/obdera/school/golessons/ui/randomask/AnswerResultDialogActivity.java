/*
 * Full-screen dialog-style activity that shows how many coins the teacher awarded, taken from the
 * "coinsNum" string extra, and closes when its button is tapped.
 */
package com.obdera.school.golessons.ui.randomask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.school.R;

public class AnswerResultDialogActivity extends Activity {

    private TextView coinsTextView;
    private Button getCoinsButton;

    private String coinsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_answer_result);
        // Stretches the window to fill the screen after the layout is set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        coinsNum = getIntent().getStringExtra("coinsNum");

        initView();
    }


    private void initView() {
        coinsTextView = (TextView) findViewById(R.id.tv_coins_num);
        getCoinsButton = (Button) findViewById(R.id.btn_get_coins);

        // If the "coinsNum" extra is missing, coinsNum is null and String.format writes "null"
        // into the sentence.
        String coinsStr = String.format("老师奖励你%s个金豆",coinsNum);
        coinsTextView.setText(coinsStr);

        getCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
