/*
 * Callback pair that reports a string result on success or a message on failure.
 */
package com.obdera.school.exam.request;

public interface ResultListener {
	public void onSuccess(String result);

	public void onFailure(String msg);

}
