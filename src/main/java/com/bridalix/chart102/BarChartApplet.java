package com.bridalix.chart102;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Applet that shows the BarChart component.
 * <p>
 * Usage:
 * <pre>
 * <code>
 * &lt;applet code="com.bridalix.chart102.BarChartApplet" width=&lt;width> height=&lt;height></code>
 * <br>&lt;param name="chartClass" value="<i>(optional) name of a class extending BarChart</i>">
 * <br>&lt;param name="sampleValues" value="<i>(optional) sample values (separate by space and group by square braces)</i>">
 * <br>&lt;param name="range" value="<i>(optional) range</i>">
 * <br>&lt;param name="rangeStep" value="<i>(optional) rangeStep</i>">
 * <br>&lt;param name="lowerRange" value="<i>(optional) lowerRange</i>">
 * <br>&lt;param name="rangeDecimalCount" value="<i>(optional) rangeDecimalCount</i>">
 * <br>&lt;param name="targetValueLine_&lt;number>" value="<i>(optional) targetValueLine (&lt;targetValueLine label>, &lt;target value>, &lt;color>, &lt;style>; repeat parameter with next number for more targetvalue lines)</i>">
 * <br>&lt;param name="valueLinesOn" value="<i>(optional) valueLinesOn</i>">
 * <br>&lt;param name="maxValueLineCount" value="<i>(optional) maxValueLineCount</i>">
 * <br>&lt;param name="valueLinesColor" value="<i>(optional) valueLinesColor</i>">
 * <br>&lt;param name="barLabels" value="<i>(optional) barlabels (separate by space)</i>">
 * <br>&lt;param name="barLabelsOn" value="<i>(optional) barLabelsOn</i>">
 * <br>&lt;param name="barLabelStyle" value="<i>(optional) barLabelStyle</i>">
 * <br>&lt;param name="valueLabelStyle" value="<i>(optional) valueLabelStyle</i>">
 * <br>&lt;param name="autoLabelSpacingOn" value="<i>(optional) autoLabelSpacingOn</i>">
 * <br>&lt;param name="rangeLabelsOff" value="<i>(optional) rangeLabelsOff</i>">
 * <br>&lt;param name="multiColorOn" value="<i>(optional) multiColorOn</i>">
 * <br>&lt;param name="multiSeriesOn" value="<i>(optional) multiSeriesOn</i>">
 * <br>&lt;param name="barOutlineOff" value="<i>(optional) barOutlineOff</i>">
 * <br>&lt;param name="barAlignment" value="<i>(optional) barAlignment</i>">
 * <br>&lt;param name="barType" value="<i>(optional) barType</i>">
 * <br>&lt;param name="barWidth" value="<i>(optional) barWidth</i>">
 * <br>&lt;param name="barLabelFont" value="<i>(optional) barLabelFont</i>">
 * <br>&lt;param name="valueLabelFont" value="<i>(optional) valueLabelFont</i>">
 * <br>&lt;param name="floatingLabelFont" value="<i>(optional) floatingLabelFont</i>">
 * <br>&lt;param name="rangeLabelFont" value="<i>(optional) rangeLabelFont</i>">
 * <br>&lt;param name="rangeLabelPrefix" value="<i>(optional) rangeLabelPrefix</i>">
 * <br>&lt;param name="rangeLabelPostfix" value="<i>(optional) rangeLabelPostfix</i>">
 * <br>&lt;param name="sampleAxisLabel" value="<i>(optional) sampleAxisLabel</i>">
 * <br>&lt;param name="rangeAxisLabel" value="<i>(optional) rangeAxisLabel</i>">
 * <br>&lt;param name="sampleAxisLabelFont" value="<i>(optional) sampleAxisLabelFont</i>">
 * <br>&lt;param name="rangeAxisLabelFont" value="<i>(optional) rangeAxisLabelFont</i>">
 * <br>&lt;param name="backgroundColor" value="<i>(optional) background color</i>">
 * <br>&lt;param name="backgroundGradientOff" value="<i>(optional) backgroundGradientOff</i>">
 * <br>&lt;param name="labelColor" value="<i>(optional) labels color</i>">
 * <br>&lt;param name="minWidth" value="<i>(optional) minimum chart width</i>">
 * <br>&lt;param name="leftMargin" value="<i>(optional) left margin</i>">
 * <br>&lt;param name="rightMargin" value="<i>(optional) right margin</i>">
 * <br>&lt;param name="bottomMargin" value="<i>(optional) bottom margin</i>">
 * <br>&lt;param name="topMargin" value="<i>(optional) top margin</i>">
 * <br>...
 * <br>&lt;/applet>
 * <br>
 * <br>chartClass:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. com.mypackage.MyBarChart
 * <br>sampleValues:  
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 3 5 6 9 [1.2 3.5 2] 4 [2 4 1 5]
 * <br>range:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 30  (use this if you want a specific range)
 * <br>rangeStep:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 10  (use this if you want a range step, e.g. if 10, if sample values have max 23, the range will be 30, if max 31, range will be 40, etc)
 * <br>lowerRange:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. -20
 * <br>rangeDecimalCount:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 2  (defaults to 0)
 * <br>targetValueLine_&lt;number>:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Target,25,red,value  (value, color, and style are optional)
 * <br>valueLinesOn 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true (defaults to false)
 * <br>maxValueLineCount
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 8 (defaults to all value lines)
 * <br>valueLinesColor:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. red  (defaults to lightGray)
 * <br>barLabels:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Category-1 Category-2 Category-3 [A Cat Likes Fish]
 * <br>barLabelsOn:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true  (defaults to false)
 * <br>barLabelStyle: 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. floating  (defaults to below)
 * <br>valueLabelStyle: 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. floating  (defaults to none)
 * <br>autoLabelSpacingOn:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true (defaults to false)
 * <br>rangeLabelsOff:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true (defaults to false)
 * <br>multiColorOn,  (defaults to false)
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true
 * <br>multiSeriesOn:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true
 * <br>barOutlineOff: 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. true (defaults to false)
 * <br>barAlignment: 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. horizontal (defaults to vertical)
 * <br>barType:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. stacked  (defaults to sidebyside)
 * <br>barWidth:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. 0.5  (defaults to 0.4)
 * <br>barLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. SanaSerif bold 14
 * <br>valueLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Helvetica normal 10
 * <br>floatingLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Helvetica normal 12
 * <br>rangeLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Helvetica normal 10
 * <br>rangeLabelPrefix:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. $
 * <br>rangeLabelPostfix:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. c
 * <br>sampleAxisLabel: 
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. X-Axis 
 * <br>rangeAxisLabel:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Y-Axis  
 * <br>sampleAxisLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Helvetica normal 10
 * <br>rangeAxisLabelFont:
 *   &lt;i>(optional)</i>&nbsp;&nbsp;&nbsp;e.g. Helvetica normal 12
 * <br>
 * <br>...
 * </code>
 * </pre>
 * <p>
 * If you have access to the BarChartApplet object you can use the chart directly:
 * <pre>
 * <code>
 * ((BarChartApplet)document.applets[0]).chart.your chart call</code>
 * </pre>
 *
 * @see BarChart
 */
