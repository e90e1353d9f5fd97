package com.obdera.school.phone.ui.widget;

public class CircleImageView {
}
