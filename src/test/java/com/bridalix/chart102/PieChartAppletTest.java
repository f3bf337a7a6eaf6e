/*
 * Paints a two-series pie chart and compares red and blue pixel counts between 0 and 300 and
 * between 300 and 600, one pie per sample.
 */
package com.bridalix.chart102;

import static org.junit.Assert.assertEquals;

import com.bridalix.chart.Page;
import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class PieChartAppletTest {

	@Test
	public void severalSeriesDrawAPiePerSampleWithASlicePerSeries() {
		PieChartApplet applet = Page.start(new PieChartApplet(), "seriesCount", "2",
			"sampleValues_0", "1, 2", "sampleValues_1", "3, 2", "sampleColors", "blue, red");

		BufferedImage image = Page.paint(applet.chart);

		// The first pie holds series values 1 (blue) and 3 (red), a ratio near 3. The second holds
		// 2 and 2, a ratio near 1.
		assertEquals(3.0, Page.count(image, Color.red, 0, 300) / (double) Page.count(image, Color.blue, 0, 300), 0.1);
		assertEquals(1.0, Page.count(image, Color.red, 300, 600) / (double) Page.count(image, Color.blue, 300, 600), 0.05);
	}
}
