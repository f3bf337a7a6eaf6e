/*
 * Holds a package-private color-depth check that leaves the given chart unchanged.
 */
package com.bridalix.chart102;

class Chart2 {

	void checkColorDepth(Chart chart) {
    }
	
}
