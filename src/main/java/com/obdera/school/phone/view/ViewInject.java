/*
 * Field annotation holding the view id that BaseView and BaseLayout look up and assign by
 * reflection.
 */
package com.obdera.school.phone.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int viewId();
}
