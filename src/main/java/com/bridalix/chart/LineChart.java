package com.bridalix.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
 * A line chart: sample i of each series at evenly spaced places along the graph, at its value
 * against the range, joined by a line in the series colour, with marks at the points where
 * highlights are on.
 */
public class LineChart extends Chart {

    /** Highlight styles: circle, square, diamond, each as outline, opaque or filled. */
    private static final int SHAPES = 3;

    /**
     * In pixels; applied only where the Graphics is a Graphics2D.
     */
    private int lineWidth = 2;

    /** Whether the series lines are on, where a series has no setting of its own. */
    private boolean seriesLinesOn = true;

    /**
     * Per-series settings win over seriesLinesOn; setting all series at once clears them.
     */
    private final Hashtable<Integer, Boolean> seriesLineOn = new Hashtable<Integer, Boolean>();

    /**
     * Stacked, series s stands at the running sum of series 0 to s, cleared values counting as 0.
     */
    private boolean stackedOn;

    /**
     * A series with no entry here gets no marks.
     */
    private final Hashtable<Integer, Boolean> sampleHighlightOn = new Hashtable<Integer, Boolean>();

    /** Style and size of the highlights of each series. */
    private final Hashtable<Integer, int[]> sampleHighlightStyle = new Hashtable<Integer, int[]>();

    private boolean sampleLabelsOn;

    /** 0 above every point, 1 beside the point under the mouse. */
    private int valueLabelStyle;

    private boolean rangeAdjusterOn;

    /** The range at the press on the range adjuster, while it is dragged; null otherwise. */
    private double[] dragRange;

    /**
     * Creates a line chart with no series and no samples.
     */
    public LineChart() {
    }

    /**
     * Creates a line chart with these counts and a fixed range.
     */
    public LineChart(int seriesCount, int sampleCount, double range) {
        setSeriesCount(seriesCount);
        setSampleCount(sampleCount);
        setRange(range);
    }

    /**
     * Sets the width of the lines in pixels.
     */
    public void setLineWidth(int width) {
        lineWidth = width;
        changed();
    }

    /**
     * Turns the lines of all series on or off.
     */
    public void setSeriesLineOn(boolean on) {
        seriesLinesOn = on;
        seriesLineOn.clear();
        changed();
    }

    /**
     * Turns the line of one series on or off; a series whose line is off shows only its
     * highlights.
     */
    public void setSeriesLineOn(int series, boolean on) {
        seriesLineOn.put(new Integer(series), Boolean.valueOf(on));
        changed();
    }

    private boolean isSeriesLineOn(int series) {
        Boolean on = seriesLineOn.get(new Integer(series));
        // A per-series setting wins over the all-series one.
        return on != null ? on.booleanValue() : seriesLinesOn;
    }

    /**
     * Draws series s at the sum of series 0 to s while on.
     */
    public void setStackedOn(boolean on) {
        stackedOn = on;
        changed();
    }

    /**
     * Turns the marks at the points of a series on or off.
     */
    public void setSampleHighlightOn(int series, boolean on) {
        sampleHighlightOn.put(new Integer(series), Boolean.valueOf(on));
        changed();
    }

    /**
     * Sets the marks of a series: style 0-2 circle, 3-5 square, 6-8 diamond, each as outline,
     * opaque (filled with the chart background) or filled; size in pixels.
     */
    public void setSampleHighlightStyle(int series, int style, int size) {
        // Style and size are kept together, so setting one means giving both.
        sampleHighlightStyle.put(new Integer(series), new int[] {style, size});
        changed();
    }

    /**
     * @return the highlight style of the series (default 0, circle).
     */
    public int getSampleHighlightStyle(int series) {
        int[] style = sampleHighlightStyle.get(new Integer(series));
        return style != null ? style[0] : 0;
    }

    /**
     * @return the highlight size of the series in pixels (default 6).
     */
    public int getSampleHighlightSize(int series) {
        int[] style = sampleHighlightStyle.get(new Integer(series));
        return style != null ? style[1] : 6;
    }

    /**
     * Shows or hides the sample labels along the sample axis.
     */
    public void setSampleLabelsOn(boolean on) {
        sampleLabelsOn = on;
        changed();
    }

    /**
     * Sets where the value labels go: 0 above every point, 1 beside the point under the mouse.
     */
    public void setValueLabelStyle(int style) {
        valueLabelStyle = style;
        changed();
    }

    /**
     * Shows a handle at the upper end of the range that the mouse drags to set the range.
     */
    public void setRangeAdjusterOn(boolean on) {
        rangeAdjusterOn = on;
        changed();
    }

