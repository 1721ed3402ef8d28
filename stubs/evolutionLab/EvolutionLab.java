/*
 * Stand-in for the HEC simulation core (the "evolution lab", the native library EC_JNIx64 that
 * elnoLix.JNIstarter loads). EC_JNI.c beside this file hands giveParametersToProcessor here.
 * It reads the script, runs its generations by plain rules (README) and hands the results
 * to elnoLix.PostJNIbag through its setInitialData and addData, as the core does.
 */
package evolutionLab;

import elnoLix.PostJNIbag;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

public class EvolutionLab
{
	private static final double NA = 6.022e23;
	private static final Random random = new Random();

	private static class Gene
	{
		int type; // 0 - N, 1 - S, 2 - P
		int sub;
		ArrayList<Float> values = new ArrayList<Float>();
		ArrayList<Float> concs = new ArrayList<Float>();

		Gene(int t, int s)
		{
			type = t;
			sub = s;
		}

		Gene copy()
		{
			Gene g = new Gene(type, sub);
			g.values.addAll(values);
			g.concs.addAll(concs);
			return g;
		}

		/** the mean of the allele values weighted by their concentrations */
		double weight()
		{
			double vc = 0, c = 0;
			for (int i = 0; i < values.size(); i++)
			{
				vc += values.get(i) * concs.get(i);
				c += concs.get(i);
			}
			return c == 0 ? 0 : vc / c;
		}
	}

	private static class Pop
	{
		double size, death, flow, cprod, consN, consS;
		String trophic = "", synth = "";
		ArrayList<Gene> genes = new ArrayList<Gene>();

		Pop copy(double newSize)
		{
			Pop p = new Pop();
			p.size = newSize;
			p.death = death; p.flow = flow; p.cprod = cprod; p.consN = consN; p.consS = consS;
			p.trophic = trophic; p.synth = synth;
			for (Gene g : genes)
				p.genes.add(g.copy());
			return p;
		}

		Gene find(int type, int sub)
		{
			for (Gene g : genes)
				if (g.type == type && g.sub == sub)
					return g;
			return null;
		}

		double rate(Gene g)
		{
			return g.type == 0 ? consN : consS;
		}

		boolean isLiebig()
		{
			String t = trophic.toUpperCase();
			return t.equals("LIEBIG") || t.equals("HILL_1_3") || t.equals("LIEBIG_P") || t.equals("LIEBIG_PENALTY");
		}
	}

	private double volume, flow;
	private double[] ns = new double[0], ss = new double[0], inflow = new double[0];
	private ArrayList<Pop> pops = new ArrayList<Pop>();
	private long generations = 0;
	private Object bag = PostJNIbag.getModelChangeLoggerInstance();

	/** Runs the script and hands the results to PostJNIbag. */
	public static void giveParametersToProcessor(String[] script) throws Exception
	{
		EvolutionLab lab = new EvolutionLab();
		lab.read(script);
		lab.handBack();
	}

	private void read(String[] script) throws Exception
	{
		Pop pop = null;
		for (String line : script)
		{
			String s = line == null ? "" : line.trim();
			if (s.isEmpty() || s.charAt(0) == '/' || s.charAt(0) == '%' || s.charAt(0) == '!')
				continue;
			String upper = s.toUpperCase();
			if (upper.equals("DECLARE"))
				pops = new ArrayList<Pop>();
			if (upper.startsWith("END"))
			{
				pop = null;
				continue;
			}
			int eq = s.indexOf('=');
			if (eq < 0)
				continue;
			String key = upper.substring(0, eq).trim();
			String value = s.substring(eq + 1).trim();
			if (key.equals("POP"))
			{
				pop = new Pop();
				pops.add(pop);
			}
			else if (pop != null && key.startsWith("GENE_"))
				pop.genes.add(readGene(key, value));
			else if (pop != null)
				readPopParameter(pop, key, value);
			else if (key.equals("VOLUME"))
				volume = Double.parseDouble(value);
			else if (key.equals("FLOW"))
				flow = Double.parseDouble(value);
			else if (key.equals("SUBSTRATES_NS"))
				ns = numbers(value);
			else if (key.equals("SUBSTRATES_SS"))
				ss = numbers(value);
			else if (key.equals("COMSUB"))
				inflow = numbers(value);
			else if (key.equals("ITERATE") || key.equals("STOCHASTIC"))
				run(Integer.parseInt(value), key.equals("STOCHASTIC"));
			else if (key.equals("MUTATION"))
				mutate(pairs(value));
			else if (key.equals("HGT"))
				transfer(pairs(value));
			else if (key.equals("GENE_LOSS"))
				loseGenes(pairs(value));
		}
	}

	private static void readPopParameter(Pop pop, String key, String value)
	{
		if (key.equals("INCREASER"))
			pop.trophic = value;
		else if (key.equals("SYNTHESIZER"))
			pop.synth = value;
		else if (key.equals("SIZE"))
			pop.size = Double.parseDouble(value);
		else if (key.equals("K_DEATH"))
			pop.death = Double.parseDouble(value);
		else if (key.equals("K_FLOW"))
			pop.flow = Double.parseDouble(value);
		else if (key.equals("CPROD"))
			pop.cprod = Double.parseDouble(value);
		else if (key.equals("CCONS_NSP"))
			pop.consN = Double.parseDouble(value);
		else if (key.equals("CCONS_SP"))
			pop.consS = Double.parseDouble(value);
	}

