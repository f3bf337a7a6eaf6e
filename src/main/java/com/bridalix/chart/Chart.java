package com.bridalix.chart;

import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The base of the charts of this package. Its samples are {@link ChartSample}s, and besides the
 * 1.0 events of the base class, each selection fires an ItemEvent to the ItemListeners:
 * SELECTED with the sample as its item, or DESELECTED where a press hits no sample.
 */
public abstract class Chart extends com.bridalix.chart102.Chart implements ItemSelectable {

    /** The listeners of the selections. */
    private transient ItemListener itemListener;

    /**
     * Creates a chart with no series and no samples.
     */
    public Chart() {
    }

    /**
     * Every sample comes from here, which the cast in getSample relies on.
     */
    protected ChartSample createSample(int series, int index) {
        return new ChartSample(series, index);
    }

    /**
     * @return the sample at that place, or null outside the series and sample counts.
     */
    public ChartSample getSample(int series, int index) {
        return (ChartSample)super.getSample(series, index);
    }

    /**
     * @return the sample drawn at the point, or null where there is none.
     */
    public abstract ChartSample checkSelection(Point point);

    /**
     * Selects the sample and tells the ItemListeners.
     */
    protected void selectSample(com.bridalix.chart102.ChartSample sample) {
        // Read before the base class replaces the selection, so DESELECTED can name the sample
        // that was selected.
        Object deselected = getSelectedSample();
        super.selectSample(sample);

        // Read once, so a listener added or removed during the calls does not change the chain
        // being called.
        ItemListener listener = itemListener;

        if (listener != null) {
            if (sample != null) {
                listener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, sample, ItemEvent.SELECTED));
            } else {
                listener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, deselected, ItemEvent.DESELECTED));
            }
        }
    }

    /**
     * Adds a listener of the selections.
     */
    public void addItemListener(ItemListener listener) {
        // The multicaster chains the listeners; adding null leaves the chain as it is.
        itemListener = AWTEventMulticaster.add(itemListener, listener);
    }

    /**
     * Removes a listener of the selections.
     */
    public void removeItemListener(ItemListener listener) {
        itemListener = AWTEventMulticaster.remove(itemListener, listener);
    }

    /**
     * @return the selected sample in an array, or null where none is selected.
     */
    public Object[] getSelectedObjects() {
        Object selected = getSelectedSample();

        // ItemSelectable asks for null, not an empty array, where nothing is selected.
        return selected == null ? null : new Object[] {selected};
    }
}
