package com.bridalix.chart102;

import java.awt.Color;

/**
 *  Describes a line that can be added to a chart to indicate a target value.
 */
public class TargetValueLine
{

    /**
     * Stores the chart reference rather than a formatted label, so the label is built on each
     * getLabel call from the chart's current number format and range label prefix/postfix.
     */
    public TargetValueLine (Chart c, String id, double value, Color color,
                            int style)
    {
        this.chart = c;
        this.id = id;
        this.value = value;
        this.color = color;
        this.style = style;
    }


    /**
     *  This is the label that should be used to display for the line.
     */
    public String getLabel (int decimalsShown)
    {
        switch (this.style)
        {
        case TargetValueLine.TARGET_LINE_NO_LABEL:
            return null;

        case TargetValueLine.TARGET_LINE_ID_LABEL:
            return id;

        // Same prefix and postfix keys as the range labels, so the target value reads like an axis
        // value.
        case TargetValueLine.TARGET_LINE_VALUE_LABEL:

            String s = this.chart.formatNumber(value, decimalsShown);
            String prefix = this.chart.getLabel("rangeLabelPrefix");
            String postfix = this.chart.getLabel("rangeLabelPostfix");

            // A null prefix or postfix is skipped instead of being added as the text "null".
            if (prefix != null)
            {
                s = prefix + s;
            }
            if (postfix != null)
            {
                s += postfix;
            }

            return s;

        case TargetValueLine.TARGET_LINE_ID_AND_VALUE_LABEL:

            // The id and value are joined by one space, e.g. "Goal 50" for id "Goal" and value 50.
            String idStuff = id + " ";
            String valueStuff = this.chart.formatNumber(value, decimalsShown);
            String prefix2 = this.chart.getLabel("rangeLabelPrefix");
            String postfix2 = this.chart.getLabel("rangeLabelPostfix");

            if (prefix2 != null)
            {
                valueStuff = prefix2 + valueStuff;
            }
            if (postfix2 != null)
            {
                valueStuff += postfix2;
            }

            return (idStuff + valueStuff);

        // A style outside 0 to 3 gives no label, the same as TARGET_LINE_NO_LABEL.
        default:
            return null;

        }
    }

    /**
     *  This label style indicates that no label should be displayed for the
     *  line.
     */
    static final int TARGET_LINE_NO_LABEL = 0;

    /**
     *  This label indicates that only the given target value level id should
     *  be displayed.
     */
    static final int TARGET_LINE_ID_LABEL = 1;

    /**
     *  This label indicates that only the given target value level value
     *  should be displayed.
     */
    static final int TARGET_LINE_VALUE_LABEL = 2;

    /**
     *  This label indicates that both the target value level id and value
     *  should be displayed.
     */
    static final int TARGET_LINE_ID_AND_VALUE_LABEL = 3;
    String id;
    double value;
    Color color;
    int style;
    private Chart chart;
}
