package com.seltatra.screen.locker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seltatra.screen.locker.app.Consf;

import java.io.File;

/**
 * A TextView placed by theme design coordinates (see Anchor). Its parent must be a FrameLayout.
 */
public class AnchorTextView extends TextView {
    private final Anchor anchor = new Anchor(this);

    public AnchorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargin(int x, int y) {
        anchor.setMargin(x, y);
    }

    public void setAnchor(double x, double y) {
        anchor.setAnchor(x, y);
    }

    /** Loads the font file of that name from the theme font folder; a missing file keeps the current one. */
    public void setFont(String name) {
        // The name is added straight after the folder path, so it must be a plain file name.
        File file = new File(Consf.THEME_FONT_PATH + name);
        if (!file.isFile()) {
            return;
        }
        try {
            // createFromFile throws on a file that is not a font. That is caught below and the
            // current font stays.
            setTypeface(Typeface.createFromFile(file), Typeface.NORMAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new text or font can change the size; this keeps the anchor point where it was.
        anchor.place(w, h);
    }
}
