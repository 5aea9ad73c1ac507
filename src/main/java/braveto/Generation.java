/*
 * Holds one generation's individuals together with the chromosome array they share, and breeds the
 * next generation from them. get_next_generation shuffles the individual indices and pairs
 * neighbouring shuffled entries as couples. It fixes each couple's child count, either from a
 * given number or from calc_next_child_number, and calls mating once per child. mating rebuilds
 * both parents' gametes, takes one haplotype per chromosome from each parent, and wraps the pairs
 * in a new Individual. The returned Generation reuses this chromosome array, and the remaining
 * methods print the individuals or write Haploview ped and info output.
 */
package braveto;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * 第n世代を表したクラスです．
 */
public class Generation {
	
	/**
	 * 第n世代の個体アレイです．
	 */
	private final Individual[] individual ;
	
	/**
	 * 染色体アレイです．
	 */
	private final Chromosome[] chromosome ;
	
	/**
	 * 第n世代のnです．
	 */
	private final int generation_cnt ;
	
	/**
	 * Per-instance counter behind sequence_next. Children are bred by the parent generation's
	 * mating, so their haplotype ids within the generation come from the parent Generation's
	 * counter.
	 */
	private int sequence_id = 0 ;
	
	/**
	 * Increments before returning, so successive calls give 1, 2, 3 and so on.
	 */
	private synchronized int sequence_next() {
		sequence_id ++ ;
		return sequence_id ;
	}
	
	/**
	 * Generationコンストラクタです．
	 * @param chromosome_ 染色体のList
	 * @param individual_ 個体のList
	 * @param generation_cnt_ 第n世代のn
	 */
	public Generation(Chromosome[] chromosome_, Individual[] individual_, int generation_cnt_) {
		this.chromosome = chromosome_ ;
		this.individual = individual_ ;
		this.generation_cnt = generation_cnt_ ;
	}
	
	/**
	 * 次世代の子ども数を計算します．
	 * @return 子ども数(0以上)
	 */
	public int calc_next_child_number() {
		int next_child_number ;
		// The current population size picks the stage parameters: below STG1_UPPER_LIMIT uses
		// stage 1, below STG2_UPPER_LIMIT uses stage 2, and anything larger uses stage 3.
		int current_population_cnt = individual.length ;
		
		if (MiscUtil.IF_CHANGE_CHILD_AVERAGE_NUMBER){
			if (current_population_cnt < MiscUtil.STG1_UPPER_LIMIT) {
				// Adding 0.5 and casting rounds half up for positive draws: a draw of 2.6 becomes
				// 3.1, then 3. Negative draws truncate toward zero: -1.8 becomes -1.3, then -1.
				next_child_number = (int)(MiscUtil.norm_d(MiscUtil.AVERAGE_CHILD_NUMBER_STG1, MiscUtil.SD_CHILD_NUMBER_STG1) + 0.5) ;
			} else if (current_population_cnt < MiscUtil.STG2_UPPER_LIMIT) {
				next_child_number = (int)(MiscUtil.norm_d(MiscUtil.AVERAGE_CHILD_NUMBER_STG2, MiscUtil.SD_CHILD_NUMBER_STG2) + 0.5) ;
			} else {
				next_child_number = (int)(MiscUtil.norm_d(MiscUtil.AVERAGE_CHILD_NUMBER_STG3, MiscUtil.SD_CHILD_NUMBER_STG3) + 0.5) ;
			}
		} else {
			// With the stage switch off, the stage 1 mean and deviation apply whatever the
			// population size.
			next_child_number = (int)(MiscUtil.norm_d(MiscUtil.AVERAGE_CHILD_NUMBER_STG1, MiscUtil.SD_CHILD_NUMBER_STG1) + 0.5) ; 
		}
		
		
		// A negative rounded draw is clamped to 0, so that couple simply has no children.
		if (next_child_number < 0) {
			return 0 ;		
		} else {
			return next_child_number ;
		}
	}
	
