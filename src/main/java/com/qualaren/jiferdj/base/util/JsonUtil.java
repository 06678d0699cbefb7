/*
 * Converts objects to JSON and back through one shared Jackson ObjectMapper that ignores unknown
 * properties. Every method wraps Jackson's IOException in an unchecked IllegalArgumentException.
 */
package com.qualaren.jiferdj.base.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * json与对象互转（Jackson）。
 * 读成Object时：对象为Map，数组为List，整数为Integer（超出int为Long），小数为Double，布尔为Boolean。
 * 多出的属性忽略，不报错。
 */
public final class JsonUtil {

	/**
	 * Shared by all calls; a configured ObjectMapper is thread-safe, so no locking is needed.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private JsonUtil() {
	}

	/**
	 * 对象转json
	 */
	public static String toJson(Object o) {
		try {
			return mapper.writeValueAsString(o);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * json转对象
	 */
	public static <T> T toObject(String json, Class<T> c) {
		try {
			return mapper.readValue(json, c);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * json转泛型对象，如 Resps&lt;AppVer&gt;
	 */
	public static <T> T toObject(String json, JavaType type) {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
