/*
 * Starts PieChartApplet on a Page and checks slice areas by counting pixels of each colour, slice
 * positions by the centres Page.blobs finds, and the detached distance and percent labels read
 * back after parameters change. It also covers how detachedSlices names slices with one series and
 * how a numbered name names series with several.
 */
package com.bridalix.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PieChartAppletTest {

    @Test
    public void slicesShareThePieByValueAndADetachedSliceIsDrawnOut() {
        // The values are 1, 2, 3 and 0, so red should cover twice the blue area, green three
        // times, and the zero slice none; detachedSlices 1 draws the red slice out.
        PieChartApplet applet = Page.start(new PieChartApplet(), "sampleValues", "1, 2, 3, 0",
            "sampleColors", "blue, red, green, yellow", "detachedSlices", "1");
        BufferedImage redOut = Page.paint(applet.chart);
        // 600 is the width that Page.start gives the applet, so the counts cover every column.
        int blue = Page.count(redOut, Color.blue, 0, 600);

        assertEquals(2.0, Page.count(redOut, Color.red, 0, 600) / (double)blue, 0.1);
        assertEquals(3.0, Page.count(redOut, Color.green, 0, 600) / (double)blue, 0.1);
        assertEquals(0, Page.count(redOut, Color.yellow, 0, 600));

        // the same radius with the blue slice drawn out instead: it moves away from the others
        applet.setParameter("detachedSlices", "0");
        BufferedImage blueOut = Page.paint(applet.chart);
        // Page.blobs gives the centre of each group of adjacent green columns; the first group is
        // taken.
        Point green = Page.blobs(blueOut, Color.green).get(0);

        // Only the detached slice moves, so green's centre is identical in both images, while blue
        // ends up more than 5 pixels farther from it.
        assertEquals(Page.blobs(redOut, Color.green).get(0), green);
        assertTrue(Page.blobs(blueOut, Color.blue).get(0).distance(green)
            > Page.blobs(redOut, Color.blue).get(0).distance(green) + 5);
    }

    @Test
    public void detachedSlicesNameSlicesOfThePieOrSeriesOfTheSampleInTheName() {
        // Slices 0 and 2 get the 0.3 distance; 7 names no slice of three, yet starting the applet
        // does not fail.
        PieChartApplet one = Page.start(new PieChartApplet(), "sampleValues", "1, 2, 3",
            "detachedDistance", "0.3", "detachedSlices", "0, 2, 7");
        assertEquals(0.3, one.chart.getDetachedSlice(0, 0), 0);
        assertEquals(0, one.chart.getDetachedSlice(0, 1), 0);
        assertEquals(0.3, one.chart.getDetachedSlice(0, 2), 0);

        // The new list replaces the old one, so slice 0 is attached again.
        one.setParameter("detachedSlices", "1");
        assertEquals(0, one.chart.getDetachedSlice(0, 0), 0);
        assertEquals(0.3, one.chart.getDetachedSlice(0, 1), 0);

        // With several series, detachedSlices_1 lists series whose sample 1 is detached, here
        // series 0 and 2; without detachedDistance the distance read back is 0.1.
        PieChartApplet several = Page.start(new PieChartApplet(), "seriesCount", "3",
            "sampleValues_0", "1, 2", "sampleValues_1", "3, 4", "sampleValues_2", "5, 6", "detachedSlices_1", "0, 2");
        assertEquals(0.1, several.chart.getDetachedSlice(0, 1), 0);
        assertEquals(0, several.chart.getDetachedSlice(1, 1), 0);
        assertEquals(0.1, several.chart.getDetachedSlice(2, 1), 0);
        assertEquals(0, several.chart.getDetachedSlice(0, 0), 0);
    }

    @Test
    public void percentLabelsHaveTheirDecimals() {
        PieChartApplet applet = Page.start(new PieChartApplet(), "sampleValues", "1, 2",
            "pieLabelsOn", "true", "percentLabelsOn", "true", "percentDecimalCount", "1");
        // 1 of 3 is 33.3% and 2 of 3 is 66.7% with one decimal.
        assertEquals(Arrays.asList("33.3%", "66.7%"), Page.texts(applet.chart));

        // An empty decimal count gives whole percents, rounded to 33% and 67%.
        applet.setParameter("percentDecimalCount", "");
        assertEquals(Arrays.asList("33%", "67%"), Page.texts(applet.chart));
    }
}
