/*
 * Draws a bitmap as a stylised silhouette: a shadow-coloured copy, a background-coloured copy
 * shifted right, both cut to the image's alpha, and an outline traced around its perimeter. All of
 * this is rendered once into bufferedBitmap on the first measure that has an image, and onDraw
 * only copies it. reset frees that buffer, after which the plain scaled image is drawn.
 * animateDrop adds a short shrink-and-restore pulse.
 */
package by.brivenix.terraanimals.presentation.ui.widgets;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.presentation.common.data.MarchSquare;
import by.brivenix.terraanimals.utils.AnimationUtils;
import by.brivenix.terraanimals.utils.GameObjectUtils;

import java.util.LinkedList;

public class DstGameView extends View {

    /**
     * A divisor, not pixels: the background copy is shifted right by the imageRect width divided
     * by 25.
     */
    private static final int SHADOW_OFFSET = 25;
    private static final float ANIMATION_DROP_SCALE_FACTOR = 0.85f;
    private static final long ANIMATION_DROP_SCALE_DURATION = 150L;

    private RectF canvasBounds;
    private Bitmap bufferedBitmap;

    private int padding;
    private int shadowColor;
    private int backgroundColor;
    private Bitmap image;
    /**
     * Set by reset and never cleared, so once it is true onMeasure no longer builds a buffer, even
     * for a new image.
     */
    private boolean isBufferedBitmapRecycled;

    private float borderWidth;
    private int borderColor;
    private int borderDrawStep;
    private int lineCornerRadius;

    public DstGameView(Context context) {
        this(context, null);
    }

    public DstGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DstGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundColor = ContextCompat.getColor(context, R.color.game_field_dst_view_bg);
        shadowColor = ContextCompat.getColor(context, R.color.game_field_dst_view_shadow);
        borderColor = ContextCompat.getColor(context, R.color.game_field_dst_view_border);
        borderWidth = context.getResources()
                .getDimension(R.dimen.game_field_dst_view_border);
        borderDrawStep = getResources().getDimensionPixelSize(R.dimen.game_field_dst_view_border_draw_step);
        lineCornerRadius = getResources().getInteger(R.integer.game_field_dst_view_border_line_corner_radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (image != null) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Built once per image; setImageBitmap nulls the buffer so that the next layout
            // rebuilds it.
            if (bufferedBitmap == null && !isBufferedBitmapRecycled) {
                calculateCanvasBounds(measuredWidth, measuredHeight);
                prepareBufferedImage();
            }

            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds exist only after a measure with an image, so until then nothing is drawn.
        if (canvasBounds == null) {
            return;
        }
        if (bufferedBitmap != null) {
            canvas.drawBitmap(bufferedBitmap, null, canvasBounds, null);
        } else if (image != null){
            canvas.drawBitmap(image, null, canvasBounds, null);
        }
    }