	/**
	 * 第n世代のindividualセットのランダム順のindex番号を返します．
	 * @return ランダム順のindex番号
	 */
	public int[] get_randomized_individual() {
		// Builds the identity order 0..n-1 first, so the shuffled result is a permutation with
		// each index appearing exactly once.
		int[] randomized_individual = new int[individual.length] ;
		
		for (int i=0 ; i<individual.length ; i++) {
			randomized_individual[i] = i ;
		}
		
		MiscUtil.shuffle(randomized_individual) ;
		
		return randomized_individual ;
	}
	
	/**
	 * 第n世代のindividualセットから交配で次世代をつくったものを返します．
	 * @param next_child_number_ 各夫婦の子どもの数．-1の場合は夫婦ごとに計算します．
	 * @return 次世代
	 */
	public Generation get_next_generation(boolean if_consider_selection, int next_child_number_, BufferedWriter bw1, BufferedWriter bw2) throws Exception {
		Individual[] next_gen_individual ;
		
		int next_generation_cnt = generation_cnt + 1 ;
		
		// 個体の順番をランダムにします．
		int[] randomized_individual_index = get_randomized_individual() ;
		// 各夫婦に対する子どもの数
		int[] next_child_number_for_each_couple = new int[individual.length/2] ;
		
		// The total must be known before allocation, because the child array is sized once from
		// this sum.
		int total_child_number = 0 ;
		
		// There are individual.length/2 couples, so with an odd count the last shuffled individual
		// gets no mate. With 7 individuals there are 3 couples, and shuffled position 6 is left
		// out.
		for (int i=0 ; i<next_child_number_for_each_couple.length ; i++) {
			// 次世代の子どもの数を調べます．
			if (next_child_number_ == -1) {
				// The -1 sentinel gives each couple its own independent draw.
				next_child_number_for_each_couple[i] = calc_next_child_number() ;
				total_child_number = total_child_number + next_child_number_for_each_couple[i] ;
			}
			else {
				next_child_number_for_each_couple[i] = next_child_number_ ;
				total_child_number = total_child_number + next_child_number_for_each_couple[i] ;
			}
		}
		
		// The array is sized to exactly the sum of the per-couple counts, so the nested loop below
		// fills every slot and none is left null.
		next_gen_individual = new Individual[total_child_number] ;
		
		// k starts at 1 and the write uses k-1, so children are stored from index 0 upward in
		// couple order.
		int k = 1 ;
		
		for (int i=0 ; i<next_child_number_for_each_couple.length ; i++) {
			for (int j=0 ; j<next_child_number_for_each_couple[i] ; j++) {
				// Couple i is formed from shuffled positions 2i and 2i+1, so couple 0 is the first
				// two entries of the shuffled order.
				next_gen_individual[k-1] = mating(next_generation_cnt, MiscUtil.ind_sequence_next(), individual[randomized_individual_index[2*i]], individual[randomized_individual_index[2*i+1]], bw1, bw2) ;
				k ++ ;
			}
		}
		
		// The new generation keeps the same chromosome array reference as this one.
		Generation generation = new Generation(this.chromosome, next_gen_individual, next_generation_cnt) ;
		
		System.out.println("F" + next_generation_cnt + "\t" + next_gen_individual.length) ;
		
		return generation ;
	}
	
