/*
 * Bottom, full-width list dialog for a single choice. The caller supplies the items and a
 * listener, and the list and adapter are built in onCreate. A tap marks that row selected in the
 * adapter, hands its DialogListBean to the listener and closes the dialog.
 */
package com.obdera.school.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.prepare.adapter.DialogListAdapter;
import com.obdera.school.prepare.entity.DialogListBean;

import java.util.List;

/**
 * 弹出对话框，点击后选择项有改变，列表显示的值可以显示选择后的结果
 */
public class ListChooseDialog extends Dialog {

    private ListView listView;
    private DialogListAdapter adapter;
    private Context context;
    private List<DialogListBean> dialogItems;
    private ItemChosenListener listener;

    /**
     * The list is kept by reference and handed to the adapter only in onCreate, so it is the
     * list's contents at that point that get shown.
     */
    public ListChooseDialog(Context context, List<DialogListBean> dialogItems, ItemChosenListener listener) {
        super(context, R.style.commonDialogStyle);
        this.dialogItems = dialogItems;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        Window win = getWindow();

        win.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the window spans the screen width and its height follows
        // the list.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new DialogListAdapter(context, dialogItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dialogItems directly, matching the adapter's rows. The
                // listener is called without a null check, so a non-null one must be passed to the
                // constructor.
                adapter.setSelectedPosition(position);
                listener.onItemChosen(dialogItems.get(position));
                ListChooseDialog.this.dismiss();
            }
        });

    }

    public interface ItemChosenListener {
        void onItemChosen(DialogListBean dialogListBean);
    }

}
