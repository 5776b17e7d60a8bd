/*
 * Holds objects under integer ids scoped by class name, so an object can be passed by id and
 * retrieved once. put assigns ids from 0 upward within each scope. take returns the stored object
 * and removes it, so a second take of the same id yields null.
 */
package com.elbelor.sdk.util;

import java.util.HashMap;

public final class ObjectIdStore {

	private static HashMap<String, HashMap<Integer, Object>> cache = null;
	private static HashMap<String, Integer> counters = null;
	
	public static int put(final Class<?> scope, final Object obj) {
		int id = -1;
		if (obj == null) {
			// A null object is not stored and gets id -1.
			return id;
		}
		
		if (cache == null) {
			cache = new HashMap<String, HashMap<Integer,Object>>();
			counters = new HashMap<String, Integer>();
		}
		final String key = scope.getName();
		Integer counter = counters.get(key);
		if (counter != null) {
			// Counters only grow, so ids are not reused after a take.
			id = counter.intValue() + 1;
		} else {
			id = 0;
		}
		counters.put(key, id);
		
		HashMap<Integer, Object> objs = cache.get(key);
		if (objs == null) {
			objs = new HashMap<Integer, Object>();
			cache.put(key, objs);
		}
		objs.put(id, obj);
		
		return id;
	}
	
	public static Object take(final Class<?> scope, final int id) {
		if (cache == null) {
			return null;
		}
		
		final String key = scope.getName();
		
		final HashMap<Integer, Object> objs = cache.get(key);
		if (objs != null) {
			final Object obj = objs.get(id);
			if (obj != null) {
				objs.remove(id);
			}
			return obj;
		} else {
			return null;
		}
	}
}
