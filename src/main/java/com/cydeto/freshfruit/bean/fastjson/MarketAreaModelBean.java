/*
 * Wraps area records, each with a list of named division codes. Every level implements
 * Serializable.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手机的属地数据
 */
public class MarketAreaModelBean extends BaseBean implements Serializable{
	public ArrayList<MarketAreaModel>	obj							=	new ArrayList<MarketAreaModelBean.MarketAreaModel>();

	/**
	 * Serializable as an inner class only because MarketAreaModelBean is Serializable too. The
	 * hidden outer reference is written along with the record.
	 */
	public class MarketAreaModel implements Serializable{
		public String				id							=	"";
		public String				name						=	"";
		public String				areaName					=	"";
		public String				divisionCodes				=	"";

		/**
		 * Starts empty, so an area without linked divisions yields an empty list instead of null.
		 */
		public ArrayList<MarketAreaModelData>	linkList			=	new ArrayList<MarketAreaModel.MarketAreaModelData>();

		public class MarketAreaModelData implements Serializable{
			public String			name						=	"";
			public String			divisionCode				=	"";
		}
	}
}
