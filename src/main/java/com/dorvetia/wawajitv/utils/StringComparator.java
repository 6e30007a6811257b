/*
 * Orders two objects as Strings with String.compareTo; a non-String argument throws
 * ClassCastException.
 */
package com.dorvetia.wawajitv.utils;

import java.util.Comparator;

public class StringComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareStrings((String) obj1, (String) obj2);
	}

	public int compareStrings(String obj1, String obj2) {
		return obj1.compareTo(obj2);
	}
}
