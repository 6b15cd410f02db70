/*
 * Plain public-field holder for a share payload: identifiers, image URL and text.
 */
package com.raltavik.app.beans;

public class ShareFreshNewBean {

	public int actIdent;
	public long tid;
	public String imgUrl;
	public String text;
	public String content;
	public long toFirstGuid;

}
