/*
 * Splits its height into equal slots, one per entry of array, drawn by onDraw and hit-tested by
 * onTouchEvent with the same mapping. The field choose links the two: a touch sets the slot under
 * the finger, and the next draw highlights that letter. The listener and the overlay TextView are
 * optional and are set from outside. Any touch sequence other than up or cancel counts as a press.
 */
package com.dorlalia.kewaiwang.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.kewaiwang.R;

/**
 * Vertical letter index of the contact list. It draws array evenly down its height; touching it
 * reports the letter under the finger and shows it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {
    /** The whole index alphabet. */
    public static String[] array1 = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /** The letters drawn now. */
    public String[] array = array1;
    /**
     * Index of the touched letter, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView dialog) {
        textDialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty array would make the slot height a division by zero.
        if (array.length == 0) {
            return;
        }
        // Slot height; for example, 540 px over the 27 letters of array1 gives 20 px per letter.
        float h = (float) getHeight() / array.length;
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // Text stays at 12sp unless the slots are smaller than that, in which case it shrinks to
        // 80% of a slot.
        paint.setTextSize(Math.min(size, h * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < array.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.mainGreen : R.color.topTabGray));
            // Ascent is negative, so the baseline at slot top plus (h minus ascent minus descent)
            // over 2 centres each glyph vertically in its slot.
            canvas.drawText(array[i], getWidth() / 2f, h * i + (h - fm.ascent - fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            // This uses the same slot mapping: y 205 on a 540 px bar with array1 gives 205 / 540 *
            // 27 = 10.25, which is slot 10, "K".
            int c = (int) (event.getY() / getHeight() * array.length);
            // The letter is reported only when the slot changes, and a finger dragged beyond the
            // bottom or far above the top is ignored.
            if (c != choose && c >= 0 && c < array.length) {
                choose = c;
                if (listener != null) {
                    listener.onTouchingLetterChanged(array[c]);
                }
                if (textDialog != null) {
                    textDialog.setText(array[c]);
                    textDialog.setVisibility(View.VISIBLE);
                }
            }
        }
        // The view is redrawn on every event, so the highlight follows choose, including its reset
        // to -1 on lift.
        invalidate();
        // Returning true claims the whole gesture, so the move and up events keep arriving here.
        return true;
    }
}
