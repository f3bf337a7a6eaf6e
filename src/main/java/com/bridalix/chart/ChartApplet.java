package com.bridalix.chart;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class contains functionality for creating chart applets. To create a
 * chart applet, define the HTML code for the applet as seen at the end of this
 * file.
 *
 */
public class ChartApplet extends Applet implements Runnable, ItemListener, MouseMotionListener {
    /**
     * The automatic refresh time in milliseconds. If this value is 0 or less,
     * the refresh thread is not started. This value is dependent on what value
     * the HTML parameter 'automaticRefreshTime' is set to.
     */
    private int automaticRefreshTime;

    /**
     * The thread for automatically calling the refresh method.
     */
    private Thread refreshThread;

    /**
     * The delimiter for labels.
     */
    protected String labelDelimiter = ",";

    /**
     * List of URL's for the samples.
     */
    private Hashtable urlList;

    /**
     * List of URL targets.
     */
    private Hashtable urlTargetList;

    /**
     * Hand cursor.
     */
    private static Cursor HAND_CURSOR;

    /**
     * Pointer cursor.
     */
    private static Cursor POINT_CURSOR;

    /**
     * Index of the last selected sample.
     */
    private int lastSelectedSample;

    /**
     * Series of last selected item.
     */
    private int lastSelectedSeries;

    /**
     * Last time, in milliseconds, that a sample was clicked.
     */
    private long lastSelectedTime;

    /**
     * Duration for double click.
     */
    private static final int DOUBLE_CLICK_TIME = 350;

    /**
     * The parent applet, if any.
     */
    private Applet parentApplet;

    /**
     * Stops the refresh thread.
     */
    public void stop() {
        if (refreshThread != null) {
            // The thread is interrupted, which ends its loop, and the field is cleared so that
            // start() can create a new thread.
            refreshThread.interrupt();

            refreshThread = null;
        }
    }
    /**
     * Gets the color values from a string with comma separated color values.
     * The color values must be separated by ','. For example
     * '#FF0000,#00FF00,#0000FF'.
     *
     * @param s
     *            The string.
     *
     * @return The color values, or null if the string is null. Colors that
     *         could not be parsed are null.
     */
    protected Color[] getColorValues(String s) {
        Color[] values = null;

        if (s != null) {
            // Empty fields between commas are dropped by StringTokenizer, so "red,,blue" gives two
            // colors, not three.
            StringTokenizer st = new StringTokenizer(s, ",");
            values = new Color[st.countTokens()];

            for (int i = 0; i < values.length; i++) {
                if (st.hasMoreTokens()) {
                    // A token that cannot be parsed leaves a null entry in its place.
                    values[i] = createColor(st.nextToken().trim());
                }
            }

            return values;
        }

        return values;
    }

    /**
     * Gets the URL for a specific sample.
     *
     * @param _seriesCount
     *            The series count.
     * @param _series
     *            The series.
     * @param _sample
     *            The sample.
     *
     * @return The URL.
     */
    private URL getSampleURL(int _seriesCount, int _series, int _sample) {
        // The most specific key is tried first: url_series_sample. Next is url_series when there
        // is more than one series, or url_sample when there is only one. The plain "url" key is
        // the last resort. With one series, sample 2 tries url_0_2, then url_2, then url.
        String key = createURLParam("url", _series, _sample);

        URL u = (URL)urlList.get(key);

        if (u == null) {
            if (_seriesCount > 1) {
                key = createURLParam("url", _series, -1);
            } else {
                key = createURLParam("url", -1, _sample);
            }

            u = (URL)urlList.get(key);
        }

        if (u == null) {
            key = createURLParam("url", -1, -1);

            u = (URL)urlList.get(key);
        }

        return u;
    }

    /**
     * Mouse dragged method. Does nothing.
     */
    public void mouseDragged(MouseEvent mouseEvent) {
    }

    /**
     * Method called when an item has changed state.
     *
     * @param e
     *            The event.
     */
    public void itemStateChanged(ItemEvent e) {
        ChartSample s = (ChartSample)e.getItem();
        Chart c = (Chart)e.getSource();

        if (e.getStateChange() == ItemEvent.SELECTED) {
            if ((s != null) && (c != null)) {
                int seriesCount = c.getSeriesCount();
                int sample = s.getIndex();
                int series = s.getSeries();
                long time = System.currentTimeMillis();

                // A double click is only detected as two SELECTED events on the same series and
                // sample less than DOUBLE_CLICK_TIME (350 ms) apart. A single selection only
                // records the time. Because lastSelectedSample starts at -1, the first click can
                // never count as a double click.
                boolean doubleClicked = ((sample == lastSelectedSample) && (series == lastSelectedSeries))
                                        && ((time - lastSelectedTime) < DOUBLE_CLICK_TIME);

                if (doubleClicked) {
                    URL u = getSampleURL(seriesCount, series, sample);

                    if (u != null) {
                        // The target lookup mirrors the URL lookup in getSampleURL, moving from
                        // the specific key to the series or sample key and then to the default
                        // "urltarget" key.
                        String key = createURLParam("urltarget", series, sample);

                        String target = (String)urlTargetList.get(key);

                        if (target == null) {
                            if (seriesCount > 1) {
                                key = createURLParam("urltarget", series, -1);
                            } else {
                                key = createURLParam("urltarget", -1, sample);
                            }

                            target = (String)urlTargetList.get(key);
                        }

                        if (target == null) {
                            // The plain "urltarget" key is put by init with "_self" before any
                            // page value is read, so this lookup returns null only if a later
                            // setParameter has replaced it.
                            target = (String)urlTargetList.get("urltarget");
                        }

                        AppletContext appletcontext = getAppletContext();

                        if (appletcontext != null) {
                            appletcontext.showDocument(u, target);
                        }
                    }
                }

                // The selection is recorded even after a double click, so a third quick click on
                // the same sample within 350 ms opens the URL again.
                lastSelectedSample = sample;
                lastSelectedSeries = series;
                lastSelectedTime = time;
            }
        }
    }

