/*
 * Wraps a list of certificate records beside the inherited succ and msg. The outer class and the
 * record class both implement Serializable.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 熟购证书管理的实体类
 */
public class CertificateBean extends BaseBean implements Serializable{
	public ArrayList<Certificate>	obj			=	new ArrayList<Certificate>();

	/**
	 * A non-static inner class keeps a reference to its CertificateBean. Java serialization writes
	 * that reference too, so the outer class must also be Serializable.
	 */
	public class Certificate implements Serializable{
		public String	id					=	"";
		public String	safeClass			=	"";
		public String	safeNo				=	"";
		public String	startDate			=	"";
		public String	endDate				=	"";
		public String	fruitIds			=	"";
		public String	fruitNames			=	"";
		public String	shopId				=	"";
		public String	safeFiles			=	"";
	}
}
