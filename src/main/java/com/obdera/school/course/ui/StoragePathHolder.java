/*
 * Process-wide singleton holding one mutable path list that starts as null; the getter and setter
 * share the list without copying it.
 */
package com.obdera.school.course.ui;

import java.util.ArrayList;

public class StoragePathHolder {
	private ArrayList paths;

	public ArrayList getPaths() {
		return this.paths;
	}

	public void setPaths(ArrayList paths) {
		this.paths = paths;
	}

	private static final StoragePathHolder instance = new StoragePathHolder();

	public static StoragePathHolder getInstance() {
		return instance;
	}
}
