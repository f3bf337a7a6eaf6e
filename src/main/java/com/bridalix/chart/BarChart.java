package com.bridalix.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A bar chart: a bar for each sample against the range, vertical (growing upwards) or horizontal
 * (growing rightwards), the series side by side or stacked. Negative values grow from 0 the other
 * way.
 */
public class BarChart extends Chart {

    /** 0 horizontal, 1 vertical. */
    private int barAlignment = 1;

    /** 0 side by side, 1 stacked. */
    private int barType;

    /** The share of a sample's slot that its bars fill. */
    private double barWidth = 0.4;

    /**
     * Off, only series 0 is drawn, laid out and hit; the other series keep their values.
     */
    private boolean multiSeriesOn = true;

    /**
     * Only counts where one series is drawn; with several, each series has its own colour.
     */
    private boolean multiColorOn;

    private boolean barOutlineOn = true;

    /** The labels along the sample axis; null takes the sample labels. */
    private String[] barLabels;

    private boolean barLabelsOn;

    /** 0 below the bars, 1 floating, 2 both. */
    private int barLabelStyle;

    /** 0 outside the bar's end, 1 inside it, 2 floating. */
    private int valueLabelStyle;

    /**
     * Creates a bar chart with no series and no samples.
     */
    public BarChart() {
    }

    /**
     * Sets the alignment: 0 horizontal (bars grow rightwards), 1 vertical.
     */
    public void setBarAlignment(int alignment) {
        barAlignment = alignment;
        changed();
    }

    /**
     * Sets the type: 0 side by side, 1 stacked.
     */
    public void setBarType(int type) {
        barType = type;
        changed();
    }

    /**
     * Sets the share (0..1) of a sample's slot that its bars fill.
     */
    public void setBarWidth(double width) {
        barWidth = width;
        changed();
    }

    /**
     * Draws all series while on, else only the first.
     */
    public void setMultiSeriesOn(boolean on) {
        multiSeriesOn = on;
        changed();
    }

    /**
     * With one series drawn, gives bar i colour i while on, else every bar colour 0.
     */
    public void setMultiColorOn(boolean on) {
        multiColorOn = on;
        changed();
    }

    /**
     * Draws an outline in the chart foreground round each bar while on.
     */
    public void setBarOutlineOn(boolean on) {
        barOutlineOn = on;
        changed();
    }

    /**
     * Sets the bar labels; null takes the sample labels.
     */
    public void setBarLabels(String[] labels) {
        barLabels = labels;
        changed();
    }

    /**
     * Shows or hides the bar labels.
     */
    public void setBarLabelsOn(boolean on) {
        barLabelsOn = on;
        changed();
    }

    /**
     * Sets where the bar labels go: 0 below the bars, 1 floating for the bar under the mouse,
     * 2 both.
     */
    public void setBarLabelStyle(int style) {
        barLabelStyle = style;
        changed();
    }

    /**
     * Sets where the value labels go: 0 outside the bar's end, 1 inside its end, 2 floating.
     */
    public void setValueLabelStyle(int style) {
        valueLabelStyle = style;
        changed();
    }

    protected boolean isRangeVertical() {
        return barAlignment != 0;
    }

    /**
     * All series while multi series is on, else at most one, and 0 where there are no series.
     */
    private int getDrawnSeriesCount() {
        return multiSeriesOn ? getSeriesCount() : Math.min(1, getSeriesCount());
    }

    private String getBarLabel(int index) {
        return item(barLabels != null ? barLabels : getSampleLabels(), index);
    }

    /**
     * Label style 1 puts the bar label only in the floating label, so the axis shows none.
     */
    protected String getAxisSampleText(int index) {
        return barLabelsOn && barLabelStyle != 1 ? getBarLabel(index) : null;
    }

    protected String getAxisSampleFontName() {
        return "barLabelFont";
    }

