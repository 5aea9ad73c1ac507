/*
 * Returns the line's full length, so every character counts as one SNP column.
 */
package zensaLix;

public class SetNumberRY {
	/**
	 * @param line [in]
	 * @return [out] number of SNP columns
	 */
	public int setnum ( String line ) {
		return line.length();
	}
}
