/*
 * Starts LineChartApplet with two series and checks where each series' pixels fall, using
 * Page.blobs to find the centre of every group of adjacent columns in a colour.
 */
package com.bridalix.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.Test;

public class LineChartAppletTest {

    @Test
    public void pointsFollowTheValuesAndASeriesWithoutLineShowsItsMarksAlone() {
        // seriesLineOff 1 removes the line of series 1, and only series 1 has highlighting, so red
        // appears as three separate filled squares while blue forms one joined line.
        LineChartApplet applet = Page.start(new LineChartApplet(), "seriesCount", "2",
            "sampleValues_0", "10, 40, 25", "sampleValues_1", "20, 30, 50", "sampleColors", "blue, red",
            "seriesLineOff", "1", "sampleHighlightOn", "false, true", "sampleHighlightStyle", "square_filled",
            "sampleHighlightSize", "8");

        BufferedImage image = Page.paint(applet.chart);
        List<Point> marks = Page.blobs(image, Color.red);

        // three marks apart, evenly spaced, placed by 20, 30 and 50
        assertEquals(3, marks.size());
        assertEquals(marks.get(1).x - marks.get(0).x, marks.get(2).x - marks.get(1).x, 1);
        // Y grows downward: 20 to 30 rises 10 and 30 to 50 rises 20, so the ratio of the pixel
        // gaps is 0.5.
        assertEquals(0.5, (marks.get(0).y - marks.get(1).y) / (double)(marks.get(1).y - marks.get(2).y), 0.05);
        // the line of series 0 joins its points
        assertEquals(1, Page.blobs(image, Color.blue).size());
    }
}
