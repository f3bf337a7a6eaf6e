/*
 * Builds a line chart whose class is named by the chartClass applet parameter, then configures it
 * from the applet's parameters. init creates the chart, passes it to the inherited init(chart) and
 * turns automatic repaint off. It then sends each known parameter through initParameter into
 * setParameter and turns repaint back on. setParameter dispatches on the lowercased name and
 * passes any name it does not handle to the inherited setParameter(chart, name, parameter). The
 * rangeStep and targets fields carry state between calls: range and lowerRange read the step
 * stored by rangeStep, and each targetValueLine parameter replaces the line it set before.
 */
package com.bridalix.chart102;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An applet to host and initialize LineChart subclasses.
 * The class of a LineChart to create is decided by using the parameter chartClass,
 * default is com.bridalix.chart102.LineChart.
 * This class adds possibilities to initialize the look and feel of a LineChart with parameters.
 */
public class LineChartApplet extends ChartApplet {
	/**
	 * Assigned in init. Every setParameter branch dereferences it, so setParameter must not run
	 * before init.
	 */
	public LineChart	chart;
	/**
	 * Holds the absolute value of the last valid rangeStep, or -1 when that parameter was empty or
	 * invalid. The range and lowerRange branches use it as the step for their relative-range
	 * fallback.
	 */
	private double rangeStep;
	/**
	 * Maps each lowercased targetValueLine parameter name to the target id it last set, so that
	 * setting the same parameter again first resets the old target.
	 */
	private	Hashtable	targets;
	
/**
 * Parses a string of comma separated style names into an array of sampleHighlightStyle values.
 *
 * @param	styles	String on form "<style 1>, <style 2>, ...".
 * @return	an array of sampleHighlightStyle values corresponding to the names in the styles string.
 */
private	int[]	getStyleValues(String styles) {
	// Stays null for a null input, which is why the samplehighlightstyle branch checks for null
	// before indexing.
	int[] result = null;
	if (styles != null) {
		StringTokenizer tokenizer = new StringTokenizer(styles, ",");
		// StringTokenizer skips empty tokens, so "circle,,square" yields two entries and an empty
		// string yields a zero-length array.
		result = new int[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++) {
			// Trimming and lowercasing lets " Square_Filled" match and map to 5.
			String s = tokenizer.nextToken().trim().toLowerCase();
			if (s.equals("circle"))				result[i] = 0;
			else if (s.equals("circle_opaque"))	result[i] = 1;
			else if (s.equals("circle_filled"))	result[i] = 2;
			else if (s.equals("square"))		result[i] = 3;
			else if (s.equals("square_opaque"))	result[i] = 4;
			else if (s.equals("square_filled"))	result[i] = 5;
			else if (s.equals("diamond"))		result[i] = 6;
			else if (s.equals("diamond_opaque"))result[i] = 7;
			else if (s.equals("diamond_filled"))result[i] = 8;
			else {
				// An unrecognised name gets the same value as "circle" and prints a message
				// instead of failing.
				result[i] = 0;
				System.out.println("Invalid sampleHighlightStyle: " + s);
			}
		}
	}
	return result;
}
/**
 * Creates the LineChart to use in the applet. The type of the LineChart is retrieved from the
 * parameter chartClass. If no chartClass, or an invalid one, is found, then
 * com.bridalix.chart102.LineChart will be used.
 *
 * @return	LineChart to use in the applet.
 */
protected LineChart createChart(String chartClass) {
	// A null or empty class name selects the base LineChart class.
	if (chartClass == null || chartClass.equals("")) chartClass = "com.bridalix.chart102.LineChart";
	try {
		// Requires a no-argument constructor. A loaded class that is not a LineChart fails at the
		// cast and is handled by the ClassCastException branch.
		LineChart chart = (LineChart) Class.forName(chartClass).newInstance();
		chart.setRange(100.0);
		return chart;
	}
	catch(ClassNotFoundException e) { System.out.println("Class not found: " + chartClass); }
	catch(InstantiationException e) { System.out.println("Could not create an instance of the class: " + chartClass); }
	catch(IllegalAccessException e) { System.out.println("Illegal access, could not create an instance of class: " + chartClass); }
	catch(ClassCastException	 e) { System.out.println("The class " + chartClass + ", does not extend from com.bridalix.chart.LineChart"); }
	// On every failure a message is printed and a base LineChart is returned, so init always gets
	// a non-null chart.
	return new LineChart(1, 1, 100.0);
}
private void initParameter(String parameterName, String parameter) {
	// Skipping null leaves the chart's defaults for absent applet parameters. Calling setParameter
	// directly with null instead resets most settings to their fallback values.
	if (parameter != null) {
		setParameter(parameterName, parameter);
	}
}
public void setParameter(String parameterName, String parameter) {
	if (parameterName == null) return;
	// Names match case-insensitively. The lowercased form is also what setLabel receives and what
	// becomes a key in targets.
	String	nameLowercase = parameterName.toLowerCase();
	if (nameLowercase.equals("rangestep")) {
		try {
			if (parameter != null && parameter.trim().length() > 0) {
				// For example, "-5" gives a rangeStep of 5, and both the upper and lower relative
				// ranges are then set with step 5.
				rangeStep = (new Double(parameter)).doubleValue();
				rangeStep = Math.abs(rangeStep);
				chart.setRelativeRange(1.0, rangeStep);
				chart.setLowerRelativeRange(1.0, rangeStep);
			}
			else {
				// -1 records that no step is in force, and the relative ranges are set without a
				// step.
				rangeStep = -1;
				chart.setRelativeRange(1.0);
				chart.setLowerRelativeRange(1.0);
			}
		}
		catch(NumberFormatException e) {
			System.out.println("Invalid rangeStep: " + parameter);
			rangeStep = -1;
			chart.setRelativeRange(1.0);
			chart.setLowerRelativeRange(1.0);
		}
	}
	else if (nameLowercase.equals("range")) {
		try {
			// An explicit value wins. Otherwise the range falls back to a relative range, using
			// the stored step when one exists.
			if (parameter != null && parameter.trim().length() > 0)
				chart.setRange((new Double(parameter)).doubleValue());
			else if (rangeStep > -1)
				chart.setRelativeRange(1.0, rangeStep);
			else
				chart.setRelativeRange(1.0);
		}
		catch(NumberFormatException e) { System.out.println("Invalid range: " + parameter);
			if (rangeStep != -1)
				chart.setRelativeRange(1.0, rangeStep);
			else
				chart.setRelativeRange(1.0);
		}
	}
	else if (nameLowercase.equals("lowerrange")) {
		try {
			if (parameter != null && parameter.trim().length() > 0)
				chart.setLowerRange((new Double(parameter)).doubleValue());
			else if (rangeStep != -1)
				chart.setLowerRelativeRange(1.0, rangeStep);
			else
				chart.setLowerRelativeRange(1.0);
		}
		catch(NumberFormatException e) {
			System.out.println("Invalid lowerRange: " + parameter);
			if (rangeStep > -1)
				chart.setLowerRelativeRange(1.0, rangeStep);
			else
				chart.setLowerRelativeRange(1.0);
		}
	}
	else if (nameLowercase.equals("rangedecimalcount")) {
		try {
			if (parameter != null && parameter.trim().length() > 0)
				chart.setRangeDecimalCount(Integer.parseInt(parameter));
			else
				chart.setRangeDecimalCount(0);
		}
		catch(NumberFormatException e) { System.out.println("Invalid rangeDecimalCount: " + parameter); chart.setRangeDecimalCount(0); }
	}
	else if (nameLowercase.equals("valuelabelson"))
		chart.setValueLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("valuelabelstyle")) {
		// Resets to style 0 first, so only the exact, case-sensitive text "point" selects style 1.
		chart.setValueLabelStyle(0);
		if (parameter != null && parameter.equals("point"))
			chart.setValueLabelStyle(1);
	}
	else if (nameLowercase.equals("samplelabelson"))
		chart.setSampleLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("sampleaxislabel") || nameLowercase.equals("rangeaxislabel"))
		chart.setLabel(nameLowercase, parameter);
	else if (nameLowercase.equals("rangelabelprefix") || nameLowercase.equals("rangelabelpostfix"))
		chart.setLabel(nameLowercase, parameter);
	else if (nameLowercase.equals("valuelineson"))
		chart.setValueLinesOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("maxvaluelinecount")) {
		if (parameter != null && parameter.trim().length() > 0) {
			try { chart.setMaxValueLineCount(Integer.parseInt(parameter)); }
			catch(NumberFormatException e) { System.out.println("Invalid maxValueLineCount: " + parameter);
			chart.setMaxValueLineCount(-1); }
		}
		else chart.setMaxValueLineCount(-1);
	}
	else if (nameLowercase.equals("autolabelspacingon"))
		chart.setAutoLabelSpacingOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("serieslineoff")) {
		// "true" turns off every series line. Any other non-empty text is read as a list of series
		// indices: with 3 series, "0, 2" turns all lines on and then turns off series 0 and 2.
		if (parameter != null && parameter.trim().toLowerCase().equals("true"))
			chart.setSeriesLineOn(false);
		else if (parameter != null && parameter.trim().length() > 0) {
			chart.setSeriesLineOn(true);
			Double[] indices = getDoubleValues(parameter);
			int seriesCount = chart.getSeriesCount();
			// Null entries and indices outside 0 to seriesCount-1 are ignored.
			for (int i = 0; i < indices.length; i++)
				if (indices[i] != null && indices[i].intValue() >= 0 && indices[i].intValue() < seriesCount)
					chart.setSeriesLineOn(indices[i].intValue(), false);
		}
		else chart.setSeriesLineOn(true);
	}
	else if (nameLowercase.equals("linewidth")) {
		if (parameter != null && parameter.trim().length() > 0) {
			try { chart.setLineWidth(Integer.parseInt(parameter)); }
			catch(NumberFormatException e) { System.out.println("Invalid lineWidth: " + parameter); chart.setLineWidth(2); }
		}
		else chart.setLineWidth(2);
	}
	else if (nameLowercase.equals("rangelabelsoff"))
		chart.setRangeLabelsOn(parameter == null || !parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("rangeadjusteron"))
		chart.setRangeAdjusterOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("stackedon"))
		chart.setStackedOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("valuelinescolor")) {
		if (parameter != null && parameter.trim().length() > 0) {
			Color c = ChartApplet.createColor(parameter);
			if (c != null) chart.setValueLinesColor(c); else chart.setValueLinesColor(Color.lightGray);
		}
		else chart.setValueLinesColor(Color.lightGray);
	}
	else if (nameLowercase.equals("samplehighlighton")) {
		// Values repeat cyclically across the series. "true,false" with 5 series gives on, off,
		// on, off, on. A null or empty list turns highlighting off for every series.
		boolean[] values = getBooleanValues(parameter);
		int count = chart.getSeriesCount();
		for (int i = 0; i < count; i++) {
			if (values != null && values.length > 0) {
				chart.setSampleHighlightOn(i, values[i % values.length]);
			}
			else {
				chart.setSampleHighlightOn(i, false);
			}
		}
	}
	else if (nameLowercase.equals("samplehighlightstyle")) {
		int[] values = getStyleValues(parameter);
		int count = chart.getSeriesCount();
		for (int i = 0; i < count; i++) {
			// Reads the current size so that only the style changes.
			int size = chart.getSampleHighlightSize(i);
			int style = 0;
			if (values != null && values.length > 0) {
				style = values[i % values.length];
			}
			chart.setSampleHighlightStyle(i, style, size);
		}
	}
	else if (nameLowercase.equals("samplehighlightsize")) {
		int count = chart.getSeriesCount();
		Double[] values = getDoubleValues(parameter);
		for (int i = 0; i < count; i++) {
			int style = chart.getSampleHighlightStyle(i);
			// Each series defaults to size 6 unless the list gives a value at position i modulo
			// the list length.
			int size = 6;
			if (values != null && values[i % values.length] != null)
				size = values[i % values.length].intValue();
			chart.setSampleHighlightStyle(i, style, size);
		}
	}
	else if (nameLowercase.startsWith("targetvalueline")) {
		// The target previously registered under this parameter name is cleared with value 0.0, a
		// null colour and style 0 before the new text is read.
		if (targets.containsKey(nameLowercase)) {
			String target = (String) targets.remove(nameLowercase);
				chart.setTargetValueLine(target, 0.0, null, 0);
		}
		if (parameter != null && parameter.length() > 0) {
			// The expected fields are id, value, colour and label style, in that order, split by
			// the inherited labelDelimiter. A missing value becomes 0, a missing or unparsable
			// colour becomes the value-lines colour, and a missing or unknown style becomes
			// id-and-value.
			StringTokenizer tokenizer = new StringTokenizer(parameter, labelDelimiter);
			String target = null;
			if (tokenizer.hasMoreElements()) target = (String) tokenizer.nextElement();
			double value = 0;
			if (tokenizer.hasMoreElements()) try {
				String v = (String)tokenizer.nextElement();
				value = (new Double(v.trim())).doubleValue();
			} catch(NumberFormatException e) { System.out.println("Invalid targetValueLine value: " + parameter); }
			Color color = chart.getValueLinesColor();
			if (tokenizer.hasMoreElements()) {
				color = ChartApplet.createColor(((String)tokenizer.nextElement()).trim());
				if (color == null) color = chart.getValueLinesColor();
			}
			int style = TargetValueLine.TARGET_LINE_ID_AND_VALUE_LABEL;
			if (tokenizer.hasMoreElements()) {
				String s = ((String)tokenizer.nextElement()).trim();
				if (s.equals("label"))
					style = TargetValueLine.TARGET_LINE_ID_LABEL;
				else if (s.equals("value"))
					style = TargetValueLine.TARGET_LINE_VALUE_LABEL;
				else
					style = TargetValueLine.TARGET_LINE_ID_AND_VALUE_LABEL;
			}
			// Nothing is recorded or drawn without an id, so the name's entry stays removed.
			if (target != null) {
				targets.put(nameLowercase, target);
				chart.setTargetValueLine(target, value, color, style);
			}
		}
	}
	else setParameter(chart, nameLowercase, parameter);
}
/**
 * Repaints the hosted chart after its settings change.
 */
