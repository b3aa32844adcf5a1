/*
 * Carries a single update description in obj. obj stays null until assigned, so readers must check
 * it before using any field.
 */
package com.cydeto.freshfruit.bean.fastjson;

public class CheckUpdateBean extends BaseBean{
	public CheckUpdate	obj		=	null;

	public class	CheckUpdate{
		public int		versioncode		=	0;		// 大版本ID号
		public boolean	forceupdate		=	false;	// 是否强制更新
		public String	md5				=	"";		// 差分包的md5值
		public String	patchpath		=	"";		// 更新包的下载地址
		public String	updatemsg		=	"";		// 更新提示信息
	}
}
