package com.obdera.school.faq.widget;

public class TipToast {
}
