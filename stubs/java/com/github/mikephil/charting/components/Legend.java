// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting): the chart's legend (not drawn here).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
