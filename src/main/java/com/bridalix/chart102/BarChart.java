package com.bridalix.chart102;

/**
 * The bar chart under its 1.0.2 name.
 *
 * @see com.bridalix.chart.BarChart
 */
public class BarChart extends com.bridalix.chart.BarChart {

	/**
	 * Creates a bar chart with no series and no samples.
	 */
	public BarChart() {
	}
}
