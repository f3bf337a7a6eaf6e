package com.bridalix.chart102;

/**
 * The pie chart under its 1.0.2 name.
 *
 * @see com.bridalix.chart.PieChart
 */
public class PieChart extends com.bridalix.chart.PieChart {

	/**
	 * Creates a pie chart with no series and no samples.
	 */
	public PieChart() {
	}
}
