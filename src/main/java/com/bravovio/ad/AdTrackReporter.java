/*
 * Posts splash show and click tracking events and hands a list of tracking URLs to a background
 * task. buildTrackJson writes each optional field only when its argument is in range, and always
 * ends with the timestamp so the comma after the last optional field stays valid.
 */
package com.bravovio.ad;

import android.content.Context;

import com.bravovio.task.TaskUtils;
import com.bravovio.util.BodyEncoder;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.WebRequestUtils;

public class AdTrackReporter {
    private static final String TCAD_API_HOST = "https://ads-api.example";

    public static String buildTrackJson(Context context, int videoId, String adId,int time, String trackUrls) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"device\":");
        sb.append(DeviceInfo.getDeviceInfoJson(context));
        sb.append(",");
        // Negative ids are left out; postTrack passes -1, so splash tracks carry neither video_id
        // nor time.
        if(videoId>=0){
        	sb.append("\"video_id\":");
            sb.append("\"");
            sb.append(videoId);
            sb.append("\",");
        }
        if(adId != null){
			sb.append("\"ad_id\":");
			sb.append("\"");
			sb.append(adId);
			sb.append("\",");
        }
        // Only a positive time is sent; zero is left out as well.
        if(time >0){
			sb.append("\"time\":");
			sb.append("\"");
			sb.append(time);
			sb.append("\",");
        }
        // trackUrls is inserted as written, so the caller must pass a complete JSON value, such as
        // an array.
        if (null != trackUrls) {
			sb.append("\"data\":");
			sb.append(trackUrls);
			sb.append(",");
		}
        sb.append("\"timestamp\":");
        sb.append((int) (System.currentTimeMillis() / 1000));
        sb.append("}");
        return sb.toString();
    }
    /**
     * 上报show_track
     */
    public static void reportShow(Context context, String adId) {
        postTrack(context, "show_track", adId);
    }
    /**
     * 上报click_track
     */
    public static void reportClick(Context context, String adId) {
        postTrack(context, "click_track", adId);
    }
    /**
     * path selects the endpoint under /api/splashes/; no result class or callback is given.
     */
    private static void postTrack(Context context, String path, String adId) {
        WebRequestUtils.sendRequest(HttpRequest
						.createPostRequest(TCAD_API_HOST + "/api/splashes/" + path)
                        .setBody(BodyEncoder.encode(buildTrackJson(context, -1, adId,-1, null))),
                null, null, 0, null);
    }

    /**
     * 上报other
     */
    public static void reportOther(String[] urls){
    	// Null or empty arrays start no task; any other array goes to TaskUtils under the name
    	// "other".
    	if(null!=urls && urls.length>0){
			TaskUtils.executeTask("other",new UrlPingTask(urls));
		}
    }
}
