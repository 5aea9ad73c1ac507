/*
 * Stores one haplotype: a byte per SNP of a Chromosome, where 0 stands for the major allele and 1
 * for the minor. It also holds optional mutation sites and lineage data (own id, generation, index
 * in generation, parent ids, and parent recombination and mutation positions). The constructors
 * either draw each SNP from the chromosome's init_maf or copy a given byte array, and
 * generate_mutation can then pick mutation sites. The stored bytes are set only in the
 * constructors. get_calculated_allele overlays mutations by flipping the byte at a listed site,
 * while get_allele and get_allele_for_pedfile read the stored byte. The lineage fields are written
 * out as VGJ graph nodes, edges and node data.
 */
package braveto;

import java.io.BufferedWriter;
import java.util.Vector;

/**
 * この人工集団のなかで個人の変異情報だけを持つクラスです．
 */
public class Haplotype {
	
	/**
	 * 染色体情報です．
	 */
	private Chromosome chromosome ;
	
	/**
	 * ある個人の変異リスト．SNPsの状態が0/1で表されます．
	 */
	private byte[] haplotype ;
	
	/**
	 * 新たな変異が発生した場所(0番から)です．変異を生成していない個体ではnullです．
	 */
	private int[] mutation_point ;
	
	/**
	 * 親のidです．
	 */
	private int[] oya_id ;

	/**
	 * 自分のid です．全世代のなかでユニークな値をもっています．
	 */
	private int jibun_id ;
	
	/**
	 * 所属世代です．
	 */
	private int generation ;
	
	/**
	 * 世代の中のidです．
	 */
	private int id_in_generation ;
	
	/**
	 * 親の組換えポイントです． 
	 */
	private int[] oya_recomb_pos ;
	
	/**
	 * 親1の変異ポジションです．
	 */
	private int[] oya1_mutation_pos ;
	
	/**
	 * 親2の変異ポジションです．
	 */
	private int[] oya2_mutation_pos ;
	
	/**
	 * mutationの場所です．
	 * @return mutationの場所
	 */
	public int[] get_mutation_points() {
		// Returns the internal array itself. It stays null until generate_mutation runs, so
		// haplotypes built with if_initialize false return null.
		return mutation_point ;
	}
	
	/**
	 * 自分の親の変異の場所を設定します．
	 * @param oya_mutation_pos_ 各親の変異の場所
	 */
	public void set_oya_mutation_pos(int[][] oya_mutation_pos_) {
		// A null argument leaves both fields unchanged. Otherwise row 0 goes to parent 1 and row 1
		// to parent 2.
		if (oya_mutation_pos_ != null) {
			this.oya1_mutation_pos = oya_mutation_pos_[0] ;
			this.oya2_mutation_pos = oya_mutation_pos_[1] ;
		}
	}
	
	/**
	 * 引数のSNPに変異があればtrue，なければfalseを返します．
	 * @param snp_loc_ SNPのloci
	 * @return 変異の有無
	 */
	public boolean is_mutated_allele(int snp_loc_){
		// A null mutation list means no site is mutated.
		if (mutation_point == null) {
			return false ;
		}
		
		for (int i=0 ; i<mutation_point.length ; i++) {
			if (mutation_point[i] == snp_loc_) {
				return true ;
			}
		}
		
		return false ;
	}
	
	/**
	 * 自分のもつidや自分の世代の情報を設定します．
	 * @param jibun_id_
	 * @param generation_
	 * @param id_in_generation_
	 */
	public void set_nodeinfo(int jibun_id_, int generation_, int id_in_generation_) {
		jibun_id = jibun_id_ ;
		generation = generation_ ;
		id_in_generation = id_in_generation_ ;
	}
	
	/**
	 * 親のidを設定します．2番目のidが0なら親は1つとします．
	 * @param parent_ids_
	 */
	public void add_parent_id(int[] parent_ids_) {
		
		// A second id of 0 is read as "no second parent", so {5, 0} is stored as {5}. Any other
		// array is stored by reference.
		if (parent_ids_[1] == 0) {
			oya_id = new int[1] ;
			oya_id[0] = parent_ids_[0] ;
		} else {
			oya_id = parent_ids_ ;
		}
	}
	
