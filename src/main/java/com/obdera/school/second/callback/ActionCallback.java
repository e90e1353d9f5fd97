/*
 * Declares two no-argument callbacks, one for confirm and one for cancel.
 */
package com.obdera.school.second.callback;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
