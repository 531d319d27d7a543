/* Stand-in for the 4399 platform SDK's exit dialog callback (the platform can't be had here). */
package com.welvaren.net;

public interface OnWelvarenExitDialogManagerListener {
	void onExit();

	void onCancel();

	void onShowWeb();
}
