/*
 * Declares an empty checkColorDepth method; calling it has no effect.
 */
package com.bridalix.chart;

class Chart2 {

  void checkColorDepth(Chart chart) {
    
  }
}
