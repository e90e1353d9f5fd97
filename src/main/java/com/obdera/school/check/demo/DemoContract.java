/*
 * Pairs the view callbacks with a presenter type that adds load to ActionCallback.
 */
package com.obdera.school.check.demo;

import com.obdera.school.second.callback.ActionCallback;

public class DemoContract {
    public interface DemoView {
        void showSuccess();

        void showError(String error);
    }

    public interface TaskContentPresenter extends ActionCallback {
        void load();
    }
}
