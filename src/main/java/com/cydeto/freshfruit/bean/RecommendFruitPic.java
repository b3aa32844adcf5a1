/*
 * Links one picture record, by its id, to a goods id and to three stored file ids, one each for
 * the big, middle and small sizes.
 */
package com.cydeto.freshfruit.bean;

public class RecommendFruitPic {
	private String id;
	private String bigFileId;
	private String midFileId;
	private String smallFileId;
	private String goodsId;
	/**
	 * This is the only constructor, so every instance needs all five ids up front. All five are
	 * Strings bound by position, so keep the big, mid, small order when calling.
	 */
	public RecommendFruitPic(String id, String bigFileId, String midFileId,
			String smallFileId, String goodsId) {
		super();
		this.id = id;
		this.bigFileId = bigFileId;
		this.midFileId = midFileId;
		this.smallFileId = smallFileId;
		this.goodsId = goodsId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBigFileId() {
		return bigFileId;
	}
	public void setBigFileId(String bigFileId) {
		this.bigFileId = bigFileId;
	}
	public String getMidFileId() {
		return midFileId;
	}
	public void setMidFileId(String midFileId) {
		this.midFileId = midFileId;
	}
	public String getSmallFileId() {
		return smallFileId;
	}
	public void setSmallFileId(String smallFileId) {
		this.smallFileId = smallFileId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
}
