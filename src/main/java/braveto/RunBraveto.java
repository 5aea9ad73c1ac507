/*
 * Simulates one founder generation on a single chromosome carrying one disease SNP and writes the
 * results to files. A root haplotype is written to a vgj file first, then two haplotype nodes for
 * each founder individual, each given parent id 1. Haplotype ids come from
 * MiscUtil.hap_sequence_next in creation order. The founders form generation 1, whose haploview
 * ped file is written, then the chromosome's snp file and the vgj footer. The vgj writer is closed
 * in a finally block on success or failure.
 */
package braveto;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class RunBraveto {
	private static int chrom_number = 11;

	// 21 SNPs: location(bp), rs ID, allele frequency, major allele, minor allele
	private static int[] snp_loc = { 189256, 193788, 195935, 204421, 209089, 218834, 223067, 228058, 233268, 238181,
			242231, 247030, 254391, 261469, 268039, 273928, 280233, 285343, 290364, 299127, 303755 };
	private static String[] snp_name = { "rs3741411", "rs2280543", "rs3782121", "rs3216", "rs511744", "rs7930599",
			"rs11246020", "rs2283143", "rs505404", "rs559422", "rs3817630", "rs532483", "rs10794305", "rs760057",
			"rs11246048", "rs4758635", "rs3809109", "rs2242565", "rs7111803", "rs1059091", "rs11246062" };
	private static double[] init_maf = { 0.275, 0.069, 0.068, 0.14, 0.233, 0.153, 0.167, 0.042, 0.219, 0.133, 0.233,
			0.108, 0.422, 0.458, 0.333, 0.492, 0.342, 0.358, 0.45, 0.292, 0.275 };
	private static char[] major_allele = { 'G', 'C', 'C', 'C', 'C', 'G', 'G', 'T', 'T', 'A', 'C', 'G', 'C', 'A', 'G',
			'G', 'A', 'A', 'G', 'A', 'C' };
	private static char[] minor_allele = { 'A', 'T', 'T', 'G', 'T', 'C', 'A', 'C', 'G', 'C', 'G', 'A', 'T', 'C', 'A',
			'T', 'G', 'G', 'A', 'G', 'G' };
	private static String[] sample_name = { "id1", "id2", "id3", "id4", "id5", "id6", "id7", "id8", "id9" };
	private static int number_of_disease_snp = 2;
	/**
	 * Indices into the SNP arrays above; disease_allele and penetrance line up with them by
	 * position, two entries each to match number_of_disease_snp.
	 */
	private static int[] disease_snp = { 5, 10 };
	private static char[] disease_allele = { 'C', 'C' };
	private static double[] penetrance = { 0.05, 0.01 };

	public RunBraveto() {
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		run5();
	}

	public static void run5() {
		BufferedWriter bw1 = null, bw2 = null;
		try {
			System.out.println("\n■■染色体1本からなる個人■■");
			// Each of the three arrays below has one entry, matching this count of disease SNPs.
			int number_of_disease_snp1 = 1;
			int[] disease_snp1 = { 2 };
			double[] disease_af1 = { 0.0640656684364626 };
			double[] penetrance1 = { 0.002564 };

			int numAlleles = 50000;
			int numAllelesPerIndividual = 5000;

			// create a chromosome from scratch
			Chromosome chromosome1 = new Chromosome(number_of_disease_snp1, numAlleles, numAllelesPerIndividual, disease_snp1,
					disease_af1, penetrance1);
			// The same chromosome is printed again at the end, with the .snp path instead of null.
			chromosome1.print(null);
			// Individual and Generation take an array of chromosomes, so the single chromosome is
			// wrapped; chromosome[0] and chromosome1 are the same object.
			Chromosome[] chromosome = new Chromosome[1];
			chromosome[0] = chromosome1;

			// hapidとnodeidを同じにする
			String vgjfile = "C:\\Java\\WrightFisher\\Out\\simgo.vgj";
			try {
				bw1 = new BufferedWriter(new FileWriter(vgjfile));
			} catch (Exception e) {
				throw e;
			}
			// The header goes out before any node, and the footer only once, after all nodes.
			MiscUtil.print_vgj_header(bw1);

			// 根となるハプロタイプを1個作成する。
			int id = MiscUtil.hap_sequence_next();
			// The root takes the first id drawn; every later haplotype draws its own id just
			// before set_nodeinfo.
			Haplotype root = new Haplotype(chromosome[0], true);
			root.set_nodeinfo(id, 0, 1);
			root.print_vgj_node(bw1);
			root.print_vgj_node_data(bw2);

			// 創始者の子として個体を作成する。hapidとnodeidを同じにする
			Individual[] individual = new Individual[MiscUtil.INIT_EFFECTIVE_NUMBER];
			for (int i = 0; i < MiscUtil.INIT_EFFECTIVE_NUMBER; i++) {
				individual[i] = new Individual(chromosome, 1, MiscUtil.ind_sequence_next(), false);
				id = MiscUtil.hap_sequence_next();
				// The third argument is id - 1: if the root drew 1, the first founder's haplotypes
				// get ids 2 and 3 with values 1 and 2.
				individual[i].get_haplotype(1, 1).set_nodeinfo(id, 1, id - 1); // pop_sizes(1), step_of_tree(id-1)
				individual[i].get_haplotype(1, 1).add_parent_id(1); // parenthap_id(1)
				individual[i].get_haplotype(1, 1).print_vgj_node(bw1);
				individual[i].get_haplotype(1, 1).print_vgj_node_data(bw2);
				id = MiscUtil.hap_sequence_next();
				individual[i].get_haplotype(1, 2).set_nodeinfo(id, 1, id - 1);
				individual[i].get_haplotype(1, 2).add_parent_id(1);
				individual[i].get_haplotype(1, 2).print_vgj_node(bw1);
				individual[i].get_haplotype(1, 2).print_vgj_node_data(bw2);
			}
			// Founders become generation 1; next_generation then tracks the newest generation,
			// starting here.
			Generation f1 = new Generation(chromosome, individual, 1);

			Generation next_generation = f1;
			String pedfile1 = "C:\\Java\\WrightFisher\\Out\\simgo1.ped";
			next_generation.print_haploview_pedfile(0, pedfile1);
			for (int i = 2; i <= 1; i++) {
				// Each pass replaces next_generation with the one derived from it, writing its
				// nodes to the same vgj writer.
				next_generation = next_generation.get_next_generation(false, -1, bw1, bw2);
				String pedfile = "C:\\Java\\WrightFisher\\Out\\simgo" + i + ".ped";
				next_generation.print_haploview_pedfile(0, pedfile);
				// ここは0だが0世代と置いているわけではない。
				String infofile = "C:\\Java\\WrightFisher\\Out\\simgo" + (i) + ".info";
				chromosome[0].print_haploview_infofile(infofile);
			}
			
			
			String snpfile = "C:\\Java\\WrightFisher\\Out\\simgo" + 0 + ".snp";
			chromosome1.print(snpfile);

			// vgjファイルの書き出し（最後に一度だけ）
			MiscUtil.print_vgj_footer(bw1);
			
		} catch (Exception e) {
			// The exception is only printed, so run5 returns normally and the finally block still
			// runs.
			System.out.println(e);
		} finally {
			// vgjファイルはここで閉じます。失敗したときも書いた分を残します。
			try {
				// bw1 stays null if the FileWriter could not be opened, so close is only attempted
				// on an opened writer.
				if (bw1 != null) bw1.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
}
