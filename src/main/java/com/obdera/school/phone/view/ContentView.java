/*
 * Class annotation naming the layout resource BaseView inflates; runtime retention lets createView
 * read it reflectively.
 */
package com.obdera.school.phone.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加载布局
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView
{
    int layoutId();
}
