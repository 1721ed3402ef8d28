/*
 * Drives the main window through the Gui helpers to run the two-population MODEL through the
 * simulation core. It then checks the history script's last line, the sizes in SettingsModel, the
 * chart series from PostJNIbag and the shown script. Each test loads MODEL through File/Load
 * first, and the mutation, HGT and gene loss tests run one generation before opening their dialog.
 * The expected sizes treat K_DEATH as negligible against K_FLOW of 0.1, so a population with
 * nothing to grow on keeps 0.9 of its size each generation.
 */
package telsaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import elnoLix.PostJNIbag;
import elnoLix.SettingsModel;
import elnoLix.SettingsModel.Gene;
import elnoLix.SettingsModel.Population;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTextArea;

import obraRa.BigNumberSpinner;

import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Test;

/** The jobs that run the model through the simulation core: Iterate, stochastics, Mutate, HGT, Delete genes, Load. */
public class CoreJobsTest extends WindowTest
{
	/** Population 1 feeds on N1 and makes S1; population 2 needs S2, of which there is none. */
	static final String MODEL = """
			DECLARE
			volume = 1.0e-2
			nonspec = 1
			spec = 2
			flow = 1.0e-1
			substrates_ns = 1.0e-4
			substrates_ss = 0.0e+0, 0.0e+0
			comsub = 1.0e-3

			POP = 1
			SIZE=1.0e+6
			INCREASER=RUBEL
			SYNTHESIZER=SIMPLE
			K_DEATH=1.0e-15
			K_FLOW=1.0e-1
			CPROD=1.0e+5
			CCONS_NSP=1.0e+6
			CCONS_SP=1.0e+6
			GENE_N=1;allele_values: 5.0,3.0; allele_concentrations: 1.0,1.0
			GENE_P=1;allele_values: 5.0; allele_concentrations: 1.0
			END POP(1)

			POP = 2
			SIZE=1.0e+6
			INCREASER=LIEBIG
			SYNTHESIZER=SIMPLE
			K_DEATH=1.0e-15
			K_FLOW=1.0e-1
			CPROD=1.0e+5
			CCONS_NSP=1.0e+6
			CCONS_SP=1.0e+6
			GENE_S=2;allele_values: 5.0; allele_concentrations: 1.0
			END POP(2)

			END DECLARE
			""";

	/**
	 * Takes a 1-based population number, as the scripts use, and reads index pop - 1 of the
	 * SettingsModel list.
	 */
	static float size(int pop)
	{
		return SettingsModel.getInstance().getPopulations().get(pop - 1).getSize().floatValue();
	}

	static String currentScript() throws Exception
	{
		// The script area is the first text area in the view whose text starts with DECLARE, read
		// on the event thread.
		return Gui.get(() -> Gui.all(w.getPanel(), JTextArea.class, t -> t.getText().startsWith("DECLARE")).get(0).getText());
	}

	static ArrayList<String> history()
	{
		return SettingsModel.getInstance().getHistoryScript();
	}

	@Test
	public void iterateRunsTheModelThroughTheCore() throws Exception
	{
		Gui.load(w, MODEL);
		Gui.iterate(w, 10, false);
		// Each run adds its command as the last line of the history script.
		assertEquals("iterate=10", history().get(history().size() - 1));
		XYSeriesCollection sizes = PostJNIbag.getJFreeChartDataProviderInstance().getPopSizes();
		// One series per population, with one point per generation.
		assertEquals(2, sizes.getSeriesCount());
		assertEquals(10, sizes.getSeries(0).getItemCount());
		assertEquals(10, sizes.getSeries(1).getItemCount());
		assertTrue(size(1) > 1e7f); // plenty of N1: it grows
		// 1e6 × 0.9^10 is about 348678, expected within 1.
		assertEquals(1e6 * Math.pow(0.9, 10), size(2), 1); // no S2: death and flow only
		// The shown script writes the size as a fraction of 1e5 with the exponent +5, and the
		// expected text is built the same way from the float size.
		assertTrue(currentScript().contains("SIZE=" + size(2) / 1e5f + "e+5"));
	}

	@Test
	public void stochasticRunDiffersFromTheDeterministicOne() throws Exception
	{
		Gui.load(w, MODEL);
		Gui.iterate(w, 5, true);
		assertEquals("stochastic=5", history().get(history().size() - 1));
		assertEquals(5, PostJNIbag.getJFreeChartDataProviderInstance().getPopSizes().getSeries(1).getItemCount());
		// A stochastic run must land more than 1 away from the deterministic 1e6 × 0.9^5 = 590490,
		// yet within 1e4 of it.
		assertNotEquals(1e6 * Math.pow(0.9, 5), size(2), 1);
		assertEquals(1e6 * Math.pow(0.9, 5), size(2), 1e4);
	}

	/** Sets a big-number spinner of a dialog to frac e exp. */
	static void set(BigNumberSpinner s, double frac, int exp)
	{
		s.getExp().setValue(exp);
		s.getFrac().setValue(frac);
	}

	/** Ticks the dialog's gene checkbox of that index. */
	static void tick(JDialog d, int index) throws Exception
	{
		// The index counts the dialog's checkboxes in component tree order.
		Gui.onEdt(() -> Gui.all(d, JCheckBox.class, c -> true).get(index).setSelected(true));
	}

