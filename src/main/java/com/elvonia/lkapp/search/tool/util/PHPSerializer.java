/*
 * Parses bytes in PHP serialize() form by recursive descent. One instance owns the input and a
 * cursor, and readValue dispatches on the leading type letter. The helpers next, expect and
 * readUntil each advance that cursor, so every value consumes exactly its own bytes, and an array
 * calls readValue again for each key and each value. unserialize turns number parse failures into
 * IllegalAccessException.
 */
package com.elvonia.lkapp.search.tool.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 解析PHP serialize()格式的数据
 *
 * @Description: PHPSerializer
 *
 */
public class PHPSerializer {
	private final byte[] data;
	/**
	 * Cursor into data; starts at 0 and only moves forward.
	 */
	private int pos;

	private PHPSerializer(byte[] data) {
		this.data = data;
	}

	/**
	 * Decodes N, b, i (as Integer), d, s (its length counts bytes) and a (as a HashMap whose keys
	 * are Integers or Strings). Malformed or truncated input throws IllegalAccessException.
	 */
	public static Object unserialize(byte[] data) throws IllegalAccessException {
		try {
			return new PHPSerializer(data).readValue();
		} catch (NumberFormatException e) {
			throw new IllegalAccessException("bad number: " + e.getMessage());
		}
	}

	private Object readValue() throws IllegalAccessException {
		char type = next();
		if (type == 'N') {
			expect(';');
			return null;
		}
		expect(':');
		switch (type) {
			case 'b':
				// Any nonzero integer text counts as true, so "b:2;" decodes to true.
				return Integer.parseInt(readUntil(';')) != 0;
			case 'i':
				return Integer.valueOf(readUntil(';'));
			case 'd':
				return Double.valueOf(readUntil(';'));
			case 's':
				int length = Integer.parseInt(readUntil(':'));
				expect('"');
				// Checked before decoding, so a negative length or one past the end gives
				// IllegalAccessException instead of an index exception from new String.
				if (length < 0 || length > data.length - pos)
					throw new IllegalAccessException("string runs past the end at " + pos);
				String s = new String(data, pos, length, StandardCharsets.UTF_8);
				pos += length;
				expect('"');
				expect(';');
				return s;
			case 'a':
				int size = Integer.parseInt(readUntil(':'));
				expect('{');
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				for (int i = 0; i < size; i++) {
					Object key = readValue();
					// Only Integer and String keys are kept; a repeated key overwrites the earlier
					// entry, so the map can end up smaller than size.
					if (!(key instanceof Integer || key instanceof String))
						throw new IllegalAccessException("bad array key at " + pos);
					map.put(key, readValue());
				}
				expect('}');
				return map;
			default:
				throw new IllegalAccessException("unknown type '" + type + "' at " + (pos - 1));
		}
	}

	private char next() throws IllegalAccessException {
		if (pos >= data.length)
			throw new IllegalAccessException("unexpected end of data");
		return (char) data[pos++];
	}

	private void expect(char c) throws IllegalAccessException {
		if (next() != c)
			throw new IllegalAccessException("expected '" + c + "' at " + (pos - 1));
	}

	private String readUntil(char end) throws IllegalAccessException {
		int start = pos;
		while (next() != end) {
		}
		// Returns the bytes between start and the terminator, excluding the terminator, and leaves
		// pos just past it; for "12;" it returns "12" and pos moves by 3. A missing terminator
		// ends in next() throwing at the end of data.
		return new String(data, start, pos - 1 - start, StandardCharsets.US_ASCII);
	}
}
