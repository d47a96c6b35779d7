/*
 * Serializes an object graph to a JSON string with JSONStringer by reflection. toJson starts
 * writeValue, which dispatches on the runtime class: null becomes JSON null, arrays and
 * collections become JSON arrays, maps become objects, and booleans, numbers and strings are
 * written as plain values. Anything else is treated as a bean whose fields are read through
 * matching public getters. Each writer recurses through writeValue on the same JSONStringer, so
 * every array or object it opens must be closed in order before the caller continues.
 */
package com.eltavex.sdk.common.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonHelper {
	private static String TAG = "JSONHelper";

	/**
	 * 转换为JSON字符串
	 * 
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		JSONStringer jsonStringer = new JSONStringer();
		writeValue(jsonStringer, object);
		return jsonStringer.toString();
	}

	/**
	 * 按类型写入任意值
	 * 
	 * @param jsonStringer
	 * @param object
	 */
	private static void writeValue(final JSONStringer jsonStringer,
			final Object object) {

		// Null input is written as a JSON null value.
		if (isJsonNull(object)) {
			try {
				jsonStringer.value(null);
			} catch (JSONException e) {
				Log.w(TAG, "No value");
			}

		} else {
			Class<?> clazz = object.getClass();
			// bean
			if (isBeanType(clazz)) {
				JsonHelper.writeBean(jsonStringer, object);
				// 数组
			} else if (isArrayType(clazz)) {
				JsonHelper.writeArray(jsonStringer, object);
				// Collection
			} else if (isCollectionType(clazz)) {
				JsonHelper.writeCollection(jsonStringer, (Collection<?>) object);
				// Map
			} else if (isMapType(clazz)) {
				JsonHelper.writeMap(jsonStringer, (Map<?, ?>) object);
			} else {
				try {
					// JSONStringer.value rejects NaN and infinite numbers with a JSONException,
					// which is logged here.
					jsonStringer.value(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 写入数组
	 * 
	 * @param jsonStringer
	 * @param array
	 */
	private static void writeArray(final JSONStringer jsonStringer,
			final Object array) {

		try {
			jsonStringer.array();

			// Array.get boxes primitive elements, so an int[] element reaches writeValue as an
			// Integer.
			for (int i = 0; i < Array.getLength(array); i++) {
				writeValue(jsonStringer, Array.get(array, i));
			}

			jsonStringer.endArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入Collection
	 * 
	 * @param jsonStringer
	 * @param collection
	 */
	private static void writeCollection(final JSONStringer jsonStringer,
			final Collection<?> collection) {

		try {
			jsonStringer.array();

			for (Object obj : collection) {
				writeValue(jsonStringer, obj);
			}

			jsonStringer.endArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入Map
	 * 
	 * @param jsonStringer
	 * @param map
	 */
	private static void writeMap(final JSONStringer jsonStringer,
			final Map<?, ?> map) {

		try {
			jsonStringer.object();

			// Keys pass through String.valueOf, so a null key is written as the text "null".
			Iterator<?> i = map.entrySet().iterator();

			while (i.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
				jsonStringer.key(String.valueOf(entry.getKey()));
				writeValue(jsonStringer, entry.getValue());
			}

			jsonStringer.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过getter写入bean的字段
	 * 
	 * @param jsonStringer
	 * @param object
	 */
	private static void writeBean(final JSONStringer jsonStringer,
			final Object object) {

		try {
			jsonStringer.object();

			Class<? extends Object> clazz = object.getClass();
			// getDeclaredMethods and getDeclaredFields list only members declared by this class,
			// so fields inherited from a superclass are not written.
			Method[] methods = clazz.getDeclaredMethods();

			for (Field field : clazz.getDeclaredFields()) {

				try {
					String fieldName = field.getName();
					String fieldType = field.getType().getSimpleName();
					// The getter name is "get" plus the capitalized field name, so field
					// "userName" looks for "getUserName"; "is"-style boolean getters are not
					// found.
					String methodName = JsonHelper.capitalizeWithPrefix(
							fieldName, "get");

					// Any exception while reading one field is caught below, so only that field is
					// skipped and the object still closes.
					if (JsonHelper.hasMethod(methods, methodName)) {
						// getMethod finds only public no-argument methods, so a non-public getter
						// passes hasMethod but fails here and its field is skipped.
						Method method = clazz.getMethod(methodName);
						Object fieldValue = method.invoke(object);

						// Date fields are written as "yyyy-MM-dd HH:mm:ss" in Locale.US, and a
						// null Date throws inside format and is skipped. Every other non-null
						// value becomes its String form, so a bean's int 5 is written as "5" and a
						// nested bean as its toString text.
						if ("Date".equals(fieldType)) {
							fieldValue = (new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.US))
									.format((Date) fieldValue);

						} else if (fieldValue != null) {
							fieldValue = String.valueOf(fieldValue);
						}

						jsonStringer.key(field.getName());
						writeValue(jsonStringer, fieldValue);
					}

				} catch (Exception e) {
				}
			}

			jsonStringer.endObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Utility */

	public static boolean hasMethod(Method[] methods, String methodName) {
		// Matches by name only and ignores parameters, so an overload taking arguments also counts
		// as present.
		boolean has = false;
		for (Method method : methods) {
			if (methodName.equals(method.getName())) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static String capitalizeWithPrefix(String source, String prefix) {
		String lastStr = null;
		// Null or empty input returns null; ("id", "get") gives "getId".
		if (source != null && !"".equals(source)) {
			String firstChar = source.substring(0, 1).toUpperCase();
			String leftChars = source.substring(1);
			lastStr = prefix + firstChar + leftChars;
		}
		return lastStr;
	}

	private static boolean isJsonNull(Object object) {
		if (object instanceof JSONObject) {
			return JSONObject.NULL.equals(object);
		} else {
			return (object == null);
		}
	}

	/**
	 * Groups booleans, numbers, strings and characters as values written directly.
	 */
	private static boolean isSimpleType(Class<?> clazz) {
		return isBooleanType(clazz) || isNumberType(clazz)
				|| isStringType(clazz);
	}

	/**
	 * 判断是否是基本数据类型和对应包装类
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isBooleanType(Class<?> clazz) {
		if (clazz != null) {
			return boolean.class.isAssignableFrom(clazz)
					|| Boolean.class.isAssignableFrom(clazz);
		}
		return false;

	}

	/**
	 * 判断是否是基本数据类型和对应包装类
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isNumberType(Class<?> clazz) {
		if (clazz != null) {
			// Values reaching here through getClass are always boxed, so Number matches them; the
			// primitive checks only match primitive Class objects passed in directly.
			return byte.class.isAssignableFrom(clazz)
					|| short.class.isAssignableFrom(clazz)
					|| int.class.isAssignableFrom(clazz)
					|| long.class.isAssignableFrom(clazz)
					|| float.class.isAssignableFrom(clazz)
					|| double.class.isAssignableFrom(clazz)
					|| Number.class.isAssignableFrom(clazz);
		}
		return false;

	}

	/**
	 * 判断是否是字符串或包装类
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isStringType(Class<?> clazz) {
		if (clazz != null) {
			return String.class.isAssignableFrom(clazz)
					|| char.class.isAssignableFrom(clazz)
					|| Character.class.isAssignableFrom(clazz);
		}
		return false;
	}

	/**
	 * 判断是否是Bean 类型
	 * 
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private static boolean isBeanType(Class clazz) {
		if (clazz != null) {
			// Any class outside the simple, array, collection and map groups counts as a bean, so
			// a Date passed directly to toJson is written field by field.
			return !(isSimpleType(clazz) || isArrayType(clazz)
					|| isCollectionType(clazz) || isMapType(clazz));
		}
		return false;

	}

	public static boolean isArrayType(Class<?> clazz) {
		if (clazz != null) {
			return clazz.isArray();
		}
		return false;
	}

	public static boolean isCollectionType(Class<?> clazz) {
		if (clazz != null) {
			return Collection.class.isAssignableFrom(clazz);
		}
		return false;
	}

	public static boolean isMapType(Class<?> clazz) {
		if (clazz != null) {
			return Map.class.isAssignableFrom(clazz);
		}
		return false;
	}


}
