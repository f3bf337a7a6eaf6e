/*
 * Reads applet parameters into a bar chart and lets each parameter be changed again later by name.
 * init builds the chart through createChart, turns automatic repainting off, and passes each
 * parameter through initParameter or setParameter. It then turns repainting back on. setParameter
 * lowercases the name and applies the value to the chart, using a fixed fallback when the value is
 * empty or will not parse. The rangeStep field links the three range parameters, and the targets
 * table links successive settings of the same target value line.
 */
package com.bridalix.chart;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Implements an applet using the bar chart class.
 * The class accepts many parameters as well, check out the documentation
 * for details.
 */
public class BarChartApplet extends ChartApplet {
    /**
     * The chart that every setParameter branch writes to; it stays null until init calls
     * createChart, so setParameter must not run before init.
     */
    public BarChart chart;

    private double rangeStep;
    /**
     * Maps a lowercased targetValueLine parameter name to the target label it last set, so that
     * setting that name again can clear the old line first.
     */
    private Hashtable targets;


    /**
     * Builds the chart reflectively from a class name, using the default BarChart class when the
     * name is null or empty. A missing class, an instantiation or access failure, or a class that
     * is not a BarChart is logged, and a plain BarChart is returned instead.
     */
    protected BarChart createChart(String clsNm) {
        if (clsNm == null || clsNm.equals("")) {
            clsNm = "com.bridalix.chart.BarChart";
        }

        try {
            return (BarChart) Class.forName(clsNm).newInstance();
        }
        catch (ClassNotFoundException ex) {
            System.out.println("Class not found: " + clsNm);
        }
        catch (InstantiationException ex) {
            System.out.println("Could not create an instance of teh class: " + clsNm);
        }
        catch (IllegalAccessException ex) {
            System.out.println("Illegal access, could not create an instance of class: " + clsNm);
        }
        catch (ClassCastException ex) {
            System.out.println("The class " + clsNm + ", does not extend from com.bridalix.chart.BarChart");
        }

        // If all else fails create an instance of the default bar chart
        return new BarChart();
    }


    /**
     * Skips absent parameters so the chart keeps its defaults; calling setParameter directly with
     * null would instead apply that branch's empty-value fallback.
     */
    private void initParameter(String paramName, String paramValue) {
        if (paramValue != null) {
            setParameter(paramName, paramValue);
        }
    }


