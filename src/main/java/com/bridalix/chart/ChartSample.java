package com.bridalix.chart;

/**
 * One sample of a chart, as handed to the ItemListeners of a {@link Chart}.
 */
public class ChartSample extends com.bridalix.chart102.ChartSample {

    /**
     * Creates a sample without a value.
     *
     * @param series the index of the series the sample belongs to.
     * @param index the index of the sample within its series.
     */
    public ChartSample(int series, int index) {
        // The subclass gives Chart.getSample a type of this package to return.
        super(series, index);
    }
}
