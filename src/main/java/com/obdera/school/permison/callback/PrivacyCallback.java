/*
 * Callback for the privacy-agreement choice, with one method for allowing and one for refusing.
 */
package com.obdera.school.permison.callback;

/**
 * 功能: 隐私协议接口
 */
public interface PrivacyCallback {

    void onAllow();

    void onRefuse();
}
