package com.cydeto.freshfruit.bean;

/**
 * A work/life activity level (WORK_TYPE item); isSelect asks the adapter for a one-shot highlight.
 */
public class WorkTypeBean {
	private String id;
	private String name;
	private String description;
	/**
	 * Only isSelect can change after construction; id, name and description stay fixed.
	 */
	private boolean isSelect;

	public WorkTypeBean(String id, String name, String description, boolean isSelect) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Lets the adapter turn the highlight off once it has been shown.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