    protected String getAxisSampleText(int index) {
        return sampleLabelsOn ? getSampleLabel(index) : null;
    }

    /**
     * Where stacked, the sum of the values of series 0 up to this one.
     */
    protected Double getPlotValue(int series, int index) {
        Double value = getValue(series, index);

        if (value == null || !stackedOn) {
            return value;
        }

        double sum = 0;

        // Cleared values in lower series count as 0: values 2, null, 5 in series 0-2 give 2, null
        // and 7, the cleared point itself not drawn.
        for (int s = 0; s <= series; s++) {
            Double v = getValue(s, index);

            if (v != null) {
                sum += v.doubleValue();
            }
        }

        return new Double(sum);
    }

    /**
     * @return the point of a sample on the graph, or null where it is not drawn.
     */
    private Point getPoint(int series, int index, Rectangle graph) {
        Double value = getPlotValue(series, index);

        if (value == null) {
            return null;
        }

        return new Point(getSamplePosition(index, graph), getRangePosition(value.doubleValue(), graph));
    }

    /**
     * Draws the grid, the lines (in 3D each also a few pixels behind in a darker shade), the
     * highlights, the value labels, the target value lines and the range adjuster.
     */
    protected void paintChart(Graphics g, Rectangle graph) {
        paintGrid(g, graph);

        int count = getSampleCount();
        int depth = is3DModeOn() ? DEPTH_3D : 0;
        // Kept to be restored once the lines are drawn, so the marks and later drawing keep the
        // caller's stroke.
        Stroke stroke = g instanceof Graphics2D ? ((Graphics2D)g).getStroke() : null;
        // values outside the range are cut off at the graph's edges, round which the marks and
        // the 3D lines may stand out
        Shape clip = g.getClip();
        // The clip reaches depth plus two gaps beyond the graph: room for the 3D copy of the lines
        // and for the marks.
        int margin = depth + GAP * 2;
        g.clipRect(graph.x - margin, graph.y - margin, graph.width + 2 * margin, graph.height + 2 * margin);

        for (int s = 0; s < getSeriesCount(); s++) {
            Color color = getSampleColor(s);

            if (isSeriesLineOn(s)) {
                if (stroke != null) {
                    ((Graphics2D)g).setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                }

                // In 3D, pass 0 first draws a darker copy depth pixels up and right, and pass 1's
                // line then covers it; without 3D only pass 1 runs.
                for (int pass = depth > 0 ? 0 : 1; pass < 2; pass++) {
                    int offset = pass == 0 ? depth : 0;
                    g.setColor(pass == 0 ? color.darker() : color);

                    for (int i = 1; i < count; i++) {
                        Point from = getPoint(s, i - 1, graph);
                        Point to = getPoint(s, i, graph);

                        // A cleared value breaks the line: neither segment touching it is drawn.
                        if (from != null && to != null) {
                            g.drawLine(from.x + offset, from.y - offset, to.x + offset, to.y - offset);
                        }
                    }
                }

                if (stroke != null) {
                    ((Graphics2D)g).setStroke(stroke);
                }
            }

            Boolean highlight = sampleHighlightOn.get(new Integer(s));

            for (int i = 0; highlight != null && highlight.booleanValue() && i < count; i++) {
                Point p = getPoint(s, i, graph);

                if (p != null) {
                    paintHighlight(g, p, getSampleHighlightStyle(s), getSampleHighlightSize(s), color);
                }
            }
        }

        if (isValueLabelsOn()) {
            FontMetrics fm = g.getFontMetrics(getFont("valueLabelFont"));
            g.setFont(fm.getFont());
            g.setColor(getForeground());
            com.bridalix.chart102.ChartSample hover = getHoverSample();

            for (int s = 0; s < getSeriesCount(); s++) {
                // Labels stand half a mark size plus a gap above the point, clear of the mark.
                int above = getSampleHighlightSize(s) / 2 + GAP;

                for (int i = 0; i < count; i++) {
                    Point p = getPoint(s, i, graph);

                    if (p == null) {
                        continue;
                    }

                    // getPoint is null wherever the value is, so getValue is not null here; the
                    // label shows the series' own value, not the stacked sum the point stands at.
                    String text = getValueLabel(s, getValue(s, i).doubleValue());

                    if (valueLabelStyle == 0) {
                        g.drawString(text, p.x - fm.stringWidth(text) / 2, p.y - above);
                    } else if (hover != null && hover.getSeries() == s && hover.getIndex() == i) {
                        g.drawString(text, p.x + above, p.y - GAP);
                    }
                }
            }
        }

        // Restored before the target lines and the adjuster, which may reach past the margin of
        // the clip.
        g.setClip(clip);
        paintTargetLines(g, graph);

        if (rangeAdjusterOn) {
            Rectangle r = getAdjusterBounds(graph);
            g.setColor(getChartForeground());
            // A triangle whose tip is at the top of the graph, its base along the handle's right
            // edge.
            g.fillPolygon(new int[] {r.x, r.x + r.width, r.x + r.width}, new int[] {graph.y, r.y, r.y + r.height}, 3);
        }
    }

