package com.obdera.school.faq.entity;

public class FaqQuestion {
}
