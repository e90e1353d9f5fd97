package com.obdera.school.second.homework.teacher.edit;

public class EditHomeworkIntentBuilder {
}
