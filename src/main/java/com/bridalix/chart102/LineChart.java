package com.bridalix.chart102;

/**
 * The line chart under its 1.0.2 name.
 *
 * @see com.bridalix.chart.LineChart
 */
public class LineChart extends com.bridalix.chart.LineChart {

	/**
	 * Creates a line chart with no series and no samples.
	 */
	public LineChart() {
	}

	/**
	 * Creates a line chart with these counts and a fixed range.
	 */
	public LineChart(int seriesCount, int sampleCount, double range) {
		// The counts and the range are passed on unchanged to the line chart this class extends.
		super(seriesCount, sampleCount, range);
	}
}
