/*
 * Applet that builds a pie chart and configures it from applet parameters through setParameter.
 * init creates the chart by reflection, passes it to the inherited init, applies each named
 * parameter with automatic repainting switched off, then turns repainting back on. setParameter
 * clamps or defaults each known setting and hands unknown names to the inherited handler. Detached
 * slices depend on the distance set just before them and on the chart's current series and sample
 * counts.
 */
package com.bridalix.chart;

public class PieChartApplet extends ChartApplet
{
    /**
     * The chart to be displayed.
     */
    public PieChart chart;

    /**
     * Creates a chart instance defined from a class name.
     */
    protected PieChart createChart(String chartClass) {
        // A null or empty class name selects the stock PieChart class.
        if (chartClass==null || chartClass.equals("")) {
            chartClass = "com.bridalix.chart.PieChart";
        }

        try {
            // The named class must be a PieChart subtype with an accessible no-argument
            // constructor; every failure is logged and a plain PieChart is returned instead, so
            // callers never receive null.
            return (PieChart)Class.forName(chartClass).newInstance();
        }
        catch (ClassNotFoundException e) {
            System.out.println("Class not found: "+chartClass);
        }
        catch (InstantiationException e) {
            System.out.println("Could not create an instance of teh class: "+chartClass);
        }
        catch (IllegalAccessException e) {
            System.out.println("Illegal access, could not create an instance of class: "+chartClass);
        }
        catch (ClassCastException e) {
            System.out.println("The class "+chartClass+", does not extend from com.bridalix.chart.PieChart");
        }
        return new PieChart();
    }

    /*=========================================== Init parameters ===========================================*/
    /**
     * Initializes the parameter by calling setParameter if the value is not null.
     * @param name the name of the parameter.
     * @param value the parameter value.
     */
    private void initParameter(String name, String value) {
        // Absent parameters leave the chart's current setting untouched.
        if (value!=null) {
            setParameter(name, value);
        }
    }

    /**
     * Sets a pie chart parameter.
     * @param name the parameter name.
     * @param value the parameter value.
     */
    public void setParameter(String name, String value) {
        if (name==null) {
            return;
        }
        name = name.toLowerCase();

        if (name.equals("angle")) {
            if (value==null || value.trim().length()==0) {
                chart.setAngle(20);
            }
            else {
                try {
                    // The angle is clamped to 10 through 80, so "95" gives 80 and "5" gives 10;
                    // empty or unparsable values give 20.
                    int angle = Math.min(80, Math.max(10, Integer.parseInt(value)));

                    chart.setAngle(angle);
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid angle: "+value);
                    chart.setAngle(20);
                }
            }
        }
        else if (name.equals("depth")) {
            if (value==null || value.trim().length()==0) {
                chart.setDepth(0.4f);
            }
            else {
                try {
                    // Depth is clamped to 0.0 through 1.0 with 0.4 as the default; for example
                    // "1.5" gives 1.0.
                    double depth = Math.min(1.0, Math.max(0.0, new Float(value).floatValue()));

                    chart.setDepth((float)depth);
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid depth: "+value);
                    chart.setDepth(0.4f);
                }
            }
        }
        else if (name.equals("samplelabelson")) {
            chart.setSampleLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("valuelabelson")) {
            chart.setValueLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("percentlabelson")) {
            chart.setPercentLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("pielabelson")) {
            chart.setPieLabelsOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("percentdecimalcount")) {
            if (value==null || value.trim().length()==0) {
                chart.setPercentDecimalCount(0);
            }
            else {
                try {
                    chart.setPercentDecimalCount(Integer.parseInt(value));
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid percentDecimalCount: "+value);
                    chart.setPercentDecimalCount(0);
                }
            }
        }
        else if (name.equals("sliceseperatoron")) {
            chart.setSliceSeperatorOn(value!=null && value.toLowerCase().equals("true"));
        }
        else if (name.equals("sliceseperatorcolor")) {
            if (value==null || value.length()==0) {
                // An empty value passes null; a non-empty value passes whatever createColor
                // returns, which may itself be null.
                chart.setSliceSeperatorColor(null);
            }
            else {
                chart.setSliceSeperatorColor(ChartApplet.createColor(value));
            }
        }
        else if (name.equals("selectionstyle")) {
            // Matching is case-sensitive: "circle" gives 1, "detached" gives 2, anything else 0.
            int style = 0;
            if (value!=null) {
                if (value.equals("circle")) {
                    style = 1;
                }
                else if (value.equals("detached")) {
                    style = 2;
                }
            }
            chart.setSelectionStyle(style);
        }
        else if (name.equals("detacheddistance")) {
            // The distance is reset to 0.1 first, so an unparsable value keeps 0.1, while negative
            // values are raised to 0; for example "-0.3" gives 0.
            chart.setDetachedDistance(0.1D);

            // Detached slice distance.
            if (value!=null && value.length()>0) {
                try {
                    double distance = new Double(value).doubleValue();

                    chart.setDetachedDistance(Math.max(0, distance));
                }
                catch (NumberFormatException e) {
                    System.out.println("Invalid detachDistance: "+value);
                }
            }
        }
        else if (name.startsWith("detachedslices")) {
            // Will either be form detachedSlices or detachedSlices_N. Retreive the N in the latter case.
            int sampleIndex = name.equals("detachedslices") ? 0 : -1;

            // The bare name targets sample 0; a suffixed name is parsed after its 15-character
            // prefix "detachedslices_", so "detachedSlices_3" gives 3, and an unparsable suffix
            // leaves -1.
            try {
                if (name.length()>15) {
                    sampleIndex = Integer.parseInt(name.substring(15));
                }
            }
            catch (NumberFormatException e) {
                System.out.println("Invalid index in detachedSlices_N parameter: "+name);
            }

            // Value parameter.
            Double[] sliceIndices = getDoubleValues(value);
            int seriesCount = chart.getSeriesCount();
            int sampleCount = chart.getSampleCount();
            // With one series the samples are the slices: every sample of series 0 is reset to
            // distance 0, then each listed index below sampleCount is detached at the chart's
            // current detached distance.
            if (seriesCount==1) {
                // Set the non-detached slices.
                for (int i=0; i<sampleCount; i++) {
                    chart.setDetachedSlice(0, i, 0D);
                }
                // Set the detached slices.
                if (sliceIndices!=null) {
                    double detachedDistance = chart.getDetachedDistance();
                    for (int i=0; i<sliceIndices.length; i++) {
                        int sliceIndex = sliceIndices[i].intValue();
                        if (sliceIndex < sampleCount) {
                            chart.setDetachedSlice(0, sliceIndex, detachedDistance);
                        }
                    }
                }
            }
            else if (sampleIndex < sampleCount) {
                // Set the non-detached slices.
                for (int i=0; i<seriesCount; i++) {
                    // With several series each sample forms its own pie whose slices are series:
                    // all series at sampleIndex are reset, then listed series indices below
                    // seriesCount are detached, so "0,2" on detachedSlices_1 detaches series 0 and
                    // 2 of sample 1.
                    chart.setDetachedSlice(i, sampleIndex, 0D);
                }
                // Set the detached slices.
                if (sliceIndices!=null) {
                    double detachedDistance = chart.getDetachedDistance();
                    for (int i=0; i<sliceIndices.length; i++) {
                        int sliceIndex = sliceIndices[i].intValue();
                        if (sliceIndex < seriesCount) {
                            chart.setDetachedSlice(sliceIndex, sampleIndex, detachedDistance);
                        }
                    }
                }
            }
        }
        else {
            // Unknown names go to the inherited handler together with the chart.
            super.setParameter(chart, name, value);
        }
    }

