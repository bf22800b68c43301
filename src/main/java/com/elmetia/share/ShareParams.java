package com.elmetia.share;

import com.lanvotec.plugin.KTPluginExecutor;

/**
 * What one share posts (SnsShare.showSnsPicker/share): text, image, link and title, the analytics
 * events of the share, whether the picker also lists the SNS to fetch friends from, and whether a
 * successful share asks for a reward.
 */
public class ShareParams {
	public String content;
	public String defaultContent;
	public String alternativeContent;
	public String title;
	public String link;
	public String imageUrl;
	public String shareEvent;
	public String successEvent;
	public boolean fetchFriends;
	public boolean rewardShare;
	public boolean grantReward;
	public String rewardTarget;
	public KTPluginExecutor.Callback callback;
}
