/*
 * Holds one advertisement's image address and link, filled from the ads_img and ads_link values of
 * a search reply.
 */
package com.example.ytds_yiti.user.info;

public class AdvertisementInfo {
	private String adsImg;// 图片地址
	private String adsLink;// 商品链接

	public String getAdsImg() {
		return adsImg;
	}

	public void setAdsImg(String adsImg) {
		this.adsImg = adsImg;
	}

	public String getAdsLink() {
		return adsLink;
	}

	public void setAdsLink(String adsLink) {
		this.adsLink = adsLink;
	}

}
