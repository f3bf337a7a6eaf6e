package com.bridalix.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A pie chart. With one series it draws one pie, slice i for sample i in colour i; with several,
 * one pie per sample side by side, slice s for series s in colour s. A slice's share is its value
 * over the sum of its pie, where cleared and non-positive values are left out.
 */
public class PieChart extends Chart {

    /** The angle the pie is seen from in 3D, in degrees. */
    private int angle = 20;

    /** The height of the side wall in 3D, as a share of the radius. */
    private double depth = 0.4;

    private boolean sampleLabelsOn;

    private boolean percentLabelsOn;

    private boolean pieLabelsOn;

    private int percentDecimalCount;

    private boolean sliceSeperatorOn;

    private Color sliceSeperatorColor;

    /** 0 no mark, 1 a small circle on the selected slice, 2 the selected slice drawn out. */
    private int selectionStyle;

    /**
     * As a share of the radius; used only in selection style 2.
     */
    private double detachedDistance = 0.1;

    /** The distances of the detached slices, by (series, sample). */
    private final Hashtable<Point, Double> detachedSlices = new Hashtable<Point, Double>();

    /** The pies as they were last painted. */
    private Pie[] pies = new Pie[0];

    /** Where one pie stands and where its slices go. */
    private static class Pie {
        /** The middle and the radii of the top face, and the height of the side wall. */
        int x;
        int y;
        int rx;
        int ry;
        int wall;

        /**
         * Parallel arrays, one entry per slice, in slice order.
         */
        ChartSample[] slices;
        /**
         * Cleared and non-positive values get 0; the shares sum to 1 unless all are 0.
         */
        double[] shares;
        /** Angles in degrees, counterclockwise from 3 o'clock as Graphics.fillArc takes them. */
        int[] starts;
        int[] extents;
        /** How far each slice is drawn out from the middle, in pixels. */
        int[] dx;
        int[] dy;
    }

    /**
     * Creates a pie chart with no series and no samples.
     */
    public PieChart() {
    }

    /**
     * Sets the angle (10-80 degrees) that the pie is seen from in 3D.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        changed();
    }

    /**
     * Sets the height of the side wall in 3D, as a share (0-1) of the radius.
     */
    public void setDepth(float depth) {
        this.depth = depth;
        changed();
    }

    /**
     * Shows the sample labels (the series labels where there are several series) in the slice
     * texts.
     */
    public void setSampleLabelsOn(boolean on) {
        sampleLabelsOn = on;
        changed();
    }

    /**
     * Shows the slice's share in percent in the slice texts.
     */
    public void setPercentLabelsOn(boolean on) {
        percentLabelsOn = on;
        changed();
    }

    /**
     * Draws the slice texts round the pie while on; off, the text of the slice under the mouse
     * floats beside the pointer.
     */
    public void setPieLabelsOn(boolean on) {
        pieLabelsOn = on;
        changed();
    }

    /**
     * Sets the number of decimals of the percent labels.
     */
    public void setPercentDecimalCount(int count) {
        percentDecimalCount = count;
        changed();
    }

    /**
     * Draws lines from the middle between the slices while on.
     */
    public void setSliceSeperatorOn(boolean on) {
        sliceSeperatorOn = on;
        changed();
    }

    /**
     * Sets the colour of the slice separators; null takes the chart background.
     */
    public void setSliceSeperatorColor(Color color) {
        sliceSeperatorColor = color;
        changed();
    }

    /**
     * Sets how the selected slice is marked: 0 not, 1 with a small circle, 2 drawn out by the
     * detached distance.
     */
    public void setSelectionStyle(int style) {
        selectionStyle = style;
        changed();
    }

    /**
     * Sets how far, as a share of the radius, the selected slice is drawn out in selection style 2.
     */
    public void setDetachedDistance(double distance) {
        detachedDistance = distance;
        changed();
    }

    /**
     * @return how far, as a share of the radius, a selected slice is drawn out.
     */
    public double getDetachedDistance() {
        return detachedDistance;
    }