    /**
     * Mouse moved method. Used to see if the mouse cursor is located over a
     * series item and takes care of changing the cursor icon accordingly.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        // When no URL is configured the cursor is never changed, which also avoids a selection
        // test on every mouse move.
        if (urlList.size() == 0) {
            return;
        }

        Chart c = (Chart)mouseEvent.getSource();
        ChartSample s = c.checkSelection(new Point(mouseEvent.getX(), mouseEvent.getY()));
        int seriesCount = c.getSeriesCount();

        Cursor cursor = POINT_CURSOR;

        if (s != null) {
            URL u = getSampleURL(seriesCount, s.getSeries(), s.getIndex());

            if (u != null) {
                cursor = HAND_CURSOR;
            }
        }

        setCursor(cursor);
    }

    /**
     * Translates a string font type setting into a valid Java font constant.
     *
     * @param s
     *            The font type string.
     *
     * @return The Java font constant for the string.
     */
    private static int getFontType(String s) {
        int fontType = Font.PLAIN;

        s = s.toLowerCase().trim();

        if (s.equals("bold")) {
            fontType = Font.BOLD;
        } else if (s.equals("italic")) {
            fontType = Font.ITALIC;
        } else if (s.equals("bolditalic") || s.equals("italicbold")) {
            // BOLD + ITALIC is the same as BOLD | ITALIC, because the two are separate bit flags.
            // Unknown styles are treated as plain.
            fontType = Font.BOLD + Font.ITALIC;
        }

        return fontType;
    }

    /**
     * Sets the parent applet.
     *
     * @param _a
     *            The parent applet.
     */
    public void setParentApplet(Applet _a) {
        // The applet cannot be its own parent. Otherwise getParameter would call itself without
        // end.
        if (_a == this) {
            _a = null;
        }

        parentApplet = _a;
    }

    /**
     * Returns the color described by the given string: an "r, g, b" triple,
     * an HTML "#rrggbb" value or a color name.
     *
     * @param _color
     *            The color description. Color names are compared in lower
     *            case.
     *
     * @return The color, or null if not found.
     */
    protected static Color createColor(String _color) {
        Color c = null;

        if ((_color == null) || (_color.length() == 0)) {
            return null;
        }

        // Any comma means an RGB triple. Fewer than three numbers, or a component outside 0 to
        // 255, is reported and gives null.
        if (_color.indexOf(",") >= 0) {
            // rrr, ggg, bbb
            StringTokenizer st = new StringTokenizer(_color, ", ");

            try {
                int r = Integer.parseInt(st.nextToken());
                int g = Integer.parseInt(st.nextToken());
                int b = Integer.parseInt(st.nextToken());
                c = new Color(r, g, b);
            } catch (Exception e) {
                System.out.println("Invalid RGB color: " + _color);
            }
        } else if (_color.startsWith("#")) {
            // HTML: #rrggbb
            try {
                // Exactly six hex digits after "#" are read. Any characters after the seventh are
                // ignored, and a shorter string gives null.
                int r = Integer.parseInt(_color.substring(1, 3), 16);
                int g = Integer.parseInt(_color.substring(3, 5), 16);
                int b = Integer.parseInt(_color.substring(5, 7), 16);
                c = new Color(r, g, b);
            } catch (Exception e) {
                System.out.println("Invalid hex color: " + _color);
            }
        } else {
            _color = _color.toLowerCase();

            if (_color.equals("black")) {
                c = Color.black;
            } else if (_color.equals("blue")) {
                c = Color.blue;
            } else if (_color.equals("cyan")) {
                c = Color.cyan;
            } else if (_color.equals("darkgray")) {
                c = Color.darkGray;
            } else if (_color.equals("gray")) {
                c = Color.gray;
            } else if (_color.equals("green")) {
                c = Color.green;
            } else if (_color.equals("lightgray")) {
                c = Color.lightGray;
            } else if (_color.equals("magenta")) {
                c = Color.magenta;
            } else if (_color.equals("orange")) {
                c = Color.orange;
            } else if (_color.equals("pink")) {
                c = Color.pink;
            } else if (_color.equals("red")) {
                c = Color.red;
            } else if (_color.equals("white")) {
                c = Color.white;
            } else if (_color.equals("yellow")) {
                c = Color.yellow;
            } else {
                System.out.println("Invalid color name: " + _color);
            }
        }

        return c;
    }

    /**
     * Start method. Starts the refresh thread.
     */
    public void start() {
        // No refresh thread is created unless automaticRefreshTime is positive. It stays 0 unless
        // the parameter is given.
        if (automaticRefreshTime > 0) {
            refreshThread = new Thread(this);
            refreshThread.start();
        }
    }

    /**
     * Inits the given parameter.
     *
     * @param _chart
     *            The chart.
     * @param _parameterName
     *            The parameter name.
     * @param _parameterValue
     *            The parameter value.
     */
    private void initParameter(Chart _chart, String _parameterName, String _parameterValue) {
        if (_parameterValue != null) {
            setParameter(_chart, _parameterName, _parameterValue);
        }
    }

