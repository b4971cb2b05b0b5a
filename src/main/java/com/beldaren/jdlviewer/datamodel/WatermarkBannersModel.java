package com.beldaren.jdlviewer.datamodel;

/**
 * REGION_NAMES lists the top, bottom, left and right edges, three regions each. For example,
 * "bannertopleft" followed by 3 names the third line of the top-left banner.
 */
public interface WatermarkBannersModel
{
	/**
	 * The twelve print banner regions. Each name followed by a line number,
	 * 1 to 10, is the parameter of that line of the region's banner.
	 */
	public static final String[] REGION_NAMES = {
		"bannertopleft", "bannertopcenter", "bannertopright",
		"bannerbottomleft", "bannerbottomcenter", "bannerbottomright",
		"bannerlefttop", "bannerleftcenter", "bannerleftbottom",
		"bannerrighttop", "bannerrightcenter", "bannerrightbottom"
	};

	/**
	 * @return a copy of the current watermarks, banners and banner font.
	 */
	WatermarkBannersData getWatermarkBannersData();

	/**
	 * Applies the watermarks, banners and banner font that differ from the
	 * current ones and were not set as parameters.
	 */
	void setWatermarkBannersData(WatermarkBannersData data);

	/**
	 * @return the screen banner with its tokens resolved.
	 */
	String getResolvedScreenBanner();
}
