/*
 * Stand-in for a ShareSDK platform (see ShareSDK). share() keeps the params as this platform's
 * last share and reports completion to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 1;
	private static final HashMap<String, ShareParams> lastShares = new HashMap<String, ShareParams>();
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public ShareParams getLastShare() {
		return lastShares.get(name);
	}

	public void share(ShareParams params) {
		lastShares.put(name, params);
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Completion is always reported with action 0 and an empty result, and onError
					// or onCancel are never called, unlike ShareSDK, which reports the social
					// app's real outcome.
					l.onComplete(Platform.this, 0, new HashMap<String, Object>());
				}
			});
		}
	}

	/** What is shared, under the names of its setters ("title", "url", ...). */
	public static class ShareParams extends HashMap<String, Object> {
		public void setShareType(int shareType) {
			put("shareType", shareType);
		}

		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			put("siteUrl", siteUrl);
		}
	}
}
