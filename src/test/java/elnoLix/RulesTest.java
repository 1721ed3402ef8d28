/*
 * Checks, without the windows, the model rules the GUI jobs rest on: BigNumber's split of a float
 * into a fraction and a power of ten, the lookup of increaser and synthesis strategy names, the
 * reading of additional parameter lines, the order of the history script, and the graphs built
 * after a core run. The graph tests share the SettingsModel and PostJNIbag singletons. Each resets
 * PostJNIbag to its defaults and sets MODEL as the script. It then uses run to hand the script
 * with extra commands to the core and call ChangeModel before reading the graphs.
 */
package elnoLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import telsaRia.Gui;

/** The rules the jobs rest on: numbers, strategy names, additional parameters, the history, the graphs. */
public class RulesTest
{
	@Test
	public void bigNumberSplitsFloatsIntoFractionAndExponentAndBack()
	{
		// 123 is 1.23 × 10^2, so the fraction is 1.23 and the exponent 2; every fraction expected
		// here lies between 1 and 10.
		BigNumber b = new BigNumber(123.0f);
		assertEquals(1.23f, b.getFrac(), 1e-6);
		assertEquals(2, b.getExp());
		b = new BigNumber(1.0e-5f);
		assertEquals(1.0f, b.getFrac(), 0);
		assertEquals(-5, b.getExp());
		b = new BigNumber(0.0025f);
		assertEquals(2.5f, b.getFrac(), 1e-6);
		assertEquals(-3, b.getExp());
		// Round trip through floatValue with a tolerance of one millionth of the value, so 0 must
		// come back exactly while 5.19e12 may drift by about 5.19e6.
		for (float f : new float[] { 0f, 1f, 0.5f, 0.05f, 7.5e-9f, 42.0f, 3.3e6f, 5.19e12f })
			assertEquals(f, new BigNumber(f).floatValue(), Math.abs(f) * 1e-6);
		// The two-argument constructor takes fraction and exponent directly: 2.5 with -3 gives
		// 0.0025.
		assertEquals(2.5e-3f, new BigNumber(2.5f, -3).floatValue(), 1e-9);
		try
		{
			// A fraction of 10 lies outside the range the other cases show, so the constructor
			// must throw IllegalArgumentException; the empty catch is the passing path.
			new BigNumber(10f, 0);
			fail("a fraction of 10 is taken");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void strategyNamesGiveTheirIndexes() throws BadDataException
	{
		// The boolean changes the index a name maps to: LIEBIG is 2 with false and 1 with true,
		// HILL_1_3 is 3 and 1. The lower-case liebig is accepted.
		assertEquals(2, Increasers.getIndex("LIEBIG", false));
		assertEquals(1, Increasers.getIndex("liebig", true));
		assertEquals(1, Increasers.getIndex("HILL_1_3", true));
		assertEquals(3, Increasers.getIndex("HILL_1_3", false));
		assertEquals(0, Increasers.getIndex("RUBEL", true));
		// The genuine increasers come back in this exact order.
		assertEquals(Arrays.asList("RUBEL", "LIEBIG", "LIEBIG_P", "RUBEL_P", "INH", "SEMI_INH"),
				Arrays.asList(Increasers.getGenuineIncreasers()));
		assertEquals(0, SynthesisStrategies.getIndex("simple"));
		// Both the lower-case name and the empty string map to index 0.
		assertEquals(0, SynthesisStrategies.getIndex(""));
		try
		{
			// An unknown name must throw BadDataException rather than return an index.
			Increasers.getIndex("MONOD", true);
			fail("an unknown increaser is taken");
		}
		catch (BadDataException e)
		{
		}
		try
		{
			SynthesisStrategies.getIndex("COMPLEX");
			fail("an unknown synthesis strategy is taken");
		}
		catch (BadDataException e)
		{
		}
	}

	@Test
	public void additionalParametersAreReadBackAsWritten()
	{
		SettingsModel sm = SettingsModel.getInstance();
		// The expected list keeps the empty line and drops lines starting with /, % or !, the line
		// without '=' and the volume line. It normalises spacing so that PENALTY_N=4 reads back as
		// PENALTY_N = 4.
		sm.initAddParams(new ArrayList<String>(Arrays.asList("", "/ hgt_probability = 0.5", "% PENALTY_K = 3",
				"! mut_probability = 0.1", "volume = 1.0e-2", "hgt_probability = 2.5e-3", "PENALTY_N=4",
				"BETA_DISP_SP = 1.0e-1", "mut_probability")));
		assertEquals(Arrays.asList("", "hgt_probability = 2.5e-3", "PENALTY_N = 4", "BETA_DISP_SP = 1.0e-1"),
				sm.getAdditionalParametersList());
	}

	@Test
	public void historyHoldsTheInitialScriptThenTheCommandsInOrder()
	{
		// The initial declare script comes first, line by line, then each added script as one line
		// in call order.
		ECHistory h = new ECHistory();
		h.setInitialDeclareScript(new String[] { "DECLARE", "END DECLARE" });
		h.addScriptToHistory(new StringBuffer("iterate=3"));
		h.addScriptToHistory(new StringBuffer("stochastic=2"));
		assertEquals(Arrays.asList("DECLARE", "END DECLARE", "iterate=3", "stochastic=2"), h.getHistoryScript());
	}

	/** Population 1 is empty; 2 feeds on N1 and makes S1, which 3 needs. */
	static final String MODEL = "DECLARE\nvolume = 1.0e-2\nflow = 1.0e-1\nsubstrates_ns = 1.0e-4\n"
			+ "substrates_ss = 1.0e-4\ncomsub = 1.0e-3\n"
			+ pop(0, "GENE_N=1;allele_values: 5.0; allele_concentrations: 1.0")
			+ pop(1, "GENE_N=1;allele_values: 5.0; allele_concentrations: 1.0\n"
					+ "GENE_P=1;allele_values: 5.0; allele_concentrations: 1.0")
			+ pop(1, "GENE_S=1;allele_values: 5.0; allele_concentrations: 1.0") + "END DECLARE\n";

	/**
	 * Builds one population block whose SIZE is the given number of millions, e.g. 0 gives
	 * SIZE=0.0e+6. Every block carries POP = 1 and END POP(1) and the same kinetics, so only the
	 * size and the genes tell the blocks apart.
	 */
	static String pop(int size, String genes)
	{
		return "POP = 1\nSIZE=" + size + ".0e+6\nINCREASER=RUBEL\nSYNTHESIZER=SIMPLE\nK_DEATH=1.0e-15\nK_FLOW=1.0e-1\n"
				+ "CPROD=1.0e+5\nCCONS_NSP=1.0e+6\nCCONS_SP=1.0e+6\n" + genes + "\nEND POP(1)\n";
	}

	/** Runs the model's script with those commands through the core, as dormeRio.Run does. */
	static void run(String... commands) throws BadDataException
	{
		SettingsModel sm = SettingsModel.getInstance();
		ArrayList<String> script = sm.getScript();
		// The commands are appended to the list getScript returns, and that whole list, model plus
		// commands, goes to the core as a String array.
		script.addAll(Arrays.asList(commands));
		JNIstarter.giveParametersToCore(script.toArray(new String[0]));
		PostJNIbag.getModelChangeLoggerInstance().ChangeModel();
	}

	@Test
	public void bothGraphProvidersDrawTheSameGraphsWithoutEmptyPopulations() throws Exception
	{
		// Both graph tests get the change logger before resetting PostJNIbag to its defaults and
		// setting the script.
		PostJNIbag.getModelChangeLoggerInstance();
		PostJNIbag.setDefaults();
		SettingsModel.getInstance().setScript(new ArrayList<String>(Arrays.asList(MODEL.split("\n"))));
		run("iterate=1");
		SettingsModel sm = SettingsModel.getInstance();
		JUNGDataProvider bag = PostJNIbag.getJUNGDataProviderInstance();
		// SettingsModel and the PostJNIbag provider must give the same strings. The empty
		// population 1 has no vertex, the others keep their numbers Pop2 and Pop3, and S1 becomes
		// a direct Pop2 to Pop3 edge in the trophic graph.
		for (JUNGDataProvider p : new JUNGDataProvider[] { sm, bag })
		{
			assertEquals("[N1, Pop2, Pop3, S1]", Gui.vertices(p.getPopulationsSubstratesGraph()).toString());
			assertEquals("[N1>Pop2:, Pop2>S1::produced, S1>Pop3:]", Gui.edges(p.getPopulationsSubstratesGraph()).toString());
			assertEquals("[N1>Pop2:, Pop2>Pop3:S1]", Gui.edges(p.getTrophicRingsGraph()).toString());
		}
	}

	@Test
	public void graphsAreKeptWhileTheGenesStayAndRedrawnWhenAPopulationComes() throws Exception
	{
		PostJNIbag.getModelChangeLoggerInstance();
		PostJNIbag.setDefaults();
		SettingsModel sm = SettingsModel.getInstance();
		sm.setScript(new ArrayList<String>(Arrays.asList(MODEL.split("\n"))));
		run("iterate=1");
		// A second plain run with unchanged genes must report the same graphs.
		run("iterate=1");
		assertTrue(sm.isTheSameGraphs());
		// A mutation only moves allele values of an existing gene, so the graphs stay the same.
		run("mutation = pop:2; gene_type:N; sub_num:0; from:5.0; to:7.0; count:5.0e-1", "iterate=1");
		assertTrue(sm.isTheSameGraphs()); // the same genes, other alleles
		// A gene loss forms a new population, so the graphs change and the count rises from 3 to
		// 4.
		run("gene_loss = pop:2; gene_type:p; sub_num:1; count:5.0e-1", "iterate=1");
		assertFalse(sm.isTheSameGraphs());
		assertEquals(4, sm.getCountOfPopulations());
		// A following plain run with no gene change reports the same graphs again.
		run("iterate=1");
		assertTrue(sm.isTheSameGraphs());
	}
}
