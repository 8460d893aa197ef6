package com.bravovio.web;

import android.os.Bundle;

/**
 * The answer of a request, called on the main thread with the int and the Bundle that the caller
 * passed and the parsed result (null when the request failed).
 */
public interface RequestCallback {
	void onResult(int code, Bundle params, Object result);
}