    /**
     * Draws one slice out from the middle by distance times the radius; indexes outside the
     * counts are ignored.
     */
    public void setDetachedSlice(int series, int sample, double distance) {
        // getSample returns null outside the counts, so stray indexes are never stored.
        if (getSample(series, sample) != null) {
            // Point serves as the (series, sample) key, since Points are equal by x and y.
            detachedSlices.put(new Point(series, sample), new Double(distance));
            changed();
        }
    }

    /**
     * @return how far the slice is drawn out, as a share of the radius.
     */
    protected double getDetachedSlice(int series, int sample) {
        Double distance = detachedSlices.get(new Point(series, sample));
        return distance != null ? distance.doubleValue() : 0;
    }

    private int getPieCount() {
        // One series makes one pie of all samples; several make a pie per sample, its slices
        // across the series.
        return getSeriesCount() == 1 ? 1 : getSampleCount();
    }

    private int getSliceCount() {
        return getSeriesCount() == 1 ? getSampleCount() : getSeriesCount();
    }

    /**
     * @return the text of a slice: the parts that are on of its label, its value label and its
     *         percent, or null.
     */
    private String getSliceText(ChartSample slice, double share) {
        String text = "";

        if (sampleLabelsOn) {
            String label = getSeriesCount() == 1 ? getSampleLabel(slice.getIndex()) : getSeriesLabel(slice.getSeries());
            text = label != null ? label : "";
        }

        if (isValueLabelsOn()) {
            text += " " + getValueLabel(slice.getSeries(), slice.getValue().doubleValue());
        }

        if (percentLabelsOn) {
            text += " " + formatNumber(share * 100, percentDecimalCount) + "%";
        }

        // trim drops the leading space where the label is off or empty; an empty text gives null,
        // so nothing is drawn.
        text = text.trim();
        return text.length() > 0 ? text : null;
    }

    /**
     * A pie has no axes: the graph takes the area that title and legend leave.
     */
    protected Insets getDefaultInsets(Graphics g) {
        return new Insets(GAP, GAP, GAP, GAP);
    }

