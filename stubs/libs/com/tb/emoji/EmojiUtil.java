// Stand-in for the unavailable com.tb.emoji library: puts a text into a TextView with each known emoji token shown as its emoji character.
package com.tb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.io.IOException;

public class EmojiUtil {
    /** The tokens the panel offers, each with the character it shows as. */
    static final String[][] EMOJI = {
            {"[微笑]", "😊"}, {"[大笑]", "😄"}, {"[流泪]", "😢"}, {"[生气]", "😠"}, {"[惊讶]", "😮"}, {"[疑问]", "❓"},
            {"[赞]", "👍"}, {"[OK]", "👌"}, {"[鼓掌]", "👏"}, {"[爱心]", "❤"}, {"[玫瑰]", "🌹"}, {"[再见]", "👋"}};

    /** The token stays in the text (so it is what gets sent and deleted); only its look changes. */
    public static void handlerEmojiText(TextView tv, String content, Context context) throws IOException {
        if (content == null) {
            tv.setText(null);
            return;
        }
        SpannableString text = new SpannableString(content);
        for (String[] emoji : EMOJI) {
            for (int i = content.indexOf(emoji[0]); i >= 0; i = content.indexOf(emoji[0], i + emoji[0].length())) {
                text.setSpan(new GlyphSpan(emoji[1]), i, i + emoji[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(text);
    }

    private static class GlyphSpan extends ReplacementSpan {
        private final String glyph;

        GlyphSpan(String glyph) {
            this.glyph = glyph;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) paint.getFontMetricsInt(fm);
            return Math.round(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }
}
