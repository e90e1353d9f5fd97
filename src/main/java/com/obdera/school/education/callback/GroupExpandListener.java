/*
 * Callback the expandable group adapters call with a group's position when that group expands.
 */
package com.obdera.school.education.callback;

/**
 * 分组展开回调.
 */
public interface GroupExpandListener {
    void onGroupExpand(int groupPosition);
}
