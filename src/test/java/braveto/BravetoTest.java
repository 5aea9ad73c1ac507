/*
 * Exercises the braveto simulation through small founder generations on one 20-SNP chromosome:
 * gamete graph output, child counts, recombination, Haploview ped and info files, the SNP table,
 * allele drawing, disease status, printed views, homozygous and cloned individuals, and
 * discard_object. Files go to a JUnit temporary directory, and standard output is captured by
 * swapping System.out.
 */
package braveto;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class BravetoTest {
	
	@TempDir
	Path dir ;
	
	/**
	 * SNP 20個の染色体です．疾患SNPは2番(0番から)です．
	 */
	private static Chromosome[] chromosome(double disease_af, double penetrance) {
		return new Chromosome[] { new Chromosome(1, 100, 20, new int[] { 2 }, new double[] { disease_af }, new double[] { penetrance }) } ;
	}
	
	/**
	 * 創始者の世代です．個体のidは1から，ハプロタイプのidはrun5と同じく2から振ります．
	 */
	private static Generation founders(Chromosome[] chromosome, int n) {
		Individual[] individual = new Individual[n] ;
		for (int i=0 ; i<n ; i++) {
			individual[i] = new Individual(chromosome, 1, i+1, false) ;
			// The first set_nodeinfo argument is the id get_id returns, so n founders hold
			// haplotype ids 2 to 2n+1; with 4 founders that is 2..9.
			individual[i].get_haplotype(1, 1).set_nodeinfo(2*i + 2, 1, 2*i + 1) ;
			individual[i].get_haplotype(1, 2).set_nodeinfo(2*i + 3, 1, 2*i + 2) ;
		}
		return new Generation(chromosome, individual, 1) ;
	}
	
	private static String stdout(Executable print) throws Throwable {
		PrintStream out = System.out ;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8)) ;
		try {
			print.execute() ;
		} finally {
			// Restored in finally so a failing print does not leave later tests writing into the
			// buffer.
			System.setOut(out) ;
		}
		return bytes.toString(StandardCharsets.UTF_8) ;
	}
	
	private List<String> pedfile(Generation generation) throws Exception {
		Path ped = dir.resolve("g.ped") ;
		// Writes chromosome 0's ped file into the temporary directory and reads it back line by
		// line.
		generation.print_haploview_pedfile(0, ped.toString()) ;
		return Files.readAllLines(ped) ;
	}
	
	@Test
	void next_generation_writes_a_vgj_node_and_parent_edges_for_every_gamete() throws Exception {
		StringWriter graph = new StringWriter() ;
		BufferedWriter bw1 = new BufferedWriter(graph) ;
		// With 4 founders and 3 passed, the asserts below expect two couples of three children
		// each.
		Generation next = founders(chromosome(0.3, 0.0), 4).get_next_generation(false, 3, bw1, null) ;
		bw1.close() ;
		
		String[] lines = graph.toString().split("\n") ;
		Set<String> ids = new HashSet<>() ;
		int nodes = 0 ;
		for (int i=0 ; i<lines.length ; i++) {
			if (lines[i].equals("\tnode [")) {
				nodes ++ ;
				// The id sits on the line after each node opener; a set of 12 distinct ids shows
				// no gamete reused one.
				ids.add(lines[i+1].replace("\t\tid ", "")) ;
			} else if (lines[i].startsWith("\t\tsource ")) {
				// 親は創始者のハプロタイプ(2から9)です．
				int source = Integer.parseInt(lines[i].replace("\t\tsource ", "")) ;
				assertTrue(source >= 2 && source <= 9, lines[i]) ;
			}
		}
		// 2組の夫婦に3人ずつ，子どもごとに配偶子2つです．
		assertEquals(12, nodes) ;
		assertEquals(12, ids.size()) ;
		assertEquals(6, pedfile(next).size()) ;
	}
	
	@Test
	void drawn_child_numbers_average_three_per_couple() throws Exception {
		StringWriter graph = new StringWriter() ;
		BufferedWriter bw1 = new BufferedWriter(graph) ;
		founders(chromosome(0.3, 0.0), 200).get_next_generation(false, -1, bw1, null) ;
		bw1.close() ;
		
		// 100組で平均3.0(標準偏差の合計は10)．切り捨てなら平均2.5になります．
		long children = graph.toString().lines().filter(l -> l.equals("\tnode [")).count() / 2 ;
		assertTrue(children > 260 && children < 340, "children " + children) ;
	}
	
	@Test
	void gametes_switch_haplotype_at_each_recombination_point() {
		// With 100000 SNPs the chance of no crossover at all is about e^-10, so the first
		// assertion almost never fails by chance.
		Chromosome chromosome = new Chromosome(1, 100, 100000, new int[] { 2 }, new double[] { 0.3 }, new double[] { 0.0 }) ;
		Haplotype haplotype1 = new Haplotype(chromosome, false) ;
		Haplotype haplotype2 = new Haplotype(chromosome, false) ;
		haplotype1.set_nodeinfo(11, 1, 1) ;
		haplotype2.set_nodeinfo(12, 1, 2) ;
		Diplotype diplotype = new Diplotype(chromosome, haplotype1, haplotype2) ;
		diplotype.refresh_gamete() ;
		
		// 99999か所で確率1e-04なので平均10か所です．
		int[] point = diplotype.get_recombination_points() ;
		assertTrue(point.length > 0) ;
		// Haplotype 2 holds id 12 and, since points exist, the other id 11 comes second.
		assertArrayEquals(new int[] { 12, 11 }, diplotype.get_haplotype_id(2)) ;
		boolean from_first = true ;
		int t = 0 ;
		// Replays the switching walk from the points, independently of refresh_gamete, and checks
		// both gametes at every SNP.
		for (int i=0 ; i<chromosome.snp_num ; i++) {
			if (t < point.length && point[t] == i) {
				from_first = ! from_first ;
				t ++ ;
			}
			assertEquals((from_first ? haplotype1 : haplotype2).get_allele(i), diplotype.getGamete(1)[i]) ;
			assertEquals((from_first ? haplotype2 : haplotype1).get_allele(i), diplotype.getGamete(2)[i]) ;
		}
		// All points consumed means they were ascending and each below snp_num.
		assertEquals(point.length, t) ;
	}
	
	@Test
	void haploview_ped_and_info_files() throws Throwable {
		Generation generation = founders(chromosome(0.3, 0.0), 5) ;
		List<String> rows = pedfile(generation) ;
		assertEquals(5, rows.size()) ;
		// Six leading fields, then two allele codes per SNP from get_allele_for_pedfile: 6 + 40 =
		// 46.
		assertEquals(6 + 2 * 20, rows.get(0).split("\t").length) ;
		assertTrue(rows.get(0).startsWith("1_1\t1_1\t0\t0\t1\t")) ;
		
		Path info = dir.resolve("g.info") ;
		generation.print_haploview_infofile(0, info.toString()) ;
		List<String> lines = Files.readAllLines(info) ;
		assertEquals(20, lines.size()) ;
		// SNP index 2 is named snp3 at location 3, as Chromosome numbers both from 1.
		assertEquals("snp3\t3", lines.get(2)) ;
		// readAllLines drops line ends, so the lines are rejoined with a final newline to match
		// what the null path prints.
		assertEquals(String.join("\n", lines) + "\n", stdout(() -> generation.print_haploview_infofile(0, null))) ;
	}
	
	@Test
	void pedfile_of_more_than_500_takes_individuals_from_the_whole_generation() throws Exception {
		Set<Integer> written = new HashSet<>() ;
		for (String row : pedfile(founders(chromosome(0.3, 0.0), 1000))) {
			written.add(Integer.parseInt(row.split("\t")[0].replace("1_", ""))) ;
		}
		// 1000 founders give 500 distinct ids, and one above 500 shows the rows are not simply the
		// first 500.
		assertEquals(500, written.size()) ;
		assertTrue(written.stream().anyMatch(id -> id > 500)) ;
	}
	
	@Test
	void chromosome_snp_table() throws Exception {
		Path snp = dir.resolve("c.snp") ;
		chromosome(0.0640656684364626, 0.002564)[0].print(snp.toString()) ;
		List<String> lines = Files.readAllLines(snp) ;
		assertEquals(20, lines.size()) ;
		// Row 2 is the disease SNP: its frequency is the given value, not a drawn one, and its
		// penetrance is the seventh column.
		assertTrue(lines.get(2).startsWith("2\tsnp3\t3\t0.0640656684364626\t")) ;
		assertTrue(lines.get(2).endsWith("\t0.002564")) ;
		for (int i=0 ; i<lines.size() ; i++) {
			String[] column = lines.get(i).split("\t") ;
			assertEquals(i == 2 ? 7 : 6, column.length) ;
			double maf = Double.parseDouble(column[3]) ;
			// Drawn frequencies lie in 0.01..0.50 for 100 alleles, and the given disease frequency
			// also falls in that range.
			assertTrue(maf > 0 && maf <= 0.5) ;
			assertNotEquals(column[4], column[5]) ;
		}
	}
	
	@Test
	void minor_allele_is_drawn_with_init_maf() {
		Chromosome chromosome = chromosome(0.1, 0.0)[0] ;
		int minor = 0 ;
		for (int i=0 ; i<2000 ; i++) {
			minor += new Haplotype(chromosome, false).get_allele(2) ;
		}
		// The proportion's standard deviation is sqrt(0.1*0.9/2000), about 0.0067, so 0.03 is
		// about four and a half of them.
		assertEquals(0.1, minor / 2000.0, 0.03) ;
	}
	
	@Test
	void disease_status_follows_penetrance_of_the_minor_allele() throws Exception {
		// 全員が疾患alleleを2つもち，0.5+0.5で必ず患者です．
		for (String row : pedfile(founders(chromosome(1.0, 0.5), 10))) {
			assertEquals("1", row.split("\t")[5]) ;
		}
		for (String row : pedfile(founders(chromosome(0.0, 0.5), 10))) {
			// With frequency 0 no copy carries the minor allele, the summed risk is 0 and the
			// status column reads 0.
			assertEquals("0", row.split("\t")[5]) ;
		}
	}
	
	@Test
	void show_a_generation() throws Throwable {
		Generation generation = founders(chromosome(0.3, 0.0), 2) ;
		String shown = stdout(generation::print_generation) ;
		assertTrue(shown.startsWith("第1\n")) ;
		// split with limit -1 keeps trailing empty parts, so length - 1 counts occurrences: two
		// founders hold four haplotypes, and 私は appears once per individual.
		assertEquals(4, shown.split("mutation_for_gamete", -1).length - 1) ;
		assertEquals(2, shown.split("私は", -1).length - 1) ;
		
		Haplotype haplotype = new Haplotype(chromosome(0.3, 0.0)[0], false) ;
		String[] lines = stdout(haplotype::print_haplotype).split("\n") ;
		assertEquals("12345678901234567890", lines[1]) ;
		assertEquals(20, lines[3].length()) ;
	}
	
	@Test
	void individuals_from_haplotypes_and_clones_are_homozygous() {
		Chromosome[] chromosome = chromosome(0.3, 0.0) ;
		Haplotype haplotype = new Haplotype(chromosome[0], false) ;
		Individual given = new Individual(chromosome, 1, 1, new Haplotype[] { haplotype }) ;
		Individual same = new Individual(chromosome, 1, 2, true) ;
		Individual founder = new Individual(chromosome, 1, 3, false) ;
		// Both clone copies must equal the founder's first haplotype at every SNP.
		Individual clone = founder.get_clone() ;
		for (int i=0 ; i<20 ; i++) {
			assertEquals(haplotype.get_allele(i), given.get_haplotype(1, 1).get_allele(i)) ;
			assertEquals(haplotype.get_allele(i), given.get_haplotype(1, 2).get_allele(i)) ;
			assertEquals(same.get_haplotype(1, 1).get_allele(i), same.get_haplotype(1, 2).get_allele(i)) ;
			assertEquals(founder.get_haplotype(1, 1).get_allele(i), clone.get_haplotype(1, 1).get_allele(i)) ;
			assertEquals(founder.get_haplotype(1, 1).get_allele(i), clone.get_haplotype(1, 2).get_allele(i)) ;
		}
	}
	
	@Test
	void discard_object_releases_chromosomes_and_haplotypes() {
		Chromosome[] chromosome = chromosome(0.3, 0.0) ;
		Individual[] individual = { new Individual(chromosome, 1, 1, false) } ;
		new Generation(chromosome, individual, 1).discard_object() ;
		// The caller's chromosome array is shared, so discard_object nulling its element shows
		// here, and the individual's haplotypes then fail on use.
		assertNull(chromosome[0]) ;
		assertThrows(NullPointerException.class, () -> individual[0].get_haplotype(1, 1).get_allele_for_pedfile(0)) ;
	}
}
