/*
 * Escapes text in a reversible way and exposes one shared instance through getEncoder. Digits,
 * ASCII letters and spaces pass through unchanged, and every other char becomes its decimal code
 * in parentheses, so "a-b" encodes to "a(45)b".
 */
package garvevex.flowersareevil;

public class StringEncoder {
	
	private static StringEncoder encoder = new StringEncoder();
	
	/**
	 * Works per UTF-16 char, so a character outside the BMP becomes two parenthesized groups.
	 */
	public String encode(String input) {
		StringBuilder tempBuilder = new StringBuilder();
		for (int index = 0; index < input.length(); index++) {
			char tempCharacter = input.charAt(index);
			if ((tempCharacter >= '0' && tempCharacter <= '9')
					|| (tempCharacter >= 'a' && tempCharacter <= 'z')
					|| (tempCharacter >= 'A' && tempCharacter <= 'Z')
					|| tempCharacter == ' ') {
				tempBuilder.append(tempCharacter);
			} else {
				tempBuilder.append("(");
				tempBuilder.append(Integer.toString(tempCharacter));
				tempBuilder.append(")");
			}
		}
		return tempBuilder.toString();
	}
	
	/**
	 * Takes the digits up to the next ")" and casts their value back to a char. For example,
	 * "(45)" gives '-'. All other characters are copied through one at a time.
	 */
	public String decode(String input) {
		StringBuilder tempBuilder = new StringBuilder();
		int index = 0;
		while (index < input.length()) {
			char tempCharacter = input.charAt(index);
			if (tempCharacter == '(') {
				index += 1;
				int tempIndex = input.indexOf(")", index);
				String tempText = input.substring(index, tempIndex);
				int tempNumber = Integer.parseInt(tempText);
				tempBuilder.append((char)tempNumber);
				index = tempIndex + 1;
			} else {
				tempBuilder.append(tempCharacter);
				index += 1;
			}
		}
		return tempBuilder.toString();
	}
	
	public static StringEncoder getEncoder() {
		return encoder;
	}
}
