/*
 * Checks, through applet parameters, how the chart derives its range, lower range and value lines,
 * and how it looks up labels, fonts and samples. Each test starts an applet with Page.start and
 * name-value pairs, then changes single parameters with setParameter and reads the chart's state
 * back. Each assertion therefore depends on every parameter set before it.
 */
package com.bridalix.chart102;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridalix.chart.Page;
import java.awt.Font;
import org.junit.Test;

/** The rules that the charts rest on, through the applets' parameters. */
public class ChartTest {

	@Test
	public void relativeRangeFollowsTheDataRoundedUpToTheStep() {
		// With no rangeStep the range is the largest value, 23. A step of 10 rounds it up to 30, a
		// new maximum of 31 rounds to 40, and an explicit range of 35 wins over the step.
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "23, 7");
		assertEquals(23, applet.chart.getRange(), 0);
		assertEquals(0, applet.chart.getLowerRange(), 0);

		applet.setParameter("rangeStep", "10");
		assertEquals(30, applet.chart.getRange(), 0);
		applet.setParameter("sampleValues", "31, 7");
		assertEquals(40, applet.chart.getRange(), 0);

		applet.setParameter("range", "35");
		assertEquals(35, applet.chart.getRange(), 0);
	}

	@Test
	public void aBadRangeStepMakesTheRangeFollowTheDataAgain() {
		// Uses the bar chart applet from com.bridalix.chart, not the one in this package.
		com.bridalix.chart.BarChartApplet applet = Page.start(new com.bridalix.chart.BarChartApplet(),
			"sampleValues", "10, 50", "range", "200");
		assertEquals(200, applet.chart.getRange(), 0);

		// A rangeStep that cannot be parsed drops the explicit range of 200, so the range falls
		// back to the largest value, 50.
		applet.setParameter("rangeStep", "ten");

		assertEquals(50, applet.chart.getRange(), 0);
		assertEquals(0, applet.chart.getLowerRange(), 0);
	}

	@Test
	public void negativeValuesSetTheLowerRange() {
		// The step of 10 rounds -15 down to -20, so value lines run every 10 from -20 to 30, six
		// in all.
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "-15, 30", "rangeStep", "10");
		assertEquals(-20, applet.chart.getLowerRange(), 0);
		assertArrayEquals(new double[] {-20, -10, 0, 10, 20, 30}, applet.chart.getValueLineValues(), 1e-9);

		applet.setParameter("lowerRange", "-50");
		assertEquals(-50, applet.chart.getLowerRange(), 0);
	}

	@Test
	public void valueLinesGrowApartToStayWithinTheirCount() {
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "100, 40");
		assertEquals(11, applet.chart.getValueLineValues().length);

		applet.setParameter("maxValueLineCount", "5");
		assertArrayEquals(new double[] {0, 50, 100}, applet.chart.getValueLineValues(), 1e-9);
	}

	@Test
	public void namedLabelsAndFontsAreFoundWhateverTheirCase() {
		// The parameter names are written in mixed case, and the label and font lookups below
		// still find them.
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "1",
			"RangeLabelPrefix", "$", "LEGENDFONT", "Serif,bold,20");
		assertEquals("$", applet.chart.getLabel("rangeLABELprefix"));
		assertEquals(new Font("Serif", Font.BOLD, 20), applet.chart.getFont("legendFont"));

		// An empty font value makes the named font fall back to the chart's default font.
		applet.setParameter("legendFont", "");
		assertEquals(applet.chart.getFont(), applet.chart.getFont("LegendFont"));
	}

	@Test
	public void sampleValuesClearTheSamplesThatItDoesNotGive() {
		BarChartApplet applet = Page.start(new BarChartApplet(), "sampleValues", "1, 2, 3");

		// The unparseable "x" leaves sample 1 null, and sample 2, absent from the new list, is
		// cleared rather than keeping 3.
		applet.setParameter("sampleValues", "5, x");

		assertEquals(Double.valueOf(5), applet.chart.getSample(0, 0).getValue());
		assertNull(applet.chart.getSample(0, 1).getValue());
		assertNull(applet.chart.getSample(0, 2).getValue());
	}
}
