/*
 * Drives the model-building and file jobs from the main window, then checks SettingsModel's
 * script, the view's text areas and graphs, the written files and the window title. Helpers walk
 * the wizard: addPopulation opens the population dialog and picks a trophic strategy, addGene and
 * editGene work on its gene panes, next presses the Next > button of one card, and graph reads the
 * graph shown on a view tab. Jobs that may replace an open model first pass through an Approval
 * dialog, and the last test covers its Yes, No and Cancel answers.
 */
package telsaRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import elnoLix.SettingsModel;

import graphComponents.MyLink;
import graphComponents.MyNode;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import obraRa.AlleleSpinner;
import obraRa.BigNumberSpinner;

import org.junit.Test;

/** The jobs that make, change, save and leave a model: New model, Change model settings, Save as, Save all, Exit. */
public class ModelJobsTest extends WindowTest
{
	static ArrayList<String> script()
	{
		return SettingsModel.getInstance().getScript();
	}

	/** The spinners of a dialog that are not parts of a big-number spinner (quantities, allele values). */
	static ArrayList<JSpinner> plainSpinners(Container c)
	{
		// Leaving out the spinners inside a big-number spinner leaves the plain quantity and
		// allele value spinners.
		return Gui.all(c, JSpinner.class, s -> !(s.getParent() instanceof BigNumberSpinner));
	}

	/** Adds a gene in the pane of that title on the substrate of that index, with alleles {value, concentration}. */
	static void addGene(JDialog pop, String pane, int substrate, double[]... alleles) throws Exception
	{
		// clickLater is needed because the pane button opens a modal dialog, and a waiting click
		// would block until that dialog closed.
		Gui.clickLater(Gui.button(pop, pane));
		JDialog d = Gui.dialog("Add new gene to the population");
		// The dialog starts with one allele row, so one Add allele click is needed per further
		// allele: three alleles take two clicks.
		for (int i = 1; i < alleles.length; i++)
			Gui.click(Gui.button(d, "Add allele"));
		Gui.onEdt(() -> {
			// The first combo box picks the substrate, and the allele spinners are filled in the
			// order the alleles are given.
			Gui.all(d, JComboBox.class, c -> true).get(0).setSelectedIndex(substrate);
			ArrayList<AlleleSpinner> as = Gui.all(d, AlleleSpinner.class, a -> true);
			for (int i = 0; i < alleles.length; i++)
			{
				as.get(i).getValue().setValue(alleles[i][0]);
				as.get(i).getConcentration().setValue(alleles[i][1]);
			}
		});
		Gui.click(Gui.button(d, "Ok"));
	}

	/** Opens the gene button of that text in the pane of that title. */
	static JDialog editGene(JDialog pop, String pane, String gene) throws Exception
	{
		// The gene button is looked up in the pane button's parent, so a text like Gene 1 is found
		// in that pane only.
		Container p = Gui.button(pop, pane).getParent();
		Gui.clickLater(Gui.button(p, gene));
		return Gui.dialog("Edit or delete gene");
	}

	/** Adds a population through the wizard's population dialog, with that trophic strategy; genes are added by the caller. */
	static JDialog addPopulation(JDialog wizard, int trophic) throws Exception
	{
		Gui.clickLater(Gui.button(wizard, "Add new population"));
		JDialog d = Gui.dialog("Add population");
		Gui.onEdt(() -> Gui.all(d, JComboBox.class, c -> true).get(0).setSelectedIndex(trophic));
		return d;
	}

	static void next(JDialog wizard, int card) throws Exception
	{
		// Each wizard card has its own Next > button, and card picks which one in component order.
		Gui.click(Gui.get(() -> Gui.all(wizard, JButton.class, b -> b.getText().equals("Next >")).get(card)));
	}

	@SuppressWarnings("unchecked")
	static Graph<MyNode, MyLink> graph(int tab) throws Exception
	{
		// Tab 0 holds the populations/substrates graph and tab 1 the trophic graph, as the
		// assertions below read them.
		return Gui.get(() -> Gui.all(w.getPanel(), VisualizationViewer.class, v -> true).get(tab).getGraphLayout().getGraph());
	}

