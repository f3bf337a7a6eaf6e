/*
 * Exercises line-chart behaviour seen through painting and mouse input: marks without lines,
 * dragging the range adjuster, stacked series and per-series highlight settings. Page.paint
 * renders the chart to an image whose coloured blobs the tests measure. Painting also lays out the
 * chart, so it runs before the graph bounds are read.
 */
package com.bridalix.chart102;

import static org.junit.Assert.assertEquals;

import com.bridalix.chart.Page;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import org.junit.Test;

public class LineChartAppletTest {

	@Test
	public void linesOffLeaveTheMarksAtTheirValues() {
		LineChartApplet applet = Page.start(new LineChartApplet(), "series0_values", "40, 10, 20",
			"sampleColors", "red", "seriesLineOff", "true", "sampleHighlightOn", "true",
			"sampleHighlightStyle", "diamond_filled");

		// Each red blob in the painted image is one sample's highlight mark.
		List<Point> marks = Page.blobs(Page.paint(applet.chart), Color.red);

		assertEquals(3, marks.size());
		// The values 40, 10 and 20 differ by 30 between the first two and by 10 between the last
		// two, so the pixel gaps should stand near 3 to 1.
		assertEquals(3.0, (marks.get(1).y - marks.get(0).y) / (double) (marks.get(1).y - marks.get(2).y), 0.1);
	}

	@Test
	public void draggingTheRangeAdjusterSetsTheRange() {
		LineChartApplet applet = Page.start(new LineChartApplet(), "sampleValues", "50, 100",
			"rangeAdjusterOn", "true");
		Page.paint(applet.chart);
		assertEquals(100, applet.chart.getRange(), 0);
		Rectangle graph = applet.chart.getGraphBounds();

		// Presses 4 pixels right of the graph at its top edge, which stands for the range 100,
		// then drags to half the graph's height, so the range should halve to about 50.
		Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, new Point(graph.x + graph.width + 4, graph.y));
		Page.mouse(applet.chart, MouseEvent.MOUSE_DRAGGED, new Point(graph.x + graph.width + 4, graph.y + graph.height / 2));
		Page.mouse(applet.chart, MouseEvent.MOUSE_RELEASED, new Point(graph.x + graph.width + 4, graph.y + graph.height / 2));

		assertEquals(50, applet.chart.getRange(), 1);
	}

	@Test
	public void stackedSeriesStandOnTheSumOfTheSeriesBelow() {
		LineChartApplet applet = Page.start(new LineChartApplet(), "seriesCount", "2",
			"sampleValues_0", "10, 20", "sampleValues_1", "15, 5", "stackedOn", "true");

		Chart chart = applet.chart;
		// Series 1 stands on series 0, so it plots at 10+15 and 20+5, both 25. The range follows
		// the stacked maximum, 25, and drops to the largest single value, 20, once stacking is
		// off.
		assertEquals(25, chart.getPlotValue(1, 0), 0);
		assertEquals(25, chart.getPlotValue(1, 1), 0);
		assertEquals(25, applet.chart.getRange(), 0);

		applet.setParameter("stackedOn", "false");
		assertEquals(20, applet.chart.getRange(), 0);
	}

	@Test
	public void highlightStylesAndSizesRepeatOverTheSeries() {
		LineChartApplet applet = Page.start(new LineChartApplet(), "seriesCount", "3",
			"sampleValues_0", "1", "sampleHighlightStyle", "square, diamond_filled", "sampleHighlightSize", "10, x");

		// Style and size lists repeat over the series, so series 2 takes the first entries again.
		// Square gives style 3 and diamond_filled gives 8, and the unparseable "x" leaves series 1
		// at size 6.
		assertEquals(3, applet.chart.getSampleHighlightStyle(0));
		assertEquals(8, applet.chart.getSampleHighlightStyle(1));
		assertEquals(3, applet.chart.getSampleHighlightStyle(2));
		assertEquals(10, applet.chart.getSampleHighlightSize(0));
		assertEquals(6, applet.chart.getSampleHighlightSize(1));
		assertEquals(10, applet.chart.getSampleHighlightSize(2));
	}
}
