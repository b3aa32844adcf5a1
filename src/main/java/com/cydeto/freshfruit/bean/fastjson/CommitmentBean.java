/*
 * Wraps a list of commitment items. Each item has an id, a name, a content text and a boolean
 * state.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class CommitmentBean extends BaseBean{
	public ArrayList<Commitment>	obj				=	new ArrayList<CommitmentBean.Commitment>();

	public class Commitment{
		public String	id	=	"";
		public String	name	=	"";
		public String	content	=	"";
		/**
		 * A primitive boolean, so it defaults to false rather than null.
		 */
		public boolean	isState	=	false;
	}
}
