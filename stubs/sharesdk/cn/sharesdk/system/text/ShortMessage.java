/* Stand-in for a ShareSDK platform name (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}
