/*
 * Drives BarChartApplet on a Page, which serves its parameters without regard to case, lays the
 * applet out at 600 by 400 and records every document it shows. Each test starts a fresh applet
 * with Page.start and then either paints applet.chart into an image and measures it with the Page
 * helpers, or sends mouse events through Page.mouse and reads the page's shown list. The tests
 * cover bar heights, drawn labels, double-click links and the cursor, the refresh that runs
 * between start and stop, and parameters changed after start.
 */
package com.bridalix.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class BarChartAppletTest {

    /** A bar chart that counts its repaints, for the chartClass parameter. */
    public static class CountingBarChart extends BarChart {
        /**
         * The refresh calls repaint while the test thread reads this count, so volatile lets the
         * reads see the latest value.
         */
        volatile int repaints;

        /**
         * No painting happens here; each call only adds one to the count.
         */
        public void repaint() {
            repaints++;
        }
    }

    @Test
    public void barsFollowTheValues() {
        // With barOutlineOff no outline pixels fall outside the blue fill, so each measured height
        // is the bar alone.
        BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "10, 40, 20",
            "sampleColors", "blue", "barOutlineOff", "true");

        // Each height is the tallest blue column within one group of adjacent blue columns, taken
        // from left to right.
        List<Integer> heights = Page.columnHeights(Page.paint(applet.chart), Color.blue);

        assertEquals(3, heights.size());
        // The values are 10, 40 and 20, so 40 / 10 gives 4 and 20 / 10 gives 2; the 0.1 tolerance
        // absorbs pixel rounding.
        assertEquals(4.0, heights.get(1) / (double)heights.get(0), 0.1);
        assertEquals(2.0, heights.get(2) / (double)heights.get(0), 0.1);
    }

    @Test
    public void commonParametersAreDrawn() {
        // Semicolons split the label lists, the prefix applies to every series and
        // valueLabelPostfix_1 only to series 1, so 45 is drawn as $45.0% while 40 is drawn as
        // $40.0.
        BarChartApplet applet = Page.start(new BarChartApplet(), "title", "Sales", "labelDelimiter", ";",
            "seriesCount", "2", "sampleValues_0", "40, 10", "sampleValues_1", "45, 20",
            "seriesLabels", "North; South", "sampleLabels", "Q1; Q2", "legendLabels", "seriesLabels",
            "legendOn", "true", "barLabelsOn", "true", "valueLabelsOn", "true", "sampleDecimalCount", "1",
            "valueLabelPrefix", "$", "valueLabelPostfix_1", "%");

        List<String> texts = Page.texts(applet.chart);

        // containsAll ignores order and any extra strings; the message prints every drawn text
        // when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sales", "North", "South", "Q1", "Q2",
            "$40.0", "$10.0", "$45.0%", "$20.0%")));
    }

    @Test
    public void doubleClickOpensTheUrlOfTheSeriesThroughItemEvents() {
        // Series 1 takes url_1 and urltarget_1, while series 0 falls back to the common url.
        BarChartApplet applet = Page.start(new BarChartApplet(), "seriesCount", "2",
            "sampleValues_0", "10, 40", "sampleValues_1", "30, 20", "sampleColors", "blue, red",
            "url", "http://example.com/all", "url_1", "south.html", "urltarget_1", "details");
        BufferedImage image = Page.paint(applet.chart);
        Point north = Page.find(image, Color.blue);
        Point south = Page.find(image, Color.red);
        // This is the page's live list, so the later checks also see entries added after this
        // line.
        List<String> shown = Page.of(applet).shown;

        Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, south);
        // A single press only selects the bar and shows nothing.
        assertEquals(Collections.emptyList(), shown);
        Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, south);
        // The second press on the same bar opens it; the relative south.html is resolved against
        // the page's document base.
        assertEquals(Arrays.asList("http://localhost/charts/south.html details"), shown);

        Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, north);
        Page.mouse(applet.chart, MouseEvent.MOUSE_PRESSED, north);
        // Series 0 has no url_0 and no target, so it gets the common url with target _self.
        assertEquals("http://example.com/all _self", shown.get(1));

        // the obsolete sample_urltarget name still gives the target
        BarChartApplet old = Page.start(new BarChartApplet(), "sampleValues", "10", "sampleColors", "blue",
            "url", "all.html", "sample_urltarget", "main");
        Point bar = Page.find(Page.paint(old.chart), Color.blue);
        Page.mouse(old.chart, MouseEvent.MOUSE_PRESSED, bar);
        Page.mouse(old.chart, MouseEvent.MOUSE_PRESSED, bar);
        assertEquals(Arrays.asList("http://localhost/charts/all.html main"), Page.of(old).shown);

        Page.mouse(applet.chart, MouseEvent.MOUSE_MOVED, north);
        // Moving over a bar sets the hand cursor on the applet itself, not only on the chart.
        assertEquals(Cursor.HAND_CURSOR, applet.getCursor().getType());
        // No bar lies at the corner point, so the cursor returns to the default.
        Page.mouse(applet.chart, MouseEvent.MOUSE_MOVED, new Point(1, 1));
        assertEquals(Cursor.DEFAULT_CURSOR, applet.getCursor().getType());
    }

    @Test
    public void automaticRefreshRepaintsUntilStopped() throws InterruptedException {
        // The refresh time is 100, so a sleep of 450 ms is expected to fit at least two refreshes.
        BarChartApplet applet = Page.start(new BarChartApplet(), "chartClass", CountingBarChart.class.getName(),
            "automaticRefreshTime", "100");
        CountingBarChart chart = (CountingBarChart)applet.chart;
        // Repaints made during init and layout form the baseline.
        int before = chart.repaints;

        applet.start();
        Thread.sleep(450);
        applet.stop();
        // The count is read right after stop, then checked again after 300 ms to show that no
        // refresh ran once the applet stopped.
        int after = chart.repaints;
        Thread.sleep(300);

        assertTrue(after - before >= 2);
        assertEquals(after, chart.repaints);
    }

    @Test
    public void pageScriptsChangeTheChart() {
        BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "10, 40",
            "sampleColors", "blue", "barOutlineOff", "true");
        // Double buffering is on unless turned off, so the chart sits in a NonFlickerPanel rather
        // than directly on the applet.
        assertTrue(applet.chart.getParent() instanceof NonFlickerPanel);

        // Changing a parameter after start, as a page script does, updates the chart: 40 over 10
        // now makes the first bar four times the second.
        applet.setParameter("sampleValues", "40, 10");
        List<Integer> heights = Page.columnHeights(Page.paint(applet.chart), Color.blue);
        assertEquals(4.0, heights.get(0) / (double)heights.get(1), 0.1);

        // a nested chart reads its parent's parameters
        BarChartApplet nested = new BarChartApplet();
        // The nested applet is started with no parameters of its own, so any value it holds must
        // come from its parent.
        nested.setParentApplet(applet);
        Page.start(nested);
        assertEquals(Double.valueOf(40), nested.chart.getSample(0, 1).getValue());

        // doubleBufferingOff places the chart straight on the applet, with no panel between them.
        BarChartApplet plain = Page.start(new BarChartApplet(), "chartClass", "com.bridalix.chart102.BarChart",
            "doubleBufferingOff", "true");
        assertTrue(plain.chart instanceof com.bridalix.chart102.BarChart);
        assertEquals(plain, plain.chart.getParent());
    }
}
