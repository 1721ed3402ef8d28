/*
 * Holds one shared set of simulation settings: environment volume and flow, two lists of
 * substrates, populations with their genes and alleles, and optional extra parameters.
 * generateDeclareScript turns these settings into the lines of a DECLARE script, and initAddParams
 * reads the extra parameters back from script lines. setNotEmpty flattens the gene data into
 * nested lists for PostJNIbag and fires ModelChangeable events, and the two JUNG graph builders
 * draw populations and substrates. One instance is shared through getInstance, and getNewModel
 * resets that same object in place, so getInstance must run first. Populations and substrates are
 * identified by list position, and the script, graphs and PostJNIbag all number them from 1.
 */
package elnoLix;

import telsaRia.ECMainWindow;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

import graphComponents.BiPartiteGraph;
import graphComponents.MyLink;
import graphComponents.MyNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import obraRa.NewModelWizard;

/**
 * Single model object implementing JUNGDataProvider; several mutators take the caller as an
 * argument and act only for particular caller classes, printing a message otherwise.
 */
public class SettingsModel extends ModelChangeable implements JUNGDataProvider {
	
	//attributes ----------------------------------------------------------------
	private boolean isEmpty;
	
	/**
	 * Set true only when PostJNIbag calls setTheSameGraphs, and reset to false by a NewModelWizard
	 * caller or by setDefaults.
	 */
	private boolean isTheSameGraphs;					// for update pictures of graphs

	/**
	 * Created on the first getInstance call; getNewModel clears this same object rather than
	 * replacing it.
	 */
	private static SettingsModel instance;

	/**
	 * Receives the loaded script as the initial declare script in loadScript and is replaced by a
	 * fresh ECHistory in the constructor and in getNewModel.
	 */
	private ECHistory history;
	
	// parameters
	private BigNumber env_vol;						//	volume of environment
	/**
	 * Unit of env_vol; generateDeclareScript lowers the written exponent by 3 for mL and 6 for
	 * muL, while L (or no unit) leaves it unchanged.
	 */
	private VolumeModifier env_vol_modifier;		// modifier of environment volume unit	
	private BigNumber env_flow;							// inflow/outflow coefficient 
	/**
	 * Each entry has an initial and an inflow concentration; position i becomes substrate node "N"
	 * i+1 in the graphs.
	 */
	private ArrayList<NonspecificSubstrate> NSubstrates;
	/**
	 * Entries carry only an initial concentration; position i becomes node "S" i+1 in the
	 * bipartite graph.
	 */
	private ArrayList<SpecificSubstrate> SSubstrates;
	
	/**
	 * Order is significant: index i is written as POP = i+1 and drawn as node "Pop" i+1.
	 */
	private ArrayList<Population> populations;
	
	/**
	 * Raw script lines; loadScript appends to it, and generateDeclareScript replaces it when asked
	 * to save.
	 */
	private ArrayList<String> script;
	
	// additional parameters
	private BigNumber hgt_probability;
	/**
	 * Like the other optional parameters below, null means "not given": initAddParams resets all
	 * of them to null before parsing, and getAdditionalParametersList writes only the non-null
	 * ones.
	 */
	private BigNumber hgt_ss_probability;
	private BigNumber hgt_sp_probability;
	private BigNumber gene_loss_probability;
	private BigNumber gene_loss_ss_probability;
	private BigNumber gene_loss_sp_probability;
	private BigNumber mut_probability;
	/**
	 * The three Integer parameters are parsed with Integer.parseInt and written without an
	 * exponent, unlike the BigNumber ones.
	 */
	private Integer PENALTY_N;
	private Integer PENALTY_K;
	private BigNumber PENALTY_MAX_LEVEL;
	private Integer PENALTY_MAX_GENES;
	
	/**
	 * Pairs of values for the NS, SS and SP groups, each optional in the same null-means-absent
	 * way.
	 */
	private BigNumber BETA_MEAN_NS;
	private BigNumber BETA_DISP_NS;
	private BigNumber BETA_MEAN_SS;
	private BigNumber BETA_DISP_SS;
	private BigNumber BETA_MEAN_SP;
	private BigNumber BETA_DISP_SP;
	
	
	

	//classes -------------------------------------------------------------------
	
	public static class Gene {
		
		/**
		 * Each type maps to the letter N, S or P in toString and the gene lists, and to the codes
		 * 0, 1 and 2 in the int constructor, removeGene and initPostJNIbag.
		 */
		public enum GeneType {
			NS_UTIL,
			S_UTIL,
			S_SYNTH
		};
		private GeneType type;
		private int substrateNumber;
		/**
		 * generateDeclareScript reads alleles.get(0) directly, so every gene written to a script
		 * needs at least one allele.
		 */
		private ArrayList<Allele> alleles;
		
		/**
		 * Non-static inner class, so each Allele belongs to an enclosing Gene; addAllele is where
		 * they are created.
		 */
		public class Allele {
			public float value;
			public float concentration;
			
			public Allele(float v, float c) {
				value = v;
				concentration = c;
			}
			/**
			 * Copy constructor used by getAlleles so callers get separate objects.
			 */
			public Allele(Allele a) {
				value = a.value;
				concentration = a.concentration;
			}
			public Allele() {
				value = 0;
				concentration = 0;
			}
		};
		
		
		public void addAllele(float val, float conc) {
			alleles.add(new Allele(val, conc));
		}
		protected void removeAllele(Allele a) {
			alleles.remove(a);
		}
		/**
		 * Example: an S_UTIL gene for substrate 3 gives "S3"; any type other than NS_UTIL or
		 * S_UTIL, including an unset type, prints as "P".
		 */
		public String toString() {
			String s = "";
			if(type == GeneType.NS_UTIL) { s += "N"; }
			else if(type == GeneType.S_UTIL) { s += "S"; }
			else { s += "P"; }
			s += substrateNumber;
			return s;
		}
		public int getSubstrateNumber() {
			return substrateNumber;
		}
		public GeneType getGeneType() {
			return type;
		}
		/**
		 * Builds a new list of copied alleles, so changing the result does not alter this gene.
		 */
		public ArrayList<Allele> getAlleles() {
			ArrayList<Allele> ret = new ArrayList<Allele>(1);
			for(int i = 0; i < alleles.size(); ++i) {
				ret.add(new Allele(alleles.get(i)));
			}
			return ret;
		}
		
