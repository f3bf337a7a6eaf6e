/*
 * Runs the chart102 BarChartApplet on the same Page helpers and checks its own parameter names:
 * seriesN_values for the values of each series, and sampleN_url for the link of each sample. Bars
 * are measured by pixel colour, and double-clicks are sent as two presses, with the page's shown
 * list read afterwards.
 */
package com.bridalix.chart102;

import static org.junit.Assert.assertEquals;

import com.bridalix.chart.Page;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class BarChartAppletTest {

	@Test
	public void barsFollowTheValuesInTheirSeriesColours() {
		// Blue is series 0 with 10 and 30, red is series 1 with 20 and 40, so the ratios against
		// the first blue bar are 3, 2 and 4.
		BarChartApplet applet = Page.start(new BarChartApplet(), "seriesCount", "2",
			"series0_values", "10, 30", "series1_values", "20, 40", "sampleColors", "blue, red",
			"barOutlineOff", "true");

		BufferedImage image = Page.paint(applet.chart);
		List<Integer> blue = Page.columnHeights(image, Color.blue);
		List<Integer> red = Page.columnHeights(image, Color.red);

		assertEquals(2, blue.size());
		assertEquals(3.0, blue.get(1) / (double) blue.get(0), 0.1);
		assertEquals(2.0, red.get(0) / (double) blue.get(0), 0.1);
		assertEquals(4.0, red.get(1) / (double) blue.get(0), 0.1);
	}

	@Test
	public void doubleClickOpensTheUrlOfTheSampleThroughListSelect() {
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "10, 40",
			"multiColorOn", "true", "sampleColors", "blue, red", "sample1_url", "q2.html", "urltarget", "_blank");
		BufferedImage image = Page.paint(applet.chart);
		Point first = Page.find(image, Color.blue);
		Point second = Page.find(image, Color.red);
		List<String> shown = Page.of(applet).shown;

		// a press beside the bars deselects, so the next press starts anew
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, second);
		// A press where no bar lies clears the selection, so the next press on the red bar counts
		// as a first press.
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, new Point(1, 1));
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, second);
		assertEquals(Collections.emptyList(), shown);

		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, second);
		// The second press in a row opens q2.html, resolved against the page's document base, with
		// target _blank.
		assertEquals(Arrays.asList("http://localhost/charts/q2.html _blank"), shown);

		// the first sample has no url
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, first);
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, first);
		// The list still holds only the link of sample 1.
		assertEquals(1, shown.size());

		// the obsolete sample_urltarget name still gives the target
		BarChartApplet old = Page.start(new BarChartApplet(), "sampleValues", "10", "sampleColors", "blue",
			"sample0_url", "q1.html", "sample_urltarget", "main");
		Point bar = Page.find(Page.paint(old.chart), Color.blue);
		Page.mouse(old.chart, MouseEvent.MOUSE_PRESSED, bar);
		Page.mouse(old.chart, MouseEvent.MOUSE_PRESSED, bar);
		// The relative q1.html is resolved against the page's document base, and the target comes
		// from the old parameter name.
		assertEquals(Arrays.asList("http://localhost/charts/q1.html main"), Page.of(old).shown);
	}
}
