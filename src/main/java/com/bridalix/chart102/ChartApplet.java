package com.bridalix.chart102;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * This is the ChartApplet class, which controls the parameters and
 * runtime behavior of a Chart component.
 * <P>
 * Values for the first series can be given with
 * <PRE>  sampleValues="40, 80, 20, 40"</PRE>
 * Multiple series can be given with
 * <PRE>  seriesCount="2"
 *   sampleValues_0="40, 80, 20, 40"
 *   sampleValues_1="45, 90, 50, 90"</PRE>
 * or with the older form
 * <PRE>  series0_values="40, 80, 20, 40"
 *   series1_values="45, 90, 50, 90"</PRE>
 * The seriesCount defaults to 1. When sampleCount is not given, it is the
 * largest number of values in any series.
 * <P>
 * The labels and label colors of the series are set with
 * <PRE>  seriesLabels="Plan A, Plan B, Plan C"
 *   seriesLabelColors="blue, cyan, magenta"</PRE>
 * <P>
 * The labels and label colors of the samples are set with
 * <PRE>  sampleLabels="Quarter 1, Quarter 2, Quarter 3, Quarter 4"
 *   sampleLabelColors="blue, lightGray, gray, black"</PRE>
 * and the sample colors with
 * <PRE>  sampleColors="blue, red, green, gray"</PRE>
 * <P>
 * The prefix and postfix of the value labels can be set for all series, or
 * for one series by adding its index:
 * <PRE>  valueLabelPrefix="$"
 *   valueLabelPostfix_1="%"</PRE>
 * <P>
 * The title and the foreground and background color of the chart:
 * <PRE>  &lt;param name="chartTitle" value ="2nd Quarter Prospects"&gt;
 *   &lt;param name="foreground" value ="black"&gt;
 *   &lt;param name="background" value ="lightGray"&gt;</PRE>
 * <P>
 * The legend labels are separated by the labelDelimiter, which defaults to a comma:
 * <PRE>  &lt;param name="legendLabels" value="Quarter1, Quarter2, Quarter3, Quarter4"&gt;</PRE>
 * The legend can also show the sample or series labels:
 * <PRE>   &lt;param name="legendLabels" value="sampleLabels"&gt;</PRE>
 * <P>
 * Double-clicking a sample opens the url given with url_N_M, url_N or url,
 * in the frame given with urltarget_N_M, urltarget_N or urltarget.
 *
 * @see Chart
 */
public class ChartApplet extends Applet implements Runnable
{
	 /**
	  * Interval in milliseconds between refresh() calls. Zero or less means start() creates no
	  * refresh thread.
	  */
	 private int automaticRefreshTime;
     /**
      * Every character of this string separates labels, because it is passed to StringTokenizer as
      * a delimiter set.
      */
     protected String labelDelimiter = ",";
     private Thread refreshThread;

     /**
      * Keys are lower-case parameter names such as "url", "url_1" or "url_1_3", mapped to resolved
      * URLs.
      */
     private java.util.Hashtable /*<string,URL>*/ urlList;
     /**
      * Keys are lower-case names such as "urltarget", "urltarget_1" or "urltarget_1_3". They are
      * looked up from the most specific to the least specific.
      */
     private java.util.Hashtable /*<string,string>*/ urlTargetList;

     /**
      * -1 means no sample is selected, so the next selection cannot count as a double-click.
      */
     private int lastSelectedSample;      // sample index of last selected sample
     private int lastSelectedSeries;      // series index of last selected series
     private long lastSelectedTime;       // time when last sample was selected

     // The maximum time that can elapse between selections to consider it an double-click:
     private static final int DOUBLE_CLICK_TIME = 350;

     /** Stop the refresh thread, if running. */
	 @Override
     public void stop()
     {
         // The field is cleared so a later start() creates a new thread instead of reusing the
         // stopped one.
         if (refreshThread != null) {
             refreshThread.interrupt();
             refreshThread = null;
        }
     }

     /**
      * Converts an array of String values to an array of Color objects.
      *
      * @param values   String values where each color is separated by a ','.
      * @return         an array of Color objects, or null if not possible
      *                 (especially when values is null)
      */
     protected Color[] getColorValues(String values) {
         // Stays null for null input, so callers can tell "not given" apart from an empty list.
         Color[] colorValues = null;

         if (values != null) {
             StringTokenizer st = new StringTokenizer(values, ",");
             // Empty fields are skipped by the tokenizer, so "red,,blue" gives two entries, not
             // three.
             colorValues = new Color[st.countTokens()];

             for (int i=0; i<colorValues.length; i++) {
                 if (st.hasMoreTokens()) {
                     // Unknown or malformed colors are stored as null entries, so positions still
                     // match the sample or series indexes.
                     colorValues[i] = createColor(st.nextToken().trim());
                 }
             }
         }
         return colorValues;
     }