	/**
	 * 夫婦をつくり，子どもをつくります．
	 * @param new_generation_ 新しい世代のn
	 * @param new_id_ 新しい世代内のindividualの番号
	 * @param individual1_ 親1
	 * @param individual2_ 親2
	 * @return 子ども
	 */
	public Individual mating(int new_generation_, int new_id_, Individual individual1_, Individual individual2_, BufferedWriter bw1, BufferedWriter bw2) throws Exception {
		// 両親の配偶子をつくり直します．
		individual1_.refresh_gamete() ;
		// Both parents' gametes are rebuilt before every child, so each child draws from freshly
		// made gametes.
		individual2_.refresh_gamete() ;
		
		// Each parent gets one id per chromosome from this generation's counter. With 2
		// chromosomes, the first mating gives parent 1 ids 1 and 2 and parent 2 ids 3 and 4.
		int[] id_in_generation1 = new int[chromosome.length] ;
		for (int i=0 ; i<id_in_generation1.length ; i++) {
			id_in_generation1[i] = sequence_next() ;
		}
		
		int[] id_in_generation2 = new int[chromosome.length] ;
		for (int i=0 ; i<id_in_generation2.length ; i++) {
			id_in_generation2[i] = sequence_next() ;
		}
		
		// Passing false means the gamete haplotypes get no new mutation sites drawn.
		Haplotype[] haplotype1 = individual1_.get_gamete_set(false, new_generation_, id_in_generation1, bw1, bw2) ;
		
		Haplotype[] haplotype2 = individual2_.get_gamete_set(false, new_generation_, id_in_generation2, bw1, bw2) ;
		
		Diplotype[] diplotype = new Diplotype[chromosome.length] ;
		
		for (int i=0 ; i<chromosome.length ; i++) {
			// For each chromosome index, parent 1's haplotype is paired with parent 2's haplotype.
			diplotype[i] = new Diplotype(chromosome[i], haplotype1[i], haplotype2[i]) ;
		}
		
		return new Individual(chromosome, new_generation_, new_id_, diplotype) ;
	}
	
	/**
	 * この第n世代の個体をprintします．
	 */
	public void print_generation(){		
		System.out.println("第" + generation_cnt) ;
		for (int i=0 ; i<individual.length ; i++) {
			individual[i].print_individual() ;
		}
	}
	
	/**
	 * haploviewの入力ファイルにprintします．最大500人分です．
	 * @param chromosome_ 染色体番号
	 * @param outfile_ 出力ファイル名．nullの場合は画面にprintします．
	 */
	public void print_haploview_pedfile(int chromosome_, String outfile_) throws Exception {
		
		BufferedWriter bw ;
		
		int[] output_individual ;
		
		// Above 500 individuals, all indices are shuffled and the first 500 of them, a random
		// 500, are written.
		if (individual.length > 500) {
			output_individual = new int[individual.length] ;
			
			for (int i=0 ; i<individual.length ; i++) {
				output_individual[i] = i ;
			}
			
			MiscUtil.shuffle(output_individual) ;
			
		} else {
			// With 500 or fewer individuals, the first individual.length slots hold 0..n-1 in
			// order. The remaining zeros are never read, because the loops stop at
			// individual.length.
			output_individual = new int[500] ;
			
			for (int i=0 ; i<individual.length ; i++) {
				output_individual[i] = i ;
			}
		}
		
		if (outfile_ == null){
			// Writes min(individual.length, 500) individuals. Above 500, these are the first 500
			// positions of the shuffled order.
			for (int i=0 ; i<individual.length && i<500 ; i++) {
				individual[output_individual[i]].print_individual_for_haploview_pedfie(chromosome_, null) ;
			}
		} else {
			try {
				// FileWriter replaces any existing file of that name.
				bw = new BufferedWriter(new FileWriter(outfile_)) ;
				
				
				for (int i=0 ; i<individual.length && i<500 ; i++) {
					individual[output_individual[i]].print_individual_for_haploview_pedfie(chromosome_, bw) ;
				}
				
				bw.close() ;
			} catch (Exception e) {
				throw e ;
			}
		}
	}
	
	/**
	 * Haploview の入力ファイル．infoファイルに出力します．
	 * @param chromosome_ 染色体番号
	 * @param outfile_ 出力ファイル名．　nullの場合は画面に出力します．
	 */
	public void print_haploview_infofile(int chromosome_, String outfile_) throws Exception {
		// chromosome_ is used directly as an array index, so 0 selects the first chromosome.
		chromosome[chromosome_].print_haploview_infofile(outfile_) ;
	}
	
	/**
	 * このクラスに関連するオブジェクトのリソースを開放します．
	 */
	public void discard_object(){
		// The array nulled here is the one passed on to each Generation built by
		// get_next_generation. Those generations see the null entries too.
		for (int i=0 ; i<chromosome.length ; i++) {
			chromosome[i] = null ;
		}
		
		// Each individual releases its own references in turn.
		for (int i=0 ; i<individual.length ; i++ ) {
			individual[i].discard_object() ;
		}
	}
}
