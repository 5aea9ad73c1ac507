/*
 * Counts the '1' characters in a line; other characters, including '0', are ignored.
 */
package zensaLix;

public class SetNumber {
	/**
	 * @param line [in]
	 * @return [out] number of '1' characters
	 */
	public int setnum ( String line ) {
		int count = 0;
		for (int i=0; i<line.length(); i++){
			if (line.charAt(i) == '1'){
				count++;
			}
		}
		return count;
	}
}