protected void refresh() {
	chart.repaint();
}
/**
 * Parses a string of comma separated boolean values into an array of boolean.
 * Values of "true" will represent a boolean value of true, otherwise false.
 *
 * @param	values	String on form "<boolean value 1>, <boolean value 2>, ...".
 * @return	an array of boolean value, one per comma.
 */
private	boolean[] getBooleanValues(String values) {
	boolean[] result = null;
	if (values != null) {
		StringTokenizer tokenizer = new StringTokenizer(values, ",");
		// One entry per non-empty comma-separated token. Anything other than "true", compared
		// case-insensitively after trimming, becomes false.
		result = new boolean[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = (tokenizer.nextToken().trim().toLowerCase().equals("true"));
	}
	return result;
}
/**
 * Overridden to create and initialize the LineChart. Before parameters are set, automatic repaint is
 * turned off using setAutomaticRepaintOn. After that, it is turned back on using setAutomaticRepaintOn.
 */
public void init() {
	// The chart has to exist before the inherited init(chart) and every later setter.
	chart = createChart(getParameter("chartClass"));
	init(chart);
	// With repaint off, the many setters below do not each trigger a redraw.
	chart.setAutomaticRepaintOn(false);
	initParameter("rangeDecimalCount", getParameter("rangeDecimalCount"));
	initParameter("valueLabelsOn", getParameter("valueLabelsOn"));
	initParameter("valueLabelFont", getParameter("valueLabelFont"));
	initParameter("valueLabelStyle", getParameter("valueLabelStyle"));
	initParameter("sampleDecimalCount", getParameter("sampleDecimalCount"));
	initParameter("sampleLabelsOn", getParameter("sampleLabelsOn"));
	initParameter("sampleLabelFont", getParameter("sampleLabelFont"));
	initParameter("seriesLabels", getParameter("seriesLabels"));
	initParameter("valueLinesOn", getParameter("valueLinesOn"));
	initParameter("maxValueLineCount", getParameter("maxValueLineCount"));
	initParameter("autoLabelSpacingOn", getParameter("autoLabelSpacingOn"));
	initParameter("seriesLineOff", getParameter("seriesLineOff"));
	initParameter("lineWidth", getParameter("lineWidth"));
	initParameter("rangeLabelsOff", getParameter("rangeLabelsOff"));
	initParameter("valueLinesColor", getParameter("valueLinesColor"));
	initParameter("stackedOn", getParameter("stackedOn"));
	initParameter("sampleHighlightOn", getParameter("sampleHighlightOn"));
	initParameter("sampleHighlightStyle", getParameter("sampleHighlightStyle"));
	initParameter("sampleHighlightSize", getParameter("sampleHighlightSize"));
	initParameter("rangeLabelPrefix", getParameter("rangeLabelPrefix"));
	initParameter("rangeLabelPostfix", getParameter("rangeLabelPostfix"));
	initParameter("sampleAxisLabel", getParameter("sampleAxisLabel"));
	initParameter("rangeAxisLabel", getParameter("rangeAxisLabel"));
	initParameter("sampleAxisLabelFont", getParameter("sampleAxisLabelFont"));
	initParameter("rangeAxisLabelFont", getParameter("rangeAxisLabelFont"));
	initParameter("rangeLabelFont", getParameter("rangeLabelFont"));
	// Reads targetValueLine_0, targetValueLine_1 and so on until the first missing or empty one,
	// so a gap in the numbering ends the sequence.
	int i = 0;
	String p = getParameter("targetValueLine_0");
	// Created before the loop because the targetValueLine branch of setParameter reads and writes
	// it.
	targets = new Hashtable();
	while (p != null && p.length() > 0) {
		initParameter("targetValueLine_"+i, p);
		p = getParameter("targetValueLine_"+(++i));
	}
	// These three use setParameter rather than initParameter, so missing parameters still apply
	// the relative-range fallbacks. rangeStep goes first so that range and lowerRange can use the
	// stored step.
	setParameter("rangeStep", getParameter("rangeStep"));
	setParameter("range", getParameter("range"));
	setParameter("lowerRange", getParameter("lowerRange"));
	// Applied only after all range parameters have been set.
	initParameter("rangeAdjusterOn", getParameter("rangeAdjusterOn"));
	// Re-enabled only after the whole configuration has been applied.
	chart.setAutomaticRepaintOn(true);
}
}
