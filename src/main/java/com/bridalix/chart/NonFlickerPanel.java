package com.bridalix.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * A double buffered panel: an update draws the panel and its lightweight children, such as a
 * chart, into an offscreen image and puts that on screen in one step, so a repaint does not
 * flicker.
 */
public class NonFlickerPanel extends Panel {

    /** The offscreen image, made anew when the panel's size changes. */
    private transient Image offscreen;

    /**
     * Creates the panel with the given layout.
     */
    public NonFlickerPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Draws the panel into the offscreen image and the image on screen, without clearing the
     * screen first.
     */
    public void update(Graphics g) {
        Dimension size = getSize();

        // An empty panel has nothing to draw and no image to make.
        if (size.width <= 0 || size.height <= 0) {
            return;
        }

        // The image is reused while the size holds and made anew when it changes.
        if (offscreen == null || offscreen.getWidth(null) != size.width || offscreen.getHeight(null) != size.height) {
            offscreen = createImage(size.width, size.height);
        }

        if (offscreen == null) {
            // not displayable yet: draw straight on screen
            super.update(g);
            return;
        }

        Graphics og = offscreen.getGraphics();
        // The screen's clip also limits drawImage, so only the area being repainted changes on
        // screen.
        og.setClip(g.getClip());
        // The fill takes the place of the clearing that Component.update does, which this method
        // skips.
        og.setColor(getBackground());
        og.fillRect(0, 0, size.width, size.height);
        paint(og);
        og.dispose();
        g.drawImage(offscreen, 0, 0, null);
    }
}
