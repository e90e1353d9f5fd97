package com.obdera.school.golessons.widget;

public class ListDividerDecoration {
}
