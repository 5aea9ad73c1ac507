/*
 * Represents one individual: a Diplotype per chromosome plus a disease state that is drawn when
 * the object is constructed. Each constructor ends with set_disease_status, which sums the
 * diplotypes' disease possibilities and draws affected status and, for affected individuals,
 * whether they can reproduce. get_gamete_set picks one of the two gametes per chromosome at random
 * and copies it into a new Haplotype. It then records that haplotype's lineage and writes its VGJ
 * node. Generation.mating calls refresh_gamete on both parents before get_gamete_set, so every
 * child is drawn from rebuilt gametes.
 */
package braveto;

import java.io.BufferedWriter;

/**
 * 個人をクラスとして表します．
 */
public class Individual {
	
	/**
	 * この個人の所属する世代です．
	 */
	private final int generation ;
	
	/**
	 * 個人のidです．同じ世代の中でユニークな値です．
	 */
	private final int individual_id ;
	
	/**
	 * 染色体の情報のセットです．
	 */
	private final Chromosome[] chromosome ;

	/**
	 * 2つの染色体のハプロタイプをあわせ持つlistです．
	 */
	private final Diplotype[] diplotype ;
	
	/**
	 * この個人が患者である確率です．Diplotypeの状態からこの確率値が計算されます．
	 */
	private double possibility = 0.0d ;
	
	/**
	 * この個人が患者であるならばtrue，ないならばfalseをもっている変数です．
	 */
	private boolean is_affected = false ;
	
	/**
	 * この個人が子孫を残すことができるか否か．デフォルトではtrueですが，患者になると確率的にfalseになります．
	 */
	private boolean can_reproduce = true ;
	
	public Haplotype get_haplotype(int diplotype_num_, int haplotype_num_) {
		// diplotype_num_ is 1-based, so 1 selects diplotype[0]. haplotype_num_ is passed through
		// unchanged.
		return diplotype[diplotype_num_ - 1].get_haplotype(haplotype_num_) ;
	}
	
	/**
	 * こんすとらくた
	 * @param chromosome_ 染色体
	 * @param generation_ 第n世代
	 * @param individual_id_ 同じ世代の中でユニークなid
	 * @param diplotype_　染色体のセット
	 */
	public Individual(Chromosome[] chromosome_, int generation_, int individual_id_, Diplotype[] diplotype_) {
		this.chromosome = chromosome_ ;
		this.generation = generation_ ;
		this.individual_id = individual_id_ ;
		this.diplotype = diplotype_ ;
		
		// 患者かどうかの確率の計算します．
		set_disease_status() ;
	}
	
	/**
	 * 初期状態のIndividualを構築するコンストラクタです．
	 * @param chromosome_ 染色体
	 * @param generation_ 第n世代
	 * @param individual_id_ 同じ世代の中でユニークなid
	 * @param is_same_haplo もし同じハプロタイプを二つもたせるならtrue，違うなら(ランダムに生成) falseをセットします．
	 * 
	 */
	public Individual(Chromosome[] chromosome_, int generation_, int individual_id_, boolean is_same_haplo) {
		this.generation = generation_ ;
		this.individual_id = individual_id_ ;
		
		if (! is_same_haplo) {
			this.chromosome = chromosome_ ;
			
			this.diplotype = new Diplotype[this.chromosome.length] ;
			for (int i=0 ; i<chromosome_.length ; i++) {
				// Each chromosome gets the Diplotype built from that chromosome alone.
				this.diplotype[i] = new Diplotype(this.chromosome[i]) ;
			}
		} else {
			// 同じhaplotypeを二つもたせます．mutationは反映しません．
			this.chromosome = chromosome_ ;
			
			this.diplotype = new Diplotype[this.chromosome.length] ;
			for (int i=0 ; i<chromosome_.length ; i++) {
				// The second haplotype is a byte copy of the first, and neither draws mutation
				// sites, so the individual is homozygous at every SNP.
				Haplotype haplotype1 = new Haplotype(this.chromosome[i], false) ;
				Haplotype haplotype2 = haplotype1.get_clone(false) ;
				this.diplotype[i] = new Diplotype(this.chromosome[i], haplotype1, haplotype2) ;
			}
		}
		
		// 患者かどうかの確率の計算します．
		set_disease_status() ;
	}
	
