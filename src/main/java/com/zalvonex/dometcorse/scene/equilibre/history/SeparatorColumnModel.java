package com.zalvonex.dometcorse.scene.equilibre.history;

/**
 * Histogram item without data of its own, used as a separator column.
 */
public class SeparatorColumnModel extends HistogramModel{
}
