/*
 * Wraps Gson for JSON conversion. Each call builds a new Gson that skips final, transient and
 * static fields. Objects that implement Marker are written with only their @Expose fields. Errors
 * never escape: toJson gives "" for null input or failure, and fromJson gives null.
 */
package com.ixnelio.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.ixnelio.callbacks.Marker;
import com.ixnelio.util.log.Logger;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class GsonUtils {

	public static <T> String toJson(T anObject) {
		if (anObject == null) {
			return "";
		}
		GsonBuilder gb = new GsonBuilder()
				.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
		if (anObject instanceof Marker) {
			// Once this is set, a Marker field without @Expose is left out of the output even if
			// it is not final, transient or static.
			gb.excludeFieldsWithoutExposeAnnotation();
		}
		Gson gson = gb.create();
		String json = "";
		try {
			json = gson.toJson(anObject);
		} catch (Exception e) {
			Logger.report(e);
		}
		return json;
	}

	public static <T> String toJson(T anObject, Type type) {
		if (anObject == null) {
			return "";
		}
		GsonBuilder gb = new GsonBuilder()
				.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
		if (anObject instanceof Marker) {
			gb.excludeFieldsWithoutExposeAnnotation();
		}
		Gson gson = gb.create();
		String json = "";
		try {
			json = gson.toJson(anObject);
		} catch (Exception e) {
			Logger.report(e);
		}
		return json;
	}

	/**
	 * A null string gives null without parsing. A parse error is logged and also gives null, so
	 * callers cannot tell bad JSON from null input.
	 */
	public static <T> T fromJson(String jsonString, Class<T> classOfT) {
		T object = null;
		if (jsonString != null) {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
			try {
				object = gson.fromJson(jsonString, classOfT);
			} catch (Exception e) {
				Logger.report(e);
			}
		}
		return object;
	}

	/**
	 * Used for generic targets such as lists, where a Class cannot carry the element type. A parse
	 * error gives null and is not logged.
	 */
	public static <T> T fromJson(String jsonString, Type type) {
		T object = null;
		if (jsonString != null) {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
			try {
				object = gson.fromJson(jsonString, type);
			} catch (Exception e) {
			}
		}
		return object;
	}

	/**
	 * Returns a new instance with the same field exclusions but without the Marker rule, which is
	 * applied only inside toJson.
	 */
	public static Gson getGson() {
		return new GsonBuilder()
				.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
	}
}