	/**
	 * 各染色体に指定されたハプロタイプを二つずつもたせるコンストラクタです．
	 * @param chromosome_
	 * @param generation_
	 * @param individual_id_
	 * @param haplotype_
	 */
	public Individual(Chromosome[] chromosome_, int generation_, int individual_id_, Haplotype[] haplotype_) {
		this.chromosome = chromosome_ ;
		this.generation = generation_ ;
		this.individual_id = individual_id_ ;
		
		this.diplotype = new Diplotype[this.chromosome.length] ;
		for (int i=0 ; i<chromosome_.length ; i++) {
			// Two separate byte copies of the same supplied haplotype are made per chromosome.
			// Neither copy carries the source's mutation sites.
			Haplotype haplotype1 = haplotype_[i].get_clone(false) ;
			Haplotype haplotype2 = haplotype_[i].get_clone(false) ;
			this.diplotype[i] = new Diplotype(this.chromosome[i], haplotype1, haplotype2) ;
		}
		
		// 患者かどうかの確率の計算します．
		set_disease_status() ;
	}
	
	/**
	 * この個体のクローンを生成します．
	 * @return クローン
	 */
	public Individual get_clone() {
		Haplotype[] haplotype = new Haplotype[this.chromosome.length] ;
		
		for (int i=0 ; i<haplotype.length ; i++) {
			// Only haplotype 1 of each diplotype is taken, so the clone is homozygous for it. The
			// clone's id is this id plus one.
			haplotype[i] = this.diplotype[i].get_haplotype(1) ;
		}
		
		return new Individual(this.chromosome, this.generation, this.individual_id + 1, haplotype) ;
	}
	
