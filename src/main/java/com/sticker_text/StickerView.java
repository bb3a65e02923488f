/*
 * Draws one bitmap at the position held in left and top, centres it the first time the view gets a
 * size, and moves it by the finger's deltas. In edit, a red circle centred on the top-left corner
 * acts as the delete control and is tested before the bitmap bounds. OperationListener tells the
 * owner what happened: onTop when a touch lands on the bitmap, onEdit when the finger lifts
 * without moving, and onDeleteClick on the circle.
 */
package com.sticker_text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap that the user drags over the views beneath. In edit it shows a border and a delete
 * control at its top-left corner. Touches outside the bitmap are left to the views beneath.
 */
public class StickerView extends View {

    /**
     * None of these is called while no listener is set.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Used for both drawing and hit-testing the delete circle, in raw pixels.
     */
    private static final float DELETE_RADIUS = 24;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Stays false after setBitmap until the next onSizeChanged centres the bitmap; a bitmap set
     * after the size is fixed keeps left and top as they were.
     */
    private boolean placed;
    private float left, top, lastX, lastY;
    private boolean moved;
    private OperationListener operationListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && bitmap != null) {
            // Example: a 1080x1920 view and a 200x100 bitmap give left 440 and top 910.
            left = (w - bitmap.getWidth()) / 2f;
            top = (h - bitmap.getHeight()) / 2f;
            placed = true;
        }
    }

    /**
     * Built fresh from the current position on every call, so it follows each move.
     */
    private RectF bounds() {
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            canvas.drawRect(bounds(), borderPaint);
            canvas.drawCircle(left, top, DELETE_RADIUS, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The circle is checked first, so a touch on the quarter of it that overlaps the
                // bitmap deletes instead of dragging.
                if (inEdit && Math.hypot(x - left, y - top) <= DELETE_RADIUS) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // Returning false on DOWN means this view gets no more events of that gesture, so
                // the views beneath handle it.
                if (!bounds().contains(x, y)) {
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onTop(this);
                }
                lastX = x;
                lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                left += x - lastX;
                top += y - lastY;
                // Once any step changes the position, moved stays true until the next DOWN.
                moved = moved || x != lastX || y != lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no movement is treated as a tap and opens editing.
                if (!moved && operationListener != null) {
                    operationListener.onEdit(this);
                }
                return true;
        }
        return true;
    }
}