    /**
     * Where stacked, the end of the bar: the sum of the values of this sign up to this series.
     */
    protected Double getPlotValue(int series, int index) {
        // Series beyond the drawn count give null, so they are neither drawn nor hit.
        Double value = series < getDrawnSeriesCount() ? getValue(series, index) : null;

        if (value == null || barType != 1) {
            return value;
        }

        double end = 0;

        // Only values of this value's sign are summed, so positives stack up from 0 and negatives
        // down: values 3, -2, 4 in series 0-2 end at 3, -2 and 7.
        for (int s = 0; s <= series; s++) {
            Double v = getValue(s, index);

            if (v != null && (v.doubleValue() < 0) == (value.doubleValue() < 0)) {
                end += v.doubleValue();
            }
        }

        return new Double(end);
    }

    /**
     * @return the rectangle of a bar on the graph, or null where the sample is not drawn.
     */
    private Rectangle getBarBounds(int series, int index, Rectangle graph) {
        Double end = getPlotValue(series, index);

        if (end == null) {
            return null;
        }

        boolean vertical = isRangeVertical();
        // Each sample gets an equal slot along the sample axis; Math.max keeps a zero sample count
        // from dividing by zero. E.g. 400 pixels and 4 samples give 100-pixel slots, and a bar
        // width of 0.4 centres a 40-pixel group at index * 100 + 30.
        double slot = (vertical ? graph.width : graph.height) / (double)Math.max(1, getSampleCount());
        double width = slot * barWidth;
        double start = index * slot + (slot - width) / 2;

        // Side by side, the group is split evenly among the drawn series, series s taking the s-th
        // part: a 40-pixel group with 2 series gives 20 pixels each, series 1 starting 20 further
        // on.
        if (barType != 1) {
            width /= getDrawnSeriesCount();
            start += series * width;
        }

        // The bar starts where its own value does not yet count: 0 when not stacked, the previous
        // same-sign sum when stacked.
        double start0 = end.doubleValue() - getValue(series, index).doubleValue();
        int p0 = getRangePosition(start0, graph);
        int p1 = getRangePosition(end.doubleValue(), graph);
        int from = (int)Math.round(start);
        // Both edges are rounded, not the width, so neighbouring bars neither gap nor overlap; at
        // least 1 pixel wide.
        int size = Math.max(1, (int)Math.round(start + width) - from);

        Rectangle bar = vertical ? new Rectangle(graph.x + from, Math.min(p0, p1), size, Math.abs(p1 - p0))
            : new Rectangle(Math.min(p0, p1), graph.y + from, Math.abs(p1 - p0), size);

        // the part within the range; a bar wholly outside it is not drawn
        bar = bar.intersection(graph);
        // Rectangle.intersection gives a negative width or height where the two do not meet; a bar
        // of value 0 has height 0 and is kept.
        return bar.width < 0 || bar.height < 0 ? null : bar;
    }

    private Color getBarColor(int series, int index) {
        if (getDrawnSeriesCount() > 1) {
            return getSampleColor(series);
        }

        return getSampleColor(multiColorOn ? index : 0);
    }

