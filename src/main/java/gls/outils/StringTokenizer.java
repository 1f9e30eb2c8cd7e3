/*
 * Splits a string on single delimiter characters without merging runs, so empty tokens are
 * returned: "a,,b" with "," gives "a", "", "b", and an empty string gives one empty token.
 */
package gls.outils;

public class StringTokenizer {
	private int position = 0;
	private String data = null;
	private String delimiters = " \t\n\r\f";
	private int dataLength = 0;

	public StringTokenizer(final String data, final String delim) {
		this.data = data;
		this.delimiters = delim;
		this.dataLength = data.length();

	}

	public StringTokenizer(final String data) {
		this(data, " \t\n\r\f");
	}

	public boolean hasMoreTokens() {
		return position <= dataLength;
	}

	public String nextToken() {
		int endPosition = position;
		char c;

		while (endPosition < dataLength) {
			c = data.charAt(endPosition);
			if (delimiters.indexOf(c) != -1)
				break;
			endPosition++;
		}
		String array = data.substring(position, endPosition);
		// Skipping the delimiter leaves position at dataLength + 1 after the last token, which is
		// what ends hasMoreTokens.
		position = endPosition + 1;
		return array;
	}

	public boolean hasMoreElements() {
		return hasMoreTokens();

	}

	public Object nextElement() {
		return nextToken();
	}

	public int countTokens() {
		// Counts the tokens by reading them all, then restores position so the count does not
		// consume them.
		int origPosition = position;
		int differenceLenght = 0;
		while (hasMoreTokens()) {
			nextToken();
			differenceLenght++;

		}
		position = origPosition;
		return differenceLenght;
	}
}
