/*
 * Holds one order row as flat text: order and shop identifiers, amounts, pay, send and delete
 * states, receiver contact details, buyer and seller. Every field is a public String and also has
 * a getter and setter, so a direct field write and a setter call reach the same storage. Instances
 * come either empty from the no-argument constructor and are then filled field by field, or
 * complete from the 27-argument constructor. No value is parsed or checked, so states, dates and
 * prices stay as whatever text they were given.
 */
package com.cydeto.freshfruit.bean;

public class PostalListBean {
	/**
	 * Public, so code can read or assign it without the accessors below; each setter does nothing
	 * beyond the same plain assignment.
	 */
	public String shopSn;
	public String orderSn;
	public String shopId;
	public String addDate;
	/**
	 * orderState, payState, sendState, deleteState and distributionStates are independent strings.
	 * Nothing here keeps them consistent with each other, so a caller that changes one must update
	 * any related one itself.
	 */
	public String orderState;
	/**
	 * sumPrice and duePrice are stored separately and neither is derived from the other, so
	 * changing one leaves the other as it was.
	 */
	public String sumPrice;
	public String duePrice;
	public String payState;
	public String payDate;
	public String type;
	public String buyUserId;
	public String receiverName;
	public String receiverDivisionId;
	public String receiverAddress;
	/**
	 * Receiver phone and code are Strings, so leading zeros and any separators are kept exactly as
	 * given rather than lost to numeric parsing.
	 */
	public String receiverPhone;
	public String receiverCode;
	public String sendDate;
	public String sendState;
	public String deleteState;
	public String receiverDate;
	public String orderDescription;
	public String shopName;
	public String addUserClass;
	public String distributionStates;
	public String buyerName;
	public String sellerId;
	public String sellerName;
	/**
	 * Leaves every field null. Callers that build the object this way must set each field they
	 * later read, since no default text is supplied.
	 */
	public PostalListBean() {
		super();
	}
	/**
	 * The arguments are all Strings bound purely by position, so the order at the call site must
	 * match this list exactly. Swapping, say, sendDate and receiverDate still compiles and
	 * silently stores each value in the wrong field.
	 */
	public PostalListBean(String shopSn, String orderSn, String shopId,
			String addDate, String orderState, String sumPrice,
			String duePrice, String payState, String payDate, String type,
			String buyUserId, String receiverName, String receiverDivisionId,
			String receiverAddress, String receiverPhone, String receiverCode,
			String sendDate, String sendState, String deleteState,
			String receiverDate, String orderDescription, String shopName,
			String addUserClass, String distributionStates, String buyerName,
			String sellerId, String sellerName) {
		// Each assignment copies the parameter of the same name into its field, following the same
		// order as the declarations above.
		super();
		this.shopSn = shopSn;
		this.orderSn = orderSn;
		this.shopId = shopId;
		this.addDate = addDate;
		this.orderState = orderState;
		this.sumPrice = sumPrice;
		this.duePrice = duePrice;
		this.payState = payState;
		this.payDate = payDate;
		this.type = type;
		this.buyUserId = buyUserId;
		this.receiverName = receiverName;
		this.receiverDivisionId = receiverDivisionId;
		this.receiverAddress = receiverAddress;
		this.receiverPhone = receiverPhone;
		this.receiverCode = receiverCode;
		this.sendDate = sendDate;
		this.sendState = sendState;
		this.deleteState = deleteState;
		this.receiverDate = receiverDate;
		this.orderDescription = orderDescription;
		this.shopName = shopName;
		this.addUserClass = addUserClass;
		this.distributionStates = distributionStates;
		this.buyerName = buyerName;
		this.sellerId = sellerId;
		this.sellerName = sellerName;
	}
	public String getShopSn() {
		return shopSn;
	}
	public void setShopSn(String shopSn) {
		this.shopSn = shopSn;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getSumPrice() {
		return sumPrice;
	}
	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}
	public String getDuePrice() {
		return duePrice;
	}
	public void setDuePrice(String duePrice) {
		this.duePrice = duePrice;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBuyUserId() {
		return buyUserId;
	}
	public void setBuyUserId(String buyUserId) {
		this.buyUserId = buyUserId;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public String getReceiverDivisionId() {
		return receiverDivisionId;
	}
	public void setReceiverDivisionId(String receiverDivisionId) {
		this.receiverDivisionId = receiverDivisionId;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	public String getReceiverPhone() {
		return receiverPhone;
	}
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	public String getReceiverCode() {
		return receiverCode;
	}
	public void setReceiverCode(String receiverCode) {
		this.receiverCode = receiverCode;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getSendState() {
		return sendState;
	}
	public void setSendState(String sendState) {
		this.sendState = sendState;
	}
	public String getDeleteState() {
		return deleteState;
	}
	public void setDeleteState(String deleteState) {
		this.deleteState = deleteState;
	}
	public String getReceiverDate() {
		return receiverDate;
	}
	public void setReceiverDate(String receiverDate) {
		this.receiverDate = receiverDate;
	}
	public String getOrderDescription() {
		return orderDescription;
	}
	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAddUserClass() {
		return addUserClass;
	}
	public void setAddUserClass(String addUserClass) {
		this.addUserClass = addUserClass;
	}
	public String getDistributionStates() {
		return distributionStates;
	}
	public void setDistributionStates(String distributionStates) {
		this.distributionStates = distributionStates;
	}
	public String getBuyerName() {
		return buyerName;
	}
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
}
