/*
 * Holds simulation-wide constants, a normal random draw, an in-place shuffle, id counters and the
 * opening and closing lines of a VGJ(GML) graph. The two id counters are static, so every caller
 * in one JVM draws from the same sequence, and it is never reset.
 */
package braveto;

import java.io.BufferedWriter;

/**
 * シミュレーション全体で使う定数と関数です．
 */
public class MiscUtil {
	
	/**
	 * 創始者の個体数です．
	 */
	public static final int INIT_EFFECTIVE_NUMBER = 1000 ;
	
	/**
	 * 集団の大きさによって子ども数の平均を変えるならtrueです．
	 */
	public static final boolean IF_CHANGE_CHILD_AVERAGE_NUMBER = true ;
	
	/**
	 * 各段階の集団の大きさの上限です．
	 */
	public static final int STG1_UPPER_LIMIT = 10000 ;
	public static final int STG2_UPPER_LIMIT = 100000 ;
	
	/**
	 * 各段階の夫婦あたりの子ども数の平均と標準偏差です．
	 */
	public static final double AVERAGE_CHILD_NUMBER_STG1 = 3.0 ;
	public static final double AVERAGE_CHILD_NUMBER_STG2 = 2.5 ;
	public static final double AVERAGE_CHILD_NUMBER_STG3 = 2.0 ;
	public static final double SD_CHILD_NUMBER_STG1 = 1.0 ;
	public static final double SD_CHILD_NUMBER_STG2 = 1.0 ;
	public static final double SD_CHILD_NUMBER_STG3 = 1.0 ;
	
	/**
	 * haplotypeとindividualのidの通し番号です．
	 */
	private static int hap_sequence_id = 0 ;
	private static int ind_sequence_id = 0 ;
	
	/**
	 * 正規分布に従う乱数を返します．
	 * @param mean 平均
	 * @param sd 標準偏差
	 * @return 乱数
	 */
	public static double norm_d(double mean, double sd) {
		// Box-Muller法です．1 - Math.random()は0になりません．
		return mean + sd * Math.sqrt(-2.0 * Math.log(1.0 - Math.random())) * Math.cos(2.0 * Math.PI * Math.random()) ;
	}
	
	/**
	 * 配列をランダムな順に並べ替えます．
	 * @param array 並べ替える配列
	 */
	public static void shuffle(int[] array) {
		// Fisher-Yates: j is drawn from 0..i, so each order is equally likely; arrays of length 0
		// or 1 are left as they are.
		for (int i=array.length-1 ; i>0 ; i--) {
			int j = (int)(Math.random() * (i+1)) ;
			int tmp = array[i] ;
			array[i] = array[j] ;
			array[j] = tmp ;
		}
	}
	
	/**
	 * 次のhaplotypeのidを返します．最初は1です．
	 */
	public static synchronized int hap_sequence_next() {
		// Synchronized so two threads never get the same id; past Integer.MAX_VALUE the counter
		// wraps to negative.
		hap_sequence_id ++ ;
		return hap_sequence_id ;
	}
	
	/**
	 * 次のindividualのidを返します．最初は1です．
	 */
	public static synchronized int ind_sequence_next() {
		ind_sequence_id ++ ;
		return ind_sequence_id ;
	}
	
	/**
	 * VGJ(GML)形式のgraphの始まりを出力します．
	 */
	public static void print_vgj_header(BufferedWriter bw) throws Exception {
		bw.write("graph [\n") ;
		// Leaves the block open; what is written before print_vgj_footer lands inside it, and
		// neither method flushes or closes bw.
		bw.write("\tdirected 1\n") ;
	}
	
	/**
	 * VGJ(GML)形式のgraphの終わりを出力します．
	 */
	public static void print_vgj_footer(BufferedWriter bw) throws Exception {
		bw.write("]\n") ;
	}
}
