package com.dream.network.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers for JSON received over the network or passed between screens.
 */
public class GsonHelper {
	private static final Gson gson = new Gson();

	/**
	 * Parses a JSON array into a list of cls. Returns null when json is null or cannot be parsed.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			// The List type is built at runtime so that Gson keeps cls as the element type.
			return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
