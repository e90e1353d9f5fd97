package com.obdera.school.base.fragment;

public class ZSGXBaseFragment {
}
