package com.bridalix.chart102;

/**
 * One sample of a chart: the value at one index of one series. A sample whose value is cleared
 * has no value and is not drawn.
 *
 * @see Chart#getSample(int, int)
 */
public class ChartSample {

	private final int series;
	private final int index;
	/** The value, or null when the sample has none. */
	private Double value;

	/**
	 * Creates a sample without a value.
	 *
	 * @param series	the index of the series the sample belongs to.
	 * @param index		the index of the sample within its series.
	 */
	public ChartSample(int series, int index) {
		this.series = series;
		this.index = index;
	}

	/**
	 * @return	the index of the series this sample belongs to.
	 */
	public int getSeries() {
		return series;
	}

	/**
	 * @return	the index of this sample within its series.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return	the value of this sample, or null when it has none.
	 */
	public Double getValue() {
		return value;
	}

	/** Sets the value; called by the chart, which repaints. */
	void setValue(double value) {
		// Boxed so that null can stand for no value; a sample holds null from construction until
		// the chart first sets it.
		this.value = new Double(value);
	}

	/**
	 * Removes the value of this sample, so that it is not drawn.
	 */
	public void clearValue() {
		// getValue returns null from here until setValue is called again.
		value = null;
	}
}