	/**
	 * haploviewのpedファイル形式で出力します．bwがnullの場合は画面にprintします．
	 */
	public void print_individual_for_haploview_pedfie(int chromosome_, BufferedWriter bw) throws Exception {
		
		if (bw == null){
			if (is_affected) {			
				// The columns are family and individual id (both written as generation_id), father
				// 0, mother 0, sex 1, and then phenotype: 1 if affected, otherwise 0.
				System.out.print(this.generation + "_" + this.individual_id + "\t" + this.generation + "_" + this.individual_id + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\t" + 1) ;
			} else {
				System.out.print(this.generation + "_" + this.individual_id + "\t" + this.generation + "_" + this.individual_id + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\t" + 0) ;
			}
			
			// chromosome_ indexes both arrays directly. Each SNP adds one tab-prefixed value from
			// the diplotype's get_allele_for_pedfile.
			for (int i=0 ; i<this.chromosome[chromosome_].snp_num ; i++ ){
				System.out.print("\t" + this.diplotype[chromosome_].get_allele_for_pedfile(i)) ;
			}
			// println of "\n" ends the screen row with two line breaks, while the file branch
			// writes one.
			System.out.println("\n") ;
		} else {
			try {
				if (is_affected) {			
					bw.write(this.generation + "_" + this.individual_id + "\t" + this.generation + "_" + this.individual_id + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\t" + 1) ;
				} else {
					bw.write(this.generation + "_" + this.individual_id + "\t" + this.generation + "_" + this.individual_id + "\t" + 0 + "\t" + 0 + "\t" + 1 + "\t" + 0) ;
				}
				
				for (int i=0 ; i<this.chromosome[chromosome_].snp_num ; i++ ){
					bw.write("\t" + this.diplotype[chromosome_].get_allele_for_pedfile(i)) ;
				}
				bw.write("\n") ;
			} catch (Exception e) {
				throw e ;
			}
		}
	}
	
	
	/**
	 * 配偶子のhaplotypeのセットを生成します．
	 * @return 染色体ごとのhaplotype
	 */
	public Haplotype[] get_gamete_set(boolean if_initialize, int generation_, int[] id_in_generation_, BufferedWriter bw1, BufferedWriter bw2) throws Exception {
		Haplotype[] haplotype = new Haplotype[this.chromosome.length] ;
		
		for (int i=0 ; i<this.chromosome.length ; i++) {
			// gameteは50%の確率でどちらかのものが継承される．
			int gamete_num ;
			
			// Each chromosome independently inherits gamete 1 or 2 with equal probability.
			if (Math.random() < 0.5) {			
				gamete_num = 1 ;
			} else {
				gamete_num = 2 ;
			}
			
			// The haplotype is built from the chosen gamete's bytes, and mutation sites are drawn
			// only when if_initialize is true.
			haplotype[i] = new Haplotype(this.chromosome[i], this.diplotype[i].getGamete(gamete_num), if_initialize) ;
			// 世代と世代の中でのidを登録します．
			haplotype[i].set_nodeinfo(MiscUtil.hap_sequence_next(), generation_, id_in_generation_[i]) ;
			// 親のidも登録します．
			haplotype[i].add_parent_id(this.diplotype[i].get_haplotype_id(gamete_num)) ;
			// 親のmutationの位置を登録します．
			haplotype[i].set_oya_mutation_pos(this.diplotype[i].get_mutation_pos(gamete_num)) ;
			// 親の組換えpositionを登録します．
			haplotype[i].set_oya_recombination_pos(this.diplotype[i].get_recombination_points()) ;
			// VGJ形式のnodeを出力します．
			haplotype[i].print_vgj_node(bw1) ;
		}
				
		return haplotype ;
	}
	
	/**
	 * gameteを再生成します．以前の変異情報などは消えます．
	 */
	public void refresh_gamete ()  {
		// Rebuilds the gametes of every chromosome.
		for (int i=0 ; i<this.chromosome.length ; i++) {
			this.diplotype[i].refresh_gamete() ;
		}
	}

	/**
	 * この個人のなかのDiplotypeのすべてをprintします．
	 */	
	public void print_individual() {
		System.out.println("\n" + this.generation + '_' + this.individual_id + "についての情報") ;
		System.out.println("\n■■とあるDiplotypeの構成■■") ;
		
		for (int i=0 ; i<this.diplotype.length ; i++) {
			this.diplotype[i].print_diplotype_for_gamete() ;
		}
		
		if (is_affected) {
			System.out.println("私は病気です (罹患可能性" +  this.possibility + ")") ;
		} else {
			System.out.println("私は元気です (罹患可能性" + this.possibility + ")") ;
		}
		
		if (! can_reproduce) {
			System.out.println("私は、子を残すことができません") ;
		}
	}
	
	/**
	 * この人がもっている染色体から疾患にかかる可能性を計算し，患者かどうかを確率的に決めて値を格納します．
	 * 各Diplotypeの寄与は単純に足し合わせるものとし，Chromosome同士の相互作用は考えないこととします．
	 */
	private void set_disease_status() {
		int i ;
		// Resets the sum so that repeated calls do not accumulate.
		this.possibility = 0.0d ;
		for (i=0 ; i<diplotype.length ; i++) {
			// Contributions are simply added: 0.1 and 0.15 give 0.25. Any sum of 1 or more always
			// makes the individual affected.
			this.possibility = this.possibility + diplotype[i].get_desease_possibility() ;
		}
		
		// Affected status uses one uniform draw. A second, independent draw against the same value
		// then clears can_reproduce, so with 0.25 the chance of being unable to reproduce is 0.25
		// × 0.25 = 0.0625.
		if (this.possibility > Math.random()) {
			this.is_affected = true ;
			if (this.possibility > Math.random()) {
				this.can_reproduce = false ;
			}
		}
	}
	
	/**
	 * このクラスに関連するオブジェクトのリソースを開放します．
	 */
	public void discard_object(){
		// For individuals built by Generation.mating, this is the generation's own chromosome
		// array, so the entries are nulled for the generation as well.
		for (int i=0 ; i<chromosome.length ; i++) {
			chromosome[i] = null ;
		}
		
		// Each diplotype then releases its own references.
		for (int i=0 ; i<diplotype.length ; i++ ) {
			diplotype[i].discard_object() ;
		}
	}
}