    /**
     * Works out where each pie and its slices go in the graph.
     */
    private Pie[] layOut(Rectangle graph, FontMetrics fm) {
        Pie[] laidOut = new Pie[getPieCount()];
        // Equal columns, one per pie; Math.max avoids dividing by zero where there are no pies.
        int width = graph.width / Math.max(1, laidOut.length);
        // In 3D the top face is an ellipse flattened by sin(angle): 30 degrees gives ry half of
        // rx.
        double sin = is3DModeOn() ? Math.sin(Math.toRadians(angle)) : 1;
        double wall = is3DModeOn() ? depth : 0;

        for (int p = 0; p < laidOut.length; p++) {
            Pie pie = new Pie();
            int count = getSliceCount();
            pie.slices = new ChartSample[count];
            pie.shares = new double[count];
            double sum = 0;

            for (int k = 0; k < count; k++) {
                pie.slices[k] = getSeriesCount() == 1 ? getSample(0, k) : getSample(k, p);
                Double value = pie.slices[k].getValue();

                // Cleared, zero and negative values keep share 0 and get no slice.
                if (value != null && value.doubleValue() > 0) {
                    pie.shares[k] = value.doubleValue();
                    sum += value.doubleValue();
                }
            }

            // room for the texts round the pie, and for the slices drawn out
            int labelWidth = 0;
            double out = selectionStyle == 2 ? detachedDistance : 0;

            for (int k = 0; k < count; k++) {
                // A sum of 0 leaves every share 0, so the pie draws no slices.
                pie.shares[k] = sum > 0 ? pie.shares[k] / sum : 0;
                String text = pieLabelsOn && pie.shares[k] > 0 ? getSliceText(pie.slices[k], pie.shares[k]) : null;
                labelWidth = Math.max(labelWidth, text == null ? 0 : fm.stringWidth(text) + GAP);
                out = Math.max(out, getDetachedSlice(pie.slices[k].getSeries(), pie.slices[k].getIndex()));
            }

            int labelHeight = labelWidth > 0 ? fm.getHeight() + GAP : 0;
            // The radius fits both ways: across, twice the pie with its drawn-out room (1 + out)
            // plus a label each side; down, twice the flattened pie, once the wall and a label
            // line above and below. 300 pixels across, no labels and out 0.1 give 300 / 2.2, about
            // 136.
            double radius = Math.min((width - 2 * labelWidth) / (2 * (1 + out)),
                (graph.height - 2 * labelHeight) / (2 * sin * (1 + out) + wall));
            // At least 1 pixel, also where labels leave no room.
            radius = Math.max(1, radius);
            pie.rx = (int)radius;
            pie.ry = (int)(radius * sin);
            pie.wall = (int)(radius * wall);
            pie.x = graph.x + p * width + width / 2;
            // Raised by half the wall, so top face and wall together sit about the middle.
            pie.y = graph.y + (graph.height - pie.wall) / 2;

            // slices clockwise from 12 o'clock, their bounds rounded to whole degrees
            pie.starts = new int[count];
            pie.extents = new int[count];
            pie.dx = new int[count];
            pie.dy = new int[count];
            double before = 0;
            com.bridalix.chart102.ChartSample selected = getSelectedSample();

            for (int k = 0; k < count; k++) {
                // Bounds come from the running sum, not each extent rounded alone, so the slices
                // meet with no gaps: thirds give 0-120, 120-240 and 240-360.
                int from = (int)Math.round(before * 360);
                before += pie.shares[k];
                int to = (int)Math.round(before * 360);
                // fillArc counts counterclockwise from 3 o'clock, so a slice from 'from' to 'to'
                // degrees clockwise from 12 starts at 90 - to: the first third starts at -30 and
                // runs 120 to 90.
                pie.starts[k] = 90 - to;
                pie.extents[k] = to - from;

                double distance = getDetachedSlice(pie.slices[k].getSeries(), pie.slices[k].getIndex());

                // Selection draws a slice out at least the detached distance, keeping a larger one
                // set for it.
                if (selectionStyle == 2 && pie.slices[k] == selected) {
                    distance = Math.max(distance, detachedDistance);
                }

                // Along the slice's middle; dy is negated since screen y grows downwards, and
                // scaled by ry so the slice moves along the flattened face.
                double middle = Math.toRadians(pie.starts[k] + pie.extents[k] / 2.0);
                pie.dx[k] = (int)Math.round(Math.cos(middle) * distance * pie.rx);
                pie.dy[k] = (int)Math.round(-Math.sin(middle) * distance * pie.ry);
            }

            laidOut[p] = pie;
        }

        return laidOut;
    }

