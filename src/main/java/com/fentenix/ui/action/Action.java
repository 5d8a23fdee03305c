/*
 * Callers pass the work to run; execute takes and returns nothing.
 */
package com.fentenix.ui.action;

/**
 * 确认后执行的操作
 */
public interface Action {
	void execute();
}
