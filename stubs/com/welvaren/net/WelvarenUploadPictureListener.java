/* Stand-in for the 4399 platform SDK's picture upload callback (the platform can't be had here). */
package com.welvaren.net;

public interface WelvarenUploadPictureListener {
	void onStart();

	void onLoading(long totalSize, long currentSize);

	void onSuccess(String url);

	void onFailure(String msg);

	void onCancelled();
}
