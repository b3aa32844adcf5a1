/*
 * Records one chosen spec value of a product. Equality is defined by ids only.
 */
package com.cydeto.freshfruit.bean.fastjson;

/**
 * 商品选中的规格列表
 */
public class SelectSpec{
	
	
	public 	String		specId				=	"";			// 规格ID
	
	public 	String		specIdName			=	"";			// 规格ID名称
	
	public 	String		specValueId			=	"";			// 规格Value ID
	
	public 	String		specValueName		=	"";			// 规格Value 名称
	
	/**
	 * Two specs are equal when specId and specValueId match, and the names are ignored. For
	 * example, ("1","3") equals ("1","3") even if the names differ. The argument must be a
	 * non-null SelectSpec.
	 */
	@Override
	public boolean equals(Object o) {
		SelectSpec another	=	(SelectSpec)o;
		return	another.specId.equals(specId) && another.specValueId.equals(specValueId);
	}
}
