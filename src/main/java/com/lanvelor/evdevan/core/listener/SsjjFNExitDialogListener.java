package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitDialogListener {
	/**
	 * One callback per outcome of the platform's exit dialog.
	 */
	void onExit();

	void onCancel();
}
