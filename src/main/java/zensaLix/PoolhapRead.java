/*
 * Reads a haplotype text file into a ragged int array, one row per line. The rows are sized by
 * GetNumber, and each row lists, in ascending order, the character positions where that line holds
 * '1'.
 */
package zensaLix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PoolhapRead {

	public PoolhapRead() {
	}
	
	/**
	 * @param hapfile [in]
	 * @return [out] *0 <= haplotype[m][i] <= SnpCount
	 */
	public static int[][] poolhap ( String hapfile ) throws IOException {
		GetNumber gn = new GetNumber();
		int num_haplotype = gn.getnum(hapfile);
		int[][] haplotype = new int[num_haplotype][];
		
		FileReader infile = new FileReader(hapfile);
		BufferedReader in = new BufferedReader(infile);
		
		String line;
		int counthaptype = 0;
		while ( (line = in.readLine()) != null ){
			SetNumber sn = new SetNumber();
			int hn = sn.setnum(line);
			int[] hp = new int[hn];
			int count = 0;
			// Example: the line "0110" gives the row {1, 2}.
			for (int i=0; i<line.length(); i++){
				if (line.charAt(i) == '1'){
					hp[count] = i;
					count++;
				}
			}
			haplotype[counthaptype] = hp;
			counthaptype++;
		}

		//読み込み終わり
		in.close();
		infile.close();
		
		return haplotype;
	}
}
