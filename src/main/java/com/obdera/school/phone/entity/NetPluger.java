/*
 * Pluger subclass that keeps the Bundle given at construction in bd. start, Install and
 * CheckHasNew do nothing, and getIcon always returns null.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 网络插件
 * 
 */
public class NetPluger extends Pluger {
	private Bundle bd;
	
	public NetPluger(Bundle bd) {
		this.bd=bd;
	}

	@Override
	public void start(Context context) {

	}
	
	public Bitmap getIcon() {
		return null;
	}

	@Override
	public void Install() {
	
	}

	@Override
	public void CheckHasNew() {
		
	}

}
