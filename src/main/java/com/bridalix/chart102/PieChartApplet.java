package com.bridalix.chart102;

/**
 * An applet to host and initialize PieChart subclasses.
 * The class of a PieChart to create is decided by using the parameter chartClass,
 * default is <code>PieChart</code>.
 * This class adds possibilities to initialize the look and feel of a PieChart with parameters.
 */
public class PieChartApplet extends ChartApplet {
	public PieChart chart;
/**
 * Creates the PieChart to use in the applet. The type of the PieChart is retrieved from the
 * parameter chartClass. If no chartClass, or an invalid one, is found, then
 * <code>PieChart</code> will be used.
 *
 * @return	PieChart to use in the applet.
 */
protected PieChart createChart(String chartClass) {
	// An empty or missing chartClass selects the base PieChart.
	if (chartClass == null || chartClass.equals("")) chartClass = "com.bridalix.chart102.PieChart";
	try {
		return (PieChart) Class.forName(chartClass).newInstance();
	}
	catch(ClassNotFoundException	 e) { System.out.println("Class not found: " + chartClass); }
	catch(InstantiationException	 e) { System.out.println("Could not create an instance of the class: " + chartClass); }
	catch(IllegalAccessException	 e) { System.out.println("Illegal access, could not create an instance of class: " + chartClass); }
	catch(ClassCastException	 e) { System.out.println("The class " + chartClass + ", does not extend from com.bridalix.chart.PieChart"); }
	// Reached only after one of the caught failures; the applet always gets a chart.
	return new PieChart();
}
/**
 * Skips names whose applet parameter is absent, so the chart keeps its own default.
 */
private void initParameter(String parameterName, String parameter) {
	if (parameter != null) {
		setParameter(parameterName, parameter);
	}
}
/**
 * Sets parameter parameterName to parameter. Used by the applet to initialize its chart when
 * its parameteres are set in its HTML-parameter list, or by the user. The parameterName will always be
 * set in lowercase. Names not handled here are passed on to setParameter(chart, name, parameter).
 * parameterName in the implementation of PieChartApplet can be any of:<br>
 * angle            <code>setAngle</code><p>
 * depth            <code>setDepth</code><p>
 * sampleLabelsOn   <code>setSampleLabelsOn</code><p>
 * valueLabelsOn   <code>setValueLabelsOn</code><p>
 * percentLabelsOn  <code>setPercentLabelsOn</code><p>
 * pieLabelsOn      <code>setPieLabelsOn</code><p>
 * percentDecimalCount <code>setPercentDecimalCount</code><p>
 * sliceSeperatorOn <code>setSliceSeperatorOn</code><p>
 * sliceSeperatorColor
 * @param   parameterName       parameter name to set.
 * @param   parameter    parameter to set.
 */
public void setParameter(String parameterName, String parameter) {
	if (parameterName == null) return;
	String nameLowercase = parameterName.toLowerCase();
	if (nameLowercase.equals("angle")) {
		if (parameter != null && parameter.trim().length() > 0) {
			try {
				// The angle is clamped to 10..80. For example, 95 becomes 80 and 5 becomes 10.
				// Unparsable or empty input gives 20.
				int angle = Math.min(80, Math.max(10, Integer.parseInt(parameter)));
				chart.setAngle(angle);
			}
			catch(NumberFormatException e) { System.out.println("Invalid angle: " + parameter); chart.setAngle(20); }
		}
		else chart.setAngle(20);
	}
	else if (nameLowercase.equals("depth")) {
		if (parameter != null && parameter.trim().length() > 0) {
			try {
				// Depth is clamped to 0.0..1.0. Empty or unparsable input gives 0.4.
				double depth = Math.min(1.0, Math.max(0.0, new Float(parameter).floatValue()));
				chart.setDepth((float)depth);
			}
			catch(NumberFormatException e) { System.out.println("Invalid depth: " + parameter); chart.setDepth(0.4f); }
		}
		else chart.setDepth(0.4f);
	}
	else if (nameLowercase.equals("samplelabelson"))
		chart.setSampleLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("valuelabelson"))
		chart.setValueLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("percentlabelson"))
		chart.setPercentLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("pielabelson"))
		chart.setPieLabelsOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("percentdecimalcount")) {
		if (parameter != null && parameter.trim().length() > 0) {
			try { chart.setPercentDecimalCount(Integer.parseInt(parameter)); }
			catch(NumberFormatException e) { System.out.println("Invalid percentDecimalCount: " + parameter); chart.setPercentDecimalCount(0); }
		}
		else chart.setPercentDecimalCount(0);
	}
	else if (nameLowercase.equals("sliceseperatoron"))
		chart.setSliceSeperatorOn(parameter != null && parameter.toLowerCase().equals("true"));
	else if (nameLowercase.equals("sliceseperatorcolor")) {
		if (parameter != null && parameter.length() > 0) chart.setSliceSeperatorColor(ChartApplet.createColor(parameter));
		else chart.setSliceSeperatorColor(null);
	}
	else if (nameLowercase.equals("selectionstyle")) {
		// Anything other than "circle" or "detached", including null, selects style 0.
		int selectionStyle = 0;
		if (parameter != null) {
			if (parameter.equals("circle"))		selectionStyle = 1;
			else if (parameter.equals("detached"))  selectionStyle = 2;
		}
		chart.setSelectionStyle(selectionStyle);
	}
	else if (nameLowercase.equals("detacheddistance")) {
		// Reset to 0.1 first, so an empty or unparsable value leaves that default. Negative
		// distances become 0.
		chart.setDetachedDistance(0.1);
		if (parameter != null && parameter.length() > 0) {
			try {
				double distance = new Double(parameter);
				chart.setDetachedDistance(Math.max(0.0, distance));
			}
			catch(NumberFormatException e) { System.out.println("Invalid detachDistance: " + parameter); }
		}
	}
	else if (nameLowercase.startsWith("detachedslices")) {
		// Plain "detachedslices" targets index 0. Characters past position 15 ("detachedslices_"
		// is 15 long) give the index, so "detachedslices_3" targets 3. An unparsable suffix leaves
		// -1.
		int sampleIndex = nameLowercase.equals("detachedslices") ? 0 : -1;
		try {
			if (nameLowercase.length() > 15)
				sampleIndex = Integer.parseInt(nameLowercase.substring(15));
		} catch(NumberFormatException e) { System.out.println("Invalid index in detachedSlices_N parameter: " + nameLowercase); }
		Double[] slices = getDoubleValues(parameter);
		double scaling = 0;
		int seriesCount = chart.getSeriesCount();
		int sampleCount = chart.getSampleCount();
		// With one series the values are slice indices. All slices are first reset to 0, then the
		// listed ones are detached by the current detached distance.
		if (seriesCount == 1) {
			for (int i = 0; i < sampleCount; i++)
				chart.setDetachedSlice(0, i, scaling);
			if (slices != null) {
				scaling = chart.getDetachedDistance();
				for (int i = 0; i < slices.length; i++) {
					int slice = slices[i].intValue();
					if (slice < sampleCount)
						chart.setDetachedSlice(0, slice, scaling);
				}
			}
		}
		else {
			// With several series, the name's index selects a sample and the values list series
			// indices. That sample is reset in every series, then detached in the listed ones.
			if (sampleIndex < sampleCount) {
				for (int i = 0; i < seriesCount; i++)
					chart.setDetachedSlice(i, sampleIndex, scaling);
				if (slices != null) {
					scaling = chart.getDetachedDistance();
					for (int i = 0; i < slices.length; i++) {
						int slice = slices[i].intValue();
						if (slice < seriesCount)
							chart.setDetachedSlice(slice, sampleIndex, scaling);
					}
				}
			}
		}
	}
	else setParameter(chart, nameLowercase, parameter);
}
protected void refresh() {
	chart.repaint();
}
/**
 * Overridden to create and initialize the PieChart. Before parameters are set, automatic repaint is
 * turned off using setAutomaticRepaintOn. After that, it is turned back on using setAutomaticRepaintOn.
 */
public void init() {
	chart = createChart(getParameter("chartClass"));
	init(chart);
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
	// Must come before the detachedSlices parameters, which read the detached distance when they
	// apply it.
	initParameter("detachedDistance", getParameter("detachedDistance"));
	initParameter("detachedSlices", getParameter("detachedSlices"));
	// Slices are indexed as in the detachedSlices branch: one index with a single series, one per
	// sample otherwise.
	int sliceCount = chart.getSeriesCount() == 1 ? 1 : chart.getSampleCount();
	for (int i = 0; i < sliceCount; i++) {
		String slices = getParameter("detachedSlices_" + i);
		if (slices != null) initParameter("detachedSlices_" + i, slices);
	}
	chart.setAutomaticRepaintOn(true);
}
}
