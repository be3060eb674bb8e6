/*
 * Builds an object of the given class with its no-argument constructor, then copies JSON values
 * into its public fields by matching names.
 */
package com.renvino.supplier.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Makes a bean from a JSON object: each public field takes the value under its own name.
 */
public class BeanFactory {

	public static Object json2Bean(JSONObject json, Class type) {
		try {
			Object bean = type.newInstance();
			for (Field field : type.getFields()) {
				// Static fields, missing keys and JSON null are skipped, so those fields keep the
				// values the constructor gave them.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				// Only String, int and long fields are filled; fields of any other type keep their
				// constructed values.
				Class fieldType = field.getType();
				if (fieldType == String.class) {
					field.set(bean, json.optString(field.getName()));
				} else if (fieldType == int.class) {
					field.setInt(bean, json.optInt(field.getName()));
				} else if (fieldType == long.class) {
					field.setLong(bean, json.optLong(field.getName()));
				}
			}
			return bean;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}
}
