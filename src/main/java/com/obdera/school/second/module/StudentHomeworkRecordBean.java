/*
 * Declares no members; it holds only what BaseBean gives it.
 */
package com.obdera.school.second.module;

import com.obdera.school.second.api.BaseBean;

import java.util.List;

public class StudentHomeworkRecordBean extends BaseBean {
}