    /**
     * Gets the double values from a string with comma separated double values.
     * For example '2, 3, 7.5, 3.4e2'. Invalid values will get treated as null.
     *
     * @param s
     *            The string.
     *
     * @return The double values.
     */
    protected Double[] getDoubleValues(String s) {
        Double[] values = null;

        if ((s == null) || s.equals("")) {
            return values;
        }

        StringTokenizer st = new StringTokenizer(s, ",");
        values = new Double[st.countTokens()];

        for (int i = 0; i < values.length; i++) {
            try {
                // A token that does not parse leaves a null entry, and callers clear the sample at
                // that position.
                values[i] = new Double(st.nextToken());
            } catch (NumberFormatException _nfe) {
            }
        }

        return values;
    }

    /**
     * Gets the String values from a string with labels separated by the label
     * delimiter.
     *
     * @param s
     *            The string.
     *
     * @return The values.
     */
    protected String[] getStringValues(String s) {
        String[] values = null;

        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, labelDelimiter);
            values = new String[st.countTokens()];

            for (int i = 0; i < values.length; i++) {
                values[i] = st.nextToken().trim();
            }

            return values;
        }

        return values;
    }

    /**
     * Sets the given parameter. The following parameter names are valid: <li>
     * sampleValues</li>
     * <li>sampleCount</li>
     * <li>sampleColors</li>
     * <li>seriesCount</li>
     * <li>sampleValues_N</li> <code>(n = series number, see below for synonyms)
     * </code>
     * <li>labelDelimiter</li>
     * <li>sampleLabels</li>
     * <li>seriesLabels</li>
     * <li>sampleLabelColors</li>
     * <li>seriesLabelColors</li>
     * <li>legendLabels</li>
     * <li>legendPosition</li>
     * <li>valueLabelsOn</li>
     * <li>sampleDecimalCount</li>
     * <li>url</li>
     * <li>urlTarget</li>
     * <li>url_N_M</li> <code>(n = series number, m = sample number)</code>
     * <li>urlTarget_N_M</li> <code>(n = series number, m = sample number)</code>
     * <li>chartTitle</li>
     * <li>title</li>
     * <li>automaticRefreshTime</li>
     * <li>background</li>
     * <li>foreground</li>
     * <li>chartBackground</li>
     * <li>chartForeground</li>
     * <li>3DModeOn</li>
     * <li>titleFont</li>
     * <li>font</li>
     * <li>any other name ending in "font", for example labelFont,
     * seriesLabelFont, valueLabelFont, sampleLabelFont, legendLabelFont</li>
     * <li>valueLabelPrefix</li>
     * <li>valueLabelPrefix_N</li> <code>(n = series number)</code>
     * <li>valueLabelPostfix</li>
     * <li>valueLabelPostfix_N</li> <code>(n = series number)</code>
     * <li>graphInsets</li>
     * <li>legendOn</li>
     *
     * <br />
     * <br />
     * The following are names supplied for easy conversion to and from older
     * versions. They will be converted as follows:
     * <li>seriesN_values => sampleValues_N</li>
     * <li>sample_urlTarget => urlTarget</li>
     * <li>sampleN_urlTarget => urlTarget_N</li>
     * <li>sampleN_url => url_N</li>
     *
     * @param _chart
     *            The chart to parameterize.
     * @param _parameterName
     *            The parameter name.
     * @param _parameterValue
     *            The parameter value.
     */
    protected void setParameter(Chart _chart, String _parameterName, String _parameterValue) {
        if ((_parameterName == null) || (_chart == null)) {
            return;
        }

        _parameterName = _parameterName.toLowerCase();

        // Obsolete names of the form seriesN_values are renamed to samplevalues_N. A name whose
        // middle part is not an integer keeps its name and ends up as an invalid parameter.
        if (_parameterName.startsWith("series") && _parameterName.endsWith("_values")) {
            // backwards compatibility
            try {
                int i = Integer.parseInt(_parameterName.substring("series".length(),
                                         _parameterName.indexOf("_values")));
                _parameterName = "samplevalues_" + i;
            } catch (NumberFormatException _nfe) {
            }
        }

        if (_parameterName.equals("samplevalues")) {
            Double[] values = getDoubleValues(_parameterValue);

            // A blank sampleValues changes nothing. Within the count, any position that has no
            // value or an unparsable value has its sample cleared.
            if ((values == null) || (_parameterValue.trim().length() <= 0)) {
                return;
            }

            int count = _chart.getSampleCount();

            for (int i = 0; i < count; i++) {
                if ((i < values.length) && (values[i] != null)) {
                    _chart.setSampleValue(0, i, values[i].doubleValue());
                } else {
                    ChartSample s = _chart.getSample(0, i);

                    if (s != null) {
                        s.clearValue();
                    }
                }
            }
        } else if (_parameterName.equals("samplecount")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                return;
            }

            try {
                // Negative counts are clamped to 0. The series count below is clamped to at least
                // 1.
                _chart.setSampleCount(Math.max(0, Integer.parseInt(_parameterValue.trim())));
            } catch (NumberFormatException nfe) {
                System.out.println("Invalid sampleCount: " + _parameterValue);
            }
        } else if (_parameterName.equals("samplecolors")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setSampleColors(null);
            } else {
                _chart.setSampleColors(getColorValues(_parameterValue));
            }
        } else if (_parameterName.equals("seriescount")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                return;
            }

            try {
                _chart.setSeriesCount(Math.max(1, Integer.parseInt(_parameterValue.trim())));
            } catch (NumberFormatException nfe) {
                System.out.println("Invalid seriesCount: " + _parameterValue);
            }
        } else if (_parameterName.startsWith("samplevalues_")) {
            try {
                int series = Integer.parseInt(_parameterName.substring("samplevalues_".length()));

                // A series index outside the current series count is ignored silently. A missing
                // or empty value list clears every sample of that series.
                if ((series < 0) || (series >= _chart.getSeriesCount())) {
                    return;
                }

                Double[] values = getDoubleValues(_parameterValue);

                int sampleCount = _chart.getSampleCount();

                for (int i = 0; i < sampleCount; i++) {
                    if ((values != null) && (i < values.length) && (values[i] != null)) {
                        _chart.setSampleValue(series, i, values[i].doubleValue());
                    } else {
                        ChartSample s = _chart.getSample(series, i);

                        if (s != null) {
                            s.clearValue();
                        }
                    }
                }
            } catch (NumberFormatException _nfe) {
                System.out.println("Invalid series index: " + _parameterValue);
            }
        } else if (_parameterName.equals("labeldelimiter")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                labelDelimiter = ",";
            } else {
                labelDelimiter = _parameterValue;
            }
        } else if (_parameterName.equals("serieslabels")) {
            _chart.setSeriesLabels(getStringValues(_parameterValue));
        } else if (_parameterName.equals("serieslabelcolors")) {
            Color[] values = getColorValues(_parameterValue);

            int seriesCount = _chart.getSeriesCount();

            for (int i = 0; i < seriesCount; i++) {
                if ((values != null) && (i < values.length)) {
                    _chart.setSeriesLabelColor(i, values[i]);
                } else {
                    _chart.setSeriesLabelColor(i, null);
                }
            }
        } else if (_parameterName.equals("samplelabels")) {
            _chart.setSampleLabels(getStringValues(_parameterValue));
        } else if (_parameterName.equals("samplelabelcolors")) {
            Color[] values = getColorValues(_parameterValue);

            int sampleCount = _chart.getSampleCount();

            for (int i = 0; i < sampleCount; i++) {
                if ((values != null) && (i < values.length)) {
                    _chart.setSampleLabelColor(i, values[i]);
                } else {
                    _chart.setSampleLabelColor(i, null);
                }
            }
        } else if (_parameterName.equals("legendlabels")) {
            // The legend labels are cleared first, so an empty value removes any earlier legend
            // labels.
            _chart.setLegendLabels(null);

            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                return;
            }

            String[] labels = getStringValues(_parameterValue);

            // A single label that is the keyword samplelabels or serieslabels, compared without
            // regard to case, copies the chart's current labels instead of being used literally.
            if (labels.length > 1) {
                _chart.setLegendLabels(labels);
            } else if ((labels.length == 1) && (labels[0] != null)) {
                if (labels[0].trim().toLowerCase().equals("samplelabels")) {
                    _chart.setLegendLabels(_chart.getSampleLabels());
                } else if (labels[0].trim().toLowerCase().equals("serieslabels")) {
                    _chart.setLegendLabels(_chart.getSeriesLabels());
                } else {
                    _chart.setLegendLabels(labels);
                }
            }
        } else if (_parameterName.equals("valuelabelson")) {
            _chart.setValueLabelsOn((_parameterValue != null) && _parameterValue.toLowerCase().equals("true"));
        } else if (_parameterName.startsWith("valuelabelprefix") || _parameterName.startsWith("valuelabelpostfix")) {
            _chart.setLabel(_parameterName, _parameterValue);
        } else if (_parameterName.equals("sampledecimalcount")) {
            try {
                if ((_parameterValue != null) && (_parameterValue.trim().length() > 0)) {
                    _chart.setSampleDecimalCount(Integer.parseInt(_parameterValue));
                } else {
                    _chart.setSampleDecimalCount(0);
                }
            } catch (NumberFormatException nfe) {
                System.out.println("Invalid sampleDecimalCount: " + _parameterValue);
                _chart.setSampleDecimalCount(0);
            }
        } else if (_parameterName.equals("charttitle") || _parameterName.equals("title")) {
            _chart.setTitle(_parameterValue);
            _chart.setTitleOn((_parameterValue != null) && (_parameterValue.length() > 0));
        } else if (_parameterName.equals("legendon")) {
            _chart.setLegendOn((_parameterValue != null) && _parameterValue.toLowerCase().equals("true"));
        } else if (_parameterName.equals("legendposition")) {
            // 0 = left, 1 = right, 2 = top, 3 = bottom
            _chart.setLegendPosition(1);

            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                return;
            }

            _parameterValue = _parameterValue.toLowerCase();

            if (_parameterValue.equals("top")) {
                _chart.setLegendPosition(2);
            } else if (_parameterValue.equals("bottom")) {
                _chart.setLegendPosition(3);
            } else if (_parameterValue.equals("left")) {
                _chart.setLegendPosition(0);
            } else if (!_parameterValue.equals("right")) {
                System.out.println("Invalid legendPosition: " + _parameterValue);
            }
        } else if (_parameterName.equals("automaticrefreshtime")) {
            try {
                if ((_parameterValue != null) && (_parameterValue.trim().length() > 0)) {
                    // The refresh interval has a lower bound of 100 ms. An empty or unparsable
                    // value gives one hour. This takes effect only when start() is called after
                    // it.
                    automaticRefreshTime = Math.max(100, Integer.parseInt(_parameterValue));
                } else {
                    automaticRefreshTime = 60 * 60 * 1000; // default is 1 hour
                }
            } catch (NumberFormatException nfe) {
                System.out.println("Invalid automaticRefreshTime: " + _parameterValue);
                automaticRefreshTime = 60 * 60 * 1000; // default is 1 hour
            }
        } else if (_parameterName.equals("3dmodeon")) {
            _chart.set3DModeOn((_parameterValue != null) && _parameterValue.toLowerCase().equals("true"));
        } else if (_parameterName.equals("foreground")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setForeground(Color.black);
                return;
            }

            Color c = createColor(_parameterValue);

            if (c != null) {
                _chart.setForeground(c);
            } else {
                _chart.setForeground(Color.black);
            }
        } else if (_parameterName.equals("background")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setBackground(new Color(231, 221, 231));
                return;
            }

            Color c = createColor(_parameterValue);

            if (c != null) {
                _chart.setBackground(c);
            } else {
                _chart.setBackground(new Color(231, 221, 231));
            }
        } else if (_parameterName.equals("chartforeground")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setChartForeground(Color.black);
                return;
            }

            Color c = createColor(_parameterValue);

            if (c != null) {
                _chart.setChartForeground(c);
            } else {
                _chart.setChartForeground(Color.black);
            }
        } else if (_parameterName.equals("chartbackground")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setChartBackground(Color.white);
                return;
            }

            Color c = createColor(_parameterValue);

            if (c != null) {
                _chart.setChartBackground(c);
            } else {
                _chart.setChartBackground(Color.white);
            }
        } else if (_parameterName.equals("titlefont")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setFont("titleFont", new Font("Dialog", Font.BOLD, 14));
                return;
            }

            _chart.setFont("titleFont", createFont(_parameterValue, "Dialog", Font.BOLD, 14));
        } else if (_parameterName.equals("font")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setFont(new Font("Arial", Font.PLAIN, 11));
                return;
            }

            _chart.setFont(createFont(_parameterValue, "Arial", Font.PLAIN, 11));
        } else if (_parameterName.endsWith("font")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                _chart.setFont(_parameterName, null);
                return;
            }

            _chart.setFont(_parameterName, createFont(_parameterValue, "Arial", Font.PLAIN, 11));
        } else if (_parameterName.equals("graphinsets")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                // A value of -1 is passed for every inset that is missing or not given.
                _chart.setGraphInsets(-1, -1, -1, -1);
                return;
            }

            StringTokenizer st = new StringTokenizer(_parameterValue.trim(), ",");
            int top = -1;
            int left = -1;
            int bottom = -1;
            int right = -1;

            try {
                if (st.hasMoreTokens()) {
                    top = Integer.parseInt(((String)st.nextElement()).trim());
                }

                if (st.hasMoreTokens()) {
                    left = Integer.parseInt(((String)st.nextElement()).trim());
                }

                if (st.hasMoreTokens()) {
                    bottom = Integer.parseInt(((String)st.nextElement()).trim());
                }

                if (st.hasMoreTokens()) {
                    right = Integer.parseInt(((String)st.nextElement()).trim());
                }

                _chart.setGraphInsets(top, left, bottom, right);
            } catch (NumberFormatException e) {
                System.out.println("Invalid graphinsets: " + _parameterValue);
            }
        } else if (_parameterName.startsWith("urltarget")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                if (_parameterName.equals("urltarget")) {
                    // default is '_self'
                    urlTargetList.put(_parameterName, "_self");
                } else {
                    urlTargetList.remove(_parameterName);
                }

                return;
            }

            urlTargetList.put(_parameterName, _parameterValue);
        } else if (_parameterName.startsWith("url")) {
            if ((_parameterValue == null) || (_parameterValue.trim().length() <= 0)) {
                urlList.remove(_parameterName);

                return;
            }

            URL url = createURL(_parameterValue);

            if (url != null) {
                urlList.put(_parameterName, url);
            } else {
                urlList.remove(_parameterName);
            }
        } else if (_parameterName.equals("sample_urltarget")) {
            // backwards compatible
            System.out.println(_parameterName + " is deprecated, use " + "urltarget");
            setParameter(_chart, "urltarget", _parameterValue);
        } else if (_parameterName.startsWith("sample") && _parameterName.endsWith("_urltarget")) {
            // backwards compatible
            System.out.println(_parameterName + " is deprecated, use " + "urltarget_N_M");

            // With sampleN_urltarget, N becomes the single index of urltarget_N. For example,
            // sample3_urltarget becomes urltarget_3.
            String _sampleNumber = _parameterName.substring("sample".length(), _parameterName.indexOf("_urltarget"));

            setParameter(_chart, "urltarget_" + _sampleNumber, _parameterValue);
        } else if (_parameterName.startsWith("sample") && _parameterName.endsWith("_url")) {
            // backwards compatible
            System.out.println(_parameterName + " is deprecated, use " + "url_N_M");

            String _sampleNumber = _parameterName.substring("sample".length(), _parameterName.indexOf("_url"));

            setParameter(_chart, "url_" + _sampleNumber, _parameterValue);
        } else {
            System.out.println("Invalid parameter name: " + _parameterName);
        }
    }

    /**
     * Returns the named program parameter. If the parent hasn't been set, the
     * underlying Applet getParameter method will be called.
     *
     * @param _name
     *            The name of the program parameter.
     *
     * @return The value of the program parameter, or null if it is not set.
     */
    public String getParameter(String _name) {
        // Parameters come from the parent applet when one is set, so a nested chart can use its
        // parent's page parameters.
        if (parentApplet != null) {
            return parentApplet.getParameter(_name);
        }

        return super.getParameter(_name);
    }

    /**
     * Creates an URL from the given string. A string that is not an absolute
     * URL is resolved against the directory of the document base.
     *
     * @param _url
     *            The string.
     *
     * @return The url, or null if no valid url could be created.
     */
    private URL createURL(String _url) {
        URL url = null;

        try {
            url = new URL(_url);
        } catch (MalformedURLException e) {
            URL base = getDocumentBase();

            if (base == null) {
                return null;
            }

            String baseString = base.toExternalForm();

            // get rid of parameter string
            int idx = baseString.lastIndexOf("?");

            if (idx > -1) {
                baseString = baseString.substring(0, idx);
            }

            // get rid of document name
            if (!baseString.endsWith("/")) {
                baseString = baseString.substring(0, baseString.lastIndexOf("/") + 1);
            }

            // turn a "file:/\" prefix into "file://"
            if (baseString.startsWith("file:/\\")) {
                baseString = "file://" + baseString.substring(7);
            }

            try {
                url = new URL(baseString + _url);
            } catch (MalformedURLException me) {
                System.out.println("Invalid URL: " + baseString);
            }
        }

        return url;
    }

    /**
     * Refresh method. This method is called upon time intervals. It is called
     * from a separate thread and may thus be very cost consuming. This method
     * is empty, and should be overridden by a subclass in order to get the
     * functionality for automatical refreshing.
     */
    protected void refresh() {
    }

    /**
     * Run method. This will run the thread that automatically handles the
     * refreshing of the series.
     */
    public void run() {
        try {
            while (true) {
                // The thread sleeps before the first refresh, so the first refresh happens one
                // interval after start. Being interrupted ends the loop.
                Thread.sleep(automaticRefreshTime);
                refresh();
            }
        } catch (InterruptedException _ie) {
        }
    }

    /**
     * Initializes the applet with the provided chart instance.
     */
    protected void init(Chart _chart) {
        if (_chart == null) {
            return;
        }

        // no repainting while the parameters are applied
        _chart.setAutomaticRepaintOn(false);

        // The URL tables and cursors must exist before any url or urltarget parameter is applied,
        // and before mouseMoved can be called.
        urlList = new Hashtable();
        urlTargetList = new Hashtable();

        // These cursors are static, yet they are replaced on every init call, so they are shared
        // by all instances in the same class loader.
        HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
        POINT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

        int seriesCount = 1;
        int sampleCount = 0;

        // A single sampleValues list takes precedence and forces one series. In that case
        // seriesCount and the per-series value lists are ignored.
        Double[] values = getDoubleValues(getParameter("sampleValues"));

        if (values != null) {
            // The sample count defaults to the number of listed values. An explicit sampleCount
            // overrides it, and a sampleCount that fails to parse leaves the list length in place.
            sampleCount = values.length;

            String sc = getParameter("sampleCount");

            if (sc != null) {
                try {
                    sampleCount = Integer.parseInt(sc);
                } catch (NumberFormatException nfe) {
                    System.out.println("Invalid sampleCount: " + sc);
                }
            }

            // The series and sample counts must be set before any values are applied. setParameter
            // only fills as many samples and series as the chart already has.
            _chart.setSeriesCount(seriesCount);
            _chart.setSampleCount(sampleCount);

            initParameter(_chart, "sampleValues", getParameter("sampleValues"));
        }

        if (values == null) {
            String s = getParameter("seriesCount");

            if (s != null) {
                try {
                    seriesCount = Math.max(1, Integer.parseInt(s));
                } catch (NumberFormatException nfe) {
                    System.out.println("Invalid seriesCount: " + s);
                }
            }

            String sampleCountString = getParameter("sampleCount");

            // When no sampleCount is given, it becomes the length of the longest per-series list.
            // For example, lists of 3 and 5 values give 5 samples, and the shorter series has its
            // missing samples cleared.
            if (sampleCountString == null) {
                for (int i = 0; i < seriesCount; i++) {
                    Double[] series = getDoubleValues(getParameter("sampleValues_" + i));

                    // support obsolete parameter name
                    if (series == null) {
                        series = getDoubleValues(getParameter("series" + i + "_values"));
                    }

                    if (series != null) {
                        sampleCount = Math.max(sampleCount, series.length);
                    }
                }
            } else {
                try {
                    sampleCount = Integer.parseInt(sampleCountString);
                } catch (NumberFormatException nfe) {
                    System.out.println("Invalid sampleCount: " + sampleCountString);
                }
            }

            _chart.setSeriesCount(seriesCount);
            _chart.setSampleCount(sampleCount);

            for (int i = 0; i < seriesCount; i++) {
                String seriesValues = getParameter("sampleValues_" + i);

                if (seriesValues == null) {
                    // support obsolete parameter name
                    seriesValues = getParameter("series" + i + "_values");
                }

                initParameter(_chart, "sampleValues_" + i, seriesValues);
            }
        }

        setLayout(new BorderLayout());

        // Only the exact lowercase value "true" turns double buffering off. Any other value wraps
        // the chart in a NonFlickerPanel.
        String s = getParameter("doubleBufferingOff");

        if ((s != null) && s.equals("true")) {
            add("Center", _chart);
        } else {
            // double buffered container
            Container nfp = new NonFlickerPanel(new BorderLayout());
            nfp.add("Center", _chart);
            add("Center", nfp);
        }

        _chart.addItemListener(this);
        _chart.addMouseMotionListener(this);

        lastSelectedSample = -1;
        lastSelectedSeries = -1;

        // An empty or blank chartTitle falls back to the title parameter.
        s = getParameter("chartTitle");

        if ((s != null) && (s.trim().length() > 0)) {
            initParameter(_chart, "chartTitle", s);
        } else {
            initParameter(_chart, "chartTitle", getParameter("title"));
        }

        initParameter(_chart, "sampleColors", getParameter("sampleColors"));
        initParameter(_chart, "valueLabelsOn", getParameter("valueLabelsOn"));
        initParameter(_chart, "sampleDecimalCount", getParameter("sampleDecimalCount"));
        initParameter(_chart, "legendOn", getParameter("legendOn"));
        // The labelDelimiter parameter must be applied before sampleLabels, seriesLabels and
        // legendLabels, because getStringValues splits those labels with it.
        initParameter(_chart, "labelDelimiter", getParameter("labelDelimiter"));
        initParameter(_chart, "sampleLabels", getParameter("sampleLabels"));
        initParameter(_chart, "seriesLabels", getParameter("seriesLabels"));
        initParameter(_chart, "sampleLabelColors", getParameter("sampleLabelColors"));
        initParameter(_chart, "seriesLabelColors", getParameter("seriesLabelColors"));
        initParameter(_chart, "legendPosition", getParameter("legendPosition"));
        initParameter(_chart, "automaticRefreshTime", getParameter("automaticRefreshTime"));
        initParameter(_chart, "background", getParameter("background"));
        initParameter(_chart, "foreground", getParameter("foreground"));
        initParameter(_chart, "chartBackground", getParameter("chartBackground"));
        initParameter(_chart, "chartForeground", getParameter("chartForeground"));
        initParameter(_chart, "titleFont", getParameter("titleFont"));
        initParameter(_chart, "font", getParameter("font"));
        initParameter(_chart, "legendFont", getParameter("legendFont"));
        initParameter(_chart, "3DModeOn", getParameter("3DModeOn"));
        // The legendLabels parameter comes after the sample and series labels, so the keywords
        // "sampleLabels" and "seriesLabels" can copy those arrays.
        initParameter(_chart, "legendLabels", getParameter("legendLabels"));
        initParameter(_chart, "graphInsets", getParameter("graphInsets"));

        initParameter(_chart, "valueLabelPrefix", getParameter("valueLabelPrefix"));
        initParameter(_chart, "valueLabelPostfix", getParameter("valueLabelPostfix"));

        for (int i = 0; i < seriesCount; i++) {
            initParameter(_chart, "valueLabelPrefix_" + i, getParameter("valueLabelPrefix_" + i));
            initParameter(_chart, "valueLabelPostfix_" + i, getParameter("valueLabelPostfix_" + i));
        }

        // default is '_self'
        setParameter(_chart, "urltarget", "_self");

        // support obsolete parameter names
        initParameter(_chart, "urltarget", getParameter("sample_urltarget"));

        // Obsolete sampleN_url names are applied before the url_N names, so a url_N parameter
        // given for the same index overrides them.
        for (int i = 0; i < sampleCount; i++) {
            initParameter(_chart, "url_" + i, getParameter("sample" + i + "_url"));
            initParameter(_chart, "urltarget_" + i, getParameter("sample" + i + "_urltarget"));
        }

        initParameter(_chart, "url", getParameter("url"));

        initParameter(_chart, "urltarget", getParameter("urltarget"));

        // The url_N and urltarget_N names are read up to the larger of the two counts, because
        // getSampleURL looks up url_N as a series index when there are several series and as a
        // sample index when there is only one. With 3 series and 5 samples, url_0 through url_4
        // are read.
        int _max = Math.max(seriesCount, sampleCount);

        for (int i = 0; i < _max; i++) {
            initParameter(_chart, "url_" + i, getParameter("url_" + i));
            initParameter(_chart, "urltarget_" + i, getParameter("urltarget_" + i));
        }

        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < sampleCount; j++) {
                String url = "url_" + i + "_" + j;
                initParameter(_chart, url, getParameter(url));

                String target = "urltarget_" + i + "_" + j;
                initParameter(_chart, target, getParameter(target));
            }
        }

        // Repainting is turned back on only after every parameter is applied, so the chart draws
        // once in its final state.
        _chart.setAutomaticRepaintOn(true);
    }

    /**
     * Creates a font from a string with font values. For example
     * "Dialog,bolditalic,12".
     *
     * @param _font
     *            The string.
     * @param _defaultFontFamily
     *            The font family to use if not specified in _font.
     * @param _defaultStyle
     *            The style to use if not specified in _font.
     * @param _defaultSize
     *            The size to use if not specified in _font.
     *
     * @return The font.
     */
    protected Font createFont(String _font, String _defaultFontFamily, int _defaultStyle, int _defaultSize) {
        StringTokenizer st = new StringTokenizer(_font, ",");

        String fontFamily = _defaultFontFamily;
        // A size field that does not parse becomes 12, not the default size. The family token is
        // used untrimmed, while the style token is trimmed in getFontType.
        int size = Math.max(0, _defaultSize);
        int type = _defaultStyle;

        if (st.hasMoreTokens()) {
            fontFamily = st.nextToken();
        }

        if (st.hasMoreTokens()) {
            type = getFontType(st.nextToken());
        }

        if (st.hasMoreTokens()) {
            try {
                size = Integer.parseInt(st.nextToken().trim());
            } catch (NumberFormatException _nfe) {
                size = 12;
            }
        }

        return new Font(fontFamily, type, size);
    }

    /**
     * Creates an appropriate URL parameter string.
     *
     * @param _urlString
     *            The string.
     * @param _series
     *            The series. -1 means none.
     * @param _sample
     *            The sample. -1 means none.
     *
     * @return The created string.
     */
    private String createURLParam(String _urlString, int _series, int _sample) {
        String key = _urlString;

        // A negative index is left out of the key. For example, (url, 2, -1) gives "url_2" and
        // (url, -1, -1) gives "url".
        if (_series >= 0) {
            key += "_" + _series;
        }

        if (_sample >= 0) {
            key += "_" + _sample;
        }

        return key;
    }
}

