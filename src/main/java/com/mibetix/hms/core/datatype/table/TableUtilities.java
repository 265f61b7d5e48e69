package com.mibetix.hms.core.datatype.table;

import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

/**
 * Static helpers for tables and the arrays around them: index arrays, comparisons and linear
 * look-ups.
 */
public final class TableUtilities {

	private TableUtilities() {
	}

	/** Shuffles a in place (Fisher-Yates). */
	public static void shuffle(int[] a, Random random) {
		for (int i = a.length - 1; i > 0; i--)
			swap(a, i, random.nextInt(i + 1));
	}

	/** Returns a copy of a that is one element longer; the new last element is 0. */
	public static int[] expandArray(int[] a) {
		return Arrays.copyOf(a, a.length + 1);
	}

	public static void swap(int[] a, int i, int j) {
		int t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	/** Lexicographic; returns -1, 0 or 1, with null before any text. */
	public static int compareStrings(String s1, String s2) {
		if (s1 == null || s2 == null)
			return (s1 == s2) ? 0 : (s1 == null ? -1 : 1);
		return Integer.signum(s1.compareTo(s2));
	}

	/** Lexicographic; returns -1, 0 or 1, with null first. */
	public static int compareChars(char[] c1, char[] c2) {
		return Integer.signum(Arrays.compare(c1, c2));
	}

	/** Lexicographic over signed bytes; returns -1, 0 or 1, with null first. */
	public static int compareBytes(byte[] b1, byte[] b2) {
		return Integer.signum(Arrays.compare(b1, b2));
	}

	/**
	 * Returns the index of the first element equal to value, or -1. A linear scan, since callers
	 * search arrays that are unsorted or only partly filled.
	 */
	public static int getDoubleRowIndex(double value, double[] a) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == value)
				return i;
		return -1;
	}

	/** Returns the index of the first element equal to value, or -1. */
	public static int getStringRowIndex(String value, String[] a) {
		for (int i = 0; i < a.length; i++)
			if (Objects.equals(value, a[i]))
				return i;
		return -1;
	}
}