	/** GENE_N=k;allele_values: v1,v2; allele_concentrations: c1,c2 */
	private static Gene readGene(String key, String value)
	{
		String[] parts = value.split(";");
		Gene g = new Gene(geneType(key.substring(5)), Integer.parseInt(parts[0].trim()));
		for (int i = 1; i < parts.length; i++)
		{
			String[] kv = parts[i].split(":");
			ArrayList<Float> list = kv[0].trim().equalsIgnoreCase("allele_values") ? g.values : g.concs;
			for (double d : numbers(kv[1]))
				list.add((float) d);
		}
		return g;
	}

	private static double[] numbers(String list)
	{
		String[] items = list.split(",");
		double[] ret = new double[items.length];
		for (int i = 0; i < items.length; i++)
			ret[i] = Double.parseDouble(items[i].trim());
		return ret;
	}

	/** 0 for a gene type written "N" or "n", 1 for "S", 2 for "P" */
	private static int geneType(String t)
	{
		return "NSP".indexOf(Character.toUpperCase(t.charAt(0)));
	}

	/** "key:value; key:value; ..." as pairs, in order (keys may repeat) */
	private static ArrayList<String[]> pairs(String value)
	{
		ArrayList<String[]> ret = new ArrayList<String[]>();
		for (String part : value.split(";"))
		{
			String[] kv = part.split(":");
			if (kv.length == 2)
				ret.add(new String[] { kv[0].trim().toLowerCase(), kv[1].trim() });
		}
		return ret;
	}

	private static String get(ArrayList<String[]> pairs, String key)
	{
		for (String[] kv : pairs)
			if (kv[0].equals(key))
				return kv[1];
		return null;
	}

	/** the genes named by the gene_type / sub_num pairs, as {type, substrate} */
	private static ArrayList<int[]> listedGenes(ArrayList<String[]> pairs)
	{
		ArrayList<int[]> ret = new ArrayList<int[]>();
		int type = 0;
		for (String[] kv : pairs)
		{
			if (kv[0].equals("gene_type"))
				type = geneType(kv[1]);
			else if (kv[0].equals("sub_num"))
				for (double d : numbers(kv[1]))
					ret.add(new int[] { type, (int) d });
		}
		return ret;
	}

	/** mutation = pop:P; gene_type:T; sub_num:K; from:A; to:B; count:C (K is the substrate's number less one) */
	private void mutate(ArrayList<String[]> pairs)
	{
		Pop p = pops.get(Integer.parseInt(get(pairs, "pop")) - 1);
		Gene g = p.find(geneType(get(pairs, "gene_type")),
				Integer.parseInt(get(pairs, "sub_num")) + 1);
		int from = g.values.indexOf(Float.parseFloat(get(pairs, "from")));
		float to = Float.parseFloat(get(pairs, "to"));
		if (from < 0)
			return;
		float moved = (float) (g.concs.get(from) * Double.parseDouble(get(pairs, "count")));
		g.concs.set(from, g.concs.get(from) - moved);
		int i = g.values.indexOf(to);
		if (i < 0)
		{
			g.values.add(to);
			g.concs.add(moved);
		}
		else
			g.concs.set(i, g.concs.get(i) + moved);
	}

	/** hgt=acceptor:A; donor:D; gene_type:t; sub_num:k1,k2; ...; p_size:X */
	private void transfer(ArrayList<String[]> pairs)
	{
		Pop acceptor = pops.get(Integer.parseInt(get(pairs, "acceptor")) - 1);
		Pop donor = pops.get(Integer.parseInt(get(pairs, "donor")) - 1);
		double x = Math.min(Double.parseDouble(get(pairs, "p_size")), acceptor.size);
		acceptor.size -= x;
		Pop p = acceptor.copy(x);
		for (int[] tk : listedGenes(pairs))
		{
			Gene g = donor.find(tk[0], tk[1]);
			if (g != null && p.find(tk[0], tk[1]) == null)
				p.genes.add(g.copy());
		}
		pops.add(p);
	}

	/** gene_loss = pop:P; gene_type:t; sub_num:...; count:C */
	private void loseGenes(ArrayList<String[]> pairs)
	{
		Pop source = pops.get(Integer.parseInt(get(pairs, "pop")) - 1);
		double x = source.size * Double.parseDouble(get(pairs, "count"));
		source.size -= x;
		Pop p = source.copy(x);
		for (int[] tk : listedGenes(pairs))
			p.genes.remove(p.find(tk[0], tk[1]));
		pops.add(p);
	}

	/** the nonspecific substrates for N genes, the specific ones for S and P genes */
	private double[] substrates(Gene g)
	{
		return g.type == 0 ? ns : ss;
	}

	private double concentration(Gene g)
	{
		return substrates(g)[g.sub - 1];
	}

