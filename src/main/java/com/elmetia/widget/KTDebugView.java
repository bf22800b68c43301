/*
 * A view that fills a list of rectangles, each in the color at the same index of a parallel list,
 * on top of whatever the base view draws.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class KTDebugView extends View {

    private ArrayList rects = new ArrayList();
    private ArrayList colors = new ArrayList();
    Paint p = new Paint();

    public KTDebugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KTDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        for (Iterator iterator = rects.iterator(); iterator.hasNext();) {
            Rect r = (Rect) iterator.next();
            // Colors are matched by position, so the colors list must hold at least as many
            // entries as rects.
            int c = (Integer) colors.get(i);
            p.setColor(c);
            canvas.drawRect(r, p);
            i++;
        }
    }

}
