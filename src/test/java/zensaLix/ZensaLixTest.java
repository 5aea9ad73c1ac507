/*
 * Writes a four-line file whose last two lines are shorter, and checks PoolhapRead and MiscUtilRY
 * against it.
 */
package zensaLix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZensaLixTest {
	
	@TempDir
	Path dir ;
	
	private String hapfile() throws Exception {
		Path file = dir.resolve("pool.hap") ;
		Files.writeString(file, "01010\n11000\n0000\n1001\n") ;
		return file.toString() ;
	}
	
	@Test
	void poolhap_gives_the_positions_of_each_lines_ones() throws Exception {
		int[][] haplotype = PoolhapRead.poolhap(hapfile()) ;
		// Positions of '1' are 0-based per line, and a line without any gives an empty array.
		assertArrayEquals(new int[][] { { 1, 3 }, { 0, 1 }, {}, { 0, 3 } }, haplotype) ;
	}
	
	@Test
	void lineCol_and_hapSnp_give_lines_and_columns_of_the_last_line() throws Exception {
		// The column count comes from the last line, 1001, not the five-character first line.
		assertArrayEquals(new int[] { 4, 4 }, MiscUtilRY.lineCol(hapfile())) ;
		assertArrayEquals(new int[] { 4, 4 }, MiscUtilRY.hapSnp(hapfile())) ;
	}
}
