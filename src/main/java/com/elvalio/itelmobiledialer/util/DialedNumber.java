/*
 * Plain holder filled by ContactDataReader; a field is null when its cursor column is null.
 */
package com.elvalio.itelmobiledialer.util;

public class DialedNumber {
	public String name, number, mimeType, summary, details;
}
