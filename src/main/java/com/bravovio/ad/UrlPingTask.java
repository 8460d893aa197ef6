/*
 * Background task that sends one HTTP request for each tracking URL given to the constructor and
 * ignores whatever connect returns.
 */
package com.bravovio.ad;

import com.bravovio.task.Task;
import com.bravovio.web.HttpConnectUtils;
import com.bravovio.web.HttpRequest;

class UrlPingTask extends Task {

    private String url;
    private String[] urls;

    public UrlPingTask(String[] tracks) {
        urls = tracks;
    }

    @Override
    protected void execute() {
        // A null or empty array sends nothing, and the array is held exactly as passed in.
        if (urls != null && urls.length > 0) {
            for (String url : urls) {
                HttpConnectUtils.connect(new HttpRequest(url));
            }
        }
        if (url != null) {
            HttpConnectUtils.connect(new HttpRequest(url));
        }
    }
}
