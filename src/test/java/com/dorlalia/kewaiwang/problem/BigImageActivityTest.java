package com.dorlalia.kewaiwang.problem;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorlalia.kewaiwang.MainActivity;
import com.dorlalia.kewaiwang.R;
import com.dorlalia.kewaiwang.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorlalia.kewaiwang.problem.QuestionSteps.*;
import static org.junit.Assert.assertTrue;

/** A question's picture full screen, from the open questions list. */
@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {
    @Test
    public void questionPictureFullScreen() {
        MainActivity main = main(CHEN);
        OneFragment one = page(main, 0, OneFragment.class);
        int i = 0;
        while (!one.problemList.get(i).getQUESTION_DESC().contains("<img")) i++;
        row(one, i).findViewById(R.id.image_question).performClick();
        Activity big = Robolectric.buildActivity(BigImageActivity.class, started(main, BigImageActivity.class)).setup().get();
        ImageView image = (ImageView) big.findViewById(R.id.big_image);
        // The 16 px picture from the server, fitted to the view (the placeholder is a shape, the error picture 24 px).
        TestSupport.waitUntil("picture from the server", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == image.getWidth());
        image.performClick();
        assertTrue(big.isFinishing());
    }
}
