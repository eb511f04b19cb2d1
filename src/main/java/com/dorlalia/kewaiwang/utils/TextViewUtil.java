/*
 * Lays out the TextView's full text off-screen, using its own paint, width and spacing, to tell
 * whether it needs more than FOLD_LINES lines.
 */
package com.dorlalia.kewaiwang.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * TextView工具
 */
public class TextViewUtil {

    /** 收起时显示的行数 */
    private static final int FOLD_LINES = 3;

    /**
     * 全部内容按当前宽度排版后是否超过三行（与当前是否展开无关）
     */
    public static boolean isOverFlowed(TextView tv) {
        int width = tv.getWidth() - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
        // Width is 0 before the view is measured, so calls made before layout always get false.
        if (width <= 0) {
            return false;
        }
        // A fresh StaticLayout ignores the view's maxLines, so the count reflects the whole text
        // even while it is folded.
        StaticLayout layout = new StaticLayout(tv.getText(), tv.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
        return layout.getLineCount() > FOLD_LINES;
    }
}
