package com.bridalix.chart102;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The base of every chart: a lightweight component that holds the samples of one or more series
 * and everything the applets set that is not specific to one chart type: colours, labels, legend,
 * title, fonts, graph insets and repaint control, and for the charts drawn on a grid (bar and line)
 * the value range, the value lines, the range and axis labels and the target value lines.
 * <P>
 * A mouse press asks {@link #checkSelection(Point)} for the sample under the pointer and posts a
 * 1.0 event: <code>Event.LIST_SELECT</code> with the sample as its argument, or
 * <code>Event.LIST_DESELECT</code> where there is none. The event climbs to the parents, so the
 * applet's <code>handleEvent</code> receives it.
 *
 * @see ChartApplet
 */
public abstract class Chart extends Component {

	/** Gap in pixels between the parts of a chart. */
	protected static final int GAP = 4;
	/** Depth in pixels of the 3D faces of bars and lines. */
	protected static final int DEPTH_3D = 6;

	/** Colours for the samples and series that were given none. */
	private static final Color[] PALETTE = {
		new Color(51, 102, 204), new Color(220, 57, 18), new Color(255, 153, 0),
		new Color(16, 150, 24), new Color(153, 0, 153), new Color(0, 153, 198),
		new Color(221, 68, 119), new Color(102, 170, 0), new Color(184, 46, 46),
		new Color(49, 99, 149)
	};

	private int seriesCount;
	private int sampleCount;
	/** The samples by series, then by index. */
	private ChartSample[][] samples = new ChartSample[0][0];

	private Color[] sampleColors;
	private String[] sampleLabels;
	private String[] seriesLabels;
	private String[] legendLabels;
	private final Hashtable<Integer, Color> sampleLabelColors = new Hashtable<Integer, Color>();
	private final Hashtable<Integer, Color> seriesLabelColors = new Hashtable<Integer, Color>();
	private boolean legendOn;
	/**
	 * 1 places the legend at the right.
	 */
	private int legendPosition = 1;
	private String title;
	private boolean titleOn;
	private boolean valueLabelsOn;
	private int sampleDecimalCount;
	/** Named texts, by lower-case name. */
	private final Hashtable<String, String> labels = new Hashtable<String, String>();
	/** Named fonts, by lower-case name. */
	private final Hashtable<String, Font> fonts = new Hashtable<String, Font>();
	private Color chartForeground = Color.black;
	private Color chartBackground = Color.white;
	private boolean threeDModeOn;
	/**
	 * -1 on a side works that inset out from the labels.
	 */
	private Insets graphInsets = new Insets(-1, -1, -1, -1);
	private boolean automaticRepaintOn = true;

	// The upper and lower end of the range: fixed, or the factor and step of a relative end.
	private double range;
	private boolean rangeRelative = true;
	private double rangeFactor = 1;
	private double rangeStep;
	private double lowerRange;
	private boolean lowerRangeRelative = true;
	private double lowerRangeFactor = 1;
	private double lowerRangeStep;

	private boolean valueLinesOn;
	private Color valueLinesColor = Color.lightGray;
	/**
	 * -1 sets no limit to the value lines.
	 */
	private int maxValueLineCount = -1;
	private boolean rangeLabelsOn = true;
	private int rangeDecimalCount;
	private boolean autoLabelSpacingOn;
	private final Vector<TargetValueLine> targetValueLines = new Vector<TargetValueLine>();

	// The range that the last paintGrid call drew, which places values on the graph.
	private double drawnLowerRange;
	/**
	 * A span of 1 before the first paint keeps getRangePosition from dividing by zero.
	 */
	private double drawnRangeSpan = 1;

	/** The area that title and legend left when the chart was last painted. */
	private Rectangle freeArea = new Rectangle();
	/** Where the chart drew its graph when last painted; checkSelection works on it. */
	private Rectangle graphBounds = new Rectangle();
	private ChartSample selectedSample;
	private ChartSample hoverSample;
	private Point pointer;

	/**
	 * Creates a chart with no series and no samples, in the default colours and fonts.
	 */
	public Chart() {
		setForeground(Color.black);
		setBackground(new Color(231, 221, 231));
		setFont(new Font("Arial", Font.PLAIN, 11));
		setFont("titleFont", new Font("Dialog", Font.BOLD, 14));
		// Enabling these events makes processMouseEvent and processMouseMotionEvent run even with
		// no listener added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/*=========================================== Data ===========================================*/

	/**
	 * Sets the number of series; the samples that fit are kept.
	 */
	public void setSeriesCount(int count) {
		setCounts(count, sampleCount);
	}

	/**
	 * @return	the number of series.
	 */
	public int getSeriesCount() {
		return seriesCount;
	}

	/**
	 * Sets the number of samples in each series; the samples that fit are kept.
	 */
	public void setSampleCount(int count) {
		setCounts(seriesCount, count);
	}

	/**
	 * @return	the number of samples in each series.
	 */
	public int getSampleCount() {
		return sampleCount;
	}

	private void setCounts(int newSeriesCount, int newSampleCount) {
		// Negative counts are taken as 0.
		newSeriesCount = Math.max(0, newSeriesCount);
		newSampleCount = Math.max(0, newSampleCount);
		ChartSample[][] resized = new ChartSample[newSeriesCount][newSampleCount];
		for (int s = 0; s < newSeriesCount; s++) {
			for (int i = 0; i < newSampleCount; i++) {
				// A sample keeps its place when both of its indices still fit; every other place
				// gets a new sample from createSample, so shrinking and then growing again does
				// not bring old values back.
				resized[s][i] = (s < seriesCount && i < sampleCount) ? samples[s][i] : createSample(s, i);
			}
		}
		samples = resized;
		seriesCount = newSeriesCount;
		sampleCount = newSampleCount;
		changed();
	}

	/**
	 * Creates the sample object for one place; subclasses hand out their own sample class.
	 */
	protected ChartSample createSample(int series, int index) {
		return new ChartSample(series, index);
	}

	/**
	 * Sets the value of one sample.
	 *
	 * @param	series	the series index.
	 * @param	index	the sample index.
	 * @param	value	the value.
	 */
	public void setSampleValue(int series, int index, double value) {
		ChartSample sample = getSample(series, index);
		if (sample != null) {
			sample.setValue(value);
			changed();
		}
	}

	/**
	 * @return	the sample at that place, or null outside the series and sample counts.
	 */
	public ChartSample getSample(int series, int index) {
		// Outside the counts there is no sample, and setSampleValue then does nothing.
		if (series < 0 || series >= seriesCount || index < 0 || index >= sampleCount) return null;
		return samples[series][index];
	}

	/**
	 * @return	the value of the sample at that place, or null where there is none.
	 */
	protected Double getValue(int series, int index) {
		ChartSample sample = getSample(series, index);
		return sample == null ? null : sample.getValue();
	}

	/*====================================== Colours and labels ======================================*/

	/**
	 * Sets the colours: colour i for series i, or for sample i where a chart colours by sample.
	 * Null, or a null entry, takes a built-in colour.
	 */
	public void setSampleColors(Color[] colors) {
		sampleColors = colors;
		changed();
	}

	/**
	 * @return	colour i of the sample colours, or a built-in one.
	 */
	protected Color getSampleColor(int i) {
		// Colours beyond the set ones, and null entries, wrap round the palette: index 12 takes
		// palette colour 2.
		if (sampleColors != null && i < sampleColors.length && sampleColors[i] != null) return sampleColors[i];
		return PALETTE[i % PALETTE.length];
	}

	/** Sets the labels of the samples. */
	public void setSampleLabels(String[] labels) {
		sampleLabels = labels;
		changed();
	}

	/** @return	the labels of the samples, or null. */
	public String[] getSampleLabels() {
		return sampleLabels;
	}

	/** Sets the labels of the series. */
	public void setSeriesLabels(String[] labels) {
		seriesLabels = labels;
		changed();
	}

	/** @return	the labels of the series, or null. */
	public String[] getSeriesLabels() {
		return seriesLabels;
	}

	/** Sets the text colour of the label of sample i; null gives the foreground. */
	public void setSampleLabelColor(int i, Color color) {
		setLabelColor(sampleLabelColors, i, color);
	}

	/** Sets the text colour of the label of series i; null gives the foreground. */
	public void setSeriesLabelColor(int i, Color color) {
		setLabelColor(seriesLabelColors, i, color);
	}

	private void setLabelColor(Hashtable<Integer, Color> colors, int i, Color color) {
		if (color == null) colors.remove(new Integer(i));
		else colors.put(new Integer(i), color);
		changed();
	}

	/** @return	label i of the samples, or null. */
	protected String getSampleLabel(int i) {
		return item(sampleLabels, i);
	}

	/** @return	label i of the series, or null. */
	protected String getSeriesLabel(int i) {
		return item(seriesLabels, i);
	}

	/** @return	entry i of a list, or null where the list is null or shorter. */
	protected static String item(String[] list, int i) {
		return (list != null && i >= 0 && i < list.length) ? list[i] : null;
	}

	/** @return	the text colour of the label of sample i. */
	protected Color getSampleLabelColor(int i) {
		Color color = sampleLabelColors.get(new Integer(i));
		return color != null ? color : getForeground();
	}

	/** @return	the text colour of the label of series i. */
	protected Color getSeriesLabelColor(int i) {
		Color color = seriesLabelColors.get(new Integer(i));
		return color != null ? color : getForeground();
	}

	/** Sets the legend's labels: label i beside a box in colour i. */
	public void setLegendLabels(String[] labels) {
		legendLabels = labels;
		changed();
	}

	/** Shows or hides the legend. */
	public void setLegendOn(boolean on) {
		legendOn = on;
		changed();
	}

	/** Places the legend: 0 left, 1 right, 2 top, 3 bottom. */
	public void setLegendPosition(int position) {
		legendPosition = position;
		changed();
	}

	/** Sets the title, drawn centred above the chart while it is on. */
	public void setTitle(String title) {
		this.title = title;
		changed();
	}

	/** Shows or hides the title. */
	public void setTitleOn(boolean on) {
		titleOn = on;
		changed();
	}

	/** Shows or hides the value labels. */
	public void setValueLabelsOn(boolean on) {
		valueLabelsOn = on;
		changed();
	}

	/** @return	whether the value labels are on. */
	protected boolean isValueLabelsOn() {
		return valueLabelsOn;
	}

	/** Sets the number of decimals of the value labels. */
	public void setSampleDecimalCount(int count) {
		sampleDecimalCount = count;
		changed();
	}

	/**
	 * @return	the value label of a value in a series: the value with the sample decimal count,
	 * 			between valueLabelPrefix[_N] and valueLabelPostfix[_N].
	 */
	protected String getValueLabel(int series, double value) {
		// The series prefix and postfix are looked up apart, so a series may have its own prefix
		// and still use the general postfix.
		String prefix = getLabel("valueLabelPrefix_" + series);
		if (prefix == null) prefix = getLabel("valueLabelPrefix");
		String postfix = getLabel("valueLabelPostfix_" + series);
		if (postfix == null) postfix = getLabel("valueLabelPostfix");
		return (prefix == null ? "" : prefix) + formatNumber(value, sampleDecimalCount)
			+ (postfix == null ? "" : postfix);
	}

	/**
	 * Sets a named text, such as valueLabelPrefix_1, rangeLabelPostfix or sampleAxisLabel. Names
	 * are matched without case; null removes the text.
	 */
	public void setLabel(String name, String text) {
		if (name == null) return;
		if (text == null) labels.remove(name.toLowerCase());
		else labels.put(name.toLowerCase(), text);
		changed();
	}

	/**
	 * @return	the named text, matched without case, or null.
	 */
	public String getLabel(String name) {
		return name == null ? null : labels.get(name.toLowerCase());
	}

	/*======================================== Fonts and colours ========================================*/

	/** Sets the general font, which every text without a font of its own uses. */
	public void setFont(Font font) {
		super.setFont(font);
		changed();
	}

	/**
	 * Sets a named font, such as titleFont or legendFont. Names are matched without case; null
	 * removes the font, so that the general font is used.
	 */
	public void setFont(String name, Font font) {
		if (name == null) return;
		if (font == null) fonts.remove(name.toLowerCase());
		else fonts.put(name.toLowerCase(), font);
		changed();
	}

	/**
	 * @return	the named font, matched without case, or else the general font.
	 */
	protected Font getFont(String name) {
		// The name must not be null; keys are stored lower-case, so any case finds the font.
		Font font = fonts.get(name.toLowerCase());
		return font != null ? font : getFont();
	}

	/** Sets the colour of the texts. */
	public void setForeground(Color color) {
		super.setForeground(color);
		changed();
	}

	/** Sets the colour of the whole area of the chart. */
	public void setBackground(Color color) {
		super.setBackground(color);
		changed();
	}

	/** Sets the colour of the graph's lines and outlines. */
	public void setChartForeground(Color color) {
		chartForeground = color;
		changed();
	}

	/** @return	the colour of the graph's lines and outlines. */
	protected Color getChartForeground() {
		return chartForeground;
	}

	/** Sets the colour that fills the graph. */
	public void setChartBackground(Color color) {
		chartBackground = color;
		changed();
	}

	/** @return	the colour that fills the graph. */
	protected Color getChartBackground() {
		return chartBackground;
	}

	/** Turns the 3D look on or off. */
	public void set3DModeOn(boolean on) {
		threeDModeOn = on;
		changed();
	}

	/** @return	whether the 3D look is on. */
	protected boolean is3DModeOn() {
		return threeDModeOn;
	}

	/**
	 * Sets the pixels between the area left by title and legend and the graph; -1 works an inset
	 * out from the labels.
	 */
	public void setGraphInsets(int top, int left, int bottom, int right) {
		graphInsets = new Insets(top, left, bottom, right);
		changed();
	}

	/*========================================== Repainting ==========================================*/

	/**
	 * While off, the setters do not repaint; turning it on repaints once.
	 */
	public void setAutomaticRepaintOn(boolean on) {
		// Turning it off does not repaint; the setters after it only change state.
		automaticRepaintOn = on;
		if (on) repaint();
	}

	/** Repaints after a setter, where automatic repaint is on. */
	protected void changed() {
		if (automaticRepaintOn) repaint();
	}

	/**
	 * @return	the value with exactly that many decimals (0: a whole number).
	 */
	public String formatNumber(double value, int decimals) {
		// Negative decimal counts act as 0. BigDecimal.valueOf goes through the shortest decimal
		// form of the double, so 2.675 with 2 decimals gives "2.68", and HALF_UP rounds -2.5 to
		// "-3". toPlainString avoids exponents: 1e7 gives "10000000". NaN or infinity makes
		// BigDecimal.valueOf throw NumberFormatException.
		return BigDecimal.valueOf(value).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
	}

	/*============================================ Range ============================================*/

	/** Fixes the upper end of the range. */
	public void setRange(double value) {
		range = value;
		rangeRelative = false;
		changed();
	}

	/** Makes the upper end of the range factor times the largest value. */
	public void setRelativeRange(double factor) {
		setRelativeRange(factor, 0);
	}

	/**
	 * Makes the upper end of the range factor times the largest value, rounded up to a multiple
	 * of step (0: not rounded).
	 */
	public void setRelativeRange(double factor, double step) {
		rangeFactor = factor;
		rangeStep = step;
		rangeRelative = true;
		changed();
	}

	/** Fixes the lower end of the range. */
	public void setLowerRange(double value) {
		lowerRange = value;
		lowerRangeRelative = false;
		changed();
	}

	/** Makes the lower end of the range factor times the smallest value below 0, else 0. */
	public void setLowerRelativeRange(double factor) {
		setLowerRelativeRange(factor, 0);
	}

	/**
	 * Makes the lower end of the range factor times the smallest value below 0, else 0, rounded
	 * down to a multiple of step (0: not rounded).
	 */
	public void setLowerRelativeRange(double factor, double step) {
		lowerRangeFactor = factor;
		lowerRangeStep = step;
		lowerRangeRelative = true;
		changed();
	}

	/** @return	the upper end of the range as the data stands now. */
	protected double getRange() {
		if (!rangeRelative) return range;
		double value = rangeFactor * getExtremeValue(true);
		// Example: largest value 87, factor 1.1, step 10: 95.7 rounds up to 100. Where no value is
		// above 0 the relative upper end is 0.
		return rangeStep > 0 ? Math.ceil(value / rangeStep) * rangeStep : value;
	}

	/** @return	the lower end of the range as the data stands now. */
	protected double getLowerRange() {
		if (!lowerRangeRelative) return lowerRange;
		double value = lowerRangeFactor * getExtremeValue(false);
		// Example: smallest value -13, factor 1.2, step 5: -15.6 rounds down to -20. Without
		// values below 0 the relative lower end is 0.
		return lowerRangeStep > 0 ? Math.floor(value / lowerRangeStep) * lowerRangeStep : value;
	}

	/**
	 * @return	the value at which a sample is plotted against the range, or null where it is not
	 * 			drawn; stacked charts give the sum that they draw.
	 */
	protected Double getPlotValue(int series, int index) {
		return getValue(series, index);
	}

	/**
	 * @return	the largest plotted value, or 0 where all are smaller; or the smallest, or 0 where
	 * 			all are larger.
	 */
	private double getExtremeValue(boolean largest) {
		// Starting at 0 keeps 0 inside a relative range; places with no plotted value are skipped.
		double extreme = 0;
		for (int s = 0; s < seriesCount; s++) {
			for (int i = 0; i < sampleCount; i++) {
				Double value = getPlotValue(s, i);
				if (value != null) {
					extreme = largest ? Math.max(extreme, value.doubleValue()) : Math.min(extreme, value.doubleValue());
				}
			}
		}
		return extreme;
	}

	/*============================================= Grid =============================================*/

	/** Shows or hides the lines across the graph at each step of the range. */
	public void setValueLinesOn(boolean on) {
		valueLinesOn = on;
		changed();
	}

	/** Sets the colour of the value lines. */
	public void setValueLinesColor(Color color) {
		valueLinesColor = color;
		changed();
	}

	/** @return	the colour of the value lines. */
	public Color getValueLinesColor() {
		return valueLinesColor;
	}

	/** Sets the largest number of value lines; -1 sets no limit. */
	public void setMaxValueLineCount(int count) {
		maxValueLineCount = count;
		changed();
	}

	/** Shows or hides the range labels at the steps of the range. */
	public void setRangeLabelsOn(boolean on) {
		rangeLabelsOn = on;
		changed();
	}

	/** Sets the number of decimals of the range labels and the target value line labels. */
	public void setRangeDecimalCount(int count) {
		rangeDecimalCount = count;
		changed();
	}

	/** Leaves out a sample label that would overlap the last one drawn, while on. */
	public void setAutoLabelSpacingOn(boolean on) {
		autoLabelSpacingOn = on;
		changed();
	}

	/**
	 * Adds or replaces the target value line with that id; a null colour removes it.
	 *
	 * @param	id		the id of the line, also its label.
	 * @param	value	where the line is drawn.
	 * @param	color	the colour of the line, or null to remove it.
	 * @param	style	how it is labelled: 0 no label, 1 the id, 2 the value, 3 both.
	 */
	public void setTargetValueLine(String id, double value, Color color, int style) {
		for (int i = 0; i < targetValueLines.size(); i++) {
			// Stepping i back revisits the index that the removal shifted into, so every line with
			// that id goes. A replaced line is added at the end, so it is drawn after the others.
			if (targetValueLines.elementAt(i).id.equals(id)) targetValueLines.removeElementAt(i--);
		}
		if (color != null) targetValueLines.addElement(new TargetValueLine(this, id, value, color, style));
		changed();
	}

	/**
	 * @return	the values at which value lines and range labels stand: each multiple of the step
	 * 			within the range. The step is the range step where one is set, else a round one
	 * 			(1, 2 or 5 x 10^k) giving 5 to 10 lines, made larger until at most
	 * 			maxValueLineCount lines remain.
	 */
	protected double[] getValueLineValues() {
		double lower = getLowerRange();
		double upper = getRange();
		// An empty or inverted range, or a limit of 0, gives no value lines and no range labels.
		if (upper <= lower || maxValueLineCount == 0) return new double[0];
		double base = rangeStep;
		if (base <= 0) {
			// The start is the power of ten at or below a tenth of the span, then stepped through
			// 1, 2, 5 until at most 10 intervals remain. Example: lower 0, upper 37 gives base 1,
			// then 2 (18.5 intervals), then 5 (7.4), so lines stand at 0, 5, ..., 35.
			base = Math.pow(10, Math.floor(Math.log10((upper - lower) / 10)));
			while ((upper - lower) / base > 10) base = nextStep(base);
		}
		double step = base;
		double[] values = valuesAt(lower, upper, step);
		for (double multiple = 1; maxValueLineCount > 0 && values.length > maxValueLineCount; ) {
			multiple = nextStep(multiple);
			step = base * multiple;
			values = valuesAt(lower, upper, step);
		}
		return values;
	}

	/** @return	the next step of the sequence 1, 2, 5, 10, 20, 50, ... after this one. */
	private static double nextStep(double step) {
		// The 1e-9 keeps log10 of an exact power of ten from landing just below the whole number,
		// which would take the magnitude one power too low. Example: nextStep(20) takes magnitude
		// 10 and digit 2 and gives 50; nextStep(5) gives 10.
		double magnitude = Math.pow(10, Math.floor(Math.log10(step) + 1e-9));
		double digit = Math.round(step / magnitude);
		return (digit < 2 ? 2 : digit < 5 ? 5 : 10) * magnitude;
	}

	private static double[] valuesAt(double lower, double upper, double step) {
		// The tolerance keeps range ends that are multiples of the step but miss by rounding: 0.3
		// / 0.1 gives 2.9999999999999996, which floors to 2 and would drop the line at 0.3. Values
		// are multiples of the step, not of lower, so lower 3 with step 5 starts at 5.
		double tolerance = step * 1e-9;
		long first = (long) Math.ceil((lower - tolerance) / step);
		long last = (long) Math.floor((upper + tolerance) / step);
		// Where no multiple of the step falls within the range, last is below first and the array
		// is empty.
		double[] values = new double[(int) Math.max(0, last - first + 1)];
		for (int i = 0; i < values.length; i++) values[i] = (first + i) * step;
		return values;
	}

	/** @return	the range label of a value: rangeLabelPrefix, the value, rangeLabelPostfix. */
	private String getRangeLabel(double value) {
		String prefix = getLabel("rangeLabelPrefix");
		String postfix = getLabel("rangeLabelPostfix");
		return (prefix == null ? "" : prefix) + formatNumber(value, rangeDecimalCount)
			+ (postfix == null ? "" : postfix);
	}

	/**
	 * @return	whether the range runs up the graph (else rightwards, with the samples down it).
	 */
	protected boolean isRangeVertical() {
		return true;
	}

	/**
	 * @return	the label drawn for sample i along the sample axis, or null for none.
	 */
	protected String getAxisSampleText(int i) {
		return null;
	}

	/** @return	the name of the font of the labels along the sample axis. */
	protected String getAxisSampleFontName() {
		return "sampleLabelFont";
	}

	/**
	 * @return	the place of a value along the range axis of the graph, as last drawn.
	 */
	protected int getRangePosition(double value, Rectangle graph) {
		// Reads the range stored by the last paintGrid, so positions only match the grid when
		// paintGrid ran first in the same paint; before any paint the lower end is 0 and the span
		// 1.
		double share = (value - drawnLowerRange) / drawnRangeSpan;
		// Screen y grows downwards, so the share is measured up from the bottom edge. Example:
		// graph y 10, height 200, share 0.25 gives 160.
		if (isRangeVertical()) return graph.y + graph.height - (int) Math.round(share * graph.height);
		return graph.x + (int) Math.round(share * graph.width);
	}

	/**
	 * @return	the middle of the slot of sample i along the sample axis of the graph.
	 */
	protected int getSamplePosition(int index, Rectangle graph) {
		int count = Math.max(1, sampleCount);
		// Example: width 300, three samples, index 1 gives graph.x + 3 * 300 / 6 = graph.x + 150.
		// The count is at least 1 so an empty chart does not divide by zero.
		if (isRangeVertical()) return graph.x + (2 * index + 1) * graph.width / (2 * count);
		return graph.y + (2 * index + 1) * graph.height / (2 * count);
	}

	/**
	 * Fills the graph and draws the value lines, the range labels, the sample labels, the axis
	 * labels and the axes. Bar and line charts call it before drawing their samples.
	 */
	protected void paintGrid(Graphics g, Rectangle graph) {
		boolean vertical = isRangeVertical();
		drawnLowerRange = getLowerRange();
		drawnRangeSpan = getRange() - drawnLowerRange;
		// An empty or inverted range is drawn with span 1 so getRangePosition never divides by
		// zero.
		if (drawnRangeSpan <= 0) drawnRangeSpan = 1;

		g.setColor(chartBackground);
		g.fillRect(graph.x, graph.y, graph.width, graph.height);

		FontMetrics fm = g.getFontMetrics(getFont("rangeLabelFont"));
		g.setFont(fm.getFont());
		double[] values = getValueLineValues();
		for (int i = 0; i < values.length; i++) {
			int p = getRangePosition(values[i], graph);
			if (valueLinesOn) {
				g.setColor(valueLinesColor);
				if (vertical) g.drawLine(graph.x, p, graph.x + graph.width, p);
				else g.drawLine(p, graph.y, p, graph.y + graph.height);
			}
			if (rangeLabelsOn) {
				String text = getRangeLabel(values[i]);
				g.setColor(getForeground());
				if (vertical) {
					// Range labels end GAP left of the graph and are centred by half the ascent on
					// their value line.
					g.drawString(text, graph.x - GAP - fm.stringWidth(text), p + fm.getAscent() / 2);
				} else {
					g.drawString(text, p - fm.stringWidth(text) / 2, graph.y + graph.height + GAP + fm.getAscent());
				}
			}
		}

		// the sample labels along the sample axis
		fm = g.getFontMetrics(getFont(getAxisSampleFontName()));
		g.setFont(fm.getFont());
		// Starting at the lowest int lets the first label always draw. A skipped label leaves
		// lastEnd alone, so the next one is measured against the last label drawn.
		int lastEnd = Integer.MIN_VALUE;
		for (int i = 0; i < sampleCount; i++) {
			String text = getAxisSampleText(i);
			if (text == null) continue;
			int p = getSamplePosition(i, graph);
			int start = vertical ? p - fm.stringWidth(text) / 2 : p - fm.getAscent() / 2;
			if (autoLabelSpacingOn && start < lastEnd + GAP) continue;
			lastEnd = vertical ? start + fm.stringWidth(text) : start + fm.getHeight();
			g.setColor(getSampleLabelColor(i));
			if (vertical) g.drawString(text, start, graph.y + graph.height + GAP + fm.getAscent());
			else g.drawString(text, graph.x - GAP - fm.stringWidth(text), p + fm.getAscent() / 2);
		}

		// the axis labels at the edges of the free area: the sample axis label below the sample
		// labels (vertical) or above them, the range axis label above the range labels (vertical)
		// or below them
		g.setColor(getForeground());
		String text = getLabel("sampleAxisLabel");
		if (text != null) {
			fm = g.getFontMetrics(getFont("sampleAxisLabelFont"));
			g.setFont(fm.getFont());
			if (vertical) drawBottomLabel(g, text, fm, graph);
			else g.drawString(text, freeArea.x, freeArea.y + fm.getAscent());
		}
		text = getLabel("rangeAxisLabel");
		if (text != null) {
			fm = g.getFontMetrics(getFont("rangeAxisLabelFont"));
			g.setFont(fm.getFont());
			if (vertical) g.drawString(text, freeArea.x, freeArea.y + fm.getAscent());
			else drawBottomLabel(g, text, fm, graph);
		}

		// the axes, and the zero line where the range holds values below 0
		g.setColor(chartForeground);
		g.drawRect(graph.x, graph.y, graph.width, graph.height);
		// The zero line is drawn only where 0 lies strictly inside the drawn range; at an edge the
		// frame already marks it.
		if (drawnLowerRange < 0 && drawnLowerRange + drawnRangeSpan > 0) {
			int p = getRangePosition(0, graph);
			if (vertical) g.drawLine(graph.x, p, graph.x + graph.width, p);
			else g.drawLine(p, graph.y, p, graph.y + graph.height);
		}
	}

	/** Draws a text centred below the graph, at the bottom of the free area. */
	private void drawBottomLabel(Graphics g, String text, FontMetrics fm, Rectangle graph) {
		g.drawString(text, graph.x + (graph.width - fm.stringWidth(text)) / 2,
			freeArea.y + freeArea.height - fm.getDescent());
	}

	/**
	 * Draws the target value lines across the graph at their values, each with its label at its
	 * end. Bar and line charts call it after drawing their samples.
	 */
	protected void paintTargetLines(Graphics g, Rectangle graph) {
		FontMetrics fm = g.getFontMetrics(getFont("rangeLabelFont"));
		g.setFont(fm.getFont());
		for (int i = 0; i < targetValueLines.size(); i++) {
			TargetValueLine line = targetValueLines.elementAt(i);
			// Lines outside the drawn range are skipped; one at either end is drawn on the frame.
			if (line.value < drawnLowerRange || line.value > drawnLowerRange + drawnRangeSpan) continue;
			int p = getRangePosition(line.value, graph);
			String text = line.getLabel(rangeDecimalCount);
			g.setColor(line.color);
			if (isRangeVertical()) {
				g.drawLine(graph.x, p, graph.x + graph.width, p);
				// The label stands at the right end, GAP before the edge, 2 pixels above the line.
				if (text != null) g.drawString(text, graph.x + graph.width - GAP - fm.stringWidth(text), p - 2);
			} else {
				g.drawLine(p, graph.y, p, graph.y + graph.height);
				if (text != null) g.drawString(text, p + 2, graph.y + fm.getAscent());
			}
		}
	}

	/**
	 * @return	the insets of the graph: those set with setGraphInsets, and where one is -1, one
	 * 			worked out from the labels.
	 */
	private Insets getGraphInsets(Graphics g) {
		Insets insets = getDefaultInsets(g);
		// Each side is taken on its own: any negative side falls back to the worked-out inset.
		return new Insets(graphInsets.top >= 0 ? graphInsets.top : insets.top,
			graphInsets.left >= 0 ? graphInsets.left : insets.left,
			graphInsets.bottom >= 0 ? graphInsets.bottom : insets.bottom,
			graphInsets.right >= 0 ? graphInsets.right : insets.right);
	}

	/**
	 * @return	the insets that the labels round the graph need: the range labels and range axis
	 * 			label on the one side, the sample labels and sample axis label on the other, and
	 * 			room for value labels and 3D faces.
	 */
	protected Insets getDefaultInsets(Graphics g) {
		FontMetrics range = g.getFontMetrics(getFont("rangeLabelFont"));
		FontMetrics sample = g.getFontMetrics(getFont(getAxisSampleFontName()));
		FontMetrics value = g.getFontMetrics(getFont("valueLabelFont"));
		int rangeWidth = 0;
		double[] values = getValueLineValues();
		for (int i = 0; rangeLabelsOn && i < values.length; i++) {
			rangeWidth = Math.max(rangeWidth, range.stringWidth(getRangeLabel(values[i])));
		}
		int sampleWidth = 0;
		int sampleHeight = 0;
		for (int i = 0; i < sampleCount; i++) {
			String text = getAxisSampleText(i);
			if (text != null) {
				sampleWidth = Math.max(sampleWidth, sample.stringWidth(text));
				// The height counts only where at least one sample label is drawn.
				sampleHeight = sample.getHeight();
			}
		}
		int sampleAxis = axisLabelHeight(g, "sampleAxisLabel");
		int rangeAxis = axisLabelHeight(g, "rangeAxisLabel");
		int depth = threeDModeOn ? DEPTH_3D : 0;
		int valueHeight = valueLabelsOn ? value.getHeight() : 0;
		if (isRangeVertical()) {
			// Half of a range label stands above the top value line, and value labels may stand
			// above the highest bar, so the top gets the larger of the two; the right side leaves
			// room for the 3D faces.
			return new Insets(Math.max(range.getHeight() / 2, valueHeight) + rangeAxis + GAP + depth,
				rangeWidth + 2 * GAP, sampleHeight + sampleAxis + 2 * GAP, 3 * GAP + depth);
		}
		// The room for a value label is measured on the label of the upper end of the range in
		// series 0.
		int valueWidth = valueLabelsOn ? value.stringWidth(getValueLabel(0, getRange())) : 0;
		return new Insets(sampleAxis + GAP + depth, sampleWidth + 2 * GAP,
			(rangeLabelsOn ? range.getHeight() : 0) + rangeAxis + 2 * GAP,
			Math.max(rangeWidth / 2, valueWidth) + 2 * GAP + depth);
	}

	/** @return	the height of a named axis label with its gap, or 0 where it is not set. */
	private int axisLabelHeight(Graphics g, String name) {
		// The font name is the label name plus "Font", for example sampleAxisLabelFont.
		return getLabel(name) == null ? 0 : g.getFontMetrics(getFont(name + "Font")).getHeight() + GAP;
	}

	/*============================================ Painting ============================================*/

	/**
	 * Paints the background, the title, the legend, the chart in the area that they leave and the
	 * floating label.
	 */
	public void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);
		// The chart keeps 2 * GAP clear on each side; a 400 x 300 chart starts with the area 8, 8,
		// 384, 284.
		Rectangle area = new Rectangle(2 * GAP, 2 * GAP, size.width - 4 * GAP, size.height - 4 * GAP);

		if (titleOn && title != null) {
			FontMetrics fm = g.getFontMetrics(getFont("titleFont"));
			g.setFont(fm.getFont());
			g.setColor(getForeground());
			g.drawString(title, area.x + (area.width - fm.stringWidth(title)) / 2, area.y + fm.getAscent());
			area.y += fm.getHeight() + 2 * GAP;
			area.height -= fm.getHeight() + 2 * GAP;
		}
		if (legendOn && legendLabels != null && legendLabels.length > 0) {
			paintLegend(g, area);
		}

		// Stored before the insets are worked out and the chart painted, since paintGrid places
		// the axis labels at the edges of this area.
		freeArea = area;
		Insets insets = getGraphInsets(g);
		graphBounds = new Rectangle(area.x + insets.left, area.y + insets.top,
			Math.max(1, area.width - insets.left - insets.right), Math.max(1, area.height - insets.top - insets.bottom));
		paintChart(g, graphBounds);

		String text = getFloatingLabel();
		if (text != null && pointer != null) {
			FontMetrics fm = g.getFontMetrics(getFont("floatingLabelFont"));
			int w = fm.stringWidth(text) + 2 * GAP;
			int h = fm.getHeight() + GAP;
			int x = pointer.x + 3 * GAP;
			// Where the label would pass the right edge it moves to the left of the pointer.
			if (x + w > size.width) x = pointer.x - 3 * GAP - w;
			// The label stands above the pointer but never above the top of the chart.
			int y = Math.max(0, pointer.y - h);
			g.setColor(chartBackground);
			g.fillRect(x, y, w, h);
			g.setColor(chartForeground);
			g.drawRect(x, y, w, h);
			g.setColor(getForeground());
			g.setFont(fm.getFont());
			g.drawString(text, x + GAP, y + GAP / 2 + fm.getAscent());
		}
	}

	/**
	 * Draws the legend at its position in the area and takes its room from the area: colour box i
	 * in colour i with label i, in a column (left, right) or a row (top, bottom).
	 */
	private void paintLegend(Graphics g, Rectangle area) {
		FontMetrics fm = g.getFontMetrics(getFont("legendFont"));
		g.setFont(fm.getFont());
		int box = fm.getAscent();
		int row = fm.getHeight() + GAP;
		int count = legendLabels.length;
		int[] widths = new int[count];
		int widest = 0;
		int total = 0;
		for (int i = 0; i < count; i++) {
			widths[i] = box + GAP + fm.stringWidth(legendLabels[i] == null ? "" : legendLabels[i]);
			widest = Math.max(widest, widths[i]);
			// Row entries are 3 * GAP apart, so the total is the widths plus 3 * GAP for each
			// entry after the first.
			total += widths[i] + (i > 0 ? 3 * GAP : 0);
		}
		// Every position other than 2 and 3 lays out a column, and every column position other
		// than 0 goes at the right.
		boolean column = legendPosition != 2 && legendPosition != 3;
		int x;
		int y;
		if (column) {
			x = legendPosition == 0 ? area.x : area.x + area.width - widest;
			// The column is centred in the height of the area.
			y = area.y + (area.height - count * row) / 2;
			area.width -= widest + 3 * GAP;
			if (legendPosition == 0) area.x += widest + 3 * GAP;
		} else {
			x = area.x + (area.width - total) / 2;
			y = legendPosition == 2 ? area.y : area.y + area.height - row;
			area.height -= row + 2 * GAP;
			if (legendPosition == 2) area.y += row + 2 * GAP;
		}
		for (int i = 0; i < count; i++) {
			g.setColor(getSampleColor(i));
			g.fillRect(x, y + (row - box) / 2, box, box);
			g.setColor(chartForeground);
			g.drawRect(x, y + (row - box) / 2, box, box);
			// labels copied from the sample or series labels keep those labels' colours
			g.setColor(legendLabels == sampleLabels ? getSampleLabelColor(i)
				: legendLabels == seriesLabels ? getSeriesLabelColor(i) : getForeground());
			if (legendLabels[i] != null) g.drawString(legendLabels[i], x + box + GAP, y + (row + fm.getAscent()) / 2 - 1);
			if (column) {
				y += row;
			} else {
				x += widths[i] + 3 * GAP;
			}
		}
	}

	/**
	 * Draws the chart itself in the graph's rectangle.
	 */
	protected abstract void paintChart(Graphics g, Rectangle graph);

	/**
	 * @return	the text of the floating label drawn beside the pointer, or null for none. Charts
	 * 			return one for the sample under the pointer where their settings ask for it.
	 */
	protected String getFloatingLabel() {
		return null;
	}

	/** @return	where the chart drew its graph when it was last painted. */
	protected Rectangle getGraphBounds() {
		return graphBounds;
	}

	/*============================================ Mouse ============================================*/

	/**
	 * @return	the sample drawn at the point, or null where there is none.
	 */
	public abstract ChartSample checkSelection(Point point);

	/** @return	the sample last selected, or null. */
	protected ChartSample getSelectedSample() {
		return selectedSample;
	}

	/** @return	the sample under the mouse pointer, or null. */
	protected ChartSample getHoverSample() {
		return hoverSample;
	}

	/**
	 * Selects the sample, or none where it is null, and posts LIST_SELECT with the sample, or
	 * LIST_DESELECT, to this chart and its parents.
	 */
	protected void selectSample(ChartSample sample) {
		selectedSample = sample;
		repaint();
		// A press where no sample lies posts LIST_DESELECT even when none was selected.
		postEvent(new Event(this, sample != null ? Event.LIST_SELECT : Event.LIST_DESELECT, sample));
	}

	/** A press selects the sample under the pointer, even the one already selected. */
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			selectSample(checkSelection(e.getPoint()));
		} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
			// Clearing the pointer stops paint from drawing the floating label once the mouse
			// leaves.
			hover(null, null);
		}
		// Passing the event on lets any added mouse listeners still receive it.
		super.processMouseEvent(e);
	}

	/** Follows the sample under the pointer. */
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			hover(checkSelection(e.getPoint()), e.getPoint());
		}
		super.processMouseMotionEvent(e);
	}

	private void hover(ChartSample sample, Point point) {
		// This is asked before hoverSample and pointer change. While a floating label shows, every
		// move repaints, because the label follows the pointer even when the sample stays the
		// same.
		boolean floating = getFloatingLabel() != null;
		boolean changed = sample != hoverSample;
		hoverSample = sample;
		pointer = point;
		// a floating label follows the pointer
		if (changed || floating) repaint();
	}
}
