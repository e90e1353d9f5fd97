/*
 * Base type for a unit of work that subclasses perform in execute.
 */
package com.obdera.school.prepare.util;

/**
 * 可执行的任务
 */
public abstract class AbstractTask {
	public abstract void execute();
}
