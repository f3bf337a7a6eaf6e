package com.bridalix.chart;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.DebugGraphics;

/**
 * The page an applet runs on in the tests: it serves the applet's parameters, as a browser does
 * without case, and records the documents that the applet shows.
 */
public class Page implements AppletStub, AppletContext {

    private final Map<String, String> parameters = new HashMap<String, String>();

    /** "url target" for each showDocument call. */
    public final List<String> shown = new ArrayList<String>();

    /**
     * Starts the applet on a page with the given parameters (name, value, name, value, ...).
     */
    public static <A extends Applet> A start(A applet, String... nameValues) {
        Page page = new Page();
        for (int i = 0; i < nameValues.length; i += 2) {
            // Names are stored in lower case, and getParameter lowers the name it looks up, so
            // lookups ignore case. nameValues must have an even length.
            page.parameters.put(nameValues[i].toLowerCase(), nameValues[i + 1]);
        }
        // The stub is set before init so that init can already read the parameters.
        applet.setStub(page);
        applet.init();
        // The size and layout give the chart a nonzero size before it is painted. BufferedImage
        // throws on a width or height of 0.
        applet.setSize(600, 400);
        layOut(applet);
        return applet;
    }

    /** Lays the container and the containers in it out, as a shown page would. */
    private static void layOut(java.awt.Container container) {
        container.doLayout();
        for (Component c : container.getComponents()) {
            // Nested containers are laid out too, so a chart wrapped in a panel also gets its
            // size.
            if (c instanceof java.awt.Container) layOut((java.awt.Container)c);
        }
    }

    /** @return the page of a started applet. */
    public static Page of(Applet applet) {
        return (Page)applet.getAppletContext();
    }

    /** @return the image of the component painted at its size. */
    public static BufferedImage paint(Component c) {
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /** @return the texts that the component draws. */
    public static List<String> texts(Component c) {
        final List<String> texts = new ArrayList<String>();
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Only drawString(String, int, int) is recorded, and it draws nothing. Text drawn through
        // other methods is not listed.
        c.paint(new DebugGraphics(image.getGraphics()) {
            public void drawString(String text, int x, int y) {
                texts.add(text);
            }
        });
        return texts;
    }

    /**
     * @return the heights of the vertical runs of pixels in the colour, one for each group of
     *         adjacent columns that holds it, from left to right.
     */
    public static List<Integer> columnHeights(BufferedImage image, Color color) {
        List<Integer> heights = new ArrayList<Integer>();
        int current = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            int count = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                // Only exact colour matches count, so blended or antialiased pixels are ignored.
                if (image.getRGB(x, y) == color.getRGB()) count++;
            }
            if (count > 0) {
                // The height of a group is its tallest column.
                current = Math.max(current, count);
            } else if (current > 0) {
                heights.add(current);
                current = 0;
            }
        }
        return heights;
    }

    /**
     * @return the middle points of the groups of adjacent columns that hold the colour, from
     *         left to right.
     */
    public static List<java.awt.Point> blobs(BufferedImage image, Color color) {
        List<java.awt.Point> blobs = new ArrayList<java.awt.Point>();
        long sumX = 0;
        long sumY = 0;
        int count = 0;
        // x runs one past the last column, where the inner loop is skipped. This closes a group
        // that touches the right edge.
        for (int x = 0; x <= image.getWidth(); x++) {
            int before = count;
            for (int y = 0; x < image.getWidth() && y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
            // A column that adds no pixels ends the group. The point is the mean of all the
            // group's pixels.
            if (count == before && count > 0) {
                blobs.add(new java.awt.Point((int)Math.round(sumX / (double)count), (int)Math.round(sumY / (double)count)));
                sumX = 0;
                sumY = 0;
                count = 0;
            }
        }
        return blobs;
    }

    /** @return the number of pixels of the colour in the columns from x to before toX. */
    public static int count(BufferedImage image, Color color, int x, int toX) {
        int count = 0;
        // toX is exclusive. For example, 0 to 600 covers every column of a 600 wide image.
        for (; x < toX; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) count++;
            }
        }
        return count;
    }

    /** @return a point of the colour in the image, the middle one of its pixels in reading order. */
    public static java.awt.Point find(BufferedImage image, Color color) {
        List<java.awt.Point> points = new ArrayList<java.awt.Point>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) points.add(new java.awt.Point(x, y));
            }
        }
        // Points are gathered column by column, top to bottom within each. Returns null when the
        // colour is absent.
        return points.isEmpty() ? null : points.get(points.size() / 2);
    }

    /** Sends a mouse event of the type to the component at the point. */
    public static void mouse(Component c, int id, java.awt.Point p) {
        // The click count is always 1, so a double click in the tests is two separate presses.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
    }

    // AppletStub

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            return new URL("http://localhost/charts/page.html");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
    }

    public String getParameter(String name) {
        // Lowered to match the keys stored by start.
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext

    public void showDocument(URL url, String target) {
        // The "url target" form is what the tests compare against.
        shown.add(url + " " + target);
    }

    public void showDocument(URL url) {
        // Recorded with "_self", the target a browser uses by default.
        showDocument(url, "_self");
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }
}