/*
 *
 * <APPLET CODE="com.bridalix.chart.ChartApplet.class" CODEBASE="..."
 * WIDTH=... HEIGHT=...>
 *
 * <PARAM NAME="sampleValues" VALUE="v0, v1, v2, ..." />
 *
 * <!-- optional parameter! -->
 * <PARAM NAME="sampleCount" VALUE="v" />
 *
 * <!-- optional parameter! -->
 * <PARAM NAME="sampleColors" VALUE="c1,c2,..." />
 *
 * <!-- optional parameter! -->
 * <PARAM NAME="seriesCount" VALUE="v" />
 *
 * <!-- optional parameters, used when sampleValues is not given -->
 * <PARAM NAME="sampleValues_0" VALUE="v0, v1, v2, ..." />
 * <PARAM NAME="sampleValues_1" VALUE="v0, v1, v2, ..." />
 * <PARAM NAME="sampleValues_2" VALUE="v0, v1, v2, ..." />
 * <PARAM NAME="sampleValues_3" VALUE="v0, v1, v2, ..." />
 * <PARAM NAME="..." VALUE="..." />
 *
 * <!-- optional parameters -->
 * <PARAM NAME="labelDelimiter" VALUE="string" />
 * <PARAM NAME="sampleLabels" VALUE="l1,l2,l3,..." />
 * <PARAM NAME="seriesLabels" VALUE="l1,l2,l3,..." />
 *
 * <!-- optional parameters -->
 * <PARAM NAME="sampleLabelColors" VALUE="c1,c2,..." />
 * <PARAM NAME="seriesLabelColors" VALUE="c1,c2,..." />
 *
 * <!-- optional parameters -->
 * <PARAM NAME="valueLabelsOn" VALUE="true/false" />
 * <PARAM NAME="sampleDecimalCount" VALUE="v" />
 *
 * <!-- optional parameters -->
 * <PARAM NAME="urltarget" VALUE="urltarget" />
 *
 * <PARAM NAME="urltarget_0" VALUE="urltarget0" />
 * <PARAM NAME="urltarget_1" VALUE="urltarget1" />
 * <PARAM NAME="urltarget_2" VALUE="urltarget2" />
 * <PARAM NAME="urltarget_..." VALUE="..." />
 *
 * <PARAM NAME="urltarget_0_0" VALUE="urltarget00" />
 * <PARAM NAME="urltarget_0_1" VALUE="urltarget01" />
 * <PARAM NAME="urltarget_1_0" VALUE="urltarget10" />
 * <PARAM NAME="urltarget_..." VALUE="..." />
 *
 * <!-- optional parameters -->
 * <PARAM NAME="url" VALUE="url" />
 *
 * <PARAM NAME="url_0" VALUE="url0" />
 * <PARAM NAME="url_1" VALUE="url1" />
 * <PARAM NAME="url_2" VALUE="url2" />
 * <PARAM NAME="url_..." VALUE="..." />
 *
 * <PARAM NAME="url_0_0" VALUE="url00" />
 * <PARAM NAME="url_0_1" VALUE="url01" />
 * <PARAM NAME="url_1_0" VALUE="url10" />
 * <PARAM NAME="url_..." VALUE="..." />
 *
 * <!-- optional parameter -->
 * <PARAM NAME="chartTitle" VALUE="string" />
 *
 * <!-- the refresh time interval in milliseconds. Optional. -->
 * <PARAM NAME="automaticRefreshTime" VALUE="ms" />
 *
 * <PARAM NAME="3dModeOn" VALUE="true/false" />
 * <PARAM NAME="titleFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="font" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="sampleLabelFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="seriesLabelFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="valueLabelFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="legendLabelFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="legendFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="labelFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="debugFont" VALUE="fontFamily, fontType, fontSize" />
 * <PARAM NAME="legendPosition" VALUE="top/right/left/bottom" />
 * <PARAM NAME="legendLabels" VALUE="l1,l2,l3, ..." />
 * <PARAM NAME="valueLabelPrefix" VALUE="string" />
 * <PARAM NAME="valueLabelPostfix" VALUE="string" />
 * <PARAM NAME="foreground" VALUE="c" />
 * <PARAM NAME="background" VALUE="c" />
 * <PARAM NAME="chartForeground" VALUE="c" />
 * <PARAM NAME="chartBackground" VALUE="c" />
 * <PARAM NAME="background" VALUE="c" />
 * <PARAM NAME="graphInsets" VALUE="v1, v2, v3, v4" />
 * <PARAM NAME="legendOn" VALUE="true/false" />
 *
 * </APPLET>
 */
