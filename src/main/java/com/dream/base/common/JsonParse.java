package com.dream.base.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing and serialisation. The parse methods return null on empty, malformed or mismatched
 * input and never throw.
 */
public class JsonParse {
	private static final Gson gson = new Gson();

	/**
	 * Parses a whole response, envelope ("header": code, msg) and payload, into type, usually a
	 * ResponseResult<X> from a TypeToken.
	 */
	public static <T> T parseWithHeader(String json, Type type) {
		// An empty string also yields null, because Gson returns null for empty input.
		if (json == null || type == null) {
			return null;
		}
		try {
			// Malformed or mismatched JSON makes Gson throw a RuntimeException, which is turned
			// into null.
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static <T> T parse(String json, Class<T> cls) {
		if (json == null || cls == null) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Serialises obj to JSON; parse and GsonHelper.fromJsonList read it back.
	 */
	public static String cast(Object obj) {
		// A null obj gives the text "null".
		return gson.toJson(obj);
	}
}
