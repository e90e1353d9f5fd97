package com.obdera.school.faq.ui;

public class TouchNewActivity {
}
