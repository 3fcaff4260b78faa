/*
 * API request that posts a list of videos for licensing and reads back the download results. The
 * body is the request object as JSON and the query carries the subscription id. After
 * parseResponse stores the reply, getLicenseIds collects each result's download URL.
 */
package license;

import api.ApiConfig;
import api.ApiRequest;

import app.video.response.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LicenseRequest extends ApiRequest {

  public final VideoItem.VideoListResponse request = new VideoItem.VideoListResponse();
  public VideoItem.VideoDownloadResponse response;

  @Override
  public final String buildBody() {
    // With no videos the body is empty rather than a JSON object.
    if (request.videos.size() > 0) {
      return ApiConfig.gson.toJson(request);
    }
    return "";
  }

  @Override
  public final void parseResponse(String res) {
    VideoItem.VideoDownloadResponse item = ApiConfig.gson.fromJson(res, VideoItem.VideoDownloadResponse.class);
    ApiConfig.gson.toJson(item);
    this.response = item;
  }

  @Override
  public final HashMap getParams() {
    HashMap param = new HashMap();
    param.put("subscription_id", subscriptionId);
    return param;
  }

  @Override
  public final String getUrl() {
    return "https://api.shutterstock.com/v2/videos/licenses";
  }

  @Override
  public final ArrayList getLicenseIds() {
    ArrayList licenses = new ArrayList<>();
    // Before a response is parsed, or when its data is null, the list comes back empty; results
    // without a download entry are skipped.
    if (response != null) {
      List<VideoItem.VideoDownloadResult> results = response.data;
      if (results != null) {
        for (VideoItem.VideoDownloadResult result : results) {
          if (result.download != null) {
            licenses.add(result.download.url);
          }
        }
      }
    }
    return licenses;
  }
}
