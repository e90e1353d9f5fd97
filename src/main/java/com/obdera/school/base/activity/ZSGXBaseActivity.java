package com.obdera.school.base.activity;

public class ZSGXBaseActivity {
}
