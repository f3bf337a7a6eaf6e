/*
 * Applet that builds a line chart and configures it from applet parameters, with setParameter as
 * the single entry point both during init and for later calls. init creates the chart by
 * reflection, hands it to the inherited init, switches automatic repainting off, feeds each named
 * parameter through setParameter, then switches repainting back on. setParameter matches
 * lower-cased names and passes any name it does not recognize to the inherited handler. The
 * rangeStep field and the targets table carry state between calls: range and lowerRange read the
 * stored step, and each target line remembers its label so a later value for the same parameter
 * replaces it.
 */
package com.bridalix.chart;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LineChartApplet extends ChartApplet
{
    /**
     * The chart to be displayed.
     */
    public LineChart chart;

    /**
     * Absolute step last given by the rangeStep parameter, or -1 when none was given or it failed
     * to parse; range and lowerRange consult it when they fall back to relative ranges. It holds 0
     * until init applies rangeStep.
     */
    private double rangeStep;

    /**
     * Hashtable for storing target value line parameter settings.
     */
    private Hashtable targets;

    /**
     * Gets an array of style values from the string.
     */
    private int[] getStyleValues(String s) {
        // A null string returns null; an empty string yields an empty array, which the caller
        // treats the same as null.
        int[] styles = null;
        if (s!=null) {
            StringTokenizer tokenizer = new StringTokenizer(s, ",");
            styles = new int[tokenizer.countTokens()];
            for (int i=0; i<styles.length; i++) {
                // Each comma-separated token is trimmed and lower-cased, then mapped to a code
                // from 0 to 8; for example "Square, diamond_filled" gives {3, 8}.
                String token = tokenizer.nextToken().trim().toLowerCase();
                if (token.equals("circle")) {
                    styles[i] = 0;
                }
                else if (token.equals("circle_opaque")) {
                    styles[i] = 1;
                }
                else if (token.equals("circle_filled")) {
                    styles[i] = 2;
                }
                else if (token.equals("square")) {
                    styles[i] = 3;
                }
                else if (token.equals("square_opaque")) {
                    styles[i] = 4;
                }
                else if (token.equals("square_filled")) {
                    styles[i] = 5;
                }
                else if (token.equals("diamond")) {
                    styles[i] = 6;
                }
                else if (token.equals("diamond_opaque")) {
                    styles[i] = 7;
                }
                else if (token.equals("diamond_filled")) {
                    styles[i] = 8;
                }
                else {
                    // Unknown names are logged and fall back to code 0, the same as circle, so the
                    // array length always equals the token count.
                    styles[i] = 0;
                    System.out.println("Invalid sampleHighlightStyle: "+token);
                }
            }
        }
        return styles;
    }

    /**
     * Creates a chart instance defined from a class name.
     */
    protected LineChart createChart(String chartClass) {
        // A null or empty class name selects the stock LineChart class.
        if (chartClass==null || chartClass.equals("")) {
            chartClass = "com.bridalix.chart.LineChart";
        }

        try {
            // The named class must have an accessible no-argument constructor and be a LineChart
            // subtype; the reflected instance is given a range of 100 before it is returned.
            LineChart tempChart = (LineChart)Class.forName(chartClass).newInstance();
            tempChart.setRange(100.0);
            return tempChart;
        }
        catch (ClassNotFoundException e) {
            System.out.println("Class not found: "+chartClass);
        }
        catch (InstantiationException e) {
            System.out.println("Could not create an instance of the class: "+chartClass);
        }
        catch (IllegalAccessException e) {
            System.out.println("Illegal access, could not create an instance of class: "+chartClass);
        }
        catch (ClassCastException e) {
            System.out.println("The class "+chartClass+", does not extend from com.bridalix.chart.LineChart");
        }
        // Every failure is logged and replaced by a plain LineChart built with 1, 1 and 100.0, so
        // callers never receive null.
        return new LineChart(1, 1, 100.0);
    }


    /*=========================================== Init parameters ===========================================*/
    /**
     * Initializes the parameter by calling setParameter if the value is not null.
     * @param name the parameter name.
     * @param value the parameter value.
     */
    private void initParameter(String name, String value) {
        // Null means the parameter was absent, so the chart keeps its current setting; calling
        // setParameter with null would instead apply that parameter's default.
        if (value!=null) {
            setParameter(name, value);
        }
    }


    /*=========================================== Line chart parameters ===========================================*/

    /**
     * Sets a line chart parameter.
     * @param name the parameter name.
     * @param value the parameter value.
     */
    public void setParameter(String name, String value) {
        // Names are matched case-insensitively by lower-casing once here; values are compared per
        // branch, some of them case-sensitively.
        if (name==null) {
            return;
        }
        name = name.toLowerCase();

        if (name.equals("rangestep")) {
            try {
                // An empty step resets both upper and lower ranges to the relative form without a
                // step and records -1 as the no-step marker.
                if (value==null || value.trim().length()==0) {
                    rangeStep = -1;
                    chart.setRelativeRange(1);
                    chart.setLowerRelativeRange(1);
                }
                else {
                    rangeStep = new Double(value).doubleValue();
                    // Negative steps are made positive, so any stored value other than -1 is zero
                    // or more; this is why the range branches can test either > -1 or != -1 with
                    // the same outcome. For example "-5" stores 5.
                    rangeStep = Math.abs(rangeStep);
                    chart.setRelativeRange(1, rangeStep);
                    chart.setLowerRelativeRange(1, rangeStep);
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid rangeStep: "+value);
                rangeStep = -1;
                chart.setRelativeRange(1);
                chart.setLowerRelativeRange(1);
            }
        }
        else if (name.equals("range")) {
            try {
                if (value==null || value.trim().length()==0) {
                    // Without a numeric range the upper bound falls back to a relative range,
                    // using the stored step when one was given; rangeStep therefore has to be
                    // applied before range, as init does.
                    if (rangeStep>-1) {
                        chart.setRelativeRange(1, rangeStep);
                    }
                    else {
                        chart.setRelativeRange(1);
                    }
                }
                else {
                    // A numeric value replaces the relative setting with a fixed upper bound.
                    chart.setRange(new Double(value).doubleValue());
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid range: "+value);
                if (rangeStep!=-1) {
                    chart.setRelativeRange(1, rangeStep);
                }
                else {
                    chart.setRelativeRange(1);
                }
            }
        }
        else if (name.equals("lowerrange")) {
            try {
                // Mirrors the range branch for the lower bound, again falling back on the stored
                // step.
                if (value==null || value.trim().length()==0) {
                    if (rangeStep!=-1) {
                        chart.setLowerRelativeRange(1, rangeStep);
                    }
                    else {
                        chart.setLowerRelativeRange(1);
                    }
                }
                else {
                    chart.setLowerRange(new Double(value).doubleValue());
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid lowerRange: "+value);
                if (rangeStep>-1) {
                    chart.setLowerRelativeRange(1, rangeStep);
                }
                else {
                    chart.setLowerRelativeRange(1);
                }
            }
        }
        else if (name.equals("rangedecimalcount")) {
            try {
                if (value==null || value.trim().length()==0) {
                    // Empty or unparsable counts fall back to 0 decimals.
                    chart.setRangeDecimalCount(0);
                }
                else {
                    chart.setRangeDecimalCount(Integer.parseInt(value));
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid rangeDecimalCount: "+value);
                chart.setRangeDecimalCount(0);
            }
        }
        else if (name.equals("valuelabelson")) {
            chart.setValueLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("valuelabelstyle")) {
            chart.setValueLabelStyle(0);
            // Only the exact lower-case value "point" selects style 1; anything else, including
            // null, leaves style 0.
            if (value!=null && value.equals("point")) {
                chart.setValueLabelStyle(1);
            }
        }
        else if (name.equals("samplelabelson")) {
            chart.setSampleLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("sampleaxislabel") || name.equals("rangeaxislabel")) {
            // The axis labels and the prefix and postfix below all use the lower-cased parameter
            // name as the label key.
            chart.setLabel(name, value);
        }
        else if (name.equals("rangelabelprefix") || name.equals("rangelabelpostfix")) {
            chart.setLabel(name, value);
        }
        else if (name.equals("valuelineson")) {
            chart.setValueLinesOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("maxvaluelinecount")) {
            // A missing, empty or unparsable count sets -1.
            if (value!=null && value.trim().length()>0) {
                try {
                    chart.setMaxValueLineCount(Integer.parseInt(value));
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid maxValueLineCount: "+value);
                    chart.setMaxValueLineCount(-1);
                }
            }
            else {
                chart.setMaxValueLineCount(-1);
            }
        }
        else if (name.equals("autolabelspacingon")) {
            chart.setAutoLabelSpacingOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("serieslineoff")) {
            // Turn series line off for the given series indices. If 'true' turn off for all series lines.
            if (value==null || !value.trim().toLowerCase().equals("true")) {
                // Every series line is switched back on first, so only the indices named in this
                // value end up off and an earlier list does not carry over.
                if (value==null || value.trim().length()==0) {
                    chart.setSeriesLineOn(true);
                }
                else {
                    chart.setSeriesLineOn(true);

                    // Entries that are null or fall outside 0 to seriesCount-1 are skipped; for
                    // example "0, 5" with 3 series turns off only series 0.
                    Double[] indices = getDoubleValues(value);
                    int count = chart.getSeriesCount();
                    for (int i=0; i<indices.length; i++) {
                        if (indices[i] != null) {
                            int index = indices[i].intValue();
                            if (index >= 0 && index < count) {
                                chart.setSeriesLineOn(indices[i].intValue(), false);
                            }
                        }
                    }
                }
            }
            else {
                // The value "true", in any case, turns off every series line at once.
                chart.setSeriesLineOn(false);
            }
        }
        else if (name.equals("linewidth")) {
            if (value==null || value.trim().length()==0) {
                // Line width defaults to 2, which is also used for unparsable values.
                chart.setLineWidth(2);
            }
            else {
                try {
                    chart.setLineWidth(Integer.parseInt(value));
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid lineWidth: "+value);
                    chart.setLineWidth(2);
                }
            }
        }
        else if (name.equals("rangelabelsoff")) {
            // The parameter is phrased negatively, so the flag is inverted: range labels stay on
            // unless the value is "true".
            chart.setRangeLabelsOn(value==null || !value.toLowerCase().equals("true"));
        }
        else if (name.equals("rangeadjusteron")) {
            chart.setRangeAdjusterOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("stackedon")) {
            chart.setStackedOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("valuelinescolor")) {
            if (value==null || value.trim().length()==0) {
                chart.setValueLinesColor(Color.lightGray);
            }
            else {
                // A color string that createColor cannot turn into a color falls back to light
                // gray, the same as an empty value.
                Color c = ChartApplet.createColor(value);
                if (c!=null) {
                    chart.setValueLinesColor(c);
                }
                else {
                    chart.setValueLinesColor(Color.lightGray);
                }
            }
        }
        else if (name.equals("samplehighlighton")) {
            // Value parameter format: [true|false]{0,seriesCount} 
            boolean[] onValues = getBooleanValues(value);
            // Flags are cycled over the series with modulo, so "true,false" over 3 series gives
            // true, false, true; null or empty input turns highlighting off for every series.
            int count = chart.getSeriesCount();
            for (int i=0; i<count; i++) {
                if (onValues!=null && onValues.length>0) {
                    chart.setSampleHighlightOn(i, onValues[i%onValues.length]);
                }
                else {
                    chart.setSampleHighlightOn(i, false);
                }
            }
        }
        else if (name.equals("samplehighlightstyle")) {
            // Value parameter format: '[circle|circle_opaque|circle_filled|square|square_opaque|square_filled|diamond|diamond_opaque|diamond_filled]{0,seriesCount}' 
            int[] styles = getStyleValues(value);
            int count = chart.getSeriesCount();
            for (int i=0; i<count; i++) {
                // The current size is read back so that changing the style keeps each series'
                // size.
                int size = chart.getSampleHighlightSize(i);
                int style=0;
                if (styles!=null && styles.length>0) {
                    // Styles cycle over the series like the on flags; with no styles every series
                    // gets style 0.
                    style = styles[i%styles.length];
                }
                
                chart.setSampleHighlightStyle(i, style, size);
            }
        }
        else if (name.equals("samplehighlightsize")) {
            // Sample highlight style size for each series.
            int count = chart.getSeriesCount();
            Double[] sizes = getDoubleValues(value);
            for (int i=0; i<count; i++) {
                // The current style is kept while only the size changes; size is 6 when no value
                // or a null entry applies to the series. For example "8" with 2 series sets size 8
                // on both.
                int style = chart.getSampleHighlightStyle(i);
                int size=6;
                if (sizes!=null && sizes[i%sizes.length]!=null) {
                    size = sizes[i%sizes.length].intValue();
                }
                
                chart.setSampleHighlightStyle(i, style, size);
            }
        }
        else if (name.startsWith("targetvalueline")) {
            // Format: label, value, color and label mode, separated by the label delimiter
            if (targets.containsKey(name)) {
                // A target line already registered under this parameter name is first passed back
                // with its stored label, value 0, a null color and mode 0 before any new one is
                // installed, so each targetValueLine_N name holds at most one entry in targets.
                String s = (String)targets.remove(name);
                chart.setTargetValueLine(s, 0D, null, 0);
            }
            if (value!=null && value.length()>0) {
                // Fields are split on the inherited labelDelimiter in the order label, value,
                // color, label mode; trailing fields may be left out.
                StringTokenizer tokenizer = new StringTokenizer(value, labelDelimiter);
                // Label
                String label = null;
                if (tokenizer.hasMoreElements()) {
                    label = (String)tokenizer.nextElement();
                }
                // Value
                double d=0;
                if (tokenizer.hasMoreElements()) {
                    try {
                        String s = (String)tokenizer.nextElement();
                        // An unparsable value is logged and the line is placed at 0.
                        d = new Double(s.trim()).doubleValue();
                    }
                    catch (NumberFormatException e) {
                        System.out.println("Invalid targetValueLine value: "+value);
                    }
                }
                // Color
                Color c = chart.getValueLinesColor();
                if (tokenizer.hasMoreElements()) {
                    // An unparsable color falls back to the current value-lines color, which is
                    // also used when the field is absent.
                    c = ChartApplet.createColor(((String)tokenizer.nextElement()).trim());
                    if (c==null) {
                        c = chart.getValueLinesColor();
                    }
                }
                // Label mode
                int labelMode=3;
                // Mode is 1 for "label", 2 for "value" and 3 for anything else or when missing;
                // matching is case-sensitive after trimming.
                if (tokenizer.hasMoreElements()) {
                    String s = ((String)tokenizer.nextElement()).trim();
                    if (s.equals("label")) {
                        labelMode = 1;
                    }
                    else if (s.equals("value")) {
                        labelMode = 2;
                    }
                    else {
                        labelMode = 3;
                    }
                }
                // Without a label nothing is installed or recorded, so such a value only leaves
                // any earlier entry for this name removed from targets.
                if (label!=null) {
                    targets.put(name, label);
                    chart.setTargetValueLine(label, d, c, labelMode);                        
                }
            }
        }
        else {
            // Unrecognized names go to the inherited handler together with the chart.
            super.setParameter(chart, name, value);
        }
    }

    /**
     * Repaints the chart.
     */
    protected void refresh() {
        chart.repaint();
    }

    /**
     * Gets an array of boolean values from the string.
     */
    private boolean[] getBooleanValues(String s) {
        boolean[] values = null;
        if (s!=null) {
            StringTokenizer tokenizer = new StringTokenizer(s, ",");
            values = new boolean[tokenizer.countTokens()];
            for (int i=0; i<values.length; i++) {
                String token = tokenizer.nextToken().trim().toLowerCase();
                // Only tokens equal to "true" after trimming and lower-casing give true; any other
                // text counts as false.
                values[i] = (token.equals("true"));
            }
        }
        return values;
    }


    /*=========================================== Init ===========================================*/
    public void init() {
        // Chart creation comes first because every later step, including the inherited init, works
        // on this field.
        chart = createChart(getParameter("chartClass"));

        init(chart);

        // Automatic repainting stays off while the parameters are applied and is turned back on at
        // the end.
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

        // The highlight style and size handlers each read back the other setting, so applying them
        // in sequence keeps both.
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

        // Init target lines parameters
        int count=0;
        String targetValueLine = getParameter("targetValueLine_0");
        // targets is only created here, so targetValueLine parameters can be applied only once
        // init has reached this point.
        targets = new Hashtable();
        // Target lines are read as targetValueLine_0, _1 and so on, stopping at the first missing
        // or empty one, so numbers after a gap are never read.
        while (targetValueLine!=null && targetValueLine.length()>0) {
            initParameter("targetValueLine_"+count, targetValueLine);
            count++;
            targetValueLine = getParameter("targetValueLine_"+count);
        }

        // These call setParameter directly rather than initParameter, so even absent values run
        // their fallback branches and install relative ranges; rangeStep goes first because range
        // and lowerRange read it.
        setParameter("rangeStep", getParameter("rangeStep"));
        setParameter("range", getParameter("range"));
        setParameter("lowerRange", getParameter("lowerRange"));
        initParameter("rangeAdjusterOn", getParameter("rangeAdjusterOn"));

        chart.setAutomaticRepaintOn(true);
    }

}
