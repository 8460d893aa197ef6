/*
 * An empty WebChromeClient subclass that keeps all of its base class's default behavior.
 */
package com.bravovio.ad.adqxun;

import android.webkit.WebChromeClient;

final class AdWebChromeClient extends WebChromeClient {
}