	public void add_parent_id(int parent_id_) {
		oya_id = new int[1] ;
		oya_id[0] = parent_id_ ;
	}
	
	
	/**
	 * 親の組換え点を設定します．
	 * @param oya_recomb_pos_
	 */
	public void set_oya_recombination_pos(int[] oya_recomb_pos_) {
		oya_recomb_pos = oya_recomb_pos_ ;
	}
	
	/**
	 * VGJ形式で出力します．
	 */
	public void print_vgj_node(BufferedWriter bw) throws Exception {
		
		// A null writer turns graph output off, so callers can pass null freely.
		if (bw == null) {
			return ;
		}
		// nodeをprintします．
		bw.write("\tnode [\n") ;
		bw.write("\t\tid " + jibun_id + "\n") ;
		bw.write("\t\tgraphics [\n") ;
		bw.write("\t\t\tcenter [\n") ;
		// The node is placed with x taken from the index in the generation and y from the
		// generation, each scaled by 10. Generation 3, index 7 gives x 70, y 30.
		bw.write("\t\t\t\tx " + (id_in_generation*10) + "\n") ;
		bw.write("\t\t\t\ty " + (generation*10) + "\n") ;
		bw.write("\t\t\t\tz 0.0\n") ;
		bw.write("\t\t\t]\n") ;
		bw.write("\t\t\twidth 2.0\n") ;
		bw.write("\t\t\theight 2.0\n") ;
		bw.write("\t\t\tdepth 2.0\n") ;
		bw.write("\t\t]\n") ;
		bw.write("\t]\n") ;
		
		// edgeをprintします．
		// 親idがあれば，それぞれの親へのedgeをprintします．
		if (oya_id != null) {
			// One edge per recorded parent, running from the parent id (source) to this
			// haplotype's id (target).
			for (int i=0 ; i<oya_id.length ; i++) {
				bw.write("\tedge [\n") ;
				bw.write("\t\ttarget " + jibun_id + "\n") ;
				bw.write("\t\tsource " + oya_id[i] + "\n") ;
				bw.write("\t]\n") ;
			}
		}
	}
	
	/**
	 * 付随データのタグを作成します．
	 * @param bw
	 */
	public void print_vgj_node_data(BufferedWriter bw) throws Exception {
		if (bw == null){
			return ;
		}
		
		bw.write("\tnode [\n") ;
		bw.write("\t\tid " + jibun_id + "\n") ;
		bw.write("\t\tsedai " + generation + "\n") ;
		bw.write("\t\tid_in_sedai " + id_in_generation + "\n") ;
		
		if (oya_id != null){
			bw.write("\t\toyaid1 " + oya_id[0] + "\n") ;
			// oyaid2 is written only when two parent ids were kept.
			if (oya_id.length == 2){
				bw.write("\t\toyaid2 " + oya_id[1] + "\n") ;
			}
		}
		
		// 組換え点を出力します．
		bw.write("\t\toya_recomb_pos ") ;
		
		// The key is always written above. A null list leaves its value empty, and the same holds
		// for both mutation lines below.
		if (oya_recomb_pos != null) {
			for (int i=0 ; i<oya_recomb_pos.length ; i++) {
				bw.write(oya_recomb_pos[i] + " ") ;
			}
		}
		
		bw.write("\n") ;
		
		// 親1のmutation_positionを出力します．
		bw.write("\t\toya1_mutation_pos ") ;
		
		if (oya1_mutation_pos != null) {
			for (int i=0 ; i<oya1_mutation_pos.length ; i++) {
				bw.write(oya1_mutation_pos[i] + " ") ;
			}
		}
		bw.write("\n") ;
		
		// 親2のmutation_positionを出力します．
		bw.write("\t\toya2_mutation_pos ") ;
		
		if (oya2_mutation_pos != null) {
			for (int i=0 ; i<oya2_mutation_pos.length ; i++) {
				bw.write(oya2_mutation_pos[i] + " ") ;
			}
		}
		bw.write("\n") ;
		
		bw.write("\t]\n") ;
	}
	
	/**
	 * haplotypeのid番号を返します．
	 * @return id番号
	 */
	public int get_id(){
		return jibun_id ;
	}
	
