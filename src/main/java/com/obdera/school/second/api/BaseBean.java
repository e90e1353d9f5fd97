package com.obdera.school.second.api;

public class BaseBean {
}