public class BarChartApplet extends ChartApplet {

	/** The chart. */
	public BarChart chart;
	
	/** The range step, or -1 when no valid range step is set. */
    private double rangeStep;
    
    /** Labels of the target value lines, by parameter name. */
    private Hashtable targets;
    
    
    /**
     * Called to get an instance of the chart when the chartClass parameter is
     * used.
     */
	protected BarChart createChart(String chartClass) {
		// If no chart class is given, default to the builtin
		if (chartClass == null || chartClass.equals(""))
			chartClass = "com.bridalix.chart102.BarChart";

		// The named class must have a public no-argument constructor and be a BarChart.
		try {
			return (BarChart) Class.forName(chartClass).newInstance();
		} catch (ClassNotFoundException ce) {
			System.out.println("Class not found: " + chartClass);
		} catch (InstantiationException ie) {
			System.out.println("Could not create an instance of the class: " +
							   chartClass);
		} catch (IllegalAccessException iae) {
			System.out.println("Illegal access, could not create an instance of class: " +
							   chartClass);
		} catch (ClassCastException cce) {
			System.out.println("The class " + chartClass +
							   ", does not extend from com.bridalix.chart102.BarChart");
		}
		// Any failure is printed and the builtin chart is used, so this method never returns null.
		return new BarChart();
	}