    /**
     * Repaints the chart.
     */
    protected void refresh() {
        chart.repaint();
    }


    /*=========================================== Init ===========================================*/

    public void init() {
        chart = createChart(getParameter("chartClass"));

        init(chart);

        // Automatic repainting stays off while the parameters are applied.
        chart.setAutomaticRepaintOn(false);

        initParameter("angle", getParameter("angle"));
        initParameter("depth", getParameter("depth"));

        initParameter("sampleLabelsOn", getParameter("sampleLabelsOn"));
        initParameter("valueLabelsOn", getParameter("valueLabelsOn"));
        initParameter("percentLabelsOn", getParameter("percentLabelsOn"));
        initParameter("pieLabelsOn", getParameter("pieLabelsOn"));
        initParameter("percentDecimalCount", getParameter("percentDecimalCount"));

        initParameter("sliceSeperatorOn", getParameter("sliceSeperatorOn"));
        initParameter("sliceSeperatorColor", getParameter("sliceSeperatorColor"));
        initParameter("selectionStyle", getParameter("selectionStyle"));

        initParameter("pieLabelFont", getParameter("pieLabelFont"));
        initParameter("floatingLabelFont", getParameter("floatingLabelFont"));

        // detachedDistance is applied before detachedSlices because the slice handler reads the
        // distance back from the chart.
        initParameter("detachedDistance", getParameter("detachedDistance"));
        initParameter("detachedSlices", getParameter("detachedSlices"));

        // With a single series only detachedSlices_0 is looked up; otherwise one suffixed
        // parameter per sample is checked, and missing ones are skipped rather than ending the
        // loop.
        int sampleCount = chart.getSeriesCount()==1 ? 1 : chart.getSampleCount();
        for (int i=0; i<sampleCount; i++) {
            String detachedSlices = getParameter("detachedSlices_"+i);
            if (detachedSlices!=null) {
                initParameter("detachedSlices_"+i, detachedSlices);
            }
        }

        chart.setAutomaticRepaintOn(true);
    }

}
