/*
 * Pluger subclass whose start, Install and CheckHasNew overrides all do nothing when called.
 */
package com.obdera.school.phone.entity;

import android.content.Context;

/**
 * 待办
 * 
 */
public class DbPluger extends Pluger {

	@Override
	public void start(Context context) {
		

	}

	@Override
	public void Install() {
	
	}

	@Override
	public void CheckHasNew() {
		
	}

}
