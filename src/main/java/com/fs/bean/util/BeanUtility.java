/*
 * Static text helper that converts single-byte Thai characters to Unicode Thai; the constructor
 * does nothing beyond calling Object's.
 */
package com.fs.bean.util;

public class BeanUtility {
	public BeanUtility() {
		super();
	}
	/**
	 * Turns Thai held as TIS-620 byte values (chars 0xA1 to 0xFB) into Unicode Thai (U+0E01 to
	 * U+0E5B). Other chars stay as they are; null gives null.
	 */
	public static String nativeToUnicode(String text) {
		if( text == null ) return null;
		StringBuffer buf = new StringBuffer(text.length());
		for( int i=0; i<text.length(); i++ ) {
			char c = text.charAt(i);
			// A single offset moves the whole range: 0xA1 + 0x0D60 gives 0x0E01, and 0xFB + 0x0D60
			// gives 0x0E5B.
			if( c >= 0xA1 && c <= 0xFB ) c += 0x0D60;
			buf.append(c);
		}
		return buf.toString();
	}
}
