/* Stand-in for the Tencent open SDK's listener interface (see Tencent.java): the members the app uses. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
