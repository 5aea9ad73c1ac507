/*
 * Runs RunBraveto.main and reads back the graph, ped and SNP files it writes at fixed paths,
 * deleting them in finally even when an assertion fails.
 */
package braveto;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * run5を実行し，書き出された3つのファイルを調べます．MiscUtilのidは全体で共通なので，このクラスは専用のJVMで動きます．
 */
class RunBravetoTest {
	
	@Test
	void run5_writes_vgj_ped_and_snp_files() throws Exception {
		Path vgj = Path.of("C:\\Java\\WrightFisher\\Out\\simgo.vgj") ;
		Path ped = Path.of("C:\\Java\\WrightFisher\\Out\\simgo1.ped") ;
		Path snp = Path.of("C:\\Java\\WrightFisher\\Out\\simgo0.snp") ;
		try {
			RunBraveto.main(new String[0]) ;
			
			List<String> graph = Files.readAllLines(vgj) ;
			assertEquals("graph [", graph.get(0)) ;
			assertEquals("]", graph.get(graph.size()-1)) ;
			// One node beyond the two per founder, and its id 1 is the source of
			// 2×INIT_EFFECTIVE_NUMBER edges.
			assertEquals(1 + 2 * MiscUtil.INIT_EFFECTIVE_NUMBER, graph.stream().filter(l -> l.equals("\tnode [")).count()) ;
			assertEquals(2 * MiscUtil.INIT_EFFECTIVE_NUMBER, graph.stream().filter(l -> l.equals("\t\tsource 1")).count()) ;
			
			List<String> rows = Files.readAllLines(ped) ;
			assertEquals(500, rows.size()) ;
			for (String row : rows) {
				// Six leading fields plus two allele codes for each of 5000 SNPs.
				assertEquals(6 + 2 * 5000, row.split("\t").length) ;
			}
			
			assertEquals(5000, Files.readAllLines(snp).size()) ;
		} finally {
			Files.deleteIfExists(vgj) ;
			Files.deleteIfExists(ped) ;
			Files.deleteIfExists(snp) ;
		}
	}
}