     /**
      * Determine a font type index from a String.
      *
      * @param style  String sent to interpret
      * @return int   java.awt.Font.PLAIN, .ITALIC, .BOLD or .BOLD | .ITALIC
      */
     private static int getFontType(String style) {
         // Matching ignores case and surrounding blanks, so " Bold " gives Font.BOLD. Any unknown
         // style falls back to PLAIN.
         style = style.toLowerCase().trim();

         if (style.equals("bold")) {
             return Font.BOLD;
         }
         if (style.equals("italic")) {
             return Font.ITALIC;
         }
         if (style.equals("bolditalic") || style.equals("italicbold")) {
             return Font.BOLD | Font.ITALIC;
         }
         return Font.PLAIN;
     }

     public void setParentApplet(Applet parent)
     {
         // A self reference is dropped because getParameter() would otherwise call itself without
         // end.
         if (parent == this)
         parent = null;
         parentApplet = parent;
     }

     /**
      * Create a Color object. The format of the String is either the name of the
      * Color ("black", "blue" etc.), the value of the color in HTML format
      * ("#FF00EE") or a comma-separated RGB color ("255, 200, 100").
      *
      * @param color    A text value for the color
      * @return         An Color object for the given color value. If an invalid
      *                 string it returns null.
      */
     protected static Color createColor(String color) {
         if (color == null || color.length() == 0) return null;

         // The comma test comes first, so "#FF0000, x" is read as an RGB value and not as a hex
         // color.
         if (color.indexOf(",") >= 0) {
             // R,G,B value:
             StringTokenizer st = new StringTokenizer(color, ", ");
             try {
                 // Fewer than three numbers, a non-number, or a component outside 0..255 throws.
                 // The exception is caught below and the method returns null.
                 return new Color(Integer.parseInt(st.nextToken()),
                         Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
             } catch (Exception e) { System.out.println("Invalid RGB color: " + color); }
         } else if (color.startsWith("#")) { // HTML color
             try {
                 // The two hex digits at positions 1-2, 3-4 and 5-6 give red, green and blue. For
                 // example "#FF00EE" gives 255, 0, 238. A string shorter than seven characters
                 // throws and gives null.
                 return new Color(Integer.parseInt(color.substring(1,3),16), Integer.parseInt(color.substring(3,5),16),
                         Integer.parseInt(color.substring(5,7),16));
             } catch (Exception e) { System.out.println("Invalid hex color: " + color); }
         } else { // java Color
             // Names are matched without regard to case, so "LightGray" and "lightgray" give the
             // same color.
             color = color.toLowerCase();

             if (color.equals("black"))
                 return Color.black;
             if (color.equals("blue"))
                 return Color.blue;
             if (color.equals("cyan"))
                 return Color.cyan;
             if (color.equals("darkgray"))
                 return Color.darkGray;
             if (color.equals("gray"))
                 return Color.gray;
             if (color.equals("green"))
                 return Color.green;
             if (color.equals("lightgray"))
                 return Color.lightGray;
             if (color.equals("magenta"))
                 return Color.magenta;
             if (color.equals("orange"))
                 return Color.orange;
             if (color.equals("pink"))
                 return Color.pink;
             if (color.equals("red"))
                 return Color.red;
             if (color.equals("white"))
                 return Color.white;
             if (color.equals("yellow"))
                 return Color.yellow;

             System.out.println("Invalid color name: " + color);
         }

         return null;
     }

	/**
	 * Starts a thread that refreshes the chart at the automaticRefreshTime interval,
	 * if that time is set.
	 */
	@Override
	public void start() {
	   // A thread is started only when a positive interval was set by the automaticRefreshTime
	   // parameter.
	   if (this.automaticRefreshTime > 0) {
	      this.refreshThread = new Thread(this);
	      this.refreshThread.start();
	   }
	}

     /**
      * Set the initial value of a parameter if the parameter value is not null.
      */
     private void initParameter(Chart chart, String paramName, String paramValue) {
         // A parameter that is absent (null) leaves the chart's current or default setting alone.
         // An empty string is still passed on, and it usually resets the setting.
         if (paramValue != null) {
             setParameter(chart, paramName, paramValue);
         }
     }
     /**
      * Convert a text string to an array of Double objects. The string
      * is expected to contain values separated by a ','.
      * When a value does not represent a number this value will be interpreted
      * as null.
      *
      * @param doubles  The String to interpret.
      * @return         an array of Double objects, or null if the string is null or empty.
      */
     protected Double[] getDoubleValues(String doubles) {
         Double[] values = null;

         // The empty string returns null here, so callers treat it the same as an absent
         // parameter.
         if (doubles != null && !doubles.equals("")) {
             StringTokenizer st = new StringTokenizer(doubles, ",");

             // Empty fields are skipped by the tokenizer, so "40,,20" gives two values, not a gap.
             values = new Double[st.countTokens()];

             for (int i=0; i<values.length; i++) {
                 try {
                     // A token that is not a number leaves a null entry at that position. Callers
                     // clear the matching sample.
                     values[i] = new Double(st.nextToken());
                 } catch (NumberFormatException e) { }
             }
         }
         return values;
     }

     /**
      * Convert a text string to an array of String objects. The string
      * is expected to contain values separated by the labelDelimiter.
      *
      * @param strings  The String to interpret.
      * @return         an array of String objects, or null if the string is null.
      */
     protected String[] getStringValues(String strings) {
         String[] values = null;

         if (strings != null) {
           // Tokens are trimmed, and empty tokens are skipped by the tokenizer.
           StringTokenizer st = new StringTokenizer(strings, labelDelimiter);

           values = new String[st.countTokens()];

           for (int i=0; i<values.length; i++) {
               values[i] = st.nextToken().trim();
            }
         }
         return values;
     }

     /**
      * Set an applet property on the chart, given a property name and value.
      *
      * @param  chart     The chart to set the property on.
      * @param  name      The property's name to set.
      * @param  value     The property's value to set using String format.
      */
     protected void setParameter(Chart chart,String name, String value) {
         if (name == null || chart == null) return;

    	 // Parameter names are matched without regard to case. They are lower-cased once here, and
    	 // every key stored in urlList and urlTargetList is lower-case.
    	 name = name.toLowerCase();	

         int i;
         if (name.startsWith("series") && name.endsWith("_values")) {
            // Translate seriesN_values to samplevalues_N
        	try {
               // The index sits between "series" (6 characters) and "_values". For example
               // "series2_values" becomes "samplevalues_2" and then goes through the per-series
               // branch below.
               i = Integer.parseInt(name.substring(6, name.indexOf("_values")));
               name = "samplevalues_" + i;
            } catch (NumberFormatException e) {
                // Ignore if N is not a valid number
            }
         }
         // The values go to series 0, and only the first getSampleCount() positions are written.
         // Positions past the end of the given list, or with a non-numeric value, are cleared.
         if (name.equals("samplevalues")) {
              // Treat applet's sampleValues value as sample values for first series (_0):
              Double[] sampleValues = getDoubleValues(value);
              // A null or blank value leaves the existing values untouched, unlike samplevalues_N,
              // which clears them.
              if(sampleValues != null && value.trim().length() > 0)
              {
            	  int numSamples = chart.getSampleCount();
                  for (i=0; i<numSamples; i++) {
                      if (i < sampleValues.length && sampleValues[i] != null) {
                    	  chart.setSampleValue(0, i, sampleValues[i].doubleValue());
                      } else {
                          ChartSample sample = chart.getSample(0, i);
                          if (sample != null) sample.clearValue();
                      }
                  }
              }
              return;
         } else if (name.equals("samplecount")) {
        	 if (value != null && value.trim().length() > 0) {
        		 try {
        			 // Negative counts are clamped to 0.
        			 chart.setSampleCount(Math.max(0, Integer.parseInt(value.trim())));
        		 } catch (NumberFormatException e) {
        			 System.out.println("Invalid sampleCount: " + value);
        		 }
        	 }
         } else if (name.equals("samplecolors")) {
        	 if (value != null && value.trim().length() > 0) 
        		 chart.setSampleColors(getColorValues(value));
        	 else
        		 chart.setSampleColors(null);
         } else if (name.equals("seriescount")) {
        	 if (value != null && value.trim().length() > 0) {
        		 try {
        			 // A chart always keeps at least one series.
        			 chart.setSeriesCount(Math.max(1, Integer.parseInt(value.trim())));
        		 } catch (NumberFormatException e) {
        			 System.out.println("Invalid seriesCount: " + value);
        		 }
        	 }
         } else if (name.startsWith("samplevalues_")) {
             try {
                 // The series index follows "samplevalues_" (13 characters). Indexes outside
                 // 0..seriesCount-1 are ignored without a message.
                 i = Integer.parseInt(name.substring(13));

                 if (i >= 0 && i < chart.getSeriesCount()) {
                     Double[] sampleValues = getDoubleValues(value);

                     int numSamples = chart.getSampleCount();
                     for (int j=0; j<numSamples; j++) {
                         // A null list clears the whole series. Values beyond the sample count are
                         // dropped.
                         if (sampleValues == null || j >= sampleValues.length || sampleValues[j] == null) {
                             ChartSample sample = chart.getSample(i, j);
                             if (sample != null) sample.clearValue();
                         } else {
                        	 chart.setSampleValue(i, j, sampleValues[j].doubleValue());
                         }
                     }
                 }
             } catch (NumberFormatException e) {
                 System.out.println("Invalid series index: " + value);
             }
         } else if (name.equals("labeldelimiter")) {
        	 if (value != null && value.trim().length() > 0) {
        		 // The delimiter affects only labels parsed after it is set. For this reason
        		 // init() sets labelDelimiter before sampleLabels, seriesLabels and legendLabels.
        		 labelDelimiter = value;
        	 } else {
        		 labelDelimiter = ",";
        	 }
         } else if (name.equals("serieslabels")) {
        	 chart.setSeriesLabels(getStringValues(value));
         } else if (name.equals("serieslabelcolors")) {
        	 Color[] labelColors = getColorValues(value);

        	 int numSeries = chart.getSeriesCount();
        	 for (i=0; i<numSeries; i++) {
        		 // Series with no color given get null, so a shorter color list resets the
        		 // remaining label colors.
        		 if (labelColors == null || i >= labelColors.length) {
        			 chart.setSeriesLabelColor(i, null);
        		 } else {
        			 chart.setSeriesLabelColor(i, labelColors[i]);
        		 }
        	 }
        	 return;
         } else if (name.equals("samplelabels")) {
        	 chart.setSampleLabels(getStringValues(value));
         } else if (name.equals("samplelabelcolors")) {
        	 Color[] labelColors = getColorValues(value);

        	 int numSamples = chart.getSampleCount();
        	 for (i=0; i<numSamples; i++) {
        		 if (labelColors == null || i >= labelColors.length) {
        			 chart.setSampleLabelColor(i, null);
        		 } else {
        			 chart.setSampleLabelColor(i, labelColors[i]);
        		 }
        	 }
        	 return;
         } else if (name.equals("legendlabels")) {
        	 // Labels are cleared first, so a blank value leaves the legend with no labels.
        	 chart.setLegendLabels(null);// clear any previous legend labels

        	 if (value != null && value.trim().length() > 0) {
        		 String[] vals = getStringValues(value);

        		 // A single word is checked for the keywords "sampleLabels" and "seriesLabels".
        		 // These copy the chart's current labels, so they must already be set; init() sets
        		 // them earlier.
        		 if (vals.length > 1) {
        			 chart.setLegendLabels(vals);
        		 } else if(vals.length == 1) {
        			 if(vals[0] != null) {
        				 if(vals[0].trim().toLowerCase().equals("samplelabels")){
        					 chart.setLegendLabels(chart.getSampleLabels());
        				 } else if(vals[0].trim().toLowerCase().equals("serieslabels")) {
        					 chart.setLegendLabels(chart.getSeriesLabels());
        				 } else {
        					 chart.setLegendLabels(vals);
        				 }
        			 }
        		 }
        	 }
         } else if (name.equals("valuelabelson")) {
        	  chart.setValueLabelsOn(value != null && value.toLowerCase().equals("true"));
         } else if (name.startsWith("valuelabelprefix") || name.startsWith("valuelabelpostfix")) {
        	  // The whole lower-cased name is passed on, for example "valuelabelprefix" or
        	  // "valuelabelprefix_1", so per-series entries keep their index.
        	  chart.setLabel(name, value);
         } else if (name.equals("sampledecimalcount")) {
        	 try {
        		 if (value != null && value.trim().length() > 0) {
        			 // A blank or unparseable count falls back to 0 decimals.
        			 chart.setSampleDecimalCount(Integer.parseInt(value));
        		 } else {
        			 chart.setSampleDecimalCount(0);
        		 }
        	 } catch(NumberFormatException e) {
        		 System.out.println("Invalid sampleDecimalCount: " + value);
        		 chart.setSampleDecimalCount(0);
        	 }
         } else if (name.equals("charttitle") || name.equals("title")) {
        	  chart.setTitle(value);
        	  // The title is shown only when it is non-empty. An empty value hides it.
        	  chart.setTitleOn(value != null && value.length() > 0);
         } else if (name.equals("legendon")) {
        	 chart.setLegendOn(value != null && value.toLowerCase().equals("true"));
         } else if (name.equals("legendposition")) {
        	 if (value != null && value.trim().length() > 0) {
        		 // Legend positions are numbered 0 left, 1 right, 2 top and 3 bottom. A blank or
        		 // unknown value gives right.
        		 value = value.toLowerCase();

        		 if (value.equals("top")) {
        			 chart.setLegendPosition(2);
        		 } else if (value.equals("bottom")) {
        			 chart.setLegendPosition(3);
        		 } else if (value.equals("left")) {
        			 chart.setLegendPosition(0);
        		 } else if (value.equals("right")) {
        			 chart.setLegendPosition(1);
        		 } else {
        			 System.out.println("Invalid legendPosition: " + value);
        			 chart.setLegendPosition(1);
        		 }
        	 } else {
        		 chart.setLegendPosition(1);
        	 }
         } else if (name.equals("automaticrefreshtime")) {
             try {
                 // Intervals below 100 ms are raised to 100. A blank or invalid value gives
                 // 3600000 ms, which is one hour. The new value takes effect only when start()
                 // runs next.
                 if (value != null && value.trim().length() > 0)
                     automaticRefreshTime = Math.max(100, Integer.parseInt(value));
                 else
                     automaticRefreshTime = 3600000;
             } catch(NumberFormatException e) {
                 System.out.println("Invalid automaticRefreshTime: " + value);
                 automaticRefreshTime = 3600000;
             }
        } else if (name.equals("3dmodeon")) {
        	chart.set3DModeOn(value != null && value.toLowerCase().equals("true"));
        } else if (name.equals("foreground")) {
        	// For this color and the three below, a blank or unrecognised value resets to the
        	// built-in default instead of keeping the previous color.
        	if (value != null && value.trim().length() > 0) {
        		Color c = createColor(value);
        		if (c != null) {
        			chart.setForeground(c);
        		} else {
        			chart.setForeground(Color.black);
        		}
        	} else {
        		chart.setForeground(Color.black);
        	}
        } else if (name.equals("background")) {
        	if (value != null && value.trim().length() > 0) {
        		Color c = createColor(value);
        		if (c != null) {
        			chart.setBackground(c);
        		} else {
        			chart.setBackground(new Color(231,221,231));
        		}
        	} else {
        		chart.setBackground(new Color(231,221,231));
        	}
        } else if (name.equals("chartforeground")) {
        	if(value != null && value.trim().length() > 0) {
        		Color c = createColor(value);
        		if (c != null) {
        			chart.setChartForeground(c);
        		} else {
        			chart.setChartForeground(Color.black);
        		}
        	} else {
        		chart.setChartForeground(Color.black);
        	}
        } else if (name.equals("chartbackground")) {
        	if (value != null && value.trim().length() > 0) {
        		Color c = createColor(value);
        		if (c != null) {
        			chart.setChartBackground(c);
        		} else {
        			chart.setChartBackground(Color.white);
        		}
        	} else {
        		chart.setChartBackground(Color.white);
        	}
        } else if (name.equals("titlefont")) {
        	if (value != null && value.trim().length() > 0) {
        		// The "titlefont" and "font" names must be tested before the general
        		// endsWith("font") branch, which would otherwise catch them.
        		chart.setFont("titleFont", createFont(value, "Dialog", Font.BOLD, 14));
        	} else { // use default provided
        		chart.setFont("titleFont", new Font("Dialog", Font.BOLD, 14));
        	}
       } else if (name.equals("font")) {
        	if (value != null && value.trim().length() > 0) {
        		chart.setFont(createFont(value, "Arial", Font.PLAIN, 11));
        	} else { // use default provided
        		chart.setFont(new Font("Arial", Font.PLAIN, 11));
        	}
        } else if (name.endsWith("font")) { // legendfont or labelfont
        	if (value != null && value.trim().length() > 0) {
        		chart.setFont(name, createFont(value, "Arial", Font.PLAIN, 11));
        	} else { // use chart's default font
        		chart.setFont(name, null);
        	}
        } else if (name.equals("graphinsets")) {
       		if (value != null && value.trim().length() > 0) {
       			// The order is top, left, bottom, right. Missing entries stay -1. For example
       			// "10,5" gives 10, 5, -1, -1. Any non-number leaves the insets unchanged.
       			StringTokenizer st = new StringTokenizer(value.trim(), ",");

       			int top=-1, left=-1, bottom=-1, right=-1;
       			try {
       				if (st.hasMoreTokens()) top = Integer.parseInt(((String) st.nextElement()).trim());
       				if (st.hasMoreTokens()) left = Integer.parseInt(((String) st.nextElement()).trim());
       				if (st.hasMoreTokens()) bottom = Integer.parseInt(((String) st.nextElement()).trim());
       				if (st.hasMoreTokens()) right = Integer.parseInt(((String) st.nextElement()).trim());

       				chart.setGraphInsets(top, left, bottom, right);
       			} catch (NumberFormatException e) {
       				System.out.println("Invalid graphinsets: " + value);
       			}
       		} else {
       			chart.setGraphInsets(-1, -1, -1, -1);
       		}
       	} else if (name.startsWith("urltarget")) { // "urltarget", "urltarget_1", "urltarget_1_3"
       		if (value != null && value.trim().length() > 0) {
       			// The target string is stored as given, without trimming or lower-casing.
       			urlTargetList.put(name, value);
       		} else if(name.equals("urltarget")) {
       			urlTargetList.put(name, "_self"); // default value
       		} else {
       			// Removing a specific target lets the lookup in handleEvent fall back to a less
       			// specific one.
       			urlTargetList.remove(name); // fall back to a less specific target
       		}
       	} else if (name.startsWith("url")) { // web targets for "url", "url_1", "url_1_3"
        	if (value != null && value.trim().length() > 0) {
        		// A URL that cannot be resolved removes any earlier entry, so a stale URL is never
        		// opened.
        		URL url = createURL(value);
        		if (url != null) {
        			urlList.put(name, url);
        		} else {
        			urlList.remove(name);
        		}
        	} else {
        		urlList.remove(name);
        	}
     	} else if (name.equals("sample_urltarget")) {
     		System.out.println(name + " is deprecated, use urltarget"); // For backward compatability
    		setParameter(chart, "urltarget", value);
        } else if (name.startsWith("sample") && name.endsWith("_urltarget")) {
        	System.out.println(name + " is deprecated, use urltarget_N_M"); // For backward compatability
        	// The sample index sits between "sample" and "_urltarget". For example
        	// "sample3_urltarget" becomes "urltarget_3".
        	String sampleIndex = name.substring(6, name.indexOf("_urltarget"));
        	setParameter(chart, "urltarget_" + sampleIndex, value);
        } else if (name.startsWith("sample") && name.endsWith("_url")) {
        	System.out.println(name + " is deprecated, use url_N_M"); // For backward compatability
        	// For example "sample3_url" becomes "url_3".
        	String sampleIndex = name.substring(6, name.indexOf("_url"));
        	setParameter(chart, "url_" + sampleIndex, value);
        } else {
     		System.out.println("Invalid parameter name: " + name);
        }
      }
     /** Applet whose parameters are used instead of this applet's own, if set. */
     private Applet parentApplet;

     /**
      * Get the value of the applet attribute, from the parent applet if one is set.
      *
      * @param  name         a parameter name (a String).
      * @return              the value (a String).
      * @see java.applet.Applet#getParameter(String)
      */
	 @Override
    public String getParameter(String name) {
          // A parent applet, when set, supplies all parameter values. This applet's own parameters
          // are then never read.
          if (parentApplet != null) {
              return parentApplet.getParameter(name);
          } else {
              return super.getParameter(name);
          }
     }

/**
      * Create a URL, interpreting a relative name against the document base.
      */
     private URL createURL(String name) {
         URL url = null;

         try {
             // An absolute URL is used as it is. Any name that does not parse is resolved against
             // the document base.
             url = new URL(name);
         } catch (MalformedURLException e) {
             URL base = getDocumentBase();
             if (base == null) return null;

             String baseName = base.toExternalForm();
             int n = baseName.lastIndexOf("?"); // remove any query
             if (n > -1) baseName = baseName.substring(0,n);
             if(!baseName.endsWith("/")) {
                 baseName = baseName.substring(0, baseName.lastIndexOf("/")+1);
             }
             if(baseName.startsWith("file:/\\")) { // repair a document base containing an invalid "\" char
                 baseName = "file://" + baseName.substring(7);
             }

             try {
                 url = new URL(baseName + name);
             } catch (MalformedURLException e1) {
                 System.out.println("Invalid URL: " + baseName);
             }
         }
         return url;
     }
     /** Called by the refresh thread each automaticRefreshTime interval.
      *  Does nothing here; subclasses override it to refresh the chart.
      */
     protected void refresh() {
     }
    
     /**
      * The process that will refresh the chart at the amount of time set with the
      * automaticRefreshTime property. Call <TT>start()</TT> to create and start
      * the process. If the <TT>automaticRefreshTime</TT> property is not set
      * or set to a value not greater than zero, this method will not be called.
      * <P>
      * Override this method to change the process.
      */
     public void run() {
          try {
         	 while (true) {
        		 // The thread sleeps before the first refresh, so there is no refresh right at
        		 // start. Interrupting the thread ends the loop.
        		 Thread.sleep(automaticRefreshTime);// time to wait between runs
        		 refresh();// code to run each time
          	 }
           } catch(InterruptedException e) {} // done
     }

     /**
      * Initialize the chart from the applet parameters and add it to the applet.
      *
      * @param chart The Chart object
      */
     protected void init(Chart chart) {
    	 if (chart == null) return;

    	 lastSelectedSample = -1;
    	 lastSelectedSeries = -1;
    	 // Repainting stays off until the last parameter is applied, at the end of this method.
    	 chart.setAutomaticRepaintOn(false); // don't repaint while initializing chart
    	 int i;

    	 urlList = new java.util.Hashtable();
    	 urlTargetList = new java.util.Hashtable();

    	 // Initialize chart with any HTML settings
    	 int seriesCount = 1;
    	 int sampleCount = 0;

    	 // applet's sampleValues value as sample values for first series:
    	 Double[] sampleValues = getDoubleValues(getParameter("sampleValues"));
    	 // When sampleValues is given, it defines a single series. seriesCount and the
    	 // sampleValues_N or seriesN_values parameters are then not read here.
    	 if(sampleValues != null) { // only supports one series from sampleValues value
    		 // sampleCount defaults to the number of values given, but an explicit sampleCount
    		 // overrides it. For example "40,80" with sampleCount=4 leaves samples 2 and 3 empty.
    		 sampleCount = sampleValues.length;

    		 String sampleCountStr = getParameter("sampleCount");
    		 if (sampleCountStr != null) {
    			 try {
    				 sampleCount = Integer.parseInt(sampleCountStr);
    			 } catch(NumberFormatException e) {
    				 System.out.println("Invalid sampleCount: " + sampleCountStr);
    			 }
    		 }

    		 // Both counts must be set before the values are applied, because setParameter writes
    		 // only within getSampleCount().
    		 chart.setSeriesCount(seriesCount);// first series is for sampleValues
    		 chart.setSampleCount(sampleCount);	 

    		 initParameter(chart, "sampleValues", getParameter("sampleValues"));
    	 }

    	 if (sampleValues == null) {
    		 String seriesCountStr = getParameter("seriesCount");
    		 if (seriesCountStr != null) {
    			 try {
    				 // A count below 1 is raised to 1, the same as in setParameter.
    				 seriesCount = Math.max(1, Integer.parseInt(seriesCountStr));
    			 } catch(NumberFormatException e) {
    				 System.out.println("Invalid seriesCount: " + seriesCountStr);
    			 }
    		 }

    		 String sampleCountStr = getParameter("sampleCount");
    		 if (sampleCountStr == null) {
    			 // sampleCount was not defined, so we set the sample count to amount 
    			 // specified with the series data:
    			 for (i=0; i<seriesCount; i++) {
    				 // Without an explicit sampleCount, the count is the longest series. For
    				 // example series of lengths 3 and 5 give 5 samples.
    				 Double[] serValues = getDoubleValues(getParameter("sampleValues_" + i));
    				 if (serValues == null) {// check if the legacy series definition is provided instead
    				    serValues = getDoubleValues(getParameter("series" + i + "_values"));
    				 }

    				 if (serValues != null) {
    					 sampleCount = Math.max(sampleCount, serValues.length);
    				 }
    			 }
    		 } else {
    			 try {
    				 sampleCount = Integer.parseInt(sampleCountStr);
    			 } catch(NumberFormatException e) {
    				 System.out.println("Invalid sampleCount: " + sampleCountStr);
    			 }
    		 }

    		 chart.setSeriesCount(seriesCount);
    		 chart.setSampleCount(sampleCount);

    		 for (i=0; i<seriesCount; i++) {
    			 // Initialize values for each series:
    			 String seriesValues = getParameter("sampleValues_" + i);
    			 // sampleValues_N takes precedence over the older seriesN_values form.
    			 if (seriesValues == null) {// check if the legacy series definition is provided instead
    				 seriesValues = getParameter("series" + i + "_values");
    			 }
    			 initParameter(chart, "sampleValues_" + i, seriesValues);
    		 }
    	 }

    	 setLayout(new java.awt.BorderLayout());
    	 add("Center", chart);

    	 String chartTitle = getParameter("chartTitle");
    	 // chartTitle takes precedence over title:
    	 if (chartTitle != null && chartTitle.trim().length() > 0) 
    		 initParameter(chart, "chartTitle", chartTitle); 
    	 else 
    		 initParameter(chart, "chartTitle", getParameter("title"));

    	 // These parameters are applied after the counts and values, because the label-color loops
    	 // iterate over the current series and sample counts.
    	 initParameter(chart, "sampleColors", getParameter("sampleColors"));
    	 initParameter(chart, "valueLabelsOn", getParameter("valueLabelsOn"));
    	 initParameter(chart, "sampleDecimalCount", getParameter("sampleDecimalCount"));
    	 initParameter(chart, "legendOn", getParameter("legendOn"));
    	 initParameter(chart, "labelDelimiter", getParameter("labelDelimiter"));
    	 initParameter(chart, "sampleLabels", getParameter("sampleLabels"));
    	 initParameter(chart, "seriesLabels", getParameter("seriesLabels"));
    	 initParameter(chart, "sampleLabelColors", getParameter("sampleLabelColors"));
    	 initParameter(chart, "seriesLabelColors", getParameter("seriesLabelColors"));
    	 initParameter(chart, "legendPosition", getParameter("legendPosition"));
    	 initParameter(chart, "automaticRefreshTime", getParameter("automaticRefreshTime"));
    	 initParameter(chart, "background", getParameter("background"));
    	 initParameter(chart, "foreground", getParameter("foreground"));
    	 initParameter(chart, "chartBackground", getParameter("chartBackground"));
    	 initParameter(chart, "chartForeground", getParameter("chartForeground"));
    	 initParameter(chart, "titleFont", getParameter("titleFont"));
    	 initParameter(chart, "font", getParameter("font")); // chart's general font

    	 initParameter(chart, "legendFont", getParameter("legendFont"));

    	 initParameter(chart, "3DModeOn", getParameter("3DModeOn"));
    	 initParameter(chart, "legendLabels", getParameter("legendLabels"));
    	 initParameter(chart, "graphInsets", getParameter("graphInsets"));

    	 // make sure the global valueLabelPrefix/Postfix gets set BEFORE
    	 // the series-specific prefix/postfix entries (that may overrule them):
    	 initParameter(chart, "valueLabelPrefix", getParameter("valueLabelPrefix"));
    	 initParameter(chart, "valueLabelPostfix", getParameter("valueLabelPostfix"));
    	 for (i=0; i<seriesCount; i++) {
    		 initParameter(chart, "valueLabelPrefix_" + i, getParameter("valueLabelPrefix_" + i));
    		 initParameter(chart, "valueLabelPostfix_" + i, getParameter("valueLabelPostfix_" + i));
    	 }

    	 // "_self" is stored as the general target. A sample_urltarget or urltarget parameter
    	 // given afterwards replaces it.
    	 setParameter(chart, "urltarget", "_self");// Set general default url target of _self
    	 // make sure the global urlTarget gets set BEFORE sample-specific ones:
    	 initParameter(chart, "urltarget", getParameter("sample_urltarget")); // global urlTarget with old name (deprecated)
    	 // The deprecated sampleN_url and sampleN_urltarget names are applied before the current
    	 // names, so the current names win when both are given.
    	 for (i=0; i<sampleCount; i++) { // old sample-specific ones:
    		 initParameter(chart, "url_" + i, getParameter("sample" + i + "_url"));
    		 initParameter(chart, "urltarget_" + i, getParameter("sample" + i + "_urltarget")); // deprecated
    	 }
    	 initParameter(chart, "url", getParameter("url"));
    	 initParameter(chart, "urltarget", getParameter("urltarget"));
    	 // The url_N loop covers both meanings of N: it is a series index when there are several
    	 // series and a sample index otherwise. For this reason it runs up to the larger count.
    	 int countDim = Math.max(seriesCount, sampleCount);

    	 for (i=0; i<countDim; i++) { // series- or sample-specific urls and targets
    		 initParameter(chart, "url_" + i, getParameter("url_" + i)); 
    		 initParameter(chart, "urltarget_" + i, getParameter("urltarget_" + i)); 
    	 }

    	 for (int j=0; j<seriesCount; j++) {
    		 for (i=0; i<sampleCount; i++) {
    			 // In url_N_M, N is the series and M is the sample. These entries are applied
    			 // last, as the most specific.
    			 String paramName = "url_" + j + "_" + i; // N.B. series first, sample 2nd
    			 initParameter(chart, paramName, getParameter(paramName)); 
    			 paramName = "urltarget_" + j + "_" + i; // N.B. series first, sample 2nd
    			 initParameter(chart, paramName, getParameter(paramName)); 
    		 }
    	 }

    	 chart.setAutomaticRepaintOn(true);
     }

     /**
      * Create a Font object from a string of the form "name,style,size", e.g.
      *
      * <BR><BR><CODE>
      * createFont("Dialog,italic,13", "Arial", Font.PLAIN, 11)
      * </CODE><BR><BR>
      *
      * Style and size are optional, in which case the default arguments are used.
      * An invalid size gives a size of 12.
      *
      * @param font             The font description
      * @param defFont          The default font name
      * @param defStyle         The default style
      * @param defSize          The default size
      * @return The font created.
      */
     protected Font createFont(String font, String defFont,
                int defStyle, int defSize) {
         String name = defFont;
         int style = defStyle;
         // Negative default sizes are clamped to 0.
         int size = Math.max(0, defSize);

         StringTokenizer st = new StringTokenizer(font, ",");

         if (st.hasMoreTokens()) {
             // The font name is used untrimmed, so "Dialog, bold" keeps the name "Dialog" but "
             // Dialog" keeps the leading blank.
             name = st.nextToken();
         }
         if (st.hasMoreTokens()) {
             style = getFontType(st.nextToken());
         }
         if (st.hasMoreTokens()) {
             try {
                 size = Integer.parseInt(st.nextToken().trim());
             } catch (NumberFormatException e) {
                 // An unparseable size gives 12, not defSize.
                 size = 12;
             }
         }
         return new Font(name, style, size);
     }

/**
      * Handle sample selection events; a double-click on a sample opens its url.
      *
      * @param e java.awt.Event  The event to handle.
      * @see java.awt.Event
      */
     public boolean handleEvent(Event e) {
          switch (e.id) {
              case Event.LIST_SELECT:
                  // Selections that are not samples are consumed and not passed to the superclass.
                  if(!(e.arg instanceof ChartSample)) return true;
                  ChartSample sample = (ChartSample)e.arg;

                  if(sample == null) return  true;

                  int newIndex = sample.getIndex();
                  int newSeriesIndex = sample.getSeries();
                  int seriesCount = ((Chart) e.target).getSeriesCount();
                  long time = System.currentTimeMillis();

                  // A double-click is a second selection of the same sample in the same series
                  // within DOUBLE_CLICK_TIME ms.
                  if (newIndex == lastSelectedSample &&
                      newSeriesIndex == lastSelectedSeries &&
                      time - lastSelectedTime < DOUBLE_CLICK_TIME) {
                       // URL lookup order is url_series_sample, then url_N, then url. With several
                       // series N is the series index; with one series N is the sample index.
                       URL url = (URL)urlList.get(createURLParam("url", newSeriesIndex, newIndex));
                       if (url == null) {
                    	   if (seriesCount > 1)
                    		   url = (URL)urlList.get(createURLParam("url", newSeriesIndex, -1));
                           else
                               url = (URL)urlList.get(createURLParam("url", -1, newIndex));

                       }
                       if (url == null) {
                    	   url = (URL)urlList.get(createURLParam("url", -1, -1));
                       }

                       if (url != null) {
                     	  // The most specific url target is used first.
                           String urltarget = (String)urlTargetList.get(createURLParam("urltarget", newSeriesIndex, newIndex));
                           if (urltarget == null) {
                        	   if (seriesCount > 1)
                      			  urltarget = (String)urlTargetList.get(createURLParam("urltarget", newSeriesIndex, -1));
                        	   else
                        		  urltarget = (String)urlTargetList.get(createURLParam("urltarget", -1, newIndex));
                           }
                           if (urltarget == null) {
                          	  urltarget = (String)urlTargetList.get("urltarget");
                           }

                          AppletContext context = getAppletContext();

                          if (context != null) {
                              context.showDocument(url, urltarget);
                          }
                       }
                  }
                  // The selection is recorded even after a double-click, so a third quick click on
                  // the same sample opens the URL again.
                  lastSelectedSample = newIndex;
                  lastSelectedSeries = newSeriesIndex;
                  lastSelectedTime = time;
                  break;
              case Event.LIST_DESELECT:
                  // Only the sample index is reset. This is enough to stop the next selection from
                  // counting as a double-click.
                  lastSelectedSample = -1;
                  break;
              default:
                  // Every event other than a selection or deselection is handled by the
                  // superclass.
                  return super.handleEvent(e);
          }
          return true;
     }

     // Builds a parameter name like "url", "url_1" or "url_1_3"; negative indexes are left out.
private String createURLParam(String baseName, int iSeries, int iSample) {
         // For example ("url", 1, 3) gives "url_1_3", ("url", -1, 3) gives "url_3", and ("url",
         // -1, -1) gives "url".
         String s = baseName;

         if (iSeries >= 0) {
             s += "_" + iSeries;
         }
         if (iSample >= 0) {
             s += "_" + iSample;
         }
         return s;
     }
}