	@Test
	public void mutationMovesAlleleConcentration() throws Exception
	{
		Gui.load(w, MODEL);
		Gui.iterate(w, 1, false);
		Gui.clickLater(w.getPanel().mutateButton);
		JDialog d = Gui.dialog("Mutate settings");
		Gui.onEdt(() -> {
			// The first spinner outside a big-number spinner is the new allele value, 8.0, and the
			// big-number spinner 2.5 e -1 is the count. Together they give the command from 5.0 to
			// 8.0 on gene N, sub_num 0, of population 1.
			Gui.all(d, JSpinner.class, s -> !(s.getParent() instanceof BigNumberSpinner)).get(0).setValue(8.0);
			set(Gui.all(d, BigNumberSpinner.class, s -> true).get(0), 2.5, -1);
		});
		Gui.click(Gui.button(d, "Ok"));
		assertEquals("mutation = pop:1; gene_type:N; sub_num:0; from:5.0; to:8.0; count:2.5e-1",
				history().get(history().size() - 1));
		Gui.iterate(w, 1, false);
		// After one more generation the N gene of population 1 holds three alleles. The 5.0 allele
		// has given a quarter of its concentration, 1.0 − 0.25 = 0.75, to the new 8.0 allele at
		// index 2.
		ArrayList<Gene.Allele> alleles = SettingsModel.getInstance().getPopulations().get(0).getNS_util_genes().get(0).getAlleles();
		assertEquals(3, alleles.size());
		assertEquals(5.0f, alleles.get(0).value, 0);
		assertEquals(0.75f, alleles.get(0).concentration, 1e-6);
		assertEquals(8.0f, alleles.get(2).value, 0);
		assertEquals(0.25f, alleles.get(2).concentration, 1e-6);
	}

	@Test
	public void hgtFormsAPopulationWithTheDonorsGenes() throws Exception
	{
		Gui.load(w, MODEL);
		Gui.iterate(w, 1, false);
		Gui.clickLater(w.getPanel().hgtButton);
		JDialog d = Gui.dialog("Horizontal gene transfer settings");
		Gui.onEdt(() -> {
			@SuppressWarnings("unchecked")
			ArrayList<JComboBox> boxes = Gui.all(d, JComboBox.class, c -> true);
			boxes.get(0).setSelectedIndex(0); // donor 1
			boxes.get(1).setSelectedIndex(1); // acceptor 2
			set(Gui.all(d, BigNumberSpinner.class, s -> true).get(0), 1.0, 5);
		});
		tick(d, 0); // the donor's N1
		Gui.click(Gui.button(d, "Ok"));
		// Here the N1 gene appears as sub_num:1, while the mutation command above uses sub_num:0.
		assertEquals("hgt=acceptor:2; donor:1; gene_type:n; sub_num:1; p_size:1.0e+5", history().get(history().size() - 1));
		float before = size(2);
		Gui.iterate(w, 1, false);
		ArrayList<Population> pops = SettingsModel.getInstance().getPopulations();
		// HGT is expected to form a third population with the acceptor's S gene on substrate 2
		// plus the donor's single N gene. The acceptor loses p_size before the generation's 0.9,
		// giving (before − 1e5) × 0.9.
		assertEquals(3, pops.size());
		assertEquals(1, pops.get(2).getNS_util_genes().size());
		assertEquals(2, pops.get(2).getS_util_genes().get(0).getSubstrateNumber());
		assertEquals((before - 1e5) * 0.9, size(2), 1);
		assertEquals(1e5 * 0.9, size(3), 1); // Liebig: without S2 the new N1 gene does not help
	}

	@Test
	public void geneLossFormsAPopulationWithoutTheGenes() throws Exception
	{
		Gui.load(w, MODEL);
		Gui.iterate(w, 1, false);
		Gui.clickLater(w.getPanel().del_genesButton);
		JDialog d = Gui.dialog("Gene loss settings");
		// A count of 5.0e-1 splits off half of population 1.
		Gui.onEdt(() -> set(Gui.all(d, BigNumberSpinner.class, s -> true).get(0), 5.0, -1));
		tick(d, 0); // N1 of population 1
		Gui.click(Gui.button(d, "Ok"));
		assertEquals("gene_loss = pop:1; gene_type:n; sub_num:1; count:5.0e-1", history().get(history().size() - 1));
		float before = size(1);
		Gui.iterate(w, 1, false);
		ArrayList<Population> pops = SettingsModel.getInstance().getPopulations();
		// The new population has no N gene left and keeps population 1's P synthesis gene.
		assertEquals(3, pops.size());
		assertEquals(0, pops.get(2).getNS_util_genes().size());
		assertEquals(1, pops.get(2).getS_synth_genes().size());
		assertEquals(before * 0.5 * 0.9, size(3), before * 1e-6); // no uptake gene left: it does not grow
	}

	@Test
	public void loadRunsTheScriptsIterations() throws Exception
	{
		// Load runs the iterate commands in the file, 3 + 4 = 7 generations, so population 2 ends
		// near 1e6 × 0.9^7 ≈ 478297.
		Gui.load(w, MODEL + "iterate=3\niterate=4\n");
		assertEquals(7, PostJNIbag.getJFreeChartDataProviderInstance().getPopSizes().getSeries(0).getItemCount());
		assertEquals(1e6 * Math.pow(0.9, 7), size(2), 1);
		// The shown script still holds the declared populations after the loaded iterations.
		assertTrue(currentScript().contains("POP = 2"));
	}
}