	@Test
	public void newModelThroughTheWizardShowsItsScriptsAndGraphs() throws Exception
	{
		Gui.clickLater(Gui.menuItem(w, "New model"));
		if (!SettingsModel.getInstance().isEmpty())
			Gui.click(Gui.button(Gui.dialog("Approval"), "No"));
		JDialog wizard = Gui.dialog("Evolutionary Constructor: Create new model");
		// The first plain spinner is the number of nonspecific substrates, which the script shows
		// as nonspec = 2.
		Gui.onEdt(() -> plainSpinners(wizard).get(0).setValue(2)); // two nonspecific substrates
		next(wizard, 0);

		// Trophic index 0 gives INCREASER=RUBEL and index 1 gives LIEBIG in the expected script.
		JDialog pop = addPopulation(wizard, 0);
		// Alleles {4, 1} and {6, 3}; the edit below sets the first value to 7, so the script reads
		// allele_values: 7.0,6.0 and allele_concentrations: 1.0,3.0.
		addGene(pop, "Nonspecific utilization", 0, new double[] { 4, 1 }, new double[] { 6, 3 });
		addGene(pop, "Nonspecific utilization", 0, Collections.nCopies(16, new double[] { 5, 1 }).toArray(new double[0][])); // N2, deleted below
		addGene(pop, "Specific synthesis", 0, new double[] { 5, 1 });
		JDialog gene = editGene(pop, "Nonspecific utilization", "Gene 1");
		Gui.onEdt(() -> Gui.all(gene, AlleleSpinner.class, a -> true).get(0).getValue().setValue(7.0));
		Gui.click(Gui.button(gene, "Ok"));
		JDialog many = editGene(pop, "Nonspecific utilization", "Gene 2");
		// Every one of the 16 allele spinners of the second gene must end within its parent's
		// height before that gene is deleted, leaving one N gene.
		for (AlleleSpinner a : Gui.get(() -> Gui.all(many, AlleleSpinner.class, x -> true)))
			assertTrue("allele spinner out of sight", a.getY() + a.getHeight() <= a.getParent().getHeight());
		Gui.click(Gui.button(many, "Delete gene"));
		Gui.click(Gui.button(pop, "Ok"));
		pop = addPopulation(wizard, 1);
		addGene(pop, "Specific utilization", 0, new double[] { 5, 1 });
		Gui.click(Gui.button(pop, "Ok"));
		next(wizard, 1);
		Gui.click(Gui.button(wizard, "Finish"));

		// The second nonspecific substrate gets 0.0e-1 in substrates_ns and comsub, while the
		// first keeps the defaults.
		String s = String.join("\n", script()) + "\n";
		assertTrue(s, s.startsWith("DECLARE\nvolume = 1.0e-2\nnonspec = 2\nspec = 1\nflow = 1.0e-1\n"
				+ "substrates_ns = 1.0e-4, 0.0e-1\nsubstrates_ss = 1.0e-4\ncomsub = 1.0e-3, 0.0e-1\n"));
		String common = "SYNTHESIZER=SIMPLE\nK_DEATH=1.0e-15\nK_FLOW=1.0e-1\nCPROD=1.0e+5\nCCONS_NSP=1.0e+6\nCCONS_SP=1.0e+6\n";
		assertTrue(s, s.contains("POP = 1\nSIZE=1.0e+6\nINCREASER=RUBEL\n" + common
				+ "GENE_N=1;allele_values: 7.0,6.0; allele_concentrations: 1.0,3.0\n"
				+ "GENE_P=1;allele_values: 5.0; allele_concentrations: 1.0\nEND POP(1)\n\n"
				+ "POP = 2\nSIZE=1.0e+6\nINCREASER=LIEBIG\n" + common
				+ "GENE_S=1;allele_values: 5.0; allele_concentrations: 1.0\nEND POP(2)\n\nEND DECLARE\n"));
		ArrayList<JTextArea> texts = Gui.get(() -> Gui.all(w.getPanel(), JTextArea.class, t -> true));
		// Both text areas of the view show the same script, trailing newline included.
		assertEquals(s, texts.get(0).getText());
		assertEquals(s, texts.get(1).getText());
		// N2 is a vertex without edges; Pop1 uses N1 and makes S1, which Pop2 uses.
		assertEquals("[N1, N2, Pop1, Pop2, S1]", Gui.vertices(graph(0)).toString());
		assertEquals("[N1>Pop1:, Pop1>S1::produced, S1>Pop2:]", Gui.edges(graph(0)).toString());
		assertEquals("[N1>Pop1:, Pop1>Pop2:S1]", Gui.edges(graph(1)).toString());
	}

	@Test
	public void changeModelSettingsMakesTheEditedModel() throws Exception
	{
		Gui.load(w, CoreJobsTest.MODEL + "iterate=1\n");
		Gui.clickLater(w.getPanel().env_setsButton);
		JDialog wizard = Gui.dialog("Evolutionary Constructor: Edit the model");
		// the spinners filled from the model still step
		assertEquals(1.01, Gui.get(() -> (Number) Gui.all(wizard, BigNumberSpinner.class, b -> true).get(0).getFrac().getNextValue()).doubleValue(), 1e-6);
		// A fraction of 2.5 on the first big-number spinner turns volume 1.0e-2 into 2.5e-2.
		Gui.onEdt(() -> Gui.all(wizard, BigNumberSpinner.class, b -> true).get(0).getFrac().setValue(2.5));
		next(wizard, 0);
		// The added population follows the two loaded ones and becomes POP = 3 with RUBEL.
		JDialog pop = addPopulation(wizard, 0);
		addGene(pop, "Nonspecific utilization", 0, new double[] { 5, 1 });
		Gui.click(Gui.button(pop, "Ok"));
		next(wizard, 1);
		Gui.click(Gui.button(wizard, "Finish"));
		String s = String.join("\n", script());
		assertTrue(s, s.contains("volume = 2.5e-2\n"));
		assertTrue(s, s.contains("POP = 3\nSIZE=1.0e+6\nINCREASER=RUBEL\n"));
		assertEquals(3, SettingsModel.getInstance().getCountOfPopulations());
		assertTrue(Gui.get(() -> Gui.all(w.getPanel(), JTextArea.class, t -> true).get(0).getText()).contains("POP = 3"));
		// The trophic graph must now count three vertices of type Pop.
		assertEquals(3, graph(1).getVertices().stream().filter(v -> v.getType().equals("Pop")).count());
	}

