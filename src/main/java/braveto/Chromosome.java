/*
 * Builds one chromosome's SNP table at random and keeps it as the shared reference that haplotypes
 * and diplotypes read: per-SNP names, 1-based locations, major and minor base letters and starting
 * minor-allele frequencies. The given disease positions then get their given frequencies in place
 * of the drawn ones. get_allele maps a stored 0/1 allele to its base letter, and print and
 * print_haploview_infofile render the table as tab-separated text through write, to a file or to
 * standard output.
 */
package braveto;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * 染色体の共通情報(SNPの名前，位置，アレル，頻度，疾患SNP)を表すクラスです．
 */
public class Chromosome {
	
	/**
	 * SNPの数です．
	 */
	final int snp_num ;
	
	/**
	 * SNPごとのminor alleleの初期頻度です．
	 */
	final double[] init_maf ;
	
	/**
	 * SNPの名前と位置です．
	 */
	private final String[] snp_name ;
	private final int[] location ;
	
	/**
	 * SNPごとのmajor allele(0)とminor allele(1)です．
	 */
	private final char[] major_allele ;
	private final char[] minor_allele ;
	
	/**
	 * 疾患SNPの位置(0番から)とその浸透率です．疾患alleleはminor alleleです．
	 */
	final int[] disease_snp ;
	final double[] penetrance ;
	
	/**
	 * 染色体を一から作るコンストラクタです．
	 * @param number_of_disease_snp 疾患SNPの数
	 * @param numAlleles 頻度を数える集団のallele数
	 * @param numAllelesPerIndividual 各haplotypeのもつSNPの数
	 * @param disease_snp_ 疾患SNPの位置(0番から)
	 * @param disease_af_ 疾患SNPのallele頻度
	 * @param penetrance_ 疾患SNPの浸透率
	 */
	public Chromosome(int number_of_disease_snp, int numAlleles, int numAllelesPerIndividual, int[] disease_snp_, double[] disease_af_, double[] penetrance_) {
		final char[] base = { 'A', 'C', 'G', 'T' } ;
		this.snp_num = numAllelesPerIndividual ;
		this.init_maf = new double[snp_num] ;
		this.snp_name = new String[snp_num] ;
		this.location = new int[snp_num] ;
		this.major_allele = new char[snp_num] ;
		this.minor_allele = new char[snp_num] ;
		// The caller's arrays are kept as they are, not copied, so later changes to them show up
		// here.
		this.disease_snp = disease_snp_ ;
		this.penetrance = penetrance_ ;
		
		for (int i=0 ; i<snp_num ; i++) {
			snp_name[i] = "snp" + (i+1) ;
			location[i] = i + 1 ;
			// Integer division halves numAlleles, so the numerator runs from 1 to numAlleles/2;
			// with 100 it is 1..50 and the frequency 0.01..0.50, never zero.
			init_maf[i] = (1 + (int)(Math.random() * (numAlleles/2))) / (double)numAlleles ;
			int major = (int)(Math.random() * 4) ;
			// minorはmajorと違う塩基です．
			int minor = (major + 1 + (int)(Math.random() * 3)) % 4 ;
			// An offset of 1 to 3 before % 4 keeps minor off major; major 3 ('T') with a draw of 0
			// gives 4 % 4 = 0, 'A'.
			major_allele[i] = base[major] ;
			minor_allele[i] = base[minor] ;
		}
		
		// Runs after the random loop so the given disease frequencies replace the drawn ones; the
		// first number_of_disease_snp entries of both arrays are read, and each position must be
		// below snp_num.
		for (int j=0 ; j<number_of_disease_snp ; j++) {
			init_maf[disease_snp[j]] = disease_af_[j] ;
		}
	}
	
	public char get_major_allele(int snp_pos) {
		return major_allele[snp_pos] ;
	}
	
	public char get_minor_allele(int snp_pos) {
		return minor_allele[snp_pos] ;
	}
	
	/**
	 * 0/1のalleleをA/C/G/Tで返します．
	 * @param snp_pos snpのposition
	 * @param allele 0ならmajor，1ならminor
	 * @return alleleの文字
	 */
	public char get_allele(int snp_pos, byte allele) {
		// Any value other than 0 is taken as minor.
		if (allele == 0) {
			return major_allele[snp_pos] ;
		} else {
			return minor_allele[snp_pos] ;
		}
	}
	
	/**
	 * SNPの表をprintします．疾患SNPには浸透率を付けます．
	 * @param outfile_ 出力ファイル名．nullの場合は画面にprintします．
	 */
	public void print(String outfile_) throws Exception {
		StringBuilder sb = new StringBuilder() ;
		for (int i=0 ; i<snp_num ; i++) {
			// Columns are the 0-based index, name, 1-based location, frequency, major base and
			// minor base.
			sb.append(i + "\t" + snp_name[i] + "\t" + location[i] + "\t" + init_maf[i] + "\t" + major_allele[i] + "\t" + minor_allele[i]) ;
			// Every disease entry at this position adds a column, so a position listed twice gets
			// two penetrance columns.
			for (int j=0 ; j<disease_snp.length ; j++) {
				if (disease_snp[j] == i) {
					sb.append("\t" + penetrance[j]) ;
				}
			}
			sb.append("\n") ;
		}
		write(sb.toString(), outfile_) ;
	}
	
	/**
	 * Haploviewの入力ファイル．infoファイル(SNPの名前と位置)に出力します．
	 * @param outfile_ 出力ファイル名．nullの場合は画面に出力します．
	 */
	public void print_haploview_infofile(String outfile_) throws Exception {
		StringBuilder sb = new StringBuilder() ;
		for (int i=0 ; i<snp_num ; i++) {
			sb.append(snp_name[i] + "\t" + location[i] + "\n") ;
		}
		write(sb.toString(), outfile_) ;
	}
	
	/**
	 * 文字列を画面(outfile_がnull)かファイルに出力します．ファイルは上書きします．
	 */
	private void write(String text_, String outfile_) throws Exception {
		if (outfile_ == null) {
			System.out.print(text_) ;
		} else {
			// FileWriter truncates an existing file.
			BufferedWriter bw = new BufferedWriter(new FileWriter(outfile_)) ;
			bw.write(text_) ;
			bw.close() ;
		}
	}
}
