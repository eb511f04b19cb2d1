// Stand-in for the unavailable SmartRefreshLayout library (1.0.x API): how a header or footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header or footer shows beside the content, which keeps its place. */
    Translate
}