	static File saveThrough(String item) throws Exception
	{
		// The file is chosen as "saved" without an extension, and the test waits for saved.txt,
		// which the save writes.
		File f = new File(Files.createTempDirectory("hec").toFile(), "saved");
		f.getParentFile().deleteOnExit();
		Gui.clickLater(Gui.menuItem(w, item));
		Gui.chooseFile("Save", f);
		File txt = new File(f.getPath() + ".txt");
		txt.deleteOnExit();
		Gui.waitFor(txt::exists);
		return txt;
	}

	@Test
	public void saveAsWritesTheCurrentScript() throws Exception
	{
		Gui.load(w, CoreJobsTest.MODEL + "iterate=2\n");
		File f = saveThrough("Save as");
		// Save as writes the current script line by line and puts the file name in the title.
		assertEquals(script(), Files.readAllLines(f.toPath()));
		assertEquals("saved.txt - Evolutionary Constructor", w.getTitle());
	}

	@Test
	public void saveAllWritesTheInitialScriptAndTheCommandsSince() throws Exception
	{
		Gui.load(w, CoreJobsTest.MODEL);
		Gui.iterate(w, 2, false);
		Gui.iterate(w, 1, true);
		File f = saveThrough("Save all");
		// Splitting with -1 keeps the empty string after MODEL's last newline. Removing it matches
		// readAllLines, which gives no trailing empty line, before the commands run since the load
		// are added.
		ArrayList<String> expected = new ArrayList<String>(Arrays.asList(CoreJobsTest.MODEL.split("\n", -1)));
		expected.remove(expected.size() - 1);
		expected.add("iterate=2");
		expected.add("stochastic=1");
		assertEquals(expected, Files.readAllLines(f.toPath()));
	}

	@Test
	public void leavingAnUnsavedModelAsksToSaveIt() throws Exception
	{
		Gui.load(w, CoreJobsTest.MODEL + "iterate=1\n");
		// Both the Exit item and a window closing event ask first, and Cancel keeps the window and
		// the model.
		Gui.clickLater(Gui.menuItem(w, "Exit"));
		Gui.click(Gui.button(Gui.dialog("Approval"), "Cancel"));
		SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		Gui.click(Gui.button(Gui.dialog("Approval"), "Cancel"));
		assertTrue(w.isDisplayable());
		assertFalse(SettingsModel.getInstance().isEmpty());

		ArrayList<String> old = new ArrayList<String>(script());
		Gui.clickLater(Gui.menuItem(w, "Load"));
		// Cancel at Load also keeps the model.
		Gui.click(Gui.button(Gui.dialog("Approval"), "Cancel"));
		// Yes, then no file chosen: the model stays
		Gui.clickLater(Gui.menuItem(w, "New model"));
		Gui.click(Gui.button(Gui.dialog("Approval"), "Yes"));
		JDialog save = Gui.dialog("Save");
		Gui.onEdt(() -> Gui.all(save, JFileChooser.class, c -> true).get(0).cancelSelection());
		// The empty event-thread task waits for whatever the cancelled chooser queued before the
		// script is compared.
		Gui.onEdt(() -> {});
		assertEquals(old, script());
		assertFalse(SettingsModel.getInstance().isEmpty());

		// Yes with a chosen file writes the old script and then opens the wizard. Cancelling the
		// wizard leaves an untitled window.
		Gui.clickLater(Gui.menuItem(w, "New model"));
		Gui.click(Gui.button(Gui.dialog("Approval"), "Yes"));
		File f = new File(Files.createTempDirectory("hec").toFile(), "old.txt");
		f.deleteOnExit();
		Gui.chooseFile("Save", f);
		JDialog wizard = Gui.dialog("Evolutionary Constructor: Create new model");
		assertEquals(old, Files.readAllLines(f.toPath()));
		Gui.click(Gui.button(wizard, "Cancel"));
		Gui.waitFor(() -> w.getTitle().equals("Untitled - Evolutionary Constructor"));
	}
}
