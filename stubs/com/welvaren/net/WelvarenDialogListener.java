/* Stand-in for the 4399 platform SDK's dialog callback (the platform's sign-in service can't be had here). */
package com.welvaren.net;

import android.os.Bundle;

public interface WelvarenDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWelvarenException(WelvarenException e);
}
