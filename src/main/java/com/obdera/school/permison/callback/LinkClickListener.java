/*
 * Callback that receives the URL of a link tapped in displayed text.
 */
package com.obdera.school.permison.callback;

/**
 * 功能: 点击文字中超链接的回调
 */
public interface LinkClickListener {

    void onLinkClick(String url);

}