    /**
     * Draws the grid, the bars, their value labels and the target value lines.
     */
    protected void paintChart(Graphics g, Rectangle graph) {
        paintGrid(g, graph);

        boolean vertical = isRangeVertical();
        int depth = is3DModeOn() ? DEPTH_3D : 0;
        FontMetrics fm = g.getFontMetrics(getFont("valueLabelFont"));
        g.setFont(fm.getFont());

        for (int s = 0; s < getDrawnSeriesCount(); s++) {
            for (int i = 0; i < getSampleCount(); i++) {
                Rectangle r = getBarBounds(s, i, graph);

                if (r == null) {
                    continue;
                }

                paintBar(g, r, getBarColor(s, i), depth);

                // Floating value labels (style 2) come from getFloatingLabel instead.
                if (!isValueLabelsOn() || valueLabelStyle == 2) {
                    continue;
                }

                double value = getValue(s, i).doubleValue();
                String text = getValueLabel(s, value);
                int w = fm.stringWidth(text);
                // outside the end (style 0) or inside it (style 1), at the end that the value
                // grows to
                boolean inside = valueLabelStyle == 1;
                boolean negative = value < 0;
                g.setColor(getForeground());

                if (vertical) {
                    int x = r.x + (r.width - w) / 2;

                    // A positive value's outside label, above the top and clear of the 3D top
                    // face, or a negative value's inside label at its lower end.
                    if (negative == inside) {
                        g.drawString(text, x, inside ? r.y + r.height - GAP - fm.getDescent() : r.y - GAP - depth);
                    } else {
                        // A positive value's inside label at the top, or a negative value's
                        // outside label below the bottom.
                        g.drawString(text, x, inside ? r.y + GAP + fm.getAscent() : r.y + r.height + GAP + fm.getAscent());
                    }
                } else {
                    // A baseline half the ascent below the middle centres the text across the bar.
                    int y = r.y + (r.height + fm.getAscent()) / 2;

                    // A negative value's inside label at the left end, or a positive value's
                    // outside label beyond the right end and clear of the 3D side face.
                    if (negative == inside) {
                        g.drawString(text, inside ? r.x + GAP : r.x + r.width + GAP + depth, y);
                    } else {
                        // A positive value's inside label ending at the right end, or a negative
                        // value's outside label ending left of the bar.
                        g.drawString(text, inside ? r.x + r.width - GAP - w : r.x - GAP - w, y);
                    }
                }
            }
        }

        // Drawn last, so the target lines lie over the bars.
        paintTargetLines(g, graph);
    }

    /**
     * Draws one bar with its outline and, in 3D, a top and a side face in darker shades.
     */
    private void paintBar(Graphics g, Rectangle r, Color color, int depth) {
        g.setColor(color);
        g.fillRect(r.x, r.y, r.width, r.height);

        if (barOutlineOn) {
            g.setColor(getChartForeground());
            g.drawRect(r.x, r.y, r.width, r.height);
        }

        // The 3D faces lean up and right by depth pixels, outside r, which is why labels above and
        // to the right move by depth.
        if (depth > 0) {
            int right = r.x + r.width;
            int bottom = r.y + r.height;
            int[] topX = {r.x, r.x + depth, right + depth, right};
            int[] topY = {r.y, r.y - depth, r.y - depth, r.y};
            int[] sideX = {right, right + depth, right + depth, right};
            int[] sideY = {r.y, r.y - depth, bottom - depth, bottom};
            g.setColor(color.darker());
            g.fillPolygon(topX, topY, 4);
            g.setColor(color.darker().darker());
            g.fillPolygon(sideX, sideY, 4);

            if (barOutlineOn) {
                g.setColor(getChartForeground());
                g.drawPolygon(topX, topY, 4);
                g.drawPolygon(sideX, sideY, 4);
            }
        }
    }

    /**
     * @return the floating label for the bar under the mouse: its bar label (bar label style 1 or
     *         2) and its value label (value label style 2), or null.
     */
    protected String getFloatingLabel() {
        com.bridalix.chart102.ChartSample sample = getHoverSample();

        if (sample == null || sample.getValue() == null) {
            return null;
        }

        // Label style 0 keeps the bar label on the axis only.
        String label = barLabelsOn && barLabelStyle != 0 ? getBarLabel(sample.getIndex()) : null;
        String value = isValueLabelsOn() && valueLabelStyle == 2
            ? getValueLabel(sample.getSeries(), sample.getValue().doubleValue()) : null;

        if (label != null && value != null) {
            return label + ": " + value;
        }

        return label != null ? label : value;
    }

    /**
     * @return the sample whose bar holds the point, or null.
     */
    public ChartSample checkSelection(Point point) {
        Rectangle graph = getGraphBounds();

        // Last series first, the reverse of the paint order, so a bar drawn on top wins at shared
        // edges.
        for (int s = getDrawnSeriesCount() - 1; s >= 0; s--) {
            for (int i = 0; i < getSampleCount(); i++) {
                Rectangle r = getBarBounds(s, i, graph);

                // The edges count as inside, matching the outline that drawRect puts at r.x +
                // r.width.
                if (r != null && point.x >= r.x && point.x <= r.x + r.width && point.y >= r.y && point.y <= r.y + r.height) {
                    return getSample(s, i);
                }
            }
        }

        return null;
    }
}
