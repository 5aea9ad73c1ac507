/*
 * Returns the line count of a file, taken as the first value of MiscUtilRY.lineCol.
 */
package zensaLix;

import java.io.IOException;

public class GetNumber {
	/**
	 * @param hapfile [in]
	 * @return [out] number of lines
	 */
	public int getnum ( String hapfile ) throws IOException {
		return MiscUtilRY.lineCol(hapfile)[0];
	}
}
