/*
 * Exposes two yes/no flags through obj. obj is null until assigned, and both flags default to
 * false.
 */
package com.cydeto.freshfruit.bean.fastjson;

/**
 * 获取商家是否设置了“产地”和“果品种类”的实体类
 */
public class FarmerPlaceAndFruitClass extends BaseBean{
	public Obj	obj			=	null;

	public class Obj{
		public boolean	ifHavePalces		=	false;
		public boolean	ifHaveFruitClass	=	false;
	}
}