    /**
     * Read only while the buffer is built and does not request a layout, so a later change shows
     * only after a rebuild.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setImageBitmap(Bitmap image) {
        this.image = image;
        bufferedBitmap = null;
        requestLayout();
    }

    public void reset() {
        // bufferedBitmap is dereferenced without a check, so a buffer must exist when reset is
        // called.
        bufferedBitmap.recycle();
        bufferedBitmap = null;

        isBufferedBitmapRecycled = true;

        invalidate();
    }

    public void animateDrop() {
        animate()
                .scaleX(ANIMATION_DROP_SCALE_FACTOR)
                .scaleY(ANIMATION_DROP_SCALE_FACTOR)
                .setDuration(ANIMATION_DROP_SCALE_DURATION)
                .setListener(new AnimationUtils.CustomAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restores the scale to 100% over another 150 ms; clearing the listener
                        // keeps this restore from triggering itself again.
                        DstGameView.this.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setListener(null)
                                .setDuration(ANIMATION_DROP_SCALE_DURATION)
                                .start();
                    }
                })
                .start();
    }

    private void calculateCanvasBounds(int measuredWidth, int measuredHeight) {
        // The bounds fix both the buffer size and the area it is drawn into.
        canvasBounds = GameObjectUtils.getScaledRectFImageSize(measuredWidth, measuredHeight, image.getWidth(), image.getHeight());
    }

    private void prepareBufferedImage() {
        if (canvasBounds != null) {
            int canvasBitmapWidth = (int) canvasBounds.width();
            int canvasBitmapHeight = (int) canvasBounds.height();

            // Example: bounds of 400x300 with padding 20 give imageRect (20, 20, 380, 280), a
            // 360x260 area inside the buffer.
            RectF imageRect = new RectF(padding, padding, canvasBitmapWidth - padding, canvasBitmapHeight - padding);
            int imageWidth = (int) imageRect.width();
            int imageHeight = (int) imageRect.height();

            // Replaces the field with a copy scaled exactly to imageRect's size, which the pixel
            // read in drawBorder relies on.
            image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, false);

            bufferedBitmap = Bitmap.createBitmap(canvasBitmapWidth, canvasBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas imageCanvas = new Canvas(bufferedBitmap);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // The shadow covers the whole imageRect first, so the shifted copy drawn next leaves a
            // shadow strip along its left edge.
            drawShadow(imageCanvas, imagePaint, imageRect);

            imageCanvas.save();
            imageCanvas.clipRect(imageRect);
            drawImage(imageCanvas, imagePaint, imageRect);
            drawMask(imageCanvas, imagePaint, imageRect);

            imageCanvas.restore();
            drawBorder(imageCanvas, imagePaint, imageWidth, imageHeight);
        }
    }

    private void drawShadow(Canvas canvas, Paint paint, RectF imageRect) {
        // SRC_IN with one colour turns every visible pixel into shadowColor while keeping the
        // image's alpha.
        paint.setColorFilter(new PorterDuffColorFilter(shadowColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, null, imageRect, paint);
    }

    private void drawImage(Canvas canvas, Paint paint, RectF imageRect) {
        paint.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));

        // Example: a 360 px wide imageRect gives 360 / 25 = 14.4, truncated to a 14 px shift.
        int imageXOffset = (int) (imageRect.width() / SHADOW_OFFSET);

        RectF offsetRect = new RectF(imageRect);
        offsetRect.offset(imageXOffset, 0);
        canvas.drawBitmap(image, null, offsetRect, paint);
    }

    private void drawMask(Canvas canvas, Paint paint, RectF imageRect) {
        paint.setColorFilter(null);
        // DST_IN keeps what is already drawn only where the image is opaque, which cuts both
        // tinted layers to the silhouette. This stays set on the shared paint until drawBorder
        // clears it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(image, null, imageRect, paint);
    }

    private void drawBorder(Canvas canvas, Paint paint, int imageWidth, int imageHeight) {
        // Copies the scaled image into a height-by-width grid for MarchSquare; k walks the flat
        // array in the same row order that getPixels filled it.
        int[] pixels = new int[imageWidth * imageHeight];
        image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        int[][] coords = new int[imageHeight][imageWidth];
        int k = 0;
        for (int i = 0; i < imageHeight; i++) {
            for (int j = 0; j < imageWidth; j++) {
                coords[i][j] = pixels[k];
                k += 1;
            }
        }
        MarchSquare marchSquare = new MarchSquare(coords, imageWidth, imageHeight, 0);
        // The perimeter points are in image coordinates; padding is added to each one to place it
        // in the buffer.
        LinkedList<Point> perimeterPoints = marchSquare.walkPerimeter();

        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The shared paint still carries the mask's xfermode, which would otherwise turn the
        // stroke into a mask.
        paint.setColorFilter(null);
        paint.setXfermode(null);
        paint.setPathEffect(new CornerPathEffect(lineCornerRadius));

        Path p = new Path();

        Point firstPoint = perimeterPoints.get(0);
        if (firstPoint != null) {
            p.moveTo(firstPoint.x + padding, firstPoint.y + padding);
            int i = 0;
            for (Point point : perimeterPoints) {
                int pointY = point.y + padding;
                int pointX = point.x + padding;
                // Only every (borderDrawStep + 1)th point becomes a vertex. With a step of 3, the
                // path starts at point 0 and goes to points 4, 8 and 12, and the corner effect
                // smooths the joins.
                if (i > borderDrawStep) {
                    p.lineTo(pointX, pointY);
                    i = 0;
                }
                i += 1;
            }
            canvas.drawPath(p, paint);

            paint.setStyle(Paint.Style.FILL);
            Bitmap transparencyBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas transparencyCanvas = new Canvas(transparencyBitmap);
            transparencyCanvas.drawPath(p, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // DST_IN with the filled outline clears every buffer pixel outside it, including the
            // outer half of the stroke and any shadow beyond it.
            canvas.drawBitmap(transparencyBitmap, 0, 0, paint);

            transparencyBitmap.recycle();
        }
    }
}
