package com.obdera.school.faq.util;

public class ContentParser {
}