	/**
	 * このhaplotypeの指定した位置のSNPを，pedfileで必要とする形式のコードに変換してreturnします．
	 * @param snp_pos snpのposition
	 * @return A:1 C:2 G:3 T:4 それ以外:0
	 */
	public int get_allele_for_pedfile(int snp_pos) {
		
		char allele_by_char ;
		
		// The stored byte is read with any mutation sites ignored: 0 looks up the chromosome's
		// major allele and 1 its minor allele.
		if (haplotype[snp_pos] == 0) {
			allele_by_char = chromosome.get_major_allele(snp_pos) ;
		} else {
			allele_by_char = chromosome.get_minor_allele(snp_pos) ;
		}
		
		switch (allele_by_char) {
			case 'A':
				return 1 ;
				
			case 'C':
				return 2 ;
			
			case 'G':
				return 3 ;
			
			case 'T':
				return 4 ;
				
			// 'N' and any unlisted character both give 0.
			case 'N':
				return 0 ;
			
			default:
				return 0 ;
		}
	}

	
	/**
	 * Mutationが発生するかは確率によって決まります
 * <ol>
 * <li>それぞれのsnpに対して，ランダムにmutationは発生するものとする．</li>
 * </ol>
	 */
	public void generate_mutation() {
		// 新たな変異を作成します．
		mutation_point = null ;
		// Positions are collected as strings and parsed back into ints below.
		Vector<String> vector = new Vector<String>() ;
		
		for (int i=0 ; i<chromosome.snp_num ; i++) {
			// Each SNP mutates independently with probability 1e-06, so 100,000 SNPs give 0.1
			// sites per call on average. Positions are added in ascending order.
			if (1e-06 > Math.random()) {
				vector.add(Integer.toString(i)) ;
			}
		}
		
		// When no site is drawn this is an empty array rather than null.
		mutation_point = new int[vector.size()] ;
		for (int i=0 ; i<vector.size() ; i++) {
			mutation_point[i] = Integer.parseInt(vector.get(i)) ;
		}
	}
	
	/**
	 * 呼び出し元の(this) Haplotypeのクローンを生成します．
	 * @return クローン
	 */
	public Haplotype get_clone(boolean if_initialize){
		// Goes through the copying constructor, so the clone gets its own byte array. Mutation
		// sites are not carried over; passing true draws new ones.
		return new Haplotype(this.chromosome, this.haplotype, if_initialize) ;
	}
	
	/**
	 * Haplotypeクラスのコンストラクタです．ある個体におけるSNPsは共通染色体領域の中でMAFに従って発生するものとします．
	 * @param chromosome_
	 */
	public Haplotype(Chromosome chromosome_, boolean if_initialize){
		this.chromosome = chromosome_ ;
		
		// The length comes from snp_num, so init_maf needs at least snp_num entries.
		this.haplotype = new byte[this.chromosome.snp_num] ;

		// 染色体のinit_mafをつかってSNPsを生成します．
		for (int i=0 ; i<this.chromosome.snp_num ; i++) {
			// With init_maf 0.2, the byte is 1 (minor) with probability 0.2 and 0 with probability 0.8.
			if (Math.random() < this.chromosome.init_maf[i]) {
				this.haplotype[i] = 1 ;
			} else {
				this.haplotype[i] = 0 ;
			}
		}
		
		// 変異位置の決定をします．
		if (if_initialize) {
			generate_mutation() ;
		}
	}

	/**
	 * 指定されたハプロタイプをセットするコンストラクタです．
	 * @param chromosome_
	 * @param haplotype_
	 */
	public Haplotype(Chromosome chromosome_, byte[] haplotype_, boolean if_initialize){
		this.chromosome = chromosome_ ;
		
		// The bytes are copied element by element, so later changes to haplotype_ do not reach
		// this object.
		this.haplotype = new byte[haplotype_.length];
		
		for (int i=0 ; i<haplotype_.length ; i++) {
			this.haplotype[i] = haplotype_[i] ;
		}
		
		if (if_initialize) {
			generate_mutation() ;
		}                                                                                      
	}
	
	/**
	 * このhaplotypeの指定した位置のSNPが変異したときのalleleをA/C/G/Tの文字でreturnします．
	 * @param snp_pos snpのposition
	 * @return 変異後のalleleの文字
	 */
	public char get_mutated_allele_by_char(int snp_pos) {
		// Returns the opposite allele: a stored 0 (major) yields the minor allele character, and a
		// stored 1 yields the major.
		if (this.haplotype[snp_pos] == 0) {
			return this.chromosome.get_minor_allele(snp_pos) ;
		} else {
			return this.chromosome.get_major_allele(snp_pos) ;
		}
	}
	