    public void setParameter(String paramName, String paramValue) {
        if (paramName == null) {
            return;
        }

        // Lowercasing makes parameter names case-insensitive, so the camelCase names init passes
        // match the lowercase literals below.
        paramName = paramName.toLowerCase();
        if (paramName.equals("rangestep")) {
            try {
                if (paramValue != null && paramValue.trim().length() > 0) {
                    // A value such as "-5" parses to -5.0 and is stored as 5.0 on the next line;
                    // the step is then applied to both the upper and lower relative ranges.
                    rangeStep = (new Double(paramValue.trim())).doubleValue();
                    rangeStep = Math.abs(rangeStep);
                    
                    chart.setRelativeRange(1, rangeStep);
                    chart.setLowerRelativeRange(1, rangeStep);
                }
                else {
                    // An empty value clears the step and resets both relative ranges without one;
                    // an unparseable value takes the same path in the catch below.
                    rangeStep = -1;

                    // Set the relative range of the chart
                    chart.setRelativeRange(1);
                    chart.setLowerRelativeRange(1);
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Invalid rangeStep: " + paramValue);
                rangeStep = -1;
                chart.setRelativeRange(1);
                chart.setLowerRelativeRange(1);
            }
        }
        else if (paramName.equals("range")) {
            try {
                if (paramValue != null && paramValue.trim().length() > 0) {
                    // An explicit number sets a fixed upper range. An empty value falls back to a
                    // relative range, which uses the stored step when one is set.
                    chart.setRange((new Double(paramValue.trim())).doubleValue());
                }
                else if (rangeStep > -1) {
                    chart.setRelativeRange(1, rangeStep);
                }
                else {
                    chart.setRelativeRange(1);
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Invalid range: " + paramValue);
                if (rangeStep != -1) {
                    chart.setRelativeRange(1, rangeStep);
                }
                else {
                    chart.setRelativeRange(1);
                }
            }
        }
        else if (paramName.equals("lowerrange")) {
            try {
                if (paramValue != null && paramValue.trim().length() > 0) {
                    // Mirrors the range branch for the lower bound: a fixed value if one is given,
                    // otherwise a relative lower range that uses the stored step when present.
                    chart.setLowerRange((new Double(paramValue.trim())).doubleValue());
                }
                else if (rangeStep != -1) {
                    chart.setLowerRelativeRange(1, rangeStep);
                }
                else {
                    chart.setLowerRelativeRange(1);
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Invalid lowerRange: " + paramValue);
                if (rangeStep > -1) {
                    chart.setLowerRelativeRange(1, rangeStep);
                }
                else {
                    chart.setLowerRelativeRange(1);
                }
            }
        }
        else if (paramName.equals("rangedecimalcount")) {
            try {
                if (paramValue != null && paramValue.trim().length() > 0) {
                    // An empty or non-integer value sets 0 decimals.
                    chart.setRangeDecimalCount(Integer.parseInt(paramValue.trim()));
                }
                else {
                    chart.setRangeDecimalCount(0);
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Invalid rangeDecimalCount: " + paramValue);
                chart.setRangeDecimalCount(0);
            }
        }
        else if (paramName.equals("valuelineson")) {
            // Compares with "true" ignoring case but without trimming, unlike most boolean
            // parameters below; null or any other text turns value lines off.
            chart.setValueLinesOn(paramValue != null && paramValue.toLowerCase().equals("true"));
        }
        else if (paramName.equals("maxvaluelinecount")) {
            // -1 is set both for an empty value and for a non-integer value.
            if (paramValue != null && paramValue.trim().length() > 0) {
                try {
                    chart.setMaxValueLineCount(Integer.parseInt(paramValue.trim()));
                }
                catch (NumberFormatException ex) {
                    System.out.println("Invalid maxValueLineCount: " + paramValue);
                    chart.setMaxValueLineCount(-1);
                }
            }
            else {
                chart.setMaxValueLineCount(-1);
            }
        }
        else if (paramName.equals("valuelinescolor")) {
            if (paramValue != null && paramValue.trim().length() > 0) {
                // createColor returning null for unrecognized text falls back to light gray, which
                // is also used when the value is empty.
                Color color = createColor(paramValue);

                if (color != null) {
                    chart.setValueLinesColor(color);
                }
                else {
                    chart.setValueLinesColor(Color.lightGray);
                }
            }
            else {
                chart.setValueLinesColor(Color.lightGray);
            }
        }
        else if (paramName.equals("barlabels")) {
            // The raw string is split by getStringValues into one label per bar; null or empty
            // clears the labels.
            if (paramValue != null && paramValue.length() > 0) {
                String[] stringValues = getStringValues(paramValue);

                chart.setBarLabels(stringValues);
            }
            else {
                chart.setBarLabels(null);
            }
        }
        else if (paramName.equals("barlabelson")) {
            chart.setBarLabelsOn(paramValue != null && paramValue.toLowerCase().equals("true")); 
        }

        else if (paramName.equals("barlabelstyle")) {
            // The text is trimmed and compared ignoring case: "floating" gives 1,
            // "below_and_floating" gives 2, and anything else, including null, gives 0.
            if (paramValue != null && paramValue.trim().toLowerCase().equals("floating")) {
                chart.setBarLabelStyle(1);
            }
            else if (paramValue != null && paramValue.trim().toLowerCase().equals("below_and_floating")) {
                chart.setBarLabelStyle(2);
            }
            else {
                chart.setBarLabelStyle(0);
            }
        }

        else if (paramName.equals("valuelabelstyle")) {
            // "inside" gives 1, "floating" gives 2, and anything else gives 0.
            if (paramValue != null && paramValue.trim().toLowerCase().equals("inside")) {
                chart.setValueLabelStyle(1);
            }
            else if (paramValue != null && paramValue.trim().toLowerCase().equals("floating")) {
                chart.setValueLabelStyle(2);
            }
            else {
                chart.setValueLabelStyle(0);
            }
        }

        else if (paramName.equals("sampleaxislabel") ||
                 paramName.equals("rangeaxislabel")) {
            // The lowercased parameter name serves as the label key, so the chart receives
            // "sampleaxislabel" rather than the camelCase form.
            chart.setLabel(paramName, paramValue);
        }

        else if (paramName.equals("rangelabelprefix") ||
                 paramName.equals("rangelabelpostfix")) {

            chart.setLabel(paramName, paramValue);
        }

        else if (paramName.equals("autolabelspacingon")) {
            chart.setAutoLabelSpacingOn(paramValue != null && paramValue.trim().toLowerCase().equals("true"));
        }
        else if (paramName.equals("rangelabelsoff")) {
            // This flag is inverted: range labels stay on unless the value is "true", so
            // rangeLabelsOff=true turns them off.
            chart.setRangeLabelsOn(paramValue == null || !paramValue.trim().toLowerCase().equals("true"));
        }
        else if (paramName.equals("multicoloron")) {
            chart.setMultiColorOn(paramValue != null && paramValue.trim().toLowerCase().equals("true"));
        }
        else if (paramName.equals("multiserieson")) {
            chart.setMultiSeriesOn(paramValue != null && paramValue.trim().toLowerCase().equals("true"));
        }
        else if (paramName.equals("baroutlineoff")) {
            // Inverted like rangeLabelsOff: outlines are drawn unless the value is "true".
            chart.setBarOutlineOn(paramValue == null || !paramValue.trim().toLowerCase().equals("true"));
        }
        else if (paramName.equals("baralignment")) {
            if (paramValue != null && paramValue.trim().toLowerCase().equals("horizontal")) {
                // Only "horizontal" gives 0; every other value, including null, gives 1.
                chart.setBarAlignment(0);
            }
            else {
                chart.setBarAlignment(1);
            }
        }
        else if (paramName.equals("bartype")) {
            if (paramValue != null && paramValue.trim().toLowerCase().equals("stacked")) {
                // Only "stacked" gives 1; any other value gives 0.
                chart.setBarType(1);
            }
            else {
                chart.setBarType(0);
            }
        }
        else if (paramName.equals("barwidth")) {
            try {
                if (paramValue != null && paramValue.trim().length() > 0) {
                    // A missing or unparseable width falls back to 0.4.
                    chart.setBarWidth((new Double(paramValue.trim())).doubleValue());
                }
                else {
                    chart.setBarWidth(0.4);
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Invalid barWidth: " + paramValue);
                chart.setBarWidth(0.4);
            }
        }
        else if (paramName.startsWith("targetvalueline")) {
            // Clears the line this parameter set before, by writing value 0, a null color and
            // style 0 for its target, so re-setting a parameter replaces its line instead of
            // adding a second one.
            if (targets.containsKey(paramName)) {
                String target = (String) (targets.remove(paramName));
                chart.setTargetValueLine(target, 0.0, null, 0);
            }

            if (paramValue != null && paramValue.length() > 0) {
                // The value holds up to four fields split by the inherited labelDelimiter: target
                // label, value, color and style. Fields left out keep their defaults, so with a
                // comma as the delimiter, "goal,75" gives target "goal", value 75.0, the
                // value-lines color and style 3.
                StringTokenizer tokenizer = new StringTokenizer(paramValue, labelDelimiter);
                String target = null;
                if (tokenizer.hasMoreElements()) {
                    target = (String) tokenizer.nextElement();
                }
                // A missing or unparseable value leaves 0, and the line is still added.
                double d = 0;
                if (tokenizer.hasMoreElements()) {
                    try {
                        String dStr = (String) tokenizer.nextElement();
                        d = (new Double(dStr.trim())).doubleValue();
                    }
                    catch (NumberFormatException ex) {
                        System.out.println("Invalid targetValueLine value: " + paramValue);
                    }
                }
                // Defaults to the current value-lines color, which is also used when createColor
                // cannot read the third field.
                Color color = chart.getValueLinesColor();
                if (tokenizer.hasMoreElements()) {
                    String cStr = (String) tokenizer.nextElement();
                    color = createColor(cStr.trim());
                    if (color == null) {
                        color = chart.getValueLinesColor();
                    }
                }
                // Label display style: "label" = 1, "value" = 2, anything else = 3
                int style = 3;
                if (tokenizer.hasMoreElements()) {
                    String sStr = ((String) tokenizer.nextElement()).trim();
                    if (sStr.equals("label")) {
                        style = 1;
                    }
                    else if (sStr.equals("value")) {
                        style = 2;
                    }
                    else {
                        style = 3;
                    }
                }
                // The target is null only when the value contains no tokens, for example
                // delimiters alone; in that case the old line has already been cleared and nothing
                // new is recorded.
                if (target != null) {
                    targets.put(paramName, target);
                    chart.setTargetValueLine(target, d, color, style);
                }
            }
        }

        else {
            // Names not matched above, such as sampleValues and the font parameters that init
            // passes, go to the inherited handler together with the chart.
            setParameter(chart, paramName, paramValue);
        }
    }


    protected void refresh() {
        // Repaints the chart so parameter changes made after init become visible.
        chart.repaint();
    }


    public void init() {
        // The chartClass parameter selects the chart class; when it is absent, createChart uses
        // the default.
        chart = createChart(getParameter("chartClass"));

        init(chart);
        
        // Suspends automatic repainting while the many parameters below are applied, so each
        // setter does not trigger a repaint; it is turned back on at the end of init.
        chart.setAutomaticRepaintOn(false);
        
        initParameter("sampleValues", getParameter("sampleValues"));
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

        initParameter("barLabels", getParameter("barLabels"));

        // Reads targetValueLine_0, targetValueLine_1 and so on until the first missing or empty
        // one; a gap in the numbering stops the scan, so later lines are ignored.
        int n = 0;
        String targetValueLine = getParameter("targetValueLine_" + n);
        // The table must exist before the loop, because each targetValueLine call reads and
        // updates it.
        targets = new Hashtable();
        while (targetValueLine != null && targetValueLine.length() > 0) {
            initParameter("targetValueLine_" + n, targetValueLine);
            n++;
            targetValueLine = getParameter("targetValueLine_" + n);
        }

        // These three run last and call setParameter even for absent values, so the empty
        // fallbacks apply. rangeStep goes first because the range and lowerRange fallbacks read
        // the stored step.
        setParameter("rangeStep", getParameter("rangeStep"));
        setParameter("range", getParameter("range"));
        setParameter("lowerRange", getParameter("lowerRange"));

        // Turns repainting back on once every parameter has been applied.
        chart.setAutomaticRepaintOn(true);
    }
}
