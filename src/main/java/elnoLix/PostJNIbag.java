package elnoLix;

import elnoLix.SettingsModel.Gene;
import elnoLix.SettingsModel.Population;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

import graphComponents.BiPartiteGraph;
import graphComponents.MyLink;
import graphComponents.MyNode;

import java.util.ArrayList;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Data from evolution lab developer will be located in objects of this class.
 * 
 * This is singleton class. Developer should use the public get...Instance() methods
 * in order to access this singleton from other classes.
 * 
 *
 */
public class PostJNIbag implements
        JFreeChartDataProvider, ModelChangeLogger, JUNGDataProvider {

    /**
     * Created lazily by getInstance; setDefaults and initializeFromSettingsModel dereference it
     * directly, so one of the get...Instance methods must have run before them.
     */
    private static PostJNIbag instance;

    /** the number of current iteration */
    private long IterNumber = 0;

    /** environment volume */
    private float env_vol;
    /** environment flow */
    private float env_flow;
    /** nonspecific substrates inflow */
    private ArrayList<Float> inflow;
    /** the array of nonspecific substrates concentrations in environment */
    private ArrayList<ArrayList<Float>> init_ns;
    /** the array of specific substrates concentrations in environment */
    private ArrayList<ArrayList<Float>> init_ss;
    /** the array of population sizes */
    private ArrayList<ArrayList<Float>> pop_sizes = new ArrayList<ArrayList<Float>>(1);
    /** names of populations trophic strategies */
    private String[] trophic_strategies;
    /** names of populations synthesis strategies */
    private String[] synth_strategies;
    /** populations death coefficients */
    private float[] death_coeffs;
    /** populations flow coefficients */
    private float[] flow_coeffs;
    /** the rates of nonspecific substrates consumption */
    private float[] cons_rate_ns;
    /** the rates of specific substrates consumption */
    private float[] cons_rate_ss;
    /** the rates of substrates synthesis (only if synthesis strategy is simple) */
    private float[] synth_rate;
    /** the substrate numbers of the genes for each population */
    private ArrayList<ArrayList<Integer>> sub_num = new ArrayList<ArrayList<Integer>>(1);
    /** the types of genes for each population */
    private ArrayList<ArrayList<Integer>> gene_types = new ArrayList<ArrayList<Integer>>(1);
    /** known alleles values for each gene */
    private ArrayList<ArrayList<ArrayList<Float>>> alleleValues = new ArrayList<ArrayList<ArrayList<Float>>>(1);
    /** known alleles concentrations for each gene */
    private ArrayList<ArrayList<ArrayList<Float>>> alleleConcentrations = new ArrayList<ArrayList<ArrayList<Float>>>(1);

    private PostJNIbag() {
    }

    /**
     * Saves some information about the model from evolution lab.
     * 
     * This method is called from JNIstarter object, and you, the programmer, are not to call it.
     */
    private void setInitialData(long itnum, float ev, float ef, ArrayList<Float> infl, String[] tr_str,
            String[] sy_str, float[] dc, float[] fc, float[] cr_ns, float[] cr_ss, float[] s_r,
            ArrayList<ArrayList<Integer>> sub_n, ArrayList<ArrayList<Integer>> gt,
            ArrayList<ArrayList<ArrayList<Float>>> alv, ArrayList<ArrayList<ArrayList<Float>>> alc) {

        // The count is added to, not replaced: from 0, itnum 5 gives 4, and a later call with
        // itnum 3 raises it to 6. Only setDefaults puts it back to 0.
        IterNumber += itnum - 1;
        // The bag keeps the passed lists and arrays themselves, so later changes to them by the
        // caller show up here.
        env_vol = ev;
        env_flow = ef;
        inflow = infl;
        trophic_strategies = tr_str;
        synth_strategies = sy_str;
        death_coeffs = dc;
        flow_coeffs = fc;
        cons_rate_ns = cr_ns;
        cons_rate_ss = cr_ss;
        synth_rate = s_r;
        sub_num = sub_n;
        gene_types = gt;
        alleleValues = alv;
        alleleConcentrations = alc;

    }

    /**
     * Adds information about iteration data.
     * 
     * This method is called from JNIstarter object, and you, the programmer, are not to call it.
     * 
     * @param pops population sizes
     * @param in_ns nonspecific substrates concentrations
     * @param in_ss specific substrates concentrations
     */
    private void addData(ArrayList<Float> pops, ArrayList<Float> in_ns, ArrayList<Float> in_ss) {

        // One entry per iteration goes into each of the three histories, so index j means the same
        // iteration in all of them. init_ns and init_ss start out null, so setDefaults or
        // initializeFromSettingsModel must have created them first.
        pop_sizes.add(pops);
        init_ns.add(in_ns);
        init_ss.add(in_ss);

    }

    /**
     * Remove all data from lab computation.
     * 
     * Used by SettingsModel to set the default values of fields.
     */
    protected static void setDefaults() {

        // Only the histories and gene data are reset; volume, flow, strategy names and coefficient
        // arrays keep their previous values.
        instance.IterNumber = 0;
        instance.pop_sizes = new ArrayList<ArrayList<Float>>(1);
        instance.inflow = new ArrayList<Float>(1);

        instance.init_ns = new ArrayList<ArrayList<Float>>(1);
        instance.init_ss = new ArrayList<ArrayList<Float>>(1);

        instance.sub_num = new ArrayList<ArrayList<Integer>>(1);
        instance.gene_types = new ArrayList<ArrayList<Integer>>(1);
        instance.alleleValues = new ArrayList<ArrayList<ArrayList<Float>>>(1);
        instance.alleleConcentrations = new ArrayList<ArrayList<ArrayList<Float>>>(1);
    }

    /**
     * Set values to fields from SettingsModel.
     * 
     * This method allows you to switch between current BagData (initialized from evolution lab) 
     * and the view that can be changed manually, but only for the zeroth iteration.
     */
    protected static void initializeFromSettingsModel(ArrayList<ArrayList<ArrayList<Float>>> av,
            ArrayList<ArrayList<ArrayList<Float>>> ac, ArrayList<ArrayList<Integer>> gt,
            ArrayList<ArrayList<Integer>> sn, ArrayList<Float> infl, ArrayList<Float> in_ns,
            ArrayList<Float> in_ss) {

        // Once any iteration has been recorded the passed values are ignored; the call only prints
        // a message and changes nothing.
        if (0 != instance.IterNumber) {
            System.out.println("initializeFromSettingsModel method is only for the zeroth iteration!!!");
            return;
        }

        instance.alleleValues = av;
        instance.alleleConcentrations = ac;
        instance.gene_types = gt;
        instance.sub_num = sn;
        instance.inflow = infl;

        // The concentration histories are replaced by a single entry, so iteration 0 holds exactly
        // the passed values; pop_sizes is left as it is.
        instance.init_ns = new ArrayList<ArrayList<Float>>(1);
        instance.init_ss = new ArrayList<ArrayList<Float>>(1);

        instance.init_ns.add(in_ns);
        instance.init_ss.add(in_ss);

    }

    /**
     * Returns the singleton instance of PostJNIbag class.
     */
    private static PostJNIbag getInstance() {
        if (instance == null) {
            instance = new PostJNIbag();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Returns the singleton instance of this class, but as a {@link JFreeChartDataProvider} interface.
     */
    public static JFreeChartDataProvider getJFreeChartDataProviderInstance() {
        return getInstance();
    }

    /**
     * Returns the singleton instance of this class, but as a {@link ModelChangeLogger} interface.
     */
    public static ModelChangeLogger getModelChangeLoggerInstance() {
        return getInstance();
    }

    /**
     * Returns the singleton instance of this class, but as a {@link JUNGDataProvider} interface.
     */
    public static JUNGDataProvider getJUNGDataProviderInstance() {
        return getInstance();
    }

    /*****************
     * Methods for JFreeChartDataProvider interface realisation
     */

    /**
     * Searches and returns the maximum number of populations in iterations 0, 1 ... IterNumber-1
     */
    private int getMaxPop() {
        int maxPop = 0;
        int t;

        // Iterations may report different numbers of populations, so the widest one decides how
        // many series are built; an empty history gives 0.
        for (int i = 0; i < pop_sizes.size(); i++) {
            t = pop_sizes.get(i).size();
            if (maxPop < t) {
                maxPop = t;
            }
        }

        return maxPop;
    }

    /**
     * Searches and returns the maximum number of substrates in all iterations.
     * 
     * @param subConcs must be one of init_ns, init_ss fields.
     */
    private int getMaxSub(ArrayList<ArrayList<Float>> subConcs) {
        int maxSub = 0;
        int t;

        for (int i = 0; i < subConcs.size(); i++) {
            t = subConcs.get(i).size();
            if (maxSub < t) {
                maxSub = t;
            }
        }

        return maxSub;
    }

    @Override
    public XYSeriesCollection getPopSizes() {
        // x is the number of iteration
        // y is the number of organisms
        XYSeriesCollection popSizes = new XYSeriesCollection();

        int maxPop = getMaxPop();
        // Iteration index j is plotted at x = j + 1, so the first stored iteration appears at x 1.
        // Walking from the last index down to 0 with autoSort off leaves each series in descending
        // x order.
        long lastIteration = IterNumber - 1;
        double y;

        for (int i = 0; i < maxPop; i++) {
            String s = "Population " + (i + 1);
            XYSeries series = new XYSeries(s, false);
            // zero sizes are not plotted
            for (long j = lastIteration; j >= 0; j--) {
                // Caught when iteration j has fewer than i + 1 populations, or when the history
                // holds fewer entries than IterNumber; that point is simply left out.
                try {
                    // y is a double here, so the test skips exactly 0.0 population sizes.
                    if (0 != (y = pop_sizes.get((int) j).get(i)))
                        series.add(j + 1, y);
                } catch (IndexOutOfBoundsException e) {
                    /*
                     * array in iteration j hasn't i elements
                     */
                }
            }
            popSizes.addSeries(series);
        }

        return popSizes;
    }

    @Override
    public XYSeriesCollection getSubstratesConcentrations() {
        // x is the number of iteration
        // y is the substrate concentration
        XYSeriesCollection concs = new XYSeriesCollection();

        long lastIteration = IterNumber - 1;
        int n1, n2;
        double y;
        n1 = getMaxSub(init_ns);
        n2 = getMaxSub(init_ss);
        // Unlike population sizes, zero concentrations are plotted. Nonspecific series come first,
        // then specific ones, each numbered from 1.
        for (int i = 0; i < n1; i++) {
            String s = "Nonspecific substrate " + (i + 1);
            XYSeries series = new XYSeries(s, false);
            for (long j = lastIteration; j >= 0; j--) {
                try {
                    y = init_ns.get((int) j).get(i);
                    series.add(j + 1, y);
                } catch (IndexOutOfBoundsException e) {
                    /*
                     * array in iteration j hasn't i elements
                     */
                }
            }
            concs.addSeries(series);
        }
        for (int i = 0; i < n2; i++) {
            String s = "Specific substrate " + (i + 1);
            XYSeries series = new XYSeries(s, false);
            for (long j = lastIteration; j >= 0; j--) {
                try {
                    y = init_ss.get((int) j).get(i);
                    series.add(j + 1, y);
                } catch (IndexOutOfBoundsException e) {
                    /*
                     * array in iteration j hasn't i elements
                     */
                }
            }
            concs.addSeries(series);
        }

        return concs;
    }

    /***************************
     * Methods of ModelChangeLogger interface realisation
     */
    @Override
    public void ChangeModel() throws BadDataException {
        SettingsModel sm = SettingsModel.getInstance();

        // Read before sm.setDefaults so the old parameters can be restored and the old shape
        // compared afterwards.
        ArrayList<String> apl = sm.getAdditionalParametersList();
        ArrayList<Population> oldPopulations = sm.getPopulations();
        int nsSubsOldCount = sm.getCountOfNonspecificSubstrates();
        int ssSubsOldCount = sm.getCountOfSpecificSubstrates();

        sm.setDefaults();
        sm.initAddParams(apl);

        BigNumber bn1 = new BigNumber(env_vol);
        sm.setEnv_vol(bn1);

        sm.setEnv_vol_modifier(0);
        bn1 = new BigNumber(env_flow);
        sm.setEnv_flow(bn1);

        // Needs at least one recorded iteration; with IterNumber 0 this is -1 and the get calls
        // below throw IndexOutOfBoundsException.
        int lastIteration = (int) IterNumber - 1;

        // The number of nonspecific substrates comes from inflow, so the last init_ns entry must
        // have at least that many values.
        for (int i = 0; i < inflow.size(); i++) {
            bn1 = new BigNumber(init_ns.get(lastIteration).get(i));
            BigNumber bn2 = new BigNumber(inflow.get(i));
            sm.addNonspecificSubstrate(bn1, bn2);
        }

        for (int i = 0; i < init_ss.get(lastIteration).size(); i++) {
            bn1 = new BigNumber(init_ss.get(lastIteration).get(i));
            sm.addSpecificSubstrate(bn1);
        }

        // The population count comes from the last pop_sizes entry; the strategy and coefficient
        // arrays and the gene lists are indexed by the same i and must be at least that long.
        for (int i = 0; i < pop_sizes.get(lastIteration).size(); i++) {
            Population p = new Population();
            bn1 = new BigNumber(pop_sizes.get(lastIteration).get(i));
            p.setSize(bn1);

            p.setTrophicStrategy(trophic_strategies[i]);
            p.setSynthStrategy(synth_strategies[i]);

            bn1 = new BigNumber(death_coeffs[i]);
            p.setDeathCoeff(bn1);
            bn1 = new BigNumber(flow_coeffs[i]);
            p.setFlowCoeff(bn1);

            bn1 = new BigNumber(cons_rate_ns[i]);
            p.setConsRateNS(bn1);
            bn1 = new BigNumber(cons_rate_ss[i]);
            p.setConsRateSS(bn1);
            bn1 = new BigNumber(synth_rate[i]);
            p.setSynthRate(bn1);

            int n1 = sub_num.get(i).size();

            for (int j = 0; j < n1; j++) {
                // sub_num and gene_types run in parallel per gene, as do alleleValues and
                // alleleConcentrations per allele.
                Gene g = new Gene(sub_num.get(i).get(j), gene_types.get(i).get(j));

                int n2 = alleleValues.get(i).get(j).size();
                for (int k = 0; k < n2; k++) {
                    g.addAllele(alleleValues.get(i).get(j).get(k), alleleConcentrations.get(i).get(j).get(k));
                }
                p.addGene(g);
            }
            sm.addPopulation(p);
        }

        sm.generateDeclareScript(true);

        // Any change in the number of populations, substrates or genes, or in a gene's text, ends
        // with only setNotEmpty; setTheSameGraphs is reached only when the new model matches the
        // old one in all of these.
        if (oldPopulations.size() != sm.getPopulations().size()) {
            sm.setNotEmpty(this);
            return;
        }

        if (ssSubsOldCount != sm.getCountOfSpecificSubstrates()) {
            sm.setNotEmpty(this);
            return;
        }

        if (nsSubsOldCount != sm.getCountOfNonspecificSubstrates()) {
            sm.setNotEmpty(this);
            return;
        }

        Population p, op;
        for (int i = 0; i < oldPopulations.size(); i++) {
            p = sm.getPopulations().get(i);
            op = oldPopulations.get(i);

            // Sizes are checked before the element loops, so gl.get(j) below stays within bounds.
            if (p.getS_util_genes().size() != op.getS_util_genes().size()) {
                sm.setNotEmpty(this);
                return;
            }

            if (p.getS_synth_genes().size() != op.getS_synth_genes().size()) {
                sm.setNotEmpty(this);
                return;
            }

            if (p.getNS_util_genes().size() != op.getNS_util_genes().size()) {
                sm.setNotEmpty(this);
                return;
            }

            ArrayList<Gene> gl = p.getS_util_genes();
            ArrayList<Gene> ogl = op.getS_util_genes();

            for (int j = 0; j < ogl.size(); j++) {
                // Genes are matched position by position through their toString text.
                if (!gl.get(j).toString().equals(ogl.get(j).toString())) {
                    sm.setNotEmpty(this);
                    return;
                }
            }

            gl = p.getS_synth_genes();
            ogl = op.getS_synth_genes();

            for (int j = 0; j < ogl.size(); j++) {
                if (!gl.get(j).toString().equals(ogl.get(j).toString())) {
                    sm.setNotEmpty(this);
                    return;
                }
            }

            gl = p.getNS_util_genes();
            ogl = op.getNS_util_genes();

            for (int j = 0; j < ogl.size(); j++) {
                if (!gl.get(j).toString().equals(ogl.get(j).toString())) {
                    sm.setNotEmpty(this);
                    return;
                }
            }

        }

        sm.setTheSameGraphs(this);

        sm.setNotEmpty(this);
    }

    @Override
    public CategoryDataset getAlleleFrequencies(int p) {

        // p is 1-based; population 1 is index 0.
        int pop_num = p - 1;

        // from table info
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Create row and column keys
        String[] categories = new String[alleleValues.get(pop_num).size()];
        String[][] series = new String[alleleValues.get(pop_num).size()][];

        // Type 0 maps to N, 1 to S, 2 to P; any other type keeps the previous letter, or 'A' for
        // the first gene.
        char c = 'A';
        int gt;
        for (int i = 0; i < alleleValues.get(pop_num).size(); i++) {
            gt = gene_types.get(pop_num).get(i);
            if (gt == 0)
                c = 'N';
            else if (1 == gt)
                c = 'S';
            else if (2 == gt)
                c = 'P';

            // The category is letter plus substrate number, e.g. type 1 on substrate 3 gives "S3";
            // two genes with the same type and substrate share one category.
            categories[i] = new String(c + "" + sub_num.get(pop_num).get(i));
            series[i] = new String[alleleValues.get(pop_num).get(i).size()];

            for (int j = 0; j < alleleValues.get(pop_num).get(i).size(); j++) {
                // Allele values become row keys as text, e.g. 0.5 gives "0.5"; equal values within
                // one gene overwrite each other in the dataset, and equal values across genes
                // share one series.
                series[i][j] = new String("" + alleleValues.get(pop_num).get(i).get(j));
                dataset.addValue(alleleConcentrations.get(pop_num).get(i).get(j).floatValue(), series[i][j],
                        categories[i]);
            }
        }

        return dataset;
    }

    /***************************
     * Methods of JUNGDataProvider interface realisation
     */
    @Override
    public BiPartiteGraph<MyNode, MyLink> getPopulationsSubstratesGraph() {
        ArrayList<MyNode> pops, subs;
        pops = new ArrayList<MyNode>(1);
        subs = new ArrayList<MyNode>(1);

        // With no iteration yet, index 0 is used and every population is drawn, since pop_sizes
        // may hold nothing to check.
        int lastIteration = (int) IterNumber - 1;
        if (0 == IterNumber)
            lastIteration = 0;

        // Populations with size 0 in the last iteration get no node, but the others keep their
        // 1-based numbers, which getNum() - 1 turns back into indexes below.
        for (int i = 0; i < sub_num.size(); i++)
            if (0 == IterNumber || 0 != pop_sizes.get(lastIteration).get(i))
                pops.add(new MyNode("Pop", (i + 1)));
        for (int i = 0; i < inflow.size(); i++)
            subs.add(new MyNode("N", i + 1));

        // Specific substrate nodes come from the last concentration entry; at iteration 0 that is
        // the entry set by initializeFromSettingsModel.
        for (int i = 0; i < init_ss.get(lastIteration).size(); i++)
            subs.add(new MyNode("S", i + 1));

        BiPartiteGraph<MyNode, MyLink> graph = new BiPartiteGraph<MyNode, MyLink>(pops, subs);

        for (int i = 0; i < pops.size(); i++)
            graph.addVertex(pops.get(i));
        for (int i = 0; i < subs.size(); i++)
            graph.addVertex(subs.get(i));

        boolean direction = false; // True - direct from population,
        // False - to population
        MyNode curNode = null;
        String s = "";
        int popIndex = 0;

        for (int i = 0; i < pops.size(); i++) {
            popIndex = pops.get(i).getNum() - 1;
            for (int j = 0; j < sub_num.get(popIndex).size(); j++) {
                // the edge direction from gene type:
                if (2 == gene_types.get(popIndex).get(j)) {
                    direction = true;
                } else {
                    direction = false;
                    if (1 == gene_types.get(popIndex).get(j)) {
                        s = "S";
                    } else {
                        s = "N";
                    }
                }

                if (direction == false) {
                    curNode = MyNode.findNode(sub_num.get(popIndex).get(j), s, subs);
                    graph.addEdge(new MyLink(direction), curNode, MyNode.findNode(popIndex + 1, "Pop", pops));
                } else {
                    curNode = MyNode.findNode(sub_num.get(popIndex).get(j), "S", subs);
                    graph.addEdge(new MyLink(direction), MyNode.findNode(popIndex + 1, "Pop", pops), curNode);
                }
            }

        }
        return graph;

    }

    @Override
    public DirectedSparseGraph<MyNode, MyLink> getTrophicRingsGraph() {
        DirectedSparseGraph<MyNode, MyLink> graph;
        graph = new DirectedSparseGraph<MyNode, MyLink>();

        ArrayList<MyNode> pops, subs;
        pops = new ArrayList<MyNode>(1);
        subs = new ArrayList<MyNode>(1);
        MyNode curNode = null;

        int lastIteration = (int) IterNumber - 1;
        if (0 == IterNumber)
            lastIteration = 0;

        // As in the bipartite graph, zero-sized populations are left out but the rest keep their
        // 1-based numbers.
        for (int i = 0; i < sub_num.size(); i++)
            if (0 == IterNumber || 0 != pop_sizes.get(lastIteration).get(i)) {
                curNode = new MyNode("Pop", (i + 1));
                pops.add(curNode);
                graph.addVertex(curNode);
            }

        // Only nonspecific substrates become nodes here; specific substrates appear as edge labels
        // between populations.
        for (int i = 0; i < inflow.size(); i++) {
            curNode = new MyNode("N", i + 1);
            subs.add(curNode);
            graph.addVertex(curNode);
        }

        int popIndex = 0;

        for (int i = 0; i < pops.size(); i++) {
            popIndex = pops.get(i).getNum() - 1;
            for (int j = 0; j < sub_num.get(popIndex).size(); j++) {

                // For every consumer gene (type 1) an edge labelled with the substrate runs from
                // each shown population that has a type 2 gene for the same substrate, so several
                // producers give several edges.
                if (1 == gene_types.get(popIndex).get(j)) {

                    for (int k = 0; k < pops.size(); k++) {
                        for (int m = 0; m < sub_num.get(pops.get(k).getNum() - 1).size(); m++) {
                            // equals compares the Integer values; == would compare object
                            // identity, which does not match for numbers outside the small-integer
                            // cache.
                            if (sub_num.get(pops.get(k).getNum() - 1).get(m).equals(sub_num.get(popIndex).get(j))
                                    && 2 == gene_types.get(pops.get(k).getNum() - 1).get(m)) {
                                curNode = pops.get(k);
                                graph.addEdge(new MyLink("S" + sub_num.get(popIndex).get(j)), curNode,
                                        MyNode.findNode(popIndex + 1, "Pop", pops));
                            }
                        }
                    }
                } else if (gene_types.get(popIndex).get(j) == 0) {
                    // Type 0 genes link the nonspecific substrate node to the population; type 2
                    // genes add no edge on their own.
                    curNode = MyNode.findNode(sub_num.get(popIndex).get(j), "N", subs);
                    graph.addEdge(new MyLink(), curNode, MyNode.findNode(popIndex + 1, "Pop", pops));
                }
            }

        }

        return graph;

    }
}