    /**
     * Draws one mark: a circle, square or diamond as outline, opaque (filled with the chart
     * background, then outlined) or filled.
     */
    private void paintHighlight(Graphics g, Point p, int style, int size, Color color) {
        // Style % 3 picks outline, opaque or filled and style / 3 the shape: style 5 is a filled
        // square; shapes beyond 2 fall back to a circle.
        int fill = style % SHAPES;

        if (fill > 0) {
            g.setColor(fill == 1 ? getChartBackground() : color);
            paintShape(g, style / SHAPES, p, size, true);
        }

        // The outline is drawn after the fill, so opaque and filled marks get an edge in the
        // series colour.
        g.setColor(color);
        paintShape(g, style / SHAPES, p, size, false);
    }

    /** Fills or outlines a circle (shape 0), square (1) or diamond (2) round the point. */
    private void paintShape(Graphics g, int shape, Point p, int size, boolean fill) {
        int x = p.x - size / 2;
        int y = p.y - size / 2;

        if (shape == 1) {
            if (fill) {
                g.fillRect(x, y, size, size);
            } else {
                g.drawRect(x, y, size, size);
            }
        } else if (shape == 2) {
            // Corners top, right, bottom, left.
            int[] xs = {p.x, x + size, p.x, x};
            int[] ys = {y, p.y, y + size, p.y};

            if (fill) {
                g.fillPolygon(xs, ys, 4);
            } else {
                g.drawPolygon(xs, ys, 4);
            }
        } else if (fill) {
            g.fillOval(x, y, size, size);
        } else {
            g.drawOval(x, y, size, size);
        }
    }

    /** @return the handle of the range adjuster, at the right edge at the upper end. */
    private Rectangle getAdjusterBounds(Rectangle graph) {
        // Just right of the graph and centred on its top: were GAP 5, a 15-pixel square from
        // graph.y - 7, the integer division rounding down.
        return new Rectangle(graph.x + graph.width, graph.y - 3 * GAP / 2, 3 * GAP, 3 * GAP);
    }

    /**
     * @return the sample whose point lies within half its highlight size plus 2 pixels.
     */
    public ChartSample checkSelection(Point point) {
        Rectangle graph = getGraphBounds();

        // Last series first, since it is painted last and lies on top.
        for (int s = getSeriesCount() - 1; s >= 0; s--) {
            // With the default size 6, a press within 5 pixels of the point hits.
            double reach = getSampleHighlightSize(s) / 2.0 + 2;

            for (int i = 0; i < getSampleCount(); i++) {
                Point p = getPoint(s, i, graph);

                if (p != null && p.distance(point) <= reach) {
                    return getSample(s, i);
                }
            }
        }

        return null;
    }

    /**
     * A press on the range adjuster starts dragging it instead of selecting.
     */
    protected void processMouseEvent(MouseEvent e) {
        Rectangle graph = getGraphBounds();

        // Returning before super keeps the press from the base class's handling and from the mouse
        // listeners.
        if (e.getID() == MouseEvent.MOUSE_PRESSED && rangeAdjusterOn && getAdjusterBounds(graph).contains(e.getPoint())) {
            // The range at the press is kept, so every drag step scales against it and not against
            // the range it last set.
            dragRange = new double[] {getLowerRange(), getRange()};
            return;
        }

        // Any release ends a drag, and still goes on to the base class.
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            dragRange = null;
        }

        super.processMouseEvent(e);
    }

    /**
     * Dragging the range adjuster sets the range to the value at the pointer, against the range
     * at the press.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragRange != null) {
            Rectangle graph = getGraphBounds();
            // The pointer's height above the graph's bottom as a share of the graph: lower end 0,
            // range 100 and the pointer halfway up give a range of 50; above the top the share
            // exceeds 1 and the range grows.
            double share = (graph.y + graph.height - e.getY()) / (double)graph.height;
            double value = dragRange[0] + share * (dragRange[1] - dragRange[0]);

            // Values at or below the lower end are ignored, so a drag below the bottom never
            // inverts the range.
            if (value > dragRange[0]) {
                setRange(value);
                repaint();
            }
        }

        super.processMouseMotionEvent(e);
    }
}
