package com.obdera.school.prepare.view;

public class DatePickerDialog {
    public interface OnDateSetListener { }
}