		/**
		 * Takes the substrate number from everything after the first character, e.g. "N12" gives
		 * 12; the letter itself is ignored and the type comes from t. A non-numeric remainder
		 * throws NumberFormatException.
		 */
		public Gene(String sub, GeneType t) {
			type = t;
			substrateNumber = Integer.parseInt(sub.substring(1));
			alleles = new ArrayList<Allele>(1);
		}
		/**
		 * Codes 0, 1 and 2 select NS_UTIL, S_UTIL and S_SYNTH; any other code leaves type null,
		 * and addGene then files the gene nowhere.
		 */
		public Gene(int sub_num, int t) {
			switch(t) {
			case 0:
				type = GeneType.NS_UTIL;
				break;
			case 1:
				type = GeneType.S_UTIL;
				break;
			case 2:
				type = GeneType.S_SYNTH;
				break;
			default:
					break;
			}
			substrateNumber = sub_num;
			alleles = new ArrayList<Allele>(1);
		}
		public Gene(int sub_num, GeneType t) {
			type = t;
			substrateNumber = sub_num;
			alleles = new ArrayList<Allele>(1);
		}
	};
	
	private enum VolumeModifier {
		L,
		mL,
		muL
	};
	
	public interface Substrate {
		
	};
	/**
	 * Created through addNonspecificSubstrate; the no-argument form starts both concentrations as
	 * default BigNumbers.
	 */
	public static class NonspecificSubstrate implements Substrate {
		public BigNumber initialConcentration;
		public BigNumber inflowConcentration;
		
		protected NonspecificSubstrate(BigNumber itc, BigNumber ifc) {
			initialConcentration = itc;
			inflowConcentration = ifc;
		}
		protected NonspecificSubstrate() {
			initialConcentration = new BigNumber();
			inflowConcentration = new BigNumber();
		}
	};
	public static class SpecificSubstrate implements Substrate {
		public BigNumber initialConcentration;
		
		protected SpecificSubstrate(BigNumber itc) {
			initialConcentration = itc;
		}
		protected SpecificSubstrate() {
			initialConcentration = new BigNumber();
		}
	};
	
	/**
	 * Keeps its genes in three lists split by GeneType, and generateDeclareScript reads all of its
	 * BigNumber fields directly, so they must be set before a script is generated.
	 */
	public static class Population {
		private BigNumber size;
		private String trophicStrategy;
		private String synthStrategy;
		private BigNumber death_coeff;
		private BigNumber flow_coeff;
		private BigNumber cons_rate_ns;
		private BigNumber cons_rate_ss;
		private BigNumber synth_rate;
		
		/**
		 * Keeps scanning after a hit, so with duplicate substrate numbers it returns the last
		 * match; returns null when nothing matches.
		 */
		private Gene findGene(ArrayList<Gene> genes, int sub_num) {
			Gene ret = null;
			for(int i = 0; i < genes.size(); ++i) {
				Gene g = genes.get(i);
				if(g.substrateNumber == sub_num) ret = g;
			}
			return ret;
		}
		
		
		public Population() {
			
		}
		/**
		 * Routes the gene to the list for its type; duplicates are not checked, and a gene with a
		 * null type is dropped silently.
		 */
		public void addGene(Gene g) {
			Gene.GeneType type = g.getGeneType();
			if(Gene.GeneType.NS_UTIL == type) {
				NS_util_genes.add(g);
			}
			else if(Gene.GeneType.S_UTIL == type) {
				S_util_genes.add(g);
			}
			else if(Gene.GeneType.S_SYNTH == type) {
				S_synth_genes.add(g); 
			}
		}
		/**
		 * Removes the last gene in the chosen list with that substrate number, using codes 0, 1
		 * and 2 as in Gene; other codes do nothing.
		 */
		public void removeGene(int sub_num, int type) {
			if(type == 0) {
				Gene g = findGene(NS_util_genes, sub_num);
				NS_util_genes.remove(g);
			} else if(1 == type) {
				Gene g = findGene(S_util_genes, sub_num);
				S_util_genes.remove(g);
			} else if(2 == type) {
				Gene g = findGene(S_synth_genes, sub_num);
				S_synth_genes.remove(g);
			}
		}
		/**
		 * Removal uses equals, which Gene does not override, so only the same Gene object is
		 * removed.
		 */
		public void removeGene(Gene g) {
			Gene.GeneType type = g.getGeneType();
			if(Gene.GeneType.NS_UTIL == type) {
				NS_util_genes.remove(g);
			}
			else if(Gene.GeneType.S_UTIL == type) {
				S_util_genes.remove(g);
			}
			else if(Gene.GeneType.S_SYNTH == type) {
				S_synth_genes.remove(g); 
			}
		}
		public void setTrophicStrategy(String s) {
			trophicStrategy = s;
		}
		public void setSynthStrategy(String s) {
			synthStrategy = s;
		}
		/**
		 * Each float/int setter builds a new BigNumber from a fraction and an exponent; the
		 * BigNumber overloads below store the given object itself.
		 */
		public void setSize(float frac, int exp) {
			size = new BigNumber(frac, exp);
		}
		public void setDeathCoeff(float frac, int exp) {
			death_coeff = new BigNumber(frac, exp);
		}
		public void setFlowCoeff(float frac, int exp) {
			flow_coeff = new BigNumber(frac, exp);
		}
		public void setConsRateNS(float frac, int exp) {
			cons_rate_ns = new BigNumber(frac, exp);
		}
		public void setConsRateSS(float frac, int exp) {
			cons_rate_ss = new BigNumber(frac, exp);
		}
		public void setSynthRate(float frac, int exp) {
			synth_rate = new BigNumber(frac, exp);
		}
		public void setSize(BigNumber bn) {
			size = bn;
		}
		public void setDeathCoeff(BigNumber bn) {
			death_coeff = bn;
		}
		public void setFlowCoeff(BigNumber bn) {
			flow_coeff = bn;
		}
		public void setConsRateNS(BigNumber bn) {
			cons_rate_ns = bn;
		}
		public void setConsRateSS(BigNumber bn) {
			cons_rate_ss = bn;
		}
		public void setSynthRate(BigNumber bn) {
			synth_rate = bn;
		}
		public BigNumber getSize() {
			return size;
		}
		public String getTrophicStrategy() {
			return trophicStrategy;
		}
		public String getSynthStrategy() {
			return synthStrategy;
		}
		public BigNumber getDeath_coeff() {
			return death_coeff;
		}
		public BigNumber getFlow_coeff() {
			return flow_coeff;
		}
		public BigNumber getCons_rate_ns() {
			return cons_rate_ns;
		}
		public BigNumber getCons_rate_ss() {
			return cons_rate_ss;
		}
		public BigNumber getSynth_rate() {
			return synth_rate;
		}
		/**
		 * These return the live lists, so edits through them change the population directly.
		 */
		public ArrayList<Gene> getNS_util_genes() {
			return NS_util_genes;
		}
		public ArrayList<Gene> getS_util_genes() {
			return S_util_genes;
		}
		public ArrayList<Gene> getS_synth_genes() {
			return S_synth_genes;
		}
		
