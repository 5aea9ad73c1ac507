/*
 * Pairs two haplotypes of one chromosome and draws gametes from them: refresh_gamete picks
 * crossover points and copies alleles alternately from the two haplotypes into two complementary
 * arrays. getGamete, get_haplotype_id and get_mutation_pos then describe those gametes and read
 * the points from the last refresh, so it must run first; before that getGamete returns null.
 * Disease risk is summed from both haplotypes' alleles at the chromosome's disease SNPs.
 */
package braveto;

import java.util.Vector;

/**
 * 1本の染色体の2つのハプロタイプとその配偶子を表すクラスです．
 */
public class Diplotype {
	
	/**
	 * 染色体情報です．
	 */
	private final Chromosome chromosome ;
	
	/**
	 * 2つのハプロタイプです．
	 */
	private final Haplotype[] haplotype = new Haplotype[2] ;
	
	/**
	 * 組換えでできた2つの配偶子です．
	 */
	private final byte[][] gamete = new byte[2][] ;
	
	/**
	 * 組換え点(0番から，昇順)です．その点からもう一方のハプロタイプに切り替わります．
	 */
	private int[] recombination_point = new int[0] ;
	
	/**
	 * 新しい創始者のハプロタイプを2つもたせるコンストラクタです．
	 * @param chromosome_
	 */
	public Diplotype(Chromosome chromosome_) {
		this(chromosome_, new Haplotype(chromosome_, true), new Haplotype(chromosome_, true)) ;
	}
	
	/**
	 * 指定されたハプロタイプを2つもたせるコンストラクタです．
	 * @param chromosome_
	 * @param haplotype1_
	 * @param haplotype2_
	 */
	public Diplotype(Chromosome chromosome_, Haplotype haplotype1_, Haplotype haplotype2_) {
		this.chromosome = chromosome_ ;
		this.haplotype[0] = haplotype1_ ;
		this.haplotype[1] = haplotype2_ ;
	}
	
	/**
	 * @param n 1か2
	 * @return n番目のハプロタイプ
	 */
	public Haplotype get_haplotype(int n) {
		return haplotype[n-1] ;
	}
	
	/**
	 * 組換え点を引き直し，2つの相補的な配偶子をつくります．ハプロタイプの変異も受け継がれます．
	 */
	public void refresh_gamete() {
		Vector<Integer> vector = new Vector<Integer>() ;
		
		// 隣り合うSNPの間ごとに確率1e-04で組換えが起こります．
		for (int i=1 ; i<chromosome.snp_num ; i++) {
			if (1e-04 > Math.random()) {
				vector.add(i) ;
			}
		}
		
		recombination_point = new int[vector.size()] ;
		for (int i=0 ; i<vector.size() ; i++) {
			recombination_point[i] = vector.get(i) ;
		}
		
		gamete[0] = new byte[chromosome.snp_num] ;
		gamete[1] = new byte[chromosome.snp_num] ;
		int from = 0 ;
		int t = 0 ;
		// With points {3,7} and 10 SNPs, gamete 1 takes SNPs 0-2 from haplotype 1, 3-6 from
		// haplotype 2 and 7-9 from haplotype 1 again, and gamete 2 takes the rest.
		for (int i=0 ; i<chromosome.snp_num ; i++) {
			if (t < recombination_point.length && recombination_point[t] == i) {
				from = 1 - from ;
				t ++ ;
			}
			gamete[0][i] = haplotype[from].get_calculated_allele(i) ;
			gamete[1][i] = haplotype[1-from].get_calculated_allele(i) ;
		}
	}
	
	/**
	 * @param n 1か2
	 * @return n番目の配偶子
	 */
	public byte[] getGamete(int n) {
		return gamete[n-1] ;
	}
	
	public int[] get_recombination_points() {
		return recombination_point ;
	}
	
	/**
	 * 配偶子nの親ハプロタイプのidです．組換えがなければ2番目は0です．
	 * @param n 1か2
	 * @return {ハプロタイプnのid, もう一方のid}
	 */
	public int[] get_haplotype_id(int n) {
		int[] id = { haplotype[n-1].get_id(), 0 } ;
		if (recombination_point.length > 0) {
			// 2-n picks the other haplotype: index 1 for n=1, index 0 for n=2.
			id[1] = haplotype[2-n].get_id() ;
		}
		return id ;
	}
	
	/**
	 * 配偶子nの親ハプロタイプの変異の位置です．組換えがなければ2番目はnullです．
	 * @param n 1か2
	 * @return {ハプロタイプnの変異の位置, もう一方の変異の位置}
	 */
	public int[][] get_mutation_pos(int n) {
		int[][] mutation_pos = { haplotype[n-1].get_mutation_points(), null } ;
		if (recombination_point.length > 0) {
			mutation_pos[1] = haplotype[2-n].get_mutation_points() ;
		}
		return mutation_pos ;
	}
	
	/**
	 * 疾患SNPに疾患alleleをもつハプロタイプごとに浸透率を足し合わせます．
	 * @return 罹患可能性
	 */
	public double get_desease_possibility() {
		double possibility = 0.0d ;
		for (int j=0 ; j<chromosome.disease_snp.length ; j++) {
			// Each carrying copy adds the full penetrance, so a homozygous carrier at penetrance
			// 0.5 gets 1.0, and the sum is not capped at 1.
			for (int k=0 ; k<2 ; k++) {
				if (haplotype[k].get_calculated_allele(chromosome.disease_snp[j]) == 1) {
					possibility = possibility + chromosome.penetrance[j] ;
				}
			}
		}
		return possibility ;
	}
	
	/**
	 * @param snp SNPのposition
	 * @return pedfileの2つのalleleのコード(タブ区切り)
	 */
	public String get_allele_for_pedfile(int snp) {
		return haplotype[0].get_allele_for_pedfile(snp) + "\t" + haplotype[1].get_allele_for_pedfile(snp) ;
	}
	
	public void print_diplotype_for_gamete() {
		haplotype[0].print_haplotype_for_gamete() ;
		haplotype[1].print_haplotype_for_gamete() ;
	}
	
	/**
	 * このクラスに関連するオブジェクトのリソースを開放します．
	 */
	public void discard_object() {
		haplotype[0].discard_object() ;
		haplotype[1].discard_object() ;
	}
}