    /**
     * Draws the pies: in 3D the side walls in darker shades first, then the slices, the
     * separators, the selection circle and the texts round the pies.
     */
    protected void paintChart(Graphics g, Rectangle graph) {
        FontMetrics fm = g.getFontMetrics(getFont("pieLabelFont"));
        pies = layOut(graph, fm);
        g.setFont(fm.getFont());

        for (int p = 0; p < pies.length; p++) {
            Pie pie = pies[p];

            // The wall is one copy of the slices per pixel, drawn bottom up, so the top face
            // (level 0) covers it; the lowest level is darkest.
            for (int level = pie.wall; level >= 0; level--) {
                for (int k = 0; k < pie.slices.length; k++) {
                    if (pie.extents[k] > 0) {
                        Color color = getSampleColor(k);
                        g.setColor(level == 0 ? color : level == pie.wall ? color.darker().darker() : color.darker());
                        g.fillArc(pie.x - pie.rx + pie.dx[k], pie.y - pie.ry + pie.dy[k] + level, 2 * pie.rx, 2 * pie.ry,
                            pie.starts[k], pie.extents[k]);
                    }
                }
            }

            for (int k = 0; k < pie.slices.length; k++) {
                if (pie.extents[k] <= 0) {
                    continue;
                }

                int x = pie.x + pie.dx[k];
                int y = pie.y + pie.dy[k];

                // A whole pie gets no separators, which would draw a lone radius.
                if (sliceSeperatorOn && pie.extents[k] < 360) {
                    g.setColor(sliceSeperatorColor != null ? sliceSeperatorColor : getChartBackground());
                    drawRadius(g, pie, x, y, pie.starts[k]);
                    drawRadius(g, pie, x, y, pie.starts[k] + pie.extents[k]);
                }

                double middle = Math.toRadians(pie.starts[k] + pie.extents[k] / 2.0);

                if (selectionStyle == 1 && pie.slices[k] == getSelectedSample()) {
                    // The circle sits at 60% of the radius along the slice's middle.
                    int cx = x + (int)Math.round(Math.cos(middle) * pie.rx * 0.6);
                    int cy = y - (int)Math.round(Math.sin(middle) * pie.ry * 0.6);
                    g.setColor(getChartBackground());
                    g.fillOval(cx - GAP, cy - GAP, 2 * GAP, 2 * GAP);
                    g.setColor(getChartForeground());
                    g.drawOval(cx - GAP, cy - GAP, 2 * GAP, 2 * GAP);
                }

                String text = pieLabelsOn ? getSliceText(pie.slices[k], pie.shares[k]) : null;

                if (text != null) {
                    double cos = Math.cos(middle);
                    double sin = Math.sin(middle);
                    int tx = x + (int)Math.round(cos * (pie.rx + GAP));
                    // Texts on the lower half move down by the wall, clear of the side wall.
                    int ty = y - (int)Math.round(sin * (pie.ry + GAP)) + (sin < 0 ? pie.wall : 0);
                    g.setColor(getSeriesCount() == 1 ? getSampleLabelColor(k) : getSeriesLabelColor(k));
                    // Texts left of the middle end at the anchor, the others start there; a
                    // baseline half an ascent down centres them on it.
                    g.drawString(text, cos < 0 ? tx - fm.stringWidth(text) : tx, ty + fm.getAscent() / 2);
                }
            }
        }
    }

    /** Draws a line from the middle of a slice to its edge at the angle. */
    private void drawRadius(Graphics g, Pie pie, int x, int y, int degrees) {
        double radians = Math.toRadians(degrees);
        // Minus on y, since screen y grows downwards.
        g.drawLine(x, y, x + (int)Math.round(Math.cos(radians) * pie.rx), y - (int)Math.round(Math.sin(radians) * pie.ry));
    }

    /**
     * @return the text of the slice under the mouse where the pie labels are off, or null.
     */
    protected String getFloatingLabel() {
        com.bridalix.chart102.ChartSample hover = getHoverSample();

        // Only while the pie labels are off; pies holds the last painted layout and is empty
        // before the first paint.
        for (int p = 0; !pieLabelsOn && hover != null && p < pies.length; p++) {
            for (int k = 0; k < pies[p].slices.length; k++) {
                if (pies[p].slices[k] == hover) {
                    return getSliceText(pies[p].slices[k], pies[p].shares[k]);
                }
            }
        }

        return null;
    }

    /**
     * @return the sample whose slice holds the point, or null.
     */
    public ChartSample checkSelection(Point point) {
        // Uses the last painted layout; before the first paint pies is empty and nothing is hit.
        for (int p = 0; p < pies.length; p++) {
            Pie pie = pies[p];

            for (int k = 0; k < pie.slices.length; k++) {
                // The point is scaled to the slice's ellipse, less its drawn-out distance, so
                // inside means x * x + y * y <= 1; ry can round to 0, hence the Math.max.
                double x = (point.x - pie.x - pie.dx[k]) / (double)pie.rx;
                double y = (point.y - pie.y - pie.dy[k]) / (double)Math.max(1, pie.ry);

                if (pie.extents[k] <= 0 || x * x + y * y > 1) {
                    continue;
                }

                // atan2(-y, x) counts counterclockwise from 3 o'clock like fillArc; taken from the
                // slice start, a point at 10 degrees in a slice starting at -30 gives 40, within
                // an extent of 120.
                double degrees = Math.toDegrees(Math.atan2(-y, x)) - pie.starts[k];

                // Java's % keeps the sign, so adding 360 and taking % again maps -30 to 330.
                if ((degrees % 360 + 360) % 360 <= pie.extents[k]) {
                    return pie.slices[k];
                }
            }
        }

        return null;
    }
}
