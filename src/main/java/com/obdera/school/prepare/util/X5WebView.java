package com.obdera.school.prepare.util;

public class X5WebView {
}
