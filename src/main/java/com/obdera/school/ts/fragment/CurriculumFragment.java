package com.obdera.school.ts.fragment;

import com.obdera.school.ts.tealesson.TeaGoLessonFragment;

/**
 * Course tab of CurriculumHomeActivity: the lesson timetable with its course picker and course
 * tab bar (TeaGoLessonFragment).
 */
public class CurriculumFragment extends TeaGoLessonFragment {
}