	private void run(int n, boolean stochastic) throws Exception
	{
		for (int i = 0; i < n; i++)
			generation(stochastic);
	}

	private void generation(boolean stochastic) throws Exception
	{
		int n = pops.size();
		double molecules = volume * NA; // molecules in the environment per 1 mol/L
		// 1, 2: the new cells of each population
		double[] grown = new double[n];
		for (int i = 0; i < n; i++)
		{
			Pop p = pops.get(i);
			if (p.size <= 0)
				continue;
			double min = Double.MAX_VALUE, sum = 0;
			int count = 0;
			for (Gene g : p.genes)
			{
				if (g.type == 2)
					continue;
				double w = g.weight(), x = concentration(g);
				double u = (w == 0) ? 0 : x / (x + 1 / (w * p.rate(g)));
				min = Math.min(min, u);
				sum += u;
				count++;
			}
			if (count > 0)
				grown[i] = p.size * (p.isLiebig() ? min : sum / count);
		}
		// 3: no substrate gives more than it has
		double[][] wanted = { new double[ns.length], new double[ss.length] };
		for (int i = 0; i < n; i++)
			for (Gene g : pops.get(i).genes)
				if (g.type < 2)
					wanted[g.type][g.sub - 1] += grown[i] * pops.get(i).rate(g);
		for (int i = 0; i < n; i++)
		{
			double scale = 1;
			for (Gene g : pops.get(i).genes)
				if (g.type < 2)
				{
					double there = concentration(g) * molecules, want = wanted[g.type][g.sub - 1];
					if (want > there)
						scale = Math.min(scale, there / want);
				}
			grown[i] *= scale;
		}
		for (int i = 0; i < n; i++)
			for (Gene g : pops.get(i).genes)
			{
				if (g.type == 2)
					continue;
				double[] x = substrates(g);
				x[g.sub - 1] = Math.max(0, x[g.sub - 1] - grown[i] * pops.get(i).rate(g) / molecules);
			}
		// 4: synthesis
		for (Pop p : pops)
			if (p.synth.equalsIgnoreCase("SIMPLE"))
				for (Gene g : p.genes)
					if (g.type == 2)
						substrates(g)[g.sub - 1] += p.size * p.cprod / molecules;
		// 5: the new sizes
		ArrayList<Float> sizes = new ArrayList<Float>();
		for (int i = 0; i < n; i++)
		{
			Pop p = pops.get(i);
			double x = (p.size + grown[i]) * (1 - p.death - p.flow);
			if (stochastic && x > 0)
				x += random.nextGaussian() * Math.sqrt(x);
			p.size = x < 1 ? 0 : x;
			sizes.add((float) p.size);
		}
		// 6: flow
		for (int k = 0; k < ns.length; k++)
			ns[k] += flow * (inflow[k] - ns[k]);
		for (int k = 0; k < ss.length; k++)
			ss[k] *= 1 - flow;
		generations++;
		call("addData", sizes, floats(ns), floats(ss));
	}

	private static ArrayList<Float> floats(double[] d)
	{
		ArrayList<Float> ret = new ArrayList<Float>();
		for (double x : d)
			ret.add((float) x);
		return ret;
	}

	private void handBack() throws Exception
	{
		int n = pops.size();
		String[] trophic = new String[n], synth = new String[n];
		float[] death = new float[n], flows = new float[n], consN = new float[n], consS = new float[n], prod = new float[n];
		ArrayList<ArrayList<Integer>> subs = new ArrayList<ArrayList<Integer>>(), types = new ArrayList<ArrayList<Integer>>();
		ArrayList<ArrayList<ArrayList<Float>>> values = new ArrayList<ArrayList<ArrayList<Float>>>(),
				concs = new ArrayList<ArrayList<ArrayList<Float>>>();
		for (int i = 0; i < n; i++)
		{
			Pop p = pops.get(i);
			trophic[i] = p.trophic;
			synth[i] = p.synth;
			death[i] = (float) p.death;
			flows[i] = (float) p.flow;
			consN[i] = (float) p.consN;
			consS[i] = (float) p.consS;
			prod[i] = (float) p.cprod;
			subs.add(new ArrayList<Integer>());
			types.add(new ArrayList<Integer>());
			values.add(new ArrayList<ArrayList<Float>>());
			concs.add(new ArrayList<ArrayList<Float>>());
			for (int type = 0; type < 3; type++)
				for (Gene g : p.genes)
					if (g.type == type)
					{
						subs.get(i).add(g.sub);
						types.get(i).add(type);
						values.get(i).add(g.values);
						concs.get(i).add(g.concs);
					}
		}
		call("setInitialData", generations + 1, (float) volume, (float) flow, floats(inflow), trophic, synth,
				death, flows, consN, consS, prod, subs, types, values, concs);
	}

	/** calls PostJNIbag's private method of that name, as the core does through JNI */
	private void call(String name, Object... args) throws Exception
	{
		for (Method m : PostJNIbag.class.getDeclaredMethods())
			if (m.getName().equals(name))
			{
				m.setAccessible(true);
				m.invoke(bag, args);
			}
	}
}
