/*
 * Immutable wrapper around one string, set in the constructor and read through getContent.
 */
package com.fenvolix.dyl.server.event;

public class ContentHolder {

	private String content;

	public ContentHolder(String content) {
		super();
		this.content = content;
	}

	public String getContent() {
		return content;
	}
	


}
