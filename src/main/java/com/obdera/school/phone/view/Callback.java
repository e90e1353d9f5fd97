package com.obdera.school.phone.view;

/**
 * Result hook: successCallBack receives the loaded data, failCallBack reports failure with no
 * detail.
 */
public interface Callback<T> {
	void successCallBack(T data);
	void failCallBack();
}