	/**
	 * このhaplotypeの指定した位置のSNPが変異したときのalleleをbyteの0/1でreturnします．
	 * @param snp_pos snpのposition
	 * @return 変異後のallele
	 */
	public byte get_mutated_allele_by_byte(int snp_pos) {
		// Flips 0 to 1 and 1 to 0.
		if (this.haplotype[snp_pos] == 0) {
			return 1 ;
		} else {
			return 0 ;
		}
	}
	
	/**
	 * 引数snp_posに変異が存在する場合はmutationの入っている状態をreturnします．違えば，もとの状態をreturnします．
	 * @param snp_pos
	 * @return alleleの状態
	 */
	public byte get_calculated_allele(int snp_pos) {
		int j ;
		if (this.mutation_point != null){
			// If snp_pos is listed, the flipped byte is returned, so a stored 1 at a mutated site
			// reads as 0. Otherwise the stored byte is returned.
			for (j=0 ; j<this.mutation_point.length ; j++ ) {
				if (this.mutation_point[j] == snp_pos) {
					return get_mutated_allele_by_byte(snp_pos) ;
				} 
			}
		}
		
		return this.haplotype[snp_pos] ;
	}
	
	/**
	 * 引数の位置のalleleの状態をそのもとの個体のまま返します．
	 * @param snp_pos SNPのpositionです．
	 * @return alleleのbyte型のデータ
	 */
	public byte get_allele(int snp_pos) {
		return this.haplotype[snp_pos] ;
	}
	
	/**
	 * あるHaplotypeを表示します．
	 */
	public void print_haplotype() {
		int i ;
		System.out.println("★haplotype(index, allele(0/1), allele(A/C/G/T))★") ;
		
		// Prints the last digit of each 1-based position, so ten SNPs show as 1234567890.
		for (i=1 ; i<=this.haplotype.length ; i++) {
			System.out.print(i%10) ;
		}
		System.out.println("") ;
		
		for (i=0 ; i<this.haplotype.length ; i++) {
			System.out.print(this.haplotype[i]);
		}
		System.out.println("") ;
		
		for (i=0 ; i<this.haplotype.length ; i++) {
			System.out.print(this.chromosome.get_allele(i, this.haplotype[i])) ;		
		}
		System.out.println("") ;
	}
	
	/**
	 * gameteを一塩基表現で表示します．
	 */
	public void print_haplotype_for_gamete() {
		int i, t ;
		System.out.println("★haplotype(index, allele(0/1), allele(A/C/G/T), mutation_for_gamete)★") ;
		
		for (i=1 ; i<=this.haplotype.length ; i++) {
			System.out.print(i%10) ;
		}
		System.out.println("") ;
		
		for (i=0 ; i<this.haplotype.length ; i++) {
			System.out.print(this.haplotype[i]) ;
		}
		System.out.println("") ;
		
		for (i=0 ; i<this.haplotype.length ; i++) {
			System.out.print(this.chromosome.get_allele(i, this.haplotype[i])) ;		
		}
		System.out.println("") ;
		
		if (mutation_point == null || mutation_point.length == 0) {
			for (i=0 ; i<this.haplotype.length ; i++ ) {
				System.out.print(0) ;
			}
		} else {
			// t walks mutation_point alongside i, which relies on the ascending order produced by
			// generate_mutation. After the last entry, t stays on the final index.
			t = 0 ;
			
			for (i=0 ; i<this.haplotype.length ; i++) {
				if (this.mutation_point[t] == i) {
					System.out.print(this.get_mutated_allele_by_char(i)) ;
					
					if (t < mutation_point.length - 1){
						t ++ ;
					}
				} else {
					System.out.print(0) ;
				}
			}
		}
		System.out.println("") ;	
	}
	
	/**
	 * このクラスで参照しているオブジェクトにnullを設定します．
	 */
	public void discard_object(){
		// After this call, any method that reads chromosome throws NullPointerException.
		this.chromosome = null ;
	}
}
