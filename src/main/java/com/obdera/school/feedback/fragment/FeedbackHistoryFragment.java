/*
 * Asks FeedbackHistoryLoader for the user's feedback history when the view is created, then fills
 * a plain text list from the JSON reply. The ids list and the adapter are filled together in the
 * same order, so a row's position picks its question id for the detail screen. A loader error, or
 * a reply whose code is not 1, is shown as a toast instead.
 */
package com.obdera.school.feedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.feedback.FeedbackDetailActivity;
import com.obdera.school.feedback.FeedbackHistoryLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's feedback questions; a row opens its thread in FeedbackDetailActivity. */
public class FeedbackHistoryFragment extends Fragment implements FeedbackHistoryLoader.HistoryCallback {
    /**
     * Set by the one-argument constructor or by onAttach; it is the context for the adapter, the
     * intents and the toasts.
     */
    private Activity activity;
    private final List<String> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public FeedbackHistoryFragment() {
    }

    public FeedbackHistoryFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_history, container, false);
        ListView listView = (ListView) view.findViewById(R.id.feedback_list);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(activity, FeedbackDetailActivity.class);
                // Works only because ids is kept in step with the adapter rows by onResult.
                intent.putExtra("question", ids.get(position));
                startActivity(intent);
            }
        });
        // The two empty strings go to the loader exactly as given; the outcome comes back through
        // onResult.
        new FeedbackHistoryLoader().loadHistory(this, "", "");
        return view;
    }

    @Override
    public void onResult(String json, String msg) {
        // A result that arrives after the fragment is no longer added is dropped.
        if (!isAdded()) return;
        // A null json means the load itself failed, and msg then holds the text to show.
        if (json == null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray list = obj.optJSONArray("feedBackList");
            // A code other than 1 and a missing feedBackList are both treated as failure: the
            // current rows stay and the reply's msg is shown.
            if (obj.optInt("code") != 1 || list == null) {
                Toast.makeText(activity, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both lists are cleared before refilling, so a repeated result does not append
            // duplicate rows and positions stay aligned with ids.
            ids.clear();
            adapter.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                ids.add(item.optString("questionID"));
                // Each row's text is the createTime, then two spaces, then the content.
                adapter.add(item.optString("createTime") + "  " + item.optString("content"));
            }
        } catch (Exception e) {
            // A parse error stops the fill part-way, and any rows added before it stay.
            e.printStackTrace();
        }
    }
}
