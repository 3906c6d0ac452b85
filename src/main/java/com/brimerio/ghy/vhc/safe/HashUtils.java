package com.brimerio.ghy.vhc.safe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 由 key, value, key, value ... 依次组成Map，保持放入的顺序。
 */
public class HashUtils {

	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> getMap(Object... keyValues) {
		Map<K, V> map = new LinkedHashMap<K, V>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((K) keyValues[i], (V) keyValues[i + 1]);
		}
		return map;
	}
}
