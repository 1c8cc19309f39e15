/*
 * Plain holder that Gson fills by field name; the no-argument constructor lets it be created
 * reflectively.
 */
package com.dream.base.common;

import java.util.List;

/**
 * The server's envelope {"code":…, "msg":…, "result":…}. Code 0 means success.
 */
public class ResponseResult<T> {
	private int code;
	private String msg;
	private T result;
	/**
	 * A list payload of the same element type; which of result or results a response fills depends
	 * on the response, and the other stays null.
	 */
	private List<T> results;

	public ResponseResult() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public List<T> getResults() {
		return results;
	}

	public void setResults(List<T> results) {
		this.results = results;
	}
}