	/**
	 * Parameters missing from the page are skipped, so the chart keeps its own defaults for them.
	 */
	private void initParameter(String parameter, String parameterValue) {
		if (parameterValue != null) {
			setParameter(parameter, parameterValue);
		}
	}


	/**
	 * Override in subclasses to handle new attributes.
	 */
	public void setParameter(String parameter, String parameterValue) {
		if (parameter == null) return;
		// Names are matched in lower case, so callers may use any casing such as "rangeStep".
		parameter = parameter.toLowerCase();
		
		if (parameter.equals("rangestep")) {
			try {
				if (parameterValue != null &&
					parameterValue.trim().length() > 0) {
					// Negative steps are folded to positive, so "-10" and "10" give the same
					// rounding, e.g. a max of 23 with step 10 gives a range of 30.
					rangeStep = new Double(parameterValue.trim()).doubleValue();
					rangeStep = Math.abs(rangeStep);
					// Both the upper and the lower range follow the step, so a step set later
					// replaces any fixed range set before it.
					chart.setRelativeRange(1.0, rangeStep);
					chart.setLowerRelativeRange(1.0, rangeStep);
				} else {
					// -1 signifies that no valid rangeStep is set
					rangeStep = -1.0;

					// default behavior
					chart.setRelativeRange(1.0);
					chart.setLowerRelativeRange(1.0);
				}
			} catch (NumberFormatException nfe) {
				System.out.println("Invalid rangeStep: " + parameterValue);

				// -1 signifies that no valid rangeStep is set
				rangeStep = -1.0;

				// default behavior
				chart.setRelativeRange(1.0);
				chart.setLowerRelativeRange(1.0);
			}
		} else if (parameter.equals("range")) {
			try {
				if (parameterValue != null && parameterValue.trim().length() > 0) {
					chart.setRange(new Double(parameterValue.trim()).doubleValue());
				} else {
					// A range step of -1 marks it as unset; abs() keeps any parsed step at zero or
					// above, so this test and the != -1.0 tests below agree.
					if (rangeStep > -1.0) { // a valid rangeStep is set
						chart.setRelativeRange(1.0, rangeStep);
					} else {
						// default behavior
						chart.setRelativeRange(1.0);
					}
				}
			} catch (NumberFormatException nfe) {
				System.out.println("Invalid range: " + parameterValue);
				if (rangeStep != -1.0) { // a valid rangeStep is set
					chart.setRelativeRange(1.0, rangeStep);
				} else {
					// default behavior
					chart.setRelativeRange(1.0);
				}
			}
		} else if (parameter.equals("lowerrange")) {
			try {
				if (parameterValue != null && parameterValue.trim().length() > 0) {
					chart.setLowerRange(new Double(parameterValue.trim()).doubleValue());
				} else {
					if (rangeStep != -1.0) { // a valid rangeStep is set
						chart.setLowerRelativeRange(1.0, rangeStep);
					} else {
						// default behavior
						chart.setLowerRelativeRange(1.0);
					}
				}
			} catch (NumberFormatException nfe) {
				System.out.println("Invalid lowerRange: " + parameterValue);
				if (rangeStep > -1.0) { // a valid rangeStep is set
					chart.setLowerRelativeRange(1.0, rangeStep);
				} else {
					// default behavior
					chart.setLowerRelativeRange(1.0);
				}
			}
		} else if (parameter.equals("rangedecimalcount")) {
			try {
				if (parameterValue != null && parameterValue.trim().length() > 0) {
					chart.setRangeDecimalCount(Integer.parseInt(parameterValue.trim()));
				} else {
					chart.setRangeDecimalCount(0);
				}
			} catch (NumberFormatException nfe) {
				System.out.println("Invalid rangeDecimalCount: " + parameterValue);
				chart.setRangeDecimalCount(0);
			}
		} else if (parameter.equals("valuelineson")) {
			// Only a case-insensitive "true" turns value lines on; null and any other text turn
			// them off.
			chart.setValueLinesOn(parameterValue != null && parameterValue.toLowerCase().equals("true"));
		} else if (parameter.equals("maxvaluelinecount")) {
			if (parameterValue != null && parameterValue.trim().length() > 0) {
				try {
					chart.setMaxValueLineCount(Integer.parseInt(parameterValue.trim()));
				} catch (NumberFormatException ne) { 
					System.out.println("Invalid maxValueLineCount: " + parameterValue);
					// -1 is passed both for bad input and for no input, and means no limit on the
					// count of value lines.
					chart.setMaxValueLineCount(-1);
				}
			} else {
				chart.setMaxValueLineCount(-1);
			}
		} else if (parameter.equals("valuelinescolor")) {
			if (parameterValue != null && parameterValue.trim().length() > 0) {
				Color color = ChartApplet.createColor(parameterValue);
				if (color != null) {
					chart.setValueLinesColor(color);
				} else {
					chart.setValueLinesColor(Color.lightGray);
				}
			} else {
				chart.setValueLinesColor(Color.lightGray);
			}
		} else if (parameter.equals("barlabels")) {
			// A non-empty string is split into labels; an empty or null value clears them.
			if (parameterValue != null && parameterValue.length() > 0) {
				String[] values = getStringValues(parameterValue);
				chart.setBarLabels(values);
			} else {
				chart.setBarLabels(null);
			}
		} else if (parameter.equals("barlabelson")) {
			chart.setBarLabelsOn(parameterValue != null && parameterValue.toLowerCase().equals("true"));
		} else if (parameter.equals("barlabelstyle")) {
			// Unknown or missing styles fall back to 0, the below style.
			if (parameterValue != null && parameterValue.trim().toLowerCase().equals("floating")) {
				chart.setBarLabelStyle(1);
			} else if (parameterValue != null && parameterValue.trim().toLowerCase().equals("below_and_floating")) {
				chart.setBarLabelStyle(2);
			} else {
				chart.setBarLabelStyle(0);
			}
		} else if (parameter.equals("valuelabelstyle")) {
			// Unknown or missing styles fall back to 0, no value labels.
			if (parameterValue != null && parameterValue.trim().toLowerCase().equals("inside")) {
				chart.setValueLabelStyle(1);
			} else if (parameterValue != null && parameterValue.trim().toLowerCase().equals("floating")) {
				chart.setValueLabelStyle(2);
			} else {
				chart.setValueLabelStyle(0);
			}
		} else if (parameter.equals("sampleaxislabel")
			|| parameter.equals("rangeaxislabel")) {

			chart.setLabel(parameter, parameterValue);
			
		} else if (parameter.equals("rangelabelprefix")
			|| parameter.equals("rangelabelpostfix")) {
			chart.setLabel(parameter, parameterValue);
			
		} else if (parameter.equals("autolabelspacingon")) {
			chart.setAutoLabelSpacingOn(parameterValue != null && parameterValue.trim().toLowerCase().equals("true"));
		} else if (parameter.equals("rangelabelsoff")) {
			// The parameter is inverted: only "true" turns the range labels off, and null or any
			// other value leaves them on.
			chart.setRangeLabelsOn(parameterValue == null || !parameterValue.trim().toLowerCase().equals("true"));
		} else if (parameter.equals("multicoloron")) {
			chart.setMultiColorOn(parameterValue != null && parameterValue.trim().toLowerCase().equals("true"));
		} else if (parameter.equals("multiserieson")) {
			chart.setMultiSeriesOn(parameterValue != null && parameterValue.trim().toLowerCase().equals("true"));
		} else if (parameter.equals("baroutlineoff")) {
			// Inverted like rangeLabelsOff: only "true" turns the bar outlines off.
			chart.setBarOutlineOn(parameterValue == null || !parameterValue.trim().toLowerCase().equals("true"));
		} else if (parameter.equals("baralignment")) {
			if (parameterValue != null && parameterValue.trim().toLowerCase().equals("horizontal")) {
				// Only "horizontal" selects alignment 0; every other value, including null, gives
				// 1.
				chart.setBarAlignment(0);
			} else {
				chart.setBarAlignment(1);
			}
		} else if (parameter.equals("bartype")) {
			if (parameterValue != null && parameterValue.trim().toLowerCase().equals("stacked")) {
				chart.setBarType(1);
			} else {
				chart.setBarType(0);
			}
		} else if (parameter.equals("barwidth")) {
			try {
				if (parameterValue != null && parameterValue.trim().length() > 0) {
					chart.setBarWidth(new Double(parameterValue.trim()).doubleValue());
				} else {
					chart.setBarWidth(0.4);
				}
			} catch (NumberFormatException nfe) {
				System.out.println("Invalid barWidth: " + parameterValue);
				chart.setBarWidth(0.4);
			}
		} else if (parameter.startsWith("targetvalueline")) {
			// remove old
			if (targets.containsKey(parameter)) {
				String label = (String) targets.remove(parameter);
				// A null color with value 0 is passed to drop the line under this label.
				chart.setTargetValueLine(label, 0, null, 0); // remove old value-line
			}

			// add new
			if (parameterValue != null && parameterValue.length() > 0) {
				// Fields are label, value, color and style, split by labelDelimiter; any trailing
				// field may be left out.
				StringTokenizer st = new StringTokenizer(parameterValue, labelDelimiter);
				String label = null;
				if (st.hasMoreElements()) {
					label = (String) st.nextElement();
				}
				double value = 0;
				if (st.hasMoreElements()) {
					try {
						String v = (String) st.nextElement();
						// An unparsable value is reported and the line is drawn at 0.
						value = new Double(v.trim()).doubleValue();
					} catch (NumberFormatException nfe) {
						System.out.println("Invalid targetValueLine value: " + parameterValue);
					}
				}
				
				// Without a color field, or with one createColor cannot read, the current value
				// lines color is used; valueLinesColor is applied earlier in init so this default
				// reflects it.
				Color color = chart.getValueLinesColor();
				if (st.hasMoreElements()) {
					color = ChartApplet.createColor(((String) st.nextElement()).trim());
					if (color == null) color = chart.getValueLinesColor();
				}

				int labelStyle = TargetValueLine.TARGET_LINE_ID_AND_VALUE_LABEL;
				// Only the exact lower-case tokens "label" and "value" select styles 1 and 2;
				// anything else shows both.
				if (st.hasMoreElements()) {
					String token = ((String) st.nextElement()).trim();
					if (token.equals("label")) {
						labelStyle = TargetValueLine.TARGET_LINE_ID_LABEL;
					} else if (token.equals("value")) {
						labelStyle = TargetValueLine.TARGET_LINE_VALUE_LABEL;
					} else {
						labelStyle = TargetValueLine.TARGET_LINE_ID_AND_VALUE_LABEL;
					}
				}
				
				// A line is only recorded and drawn when a label was read, so an all-delimiter
				// value adds nothing.
				if (label != null) {
					targets.put(parameter, label);
					chart.setTargetValueLine(label, value, color, labelStyle);
				}
			}
		} else {
			// Every other parameter goes to the shared handler for all charts.
			setParameter(chart, parameter, parameterValue);
		}
	}

	
    /**
     * Redraws the chart after parameters change.
     */
    protected void refresh() {
    	chart.repaint();
    }

    
    public void init() {
    	
		// The chart must be created before init(chart) and before any setParameter call, which all
		// dereference it.
		chart = createChart(getParameter("chartClass"));
		init(chart);
		
		// Repainting is held off while the many parameters are applied and switched back on at the
		// end, so the chart is not redrawn after each one.
		chart.setAutomaticRepaintOn(false);

		// sampleValues is set first
		String sampleValues = getParameter("sampleValues");
		// Sample values are set before the other parameters that depend on them.
		initParameter("sampleValues", sampleValues);

		initParameter("rangeDecimalCount", getParameter("rangeDecimalCount"));

		initParameter("valueLinesOn", getParameter("valueLinesOn"));
		initParameter("maxValueLineCount", getParameter("maxValueLineCount"));
		initParameter("valueLinesColor", getParameter("valueLinesColor"));

		initParameter("barLabelsOn", getParameter("barLabelsOn"));
		initParameter("barLabelStyle", getParameter("barLabelStyle"));
		initParameter("valueLabelStyle", getParameter("valueLabelStyle"));
		initParameter("autoLabelSpacingOn", getParameter("autoLabelSpacingOn"));
		initParameter("rangeLabelsOff", getParameter("rangeLabelsOff"));
		initParameter("multiColorOn", getParameter("multiColorOn"));
		initParameter("multiSeriesOn", getParameter("multiSeriesOn"));
		initParameter("barOutlineOff", getParameter("barOutlineOff"));
		initParameter("barAlignment", getParameter("barAlignment"));
		initParameter("barType", getParameter("barType"));
		initParameter("barWidth", getParameter("barWidth"));
		initParameter("barLabelFont", getParameter("barLabelFont"));
		initParameter("valueLabelFont", getParameter("valueLabelFont"));
		initParameter("floatingLabelFont", getParameter("floatingLabelFont"));
		initParameter("rangeLabelFont", getParameter("rangeLabelFont"));
		
		initParameter("rangeLabelPrefix", getParameter("rangeLabelPrefix"));
		initParameter("rangeLabelPostfix", getParameter("rangeLabelPostfix"));

		initParameter("sampleAxisLabel", getParameter("sampleAxisLabel"));
		initParameter("rangeAxisLabel", getParameter("rangeAxisLabel"));
		initParameter("sampleAxisLabelFont", getParameter("sampleAxisLabelFont"));
		initParameter("rangeAxisLabelFont", getParameter("rangeAxisLabelFont"));
		// Bar labels are applied after the label style settings.
		initParameter("barLabels", getParameter("barLabels"));

		// target value lines, numbered from 0 until the first missing parameter
		int i = 0;
		String param = getParameter("targetValueLine_" + i);
		// The table is created here, before any target parameter is applied, because setParameter
		// reads it for every targetValueLine call.
		targets = new Hashtable();
		// Numbering starts at 0 and stops at the first missing or empty index, so with _0 and _2
		// set, _2 is never read.
		while (param != null && param.length() > 0) {
			initParameter("targetValueLine_" + i, param);
			i++;
			param = getParameter("targetValueLine_" + i);
		}

		// the range parameters are set last
		setParameter("rangeStep", getParameter("rangeStep")); // 'rangeStep' and 'range' will overwrite each other
		setParameter("range", getParameter("range"));
		setParameter("lowerRange", getParameter("lowerRange"));
		
		chart.setAutomaticRepaintOn(true);
	}

}
