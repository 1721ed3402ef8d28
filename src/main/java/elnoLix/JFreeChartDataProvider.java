package elnoLix;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYSeriesCollection;

/** Provides Data for displaying in JfreeChart projects
 */
public interface JFreeChartDataProvider
{
	/**
	 * Implementations supply the datasets the charts draw; only allele frequencies take an
	 * argument.
	 */
	abstract XYSeriesCollection getSubstratesConcentrations();
	abstract XYSeriesCollection getPopSizes();
	abstract CategoryDataset getAlleleFrequencies(int x);
}
