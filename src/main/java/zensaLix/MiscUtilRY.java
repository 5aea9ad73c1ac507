package zensaLix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MiscUtilRY {
	public MiscUtilRY() {
	}
	
	/**
	 * @param hapfile [in]
	 * @return [out] {number of lines, value of setnum for the last line}
	 */
	public static int[] lineCol ( String hapfile ) throws IOException {
		int[] ret = new int[2];
		
		FileReader infile = new FileReader(hapfile);
		BufferedReader in = new BufferedReader(infile);

		String line;
		int counthaptype = 0;
		while ( (line = in.readLine()) != null ){
			// A new SetNumberRY is made for every line, so each line is handled by its own
			// instance.
			SetNumberRY sn = new SetNumberRY();
			int hn = sn.setnum(line);
			ret[1] = hn;
			counthaptype++;
		}
		ret[0] = counthaptype;
		
		//読み込み終わり
		in.close();
		infile.close();
		
		return ret;
	}
	/**
	 * @param hapfile [in]
	 * @return [out] {number of lines, value of setnum for the last line}
	 */
	public static int[] hapSnp ( String hapfile ) throws IOException {
		int[] ret = new int[2];
		
		FileReader infile = new FileReader(hapfile);
		BufferedReader in = new BufferedReader(infile);

		String line;
		int counthaptype = 0;
		while ( (line = in.readLine()) != null ){
			SetNumberRY sn = new SetNumberRY();
			int hn = sn.setnum(line);
			ret[1] = hn;
			counthaptype++;
		}
		ret[0] = counthaptype;
		
		//読み込み終わり
		in.close();
		infile.close();
		
		return ret;
	}
}