		/**
		 * Initialised at declaration, so the empty constructor still yields usable lists.
		 */
		private ArrayList<Gene> NS_util_genes = new ArrayList<Gene>(1);
		private ArrayList<Gene> S_util_genes = new ArrayList<Gene>(1);
		private ArrayList<Gene> S_synth_genes = new ArrayList<Gene>(1);
	}
	
	
	//opers -------------------------------------------------------------------
	public void addPopulation(Population p) { populations.add(p); }
	public void addNonspecificSubstrate(BigNumber initConc, BigNumber inflowConc) {
		NonspecificSubstrate sub = new NonspecificSubstrate(initConc, inflowConc);
		NSubstrates.add(sub);
	}
	public void addSpecificSubstrate(BigNumber initConc) {
		SpecificSubstrate sub = new SpecificSubstrate(initConc);
		SSubstrates.add(sub);
	}
	/**
	 * Only a NewModelWizard caller gets fresh empty lists; any other caller leaves the substrates
	 * unchanged.
	 */
	public void removeSubstrates(Object caller) {
		if(caller instanceof NewModelWizard) {
			NSubstrates = new ArrayList<NonspecificSubstrate>(1);
			SSubstrates = new ArrayList<SpecificSubstrate>(1);
		} else {
			System.out.println("This method is only for NewModelWizard class!");
			return;
		}
	}
	/**
	 * Same caller rule as removeSubstrates, applied to the population list.
	 */
	public void removePopulations(Object caller) {
		if(caller instanceof NewModelWizard) {
			populations = new ArrayList<Population>(1);
		} else {
			System.out.println("This method is only for NewModelWizard class!");
			return;
		}
	}
	/**
	 * Case-insensitive substring test on every line, comment lines included; e.g. a line
	 * "Stochastic_run" makes this true.
	 */
	public boolean isIterate() {
		boolean ret = false;
		for(int i = 0; i < script.size(); ++i) {
			if(script.get(i).toLowerCase().contains("iterate") || script.get(i).toLowerCase().contains("stochastic")) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * Appends to whatever script already holds, so a second load accumulates lines; the full list
	 * then becomes the history's initial script, setNotEmpty(this) fires event 3, and the extra
	 * parameters are reparsed.
	 */
	public void loadScript(File f, boolean isToBeInitialized) throws IOException {
		try(BufferedReader br = new BufferedReader(new FileReader(f))) {
			String str;
			while((str = br.readLine()) != null) {
				script.add(str);
			}
		}
		history.setInitialDeclareScriptFromArraylist(script);
		setNotEmpty(this);
		initAddParams(script);
	}
	/**
	 * Clears every optional parameter first, so any key missing from the lines ends up null even
	 * if it was set before.
	 */
	public void initAddParams(ArrayList<String> apl) {
		hgt_probability = null;
		hgt_ss_probability = null;
		hgt_sp_probability = null;
		gene_loss_probability = null;
		gene_loss_ss_probability = null;
		gene_loss_sp_probability = null;
		mut_probability = null;
		PENALTY_N = null;
		PENALTY_K = null;
		PENALTY_MAX_LEVEL = null;
		PENALTY_MAX_GENES = null;
		BETA_MEAN_NS = null;
		BETA_DISP_NS = null;
		BETA_MEAN_SS = null;
		BETA_DISP_SS = null;
		BETA_MEAN_SP = null;
		BETA_DISP_SP = null;
		for(int i = 0; i < apl.size(); ++i) {
			String s = apl.get(i);
			// The empty-line test comes first so charAt(0) is never called on an empty string;
			// lines starting with '/', '%' or '!' are comments, but a comment preceded by spaces
			// is still split.
			if(		s.equalsIgnoreCase("")
					|| '/' == s.charAt(0)
					|| '%' == s.charAt(0)
					|| '!' == s.charAt(0)) {
				continue;
			} else {
				// Only the first two "=" parts are used; e.g. " mut_probability = 1e-3 " trims to
				// key "mut_probability" and value "1e-3". Keys match case-insensitively, and
				// unknown keys are ignored.
				String[] ss = s.split("=");
				if(ss.length < 2) continue;
				ss[0] = ss[0].trim();
				ss[1] = ss[1].trim();
				if(ss[0].equalsIgnoreCase("hgt_probability")) {
					// A value that Float.parseFloat rejects throws NumberFormatException here,
					// leaving later parameters at null.
					hgt_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("hgt_ss_probability")) {
					hgt_ss_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("hgt_sp_probability")) {
					hgt_sp_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("gene_loss_probability")) {
					gene_loss_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("gene_loss_ss_probability")) {
					gene_loss_ss_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("gene_loss_sp_probability")) {
					gene_loss_sp_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("mut_probability")) {
					mut_probability = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("PENALTY_N")) {
					// Integer.parseInt rejects decimals, so "PENALTY_N = 3.0" throws.
					PENALTY_N = new Integer(Integer.parseInt(ss[1]));
				} else if(ss[0].equalsIgnoreCase("PENALTY_K")) {
					PENALTY_K = new Integer(Integer.parseInt(ss[1]));
				} else if(ss[0].equalsIgnoreCase("PENALTY_MAX_LEVEL")) {
					PENALTY_MAX_LEVEL = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("PENALTY_MAX_GENES")) {
					PENALTY_MAX_GENES = new Integer(Integer.parseInt(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_MEAN_NS")) {
					BETA_MEAN_NS = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_DISP_NS")) {
					BETA_DISP_NS = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_MEAN_SS")) {
					BETA_MEAN_SS = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_DISP_SS")) {
					BETA_DISP_SS = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_MEAN_SP")) {
					BETA_MEAN_SP = new BigNumber(Float.parseFloat(ss[1]));
				} else if(ss[0].equalsIgnoreCase("BETA_DISP_SP")) {
					BETA_DISP_SP = new BigNumber(Float.parseFloat(ss[1]));
				}
			}
		}
	}
	/**
	 * Writes DECLARE, volume, counts, flow, three concentration lines, the extra parameters, one
	 * POP block per population and END DECLARE. Numbers are written as fraction, "e" and a signed
	 * exponent, with "+" added for non-negative exponents: frac 2.5 with exp 0 gives "2.5e+0",
	 * with exp -3 gives "2.5e-3". At least one substrate of each kind is required, as is env_vol
	 * and env_flow, because the first entries are read without checks.
	 */
	public String[] generateDeclareScript(boolean isToBeSaved) {
		ArrayList<String> rs = new ArrayList<String>(1);
		int nonspec = NSubstrates.size();
		int spec = SSubstrates.size();
		rs.add("DECLARE");
		BigNumber bn;
		int v;
		int mod = 0;
		String str;
		// Example: env_vol with exponent 2 and unit mL is written with exponent 2 - 3 = -1.
		if(VolumeModifier.mL == env_vol_modifier) {
			mod = 3;
		} else if(VolumeModifier.muL == env_vol_modifier) {
			mod = 6;
		}
		v = env_vol.getExp() - mod;
		rs.add(new StringBuilder("volume = ").append(env_vol.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
		rs.add(new StringBuilder("nonspec = ").append(nonspec).toString());
		rs.add(new StringBuilder("spec = ").append(spec).toString());
		v = env_flow.getExp();
		rs.add(new StringBuilder("flow = ").append(env_flow.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString());
		// The first value starts the line and the loop adds the rest after ", ", so three
		// substrates give "substrates_ns = a, b, c".
		bn = NSubstrates.get(0).initialConcentration;
		v = bn.getExp();
		str = new StringBuilder("substrates_ns = ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				for(int i = 1; i < nonspec; ++i) {
					bn = NSubstrates.get(i).initialConcentration;
					v = bn.getExp();
					str = new StringBuilder(str).append(", ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				}
				rs.add(str);
				bn = SSubstrates.get(0).initialConcentration;
				v = bn.getExp();
				str = new StringBuilder("substrates_ss = ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				for(int i = 1; i < spec; ++i) {
					bn = SSubstrates.get(i).initialConcentration;
					v = bn.getExp();
					str = new StringBuilder(str).append(", ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				}
				rs.add(str);
				// The comsub line lists the inflow concentrations of the nonspecific substrates,
				// in the same order as substrates_ns.
				bn = NSubstrates.get(0).inflowConcentration;
				v = bn.getExp();
				str = new StringBuilder("comsub = ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				for(int i = 1; i < nonspec; ++i) {
					bn = NSubstrates.get(i).inflowConcentration;
					v = bn.getExp();
					str = new StringBuilder(str).append(", ").append(bn.getFrac()).append("e").append((v >= 0)?"+":"").append(v).toString();
				}
				rs.add(str);
				// The parameter list starts with an empty string, so a blank line separates it
				// from the substrate lines.
				ArrayList<String> apl = getAdditionalParametersList();
				for(int i = 0; i < apl.size(); ++i) {
					rs.add(apl.get(i));
				}
				rs.add("");
				int num_pop = populations.size();
				if(num_pop > 0) {
					for(int i = 0; i < num_pop; ++i) {
						Population curPop = populations.get(i);
						// Populations are numbered from 1 here and in END POP(n), matching the
						// "Pop" node numbers in the graphs.
						rs.add(new StringBuilder("POP = ").append((i + 1)).toString());
						v = curPop.size.getExp();
						rs.add(new StringBuilder("SIZE=")
								.append(curPop.size.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString());
						rs.add(new StringBuilder("INCREASER=").append(curPop.trophicStrategy).toString());
						rs.add(new StringBuilder("SYNTHESIZER=").append(curPop.synthStrategy).toString());
						v = curPop.death_coeff.getExp();
						rs.add(new StringBuilder("K_DEATH=").append(curPop.death_coeff.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
						v = curPop.flow_coeff.getExp();
						rs.add(new StringBuilder("K_FLOW=").append(curPop.flow_coeff.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
						v = curPop.synth_rate.getExp();
						rs.add(new StringBuilder("CPROD=").append(curPop.synth_rate.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
						v = curPop.cons_rate_ns.getExp();
						rs.add(new StringBuilder("CCONS_NSP=").append(curPop.cons_rate_ns.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
						v = curPop.cons_rate_ss.getExp();
						rs.add(new StringBuilder("CCONS_SP=").append(curPop.cons_rate_ss.getFrac()).append("e").append(((v >= 0)?"+":"")).append(v).toString());
						
						int k;
						for(int j = 0; j < curPop.NS_util_genes.size(); ++j) {
							// Produces e.g. "GENE_N=2;allele_values: 0.5,0.7;
							// allele_concentrations: 0.3,0.7"; there is no space after the first
							// ";" but one after the second, so parsers of this text must accept
							// that exact layout.
							str = new StringBuilder("GENE_N=").append(curPop.NS_util_genes.get(j).substrateNumber).append(";allele_values: ").append(curPop.NS_util_genes.get(j).alleles.get(0).value).toString();
							for(k = 1; k < curPop.NS_util_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.NS_util_genes.get(j).alleles.get(k).value).toString();
							}
							str = new StringBuilder(str).append("; allele_concentrations: ").append(curPop.NS_util_genes.get(j).alleles.get(0).concentration).toString();
							for(k = 1; k < curPop.NS_util_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.NS_util_genes.get(j).alleles.get(k).concentration).toString();
							}
							rs.add(str);
						}
						// Same format with GENE_S for substrate-utilising genes.
						for(int j = 0; j < curPop.S_util_genes.size(); ++j) {
							str = new StringBuilder("GENE_S=").append(curPop.S_util_genes.get(j).substrateNumber).append(";allele_values: ").append(curPop.S_util_genes.get(j).alleles.get(0).value).toString();
							for(k = 1; k < curPop.S_util_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.S_util_genes.get(j).alleles.get(k).value).toString();
							}
							str = new StringBuilder(str).append("; allele_concentrations: ").append(curPop.S_util_genes.get(j).alleles.get(0).concentration).toString();
							for(k = 1; k < curPop.S_util_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.S_util_genes.get(j).alleles.get(k).concentration).toString();
							}
							rs.add(str);
						}
						// Same format with GENE_P for synthesis genes.
						for(int j = 0; j < curPop.S_synth_genes.size(); ++j) {
							str = new StringBuilder("GENE_P=").append(curPop.S_synth_genes.get(j).substrateNumber).append(";allele_values: ").append(curPop.S_synth_genes.get(j).alleles.get(0).value).toString();
							for(k = 1; k < curPop.S_synth_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.S_synth_genes.get(j).alleles.get(k).value).toString();
							}
							str = new StringBuilder(str).append("; allele_concentrations: ").append(curPop.S_synth_genes.get(j).alleles.get(0).concentration).toString();
							for(k = 1; k < curPop.S_synth_genes.get(j).alleles.size(); ++k) {
								str = new StringBuilder(str).append(",").append(curPop.S_synth_genes.get(j).alleles.get(k).concentration).toString();
							}
							rs.add(str);
						}
						
						rs.add(new StringBuilder("END POP(").append((i + 1)).append(")").toString());
						rs.add("");
					}
				}
				rs.add("END DECLARE");
				
				// When saving, the generated lines become the script, but the extra parameters are
				// not reparsed since they were the source of these lines.
				if(isToBeSaved) {
					script = rs;
				}


				// rs always holds more than one line, so toArray returns a newly sized array
				// rather than filling r.
				String[] r = new String[1];
				return rs.toArray(r);
	}
	
	public void addScriptToHistory(StringBuffer sb) {
		history.addScriptToHistory(sb);
	}

	//задаёт значения по умолчанию
	protected void setDefaults() {
		// Resets only the flags and the three lists and the script; environment values, the
		// optional parameters and history are left as they were.
		isEmpty = true;
		isTheSameGraphs = false;
		NSubstrates = new ArrayList<NonspecificSubstrate>(1);
		SSubstrates = new ArrayList<SpecificSubstrate>(1);
		populations = new ArrayList<Population>(1);
		script = new ArrayList<String>(1);
	}
	
	/**
	 * Stores the given list itself, so later changes by the caller show up in the model.
	 */
	public void setScript(ArrayList<String> scr) { script = scr; }
	
	public void setInitialDeclareScript(String[] initialDeclareScript) { history.setInitialDeclareScript(initialDeclareScript); }
	
	/**
	 * Event codes depend on the caller: a NewModelWizard of type 1 gives 2, other wizard types
	 * give 4 and leave isEmpty unchanged, PostJNIbag gives 1 and SettingsModel gives 3.
	 */
	public void setNotEmpty(Object caller) {
		if(caller instanceof NewModelWizard) {
			if(1 == ((NewModelWizard)caller).getType()) {
				// The PostJNIbag data is built from the current populations before isEmpty flips
				// and event 2 fires.
				initPostJNIbag();
				isEmpty = false;
				fireModelChangedEvent(2);
			} else {
				fireModelChangedEvent(4);
			}
			
		} else if(caller instanceof PostJNIbag) {
			isEmpty = false;
			fireModelChangedEvent(1);
		} else if(caller instanceof SettingsModel) {
			isEmpty = false;
			fireModelChangedEvent(3);
		}
		else { System.out.println("setNotEmpty method is only for SettingsModel, NewModelWizard and PostJNIbag classes!"); }
	}
	/**
	 * Only PostJNIbag can set the flag and only NewModelWizard can clear it; other callers just
	 * get a printed message.
	 */
	public void setTheSameGraphs(Object caller) {
		if(caller instanceof PostJNIbag) {
			isTheSameGraphs = true;
		} else if(caller instanceof NewModelWizard) {
			isTheSameGraphs = false;
		} else { System.out.println("setTheSameGraphs method is only for NewModelWizard and PostJNIbag classes!"); }
	}

	
	
	public void setEnv_vol(BigNumber env_vol) { this.env_vol = env_vol; }
	/**
	 * Codes 0, 1 and 2 mirror getEnv_vol_modifier; any other code prints an error and keeps the
	 * previous unit.
	 */
	public void setEnv_vol_modifier(int mod) {
		switch(mod) {
		case 0:
			env_vol_modifier = VolumeModifier.L;
			break;
		case 1:
			env_vol_modifier = VolumeModifier.mL;
			break;
		case 2:
			env_vol_modifier = VolumeModifier.muL;
			break;
		default:
			System.out.println("Error while setEnv_vol_modifier!");
			break;
		}
	}
	public void setEnv_flow(BigNumber env_flow) { this.env_flow = env_flow; }
	public void setGene_loss_probability(BigNumber gene_loss_probability) {
		this.gene_loss_probability = gene_loss_probability;
	}
	public void setGene_loss_ss_probability(BigNumber gene_loss_ss_probability) {
		this.gene_loss_ss_probability = gene_loss_ss_probability;
	}
	public void setGene_loss_sp_probability(BigNumber gene_loss_sp_probability) {
		this.gene_loss_sp_probability = gene_loss_sp_probability;
	}
	public void setHgt_probability(BigNumber hgt_probability) {
		this.hgt_probability = hgt_probability;
	}
	public void setHgt_ss_probability(BigNumber hgt_ss_probability) {
		this.hgt_ss_probability = hgt_ss_probability;
	}
	public void setHgt_sp_probability(BigNumber hgt_sp_probability) {
		this.hgt_sp_probability = hgt_sp_probability;
	}
	public void setMut_probability(BigNumber mut_probability) {
		this.mut_probability = mut_probability;
	}
	public void setPENALTY_N(Integer pENALTY_N) {
		PENALTY_N = pENALTY_N;
	}
	public void setPENALTY_K(Integer pENALTY_K) {
		PENALTY_K = pENALTY_K;
	}
	public void setPENALTY_MAX_LEVEL(BigNumber pENALTY_MAX_LEVEL) {
		PENALTY_MAX_LEVEL = pENALTY_MAX_LEVEL;
	}
	public void setPENALTY_MAX_GENES(Integer pENALTY_MAX_GENES) {
		PENALTY_MAX_GENES = pENALTY_MAX_GENES;
	}
	public void setBETA_MEAN_NS(BigNumber bETA_MEAN_NS) {
		BETA_MEAN_NS = bETA_MEAN_NS;
	}
	public void setBETA_DISP_NS(BigNumber bETA_DISP_NS) {
		BETA_DISP_NS = bETA_DISP_NS;
	}
	public void setBETA_MEAN_SS(BigNumber bETA_MEAN_SS) {
		BETA_MEAN_SS = bETA_MEAN_SS;
	}
	public void setBETA_DISP_SS(BigNumber bETA_DISP_SS) {
		BETA_DISP_SS = bETA_DISP_SS;
	}
	public void setBETA_MEAN_SP(BigNumber bETA_MEAN_SP) {
		BETA_MEAN_SP = bETA_MEAN_SP;
	}
	public void setBETA_DISP_SP(BigNumber bETA_DISP_SP) {
		BETA_DISP_SP = bETA_DISP_SP;
	}

	
	/**
	 * Joins the history's lines with a newline after each, including the last; an empty array
	 * gives "".
	 */
	public String getInitialDeclareScript() {
		String ret = "";
		String[] ss = history.getInitialDeclareScript();
		for(int i = 0; i < ss.length; ++i) {
			ret = new StringBuilder(ret).append(ss[i]).append("\n").toString();
		}
		return ret;
	}
	public ArrayList<String> getHistoryScript() {
		return history.getHistoryScript();
	}
	

	
	/**
	 * Always starts with one empty string, then writes each non-null parameter in a fixed order,
	 * BigNumbers in signed-exponent form (e.g. "mut_probability = 1.0e-3") and Integers as plain
	 * numbers.
	 */
	public ArrayList<String> getAdditionalParametersList() {
		ArrayList<String> apl = new ArrayList<String>(1);
		String s; BigNumber bn; int v;
		apl.add("");
		if(hgt_probability != null) {
			bn = hgt_probability;
			v = bn.getExp();
			s = new StringBuilder("hgt_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(hgt_ss_probability != null) {
			bn = hgt_ss_probability;
			v = bn.getExp();
			s = new StringBuilder("hgt_ss_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(hgt_sp_probability != null) {
			bn = hgt_sp_probability;
			v = bn.getExp();
			s = new StringBuilder("hgt_sp_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(gene_loss_probability != null) {
			bn = gene_loss_probability;
			v = bn.getExp();
			s = new StringBuilder("gene_loss_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(gene_loss_ss_probability != null) {
			bn = gene_loss_ss_probability;
			v = bn.getExp();
			s = new StringBuilder("gene_loss_ss_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(gene_loss_sp_probability != null) {
			bn = gene_loss_sp_probability;
			v = bn.getExp();
			s = new StringBuilder("gene_loss_sp_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(mut_probability != null) {
			bn = mut_probability;
			v = bn.getExp();
			s = new StringBuilder("mut_probability = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(PENALTY_N != null) {
			s = new StringBuilder("PENALTY_N = ").append(PENALTY_N.intValue()).toString();
			apl.add(s);
		}
		if(PENALTY_K != null) {
			s = new StringBuilder("PENALTY_K = ").append(PENALTY_K.intValue()).toString();
			apl.add(s);
		}
		if(PENALTY_MAX_LEVEL != null) {
			bn = PENALTY_MAX_LEVEL;
			v = bn.getExp();
			s = new StringBuilder("PENALTY_MAX_LEVEL = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(PENALTY_MAX_GENES != null) {
			s = new StringBuilder("PENALTY_MAX_GENES = ").append(PENALTY_MAX_GENES.intValue()).toString();
			apl.add(s);
		}
		if(BETA_MEAN_NS != null) {
			bn = BETA_MEAN_NS;
			v = bn.getExp();
			s = new StringBuilder("BETA_MEAN_NS = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(BETA_DISP_NS != null) {
			bn = BETA_DISP_NS;
			v = bn.getExp();
			s = new StringBuilder("BETA_DISP_NS = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(BETA_MEAN_SS != null) {
			bn = BETA_MEAN_SS;
			v = bn.getExp();
			s = new StringBuilder("BETA_MEAN_SS = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(BETA_DISP_SS != null) {
			bn = BETA_DISP_SS;
			v = bn.getExp();
			s = new StringBuilder("BETA_DISP_SS = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(BETA_MEAN_SP != null) {
			bn = BETA_MEAN_SP;
			v = bn.getExp();
			s = new StringBuilder("BETA_MEAN_SP = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		if(BETA_DISP_SP != null) {
			bn = BETA_DISP_SP;
			v = bn.getExp();
			s = new StringBuilder("BETA_DISP_SP = ").append(bn.getFrac()).append("e").append(((v>=0)?"+":"")).append(v).toString();
			apl.add(s);
		}
		return apl;
	}
	
	public ArrayList<Population> getPopulations() {
		return populations;
	}
	/**
	 * Returns the most recently added population, or null when there are none.
	 */
	public Population getCurrentPopulation() {
		if(populations.size() == 0) return null;
		int lastIndex = populations.size() - 1;
		return populations.get(lastIndex);
	}
	public int getCountOfPopulations() {
		return populations.size();
	}
	
	/**
	 * Labels come out as all N genes, then S, then P, in the same form as Gene.toString, e.g.
	 * ["N1", "S2", "P2"]; pop is a 0-based index.
	 */
	public ArrayList<String> getGenesList(int pop) {
		ArrayList<String> ret = new ArrayList<String>(1);
		String s = "";
		ArrayList<Gene> genes;
		Gene g;
		Population p = populations.get(pop);
		genes = p.getNS_util_genes();
		for(int i = 0; i < genes.size(); ++i) {
			g = genes.get(i);
			s = new StringBuilder("N").append(g.substrateNumber).toString();
			ret.add(s);
		}
		genes = p.getS_util_genes();
		for(int i = 0; i < genes.size(); ++i) {
			g = genes.get(i);
			s = new StringBuilder("S").append(g.substrateNumber).toString();
			ret.add(s);
		}
		genes = p.getS_synth_genes();
		for(int i = 0; i < genes.size(); ++i) {
			g = genes.get(i);
			s = new StringBuilder("P").append(g.substrateNumber).toString();
			ret.add(s);
		}
		return ret;
	}
	/**
	 * type selects the list with 'N', 'S' or 'P'; the substrate numbers come back in list order.
	 */
	public ArrayList<Integer> getSubNumList(int pop, char type) {
		ArrayList<Integer> ret= new ArrayList<Integer>(1);
		Population p = populations.get(pop);
		ArrayList<Gene> genes = null;
		if('N' == type) {
			genes = p.getNS_util_genes();
		} else if('S' == type) {
			genes = p.getS_util_genes();
		} else if('P' == type) {
			genes = p.getS_synth_genes();
		} else {
			System.out.println("Genes' type error!");
		}
		for(int i = 0; i < genes.size(); ++i) {
			ret.add(new Integer(genes.get(i).substrateNumber));
		}
		return ret;
	}
	/**
	 * gene is a label like "S3": the first character picks the list and the rest is the substrate
	 * number. The result holds allele values only, not concentrations, taken from the last
	 * matching gene.
	 */
	public Float[] getAlleleList(int pop, String gene) {
		Population p = populations.get(pop);
		int sub_num = Integer.parseInt(gene.substring(1));
		Gene g = null;
		switch(gene.charAt(0)) {
		case 'N':
			g = p.findGene(p.NS_util_genes, sub_num);
			break;
		case 'S':
			g = p.findGene(p.S_util_genes, sub_num);
			break;
		case 'P':
			g = p.findGene(p.S_synth_genes, sub_num);
			break;
		default:
			System.out.println("Gene type error!");
			break;
		}
		Float[] ret= new Float[g.alleles.size()];
		for(int i = 0; i < g.alleles.size(); ++i) {
			ret[i] = new Float(g.alleles.get(i).value);
		}
		return ret;
	}
	
	public int getCountOfNonspecificSubstrates() { return NSubstrates.size(); }
	public int getCountOfSpecificSubstrates() { return SSubstrates.size(); }
	public boolean isTheSameGraphs() { return isTheSameGraphs; }
	public boolean isEmpty() { return isEmpty; }
	public ArrayList<String> getScript() { return script; }
	/**
	 * Converts the stored script to an array; the zero-length argument makes toArray allocate one
	 * of the right size.
	 */
	public String[] getScriptAsArray() {
		String[] rs = new String[0];
		return script.toArray(rs);
	}
	public BigNumber getEnv_vol() { return env_vol; }
	/**
	 * Anything other than L or mL, including an unset unit, reports 2.
	 */
	public int getEnv_vol_modifier() {
		int ret;
		if(VolumeModifier.L == env_vol_modifier) ret = 0;
		else if(VolumeModifier.mL == env_vol_modifier) ret = 1;
		else ret = 2;
		return ret;
	}
	public BigNumber getEnv_flow() { return env_flow; }
	public ArrayList<NonspecificSubstrate> getNSubstrates() { return NSubstrates; }
	public ArrayList<SpecificSubstrate> getSSubstrates() { return SSubstrates; }
	
	public BigNumber getHgt_probability() {	return hgt_probability;	}
	public BigNumber getHgt_ss_probability() { return hgt_ss_probability; }
	public BigNumber getHgt_sp_probability() { return hgt_sp_probability; }
	public BigNumber getGene_loss_probability() { return gene_loss_probability; }
	public BigNumber getGene_loss_ss_probability() { return gene_loss_ss_probability; }
	public BigNumber getGene_loss_sp_probability() { return gene_loss_sp_probability; }
	public BigNumber getMut_probability() { return mut_probability; }
	public Integer getPENALTY_N() { return PENALTY_N; }
	public Integer getPENALTY_K() { return PENALTY_K; }
	public BigNumber getPENALTY_MAX_LEVEL() { return PENALTY_MAX_LEVEL; }
	public Integer getPENALTY_MAX_GENES() {	return PENALTY_MAX_GENES; }
	public BigNumber getBETA_MEAN_NS() { return BETA_MEAN_NS; }
	public BigNumber getBETA_DISP_NS() { return BETA_DISP_NS; }
	public BigNumber getBETA_MEAN_SS() { return BETA_MEAN_SS; }
	public BigNumber getBETA_DISP_SS() { return BETA_DISP_SS; }
	public BigNumber getBETA_MEAN_SP() { return BETA_MEAN_SP; }
	public BigNumber getBETA_DISP_SP() { return BETA_DISP_SP; }

	
	/**
	 * Builds four parallel nested lists indexed [population][gene] (plus [allele] for values and
	 * concentrations) and passes them with the substrate concentration lists to PostJNIbag. Genes
	 * are numbered across N, then S, then P lists, so all four lists line up; e.g. a population
	 * with one N gene and two P genes gets gt [0, 2, 2].
	 */
	private void initPostJNIbag() {
		ArrayList<ArrayList<ArrayList<Float>>> av = new ArrayList<ArrayList<ArrayList<Float>>>(1);
		ArrayList<ArrayList<ArrayList<Float>>> ac = new ArrayList<ArrayList<ArrayList<Float>>>(1);
		ArrayList<ArrayList<Integer>> gt = new ArrayList<ArrayList<Integer>>(1);
		ArrayList<ArrayList<Integer>> sn = new ArrayList<ArrayList<Integer>>(1);
		ArrayList<Float> inflow = new ArrayList<Float>(1);
		ArrayList<Float> init_ns = new ArrayList<Float>(1);
		ArrayList<Float> init_ss = new ArrayList<Float>(1);
		
		// inflow and init_ns are filled together, so both follow NSubstrates order; init_ss
		// follows SSubstrates.
		for(int i = 0; i < NSubstrates.size(); ++i) {
			inflow.add(new Float(NSubstrates.get(i).inflowConcentration.floatValue()));
			init_ns.add(new Float(NSubstrates.get(i).initialConcentration.floatValue()));
		}
		for(int i = 0; i < SSubstrates.size(); ++i) {
			init_ss.add(new Float(SSubstrates.get(i).initialConcentration.floatValue()));
		}
	
		int pop_count = getCountOfPopulations();

		for(int i = 0; i < pop_count; ++i) {
			Population pop = populations.get(i);
			// m is the running gene index within the population and continues across the three
			// gene lists, so av.get(i).get(m) always addresses the list just added.
			int m = 0;//номер
			av.add(new ArrayList<ArrayList<Float>>(1));
			ac.add(new ArrayList<ArrayList<Float>>(1));
			gt.add(new ArrayList<Integer>(1));
			sn.add(new ArrayList<Integer>(1));
			for(int j = 0; j < pop.NS_util_genes.size(); ++j) {
				av.get(i).add(new ArrayList<Float>(1));
				ac.get(i).add(new ArrayList<Float>(1));
				gt.get(i).add(new Integer(0));
				Gene g = pop.NS_util_genes.get(j);
				sn.get(i).add(g.substrateNumber);
				for(int k = 0; k < g.alleles.size(); ++k) {
					Gene.Allele al = g.alleles.get(k);
					av.get(i).get(m).add(new Float(al.value));
					ac.get(i).get(m).add(new Float(al.concentration));
				}
				++m;
			}
			for(int j = 0; j < pop.S_util_genes.size(); ++j) {
				av.get(i).add(new ArrayList<Float>(1));
				ac.get(i).add(new ArrayList<Float>(1));
				gt.get(i).add(new Integer(1));
				Gene g = pop.S_util_genes.get(j);
				sn.get(i).add(g.substrateNumber);
				for(int k = 0; k < g.alleles.size(); ++k) {
					Gene.Allele al = g.alleles.get(k);
					av.get(i).get(m).add(new Float(al.value));
					ac.get(i).get(m).add(new Float(al.concentration));
				}
				++m;
			}
			for(int j = 0; j < pop.S_synth_genes.size(); ++j) {
				av.get(i).add(new ArrayList<Float>(1));
				ac.get(i).add(new ArrayList<Float>(1));
				gt.get(i).add(new Integer(2));
				Gene g = pop.S_synth_genes.get(j);
				sn.get(i).add(g.substrateNumber);
				for(int k = 0; k < g.alleles.size(); ++k) {
					Gene.Allele al = g.alleles.get(k);
					av.get(i).get(m).add(new Float(al.value));
					ac.get(i).get(m).add(new Float(al.concentration));
				}
				++m;
			}
		}
		
		// Population indices in these lists are 0-based positions in populations, with zero-size
		// populations included.
		PostJNIbag.initializeFromSettingsModel(av, ac, gt, sn, inflow, init_ns, init_ss);
	}
	
	
	// singleton ----------------------------------------------------------------
	public static SettingsModel getInstance() {
		// The first call constructs the instance; every later call returns that same object.
		if(instance == null)
			return (instance = new SettingsModel());
		return instance;
	}
	
	/**
	 * Accepts only NewModelWizard or ECMainWindow callers, then resets PostJNIbag, the instance's
	 * lists and flags and its history; the instance must already exist from getInstance.
	 */
	public static SettingsModel getNewModel(Object caller) {
		if(!(caller instanceof NewModelWizard) && !(caller instanceof ECMainWindow)) {
			System.out.println("getNewModel method is only for NewModelWizard and ECMainWindow classes!!!"); 
			return null;
		}
		PostJNIbag.setDefaults();
		instance.setDefaults();
		instance.history = new ECHistory();
		return instance;
	}
	
	/**
	 * Private so instances come only through getInstance.
	 */
	private SettingsModel() {
		setDefaults();
		history = new ECHistory();
	}

	// realization of interface JUNGDataProvider ---------------------------------
	public BiPartiteGraph<MyNode, MyLink> getPopulationsSubstratesGraph() {
		// Builds a two-part graph with population nodes on one side and substrate nodes on the
		// other; edges follow each population's genes.
		ArrayList<MyNode> pops = new ArrayList<MyNode>(1);
		ArrayList<MyNode> subs = new ArrayList<MyNode>(1);
		MyNode curNode;
		for(int i = 0; i < populations.size(); ++i) {
			// Populations of size 0 are left out, but the rest keep their list position + 1 as
			// number; e.g. sizes [5, 0, 3] give nodes Pop1 and Pop3, and I - 1 later maps each
			// node back to its population.
			if(0.0f != populations.get(i).size.floatValue()) {
				//не включаем в граф популяции с нулевой численностью
				pops.add(new MyNode("Pop", i+1));
			}
		}
		
		// N nodes for nonspecific substrates and S nodes for specific ones, each numbered from 1
		// and later found by gene substrate number and label.
		for(int i = 0; i < NSubstrates.size(); ++i) {
			subs.add(new MyNode("N", i+1));
		}
		for(int i = 0; i < SSubstrates.size(); ++i) {
			subs.add(new MyNode("S", i+1));
		}
		
		BiPartiteGraph<MyNode,MyLink> graph = new BiPartiteGraph<MyNode,MyLink>(pops,subs);
		for (int i = 0; i < pops.size(); i++) graph.addVertex(pops.get(i));
		for (int i = 0; i < subs.size(); i++) graph.addVertex(subs.get(i));

		//добавим граф:
			//ребра N/S из подстрат в популяции (ferred)
			//и из популяций в подстраты (produced)
		Population p;
		// Utilisation genes add edges from the substrate to the population with direction false;
		// synthesis genes add edges from the population to an S node with direction true.
		boolean direction = false;
		curNode = null;
		String s = "";
		int I = 0;
		for(int i = 0; i < pops.size(); ++i) {
			I = pops.get(i).getNum();
			p = populations.get(I - 1);
			for(int j = 0; j < p.NS_util_genes.size(); ++j) {
				direction = false; s = "N";
				curNode = MyNode.findNode(p.NS_util_genes.get(j).substrateNumber, s, subs);
				graph.addEdge(new MyLink(direction), curNode, MyNode.findNode(I, "Pop", pops));
			}
			for(int j = 0; j < p.S_util_genes.size(); ++j) {
				direction = false; s = "S";
				curNode = MyNode.findNode(p.S_util_genes.get(j).substrateNumber, s, subs);
				graph.addEdge(new MyLink(direction), curNode, MyNode.findNode(I, "Pop", pops));
			}
			for(int j = 0; j < p.S_synth_genes.size(); ++j) {
				// Synthesis genes always point to "S" nodes, since only specific substrates are
				// produced here.
				direction = true; s = "S";
				curNode = MyNode.findNode(p.S_synth_genes.get(j).substrateNumber, s, subs);
				graph.addEdge(new MyLink(direction), MyNode.findNode(I, "Pop", pops), curNode);
			}
		}
		
		return graph;
	}
	/**
	 * Builds a directed graph of N nodes feeding populations, plus edges between populations that
	 * share a specific substrate: a population producing substrate k points to each population
	 * that uses k.
	 */
	public DirectedSparseGraph<MyNode, MyLink> getTrophicRingsGraph() {
		DirectedSparseGraph<MyNode, MyLink> graph = new DirectedSparseGraph<MyNode, MyLink>();
		ArrayList<MyNode> pops = new ArrayList<MyNode>(1);
		ArrayList<MyNode> subs = new ArrayList<MyNode>(1);
		MyNode curNode = null;
		for(int i = 0; i < populations.size(); ++i) {
			// Same zero-size exclusion and numbering as the bipartite graph; no S nodes are made
			// here, since specific substrates appear only as edge labels.
			if(0.0f != populations.get(i).size.floatValue()) {
				//не включаем в граф популяции с нулевой численностью
				curNode = new MyNode("Pop", i+1);
				pops.add(curNode);
				graph.addVertex(curNode);
			}
		}
		
		for(int i = 0; i < NSubstrates.size(); ++i) {
			curNode = new MyNode("N", i+1);
			subs.add(curNode);
			graph.addVertex(curNode);
		}
		
		Population p, p2;
		int I = 0;
		for(int i = 0; i < pops.size(); ++i) {
			I = pops.get(i).getNum();
			p = populations.get(I - 1);
			for(int j = 0; j < p.NS_util_genes.size(); ++j) {
				curNode = MyNode.findNode(p.NS_util_genes.get(j).substrateNumber, "N", subs);
				graph.addEdge(new MyLink(), curNode, MyNode.findNode(I, "Pop", pops));
			}
			
			// Находим кольца
			for(int j = 0; j < p.S_util_genes.size(); ++j) {
				for(int k = 0; k < pops.size(); ++k) {
					p2 = populations.get(pops.get(k).getNum() - 1);
					for(int m = 0; m < p2.S_synth_genes.size(); ++m) {
						if(p.S_util_genes.get(j).substrateNumber == p2.S_synth_genes.get(m).substrateNumber) {
							curNode = pops.get(k);
							graph.addEdge(new MyLink(new StringBuilder("S").append(p.S_util_genes.get(j).substrateNumber).toString()), curNode, MyNode.findNode(I, "Pop", pops));
						}
					}
				}
			}
		}

		return graph;
	}
}
