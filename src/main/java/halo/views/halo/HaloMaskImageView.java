/*
 * Abstract image view that crops its BitmapDrawable to the padded content area, clips it with a
 * mask bitmap and lays a shadow bitmap over it. Subclasses only supply the two resource ids. Mask
 * and shadow are loaded once at construction through a static cache keyed by resource id, while
 * the drawable's crop rectangle is recomputed in each onDraw. Drawing happens inside an offscreen
 * layer, so the SRC_IN blend combines the drawable with the mask alone and not with what is
 * already on the canvas.
 */
package halo.views.halo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public abstract class HaloMaskImageView extends ImageView {

  private Paint paint;
  private PaintFlagsDrawFilter drawFilter;

  private RectF contentRect;

  private Bitmap maskBitmap;
  private Rect maskRect;

  private Bitmap drawableBitmap;
  private Rect bitmapRect;

  private Bitmap shadowBitmap;
  private Rect shadowRect;
  private RectF shadowDestRect;

  private PorterDuffXfermode xfermode;

  /**
   * Shared by all instances in the process and never emptied here, so a resource bitmap that
   * loaded once is reused by every later view.
   */
  private static Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

  public HaloMaskImageView(Context context) {
    super(context);
    initPaints();
  }

  public HaloMaskImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public HaloMaskImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints();
  }

  private void initPaints() {
    xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    paint = new Paint();
    drawFilter = new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    contentRect = new RectF();
    maskRect = new Rect();
    bitmapRect = new Rect();
    shadowRect = new Rect();
    shadowDestRect = new RectF();

    maskBitmap = loadBitmap(getContext(), getMaskBitmapId());
    shadowBitmap = loadBitmap(getContext(), getShadowBitmapId());
  }

  /**
   * Synchronized because the cache is a static HashMap shared by every constructor call. Ids of
   * zero or less yield null, which onDraw treats as no mask or no shadow.
   */
  private static synchronized Bitmap loadBitmap(Context context, int resId) {
    Bitmap bmp = null;
    if (resId <= 0) {
      return null;
    }

    if ((bmp = bitmapCache.get(resId)) == null) {
      try {
        Drawable avatarDrawable = context.getResources().getDrawable(resId);
        BitmapDrawable drawable_IsRound = (BitmapDrawable) avatarDrawable;
        bmp = drawable_IsRound.getBitmap();
        bitmapCache.put(resId, bmp);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return bmp;
  }

  // Picks the centered part of the drawable bitmap that matches the content area's aspect ratio.
  private void updateBitmapRect() {
    int pl = getPaddingLeft();
    int pr = getPaddingRight();
    int pt = getPaddingTop();
    int pb = getPaddingBottom();

    // contentRect is the view minus its padding and is the destination for the mask, the drawable
    // and the shadow alike.
    contentRect.set(pl, pt, getWidth() - pr, getHeight() - pb);
    if (maskBitmap != null) {
      maskRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
    }

    float bitmapWidth = drawableBitmap.getWidth();
    float bitmapHeight = drawableBitmap.getHeight();

    float bitmapRatio = bitmapWidth / bitmapHeight;
    float contentRatio = contentRect.width() / contentRect.height();

    // A zero height in the bitmap or content makes its ratio infinite, and a zero content width
    // makes the crop meaningless. In either case the whole bitmap is used.
    if (Float.isInfinite(bitmapRatio) || Float.isInfinite(contentRatio) || contentRect.width() == 0) {
      bitmapRect.set(0, 0, drawableBitmap.getWidth(), drawableBitmap.getHeight());
      return;
    }

    float left = -1;
    float top = -1;
    float right = -1;
    float bottom = -1;

    // Bitmap wider than the content: keep full height and trim the sides. Example: bitmap 400x200
    // (ratio 2), content 100x100 (ratio 1) gives newBitmapWidth 200, left 100, rect
    // (100,0,300,200).
    if (bitmapRatio > contentRatio) {
      float newBitmapWidth = bitmapHeight * contentRatio;
      left = (bitmapWidth - newBitmapWidth) / 2.f;
      top = 0;
      right = left + newBitmapWidth;
      bottom = bitmapHeight;
    } else {
      // Bitmap taller or equal: keep full width and trim top and bottom. Example: bitmap 200x400,
      // content 100x100 gives newBitmapHeight 200, top 100, rect (0,100,200,300).
      float newBitmapHeight = bitmapWidth / contentRatio;
      left = 0;
      top = (bitmapHeight - newBitmapHeight) / 2.0f;
      right = bitmapWidth;
      bottom = top + newBitmapHeight;
    }

    // The int casts truncate, so fractional edges can lose up to a pixel.
    bitmapRect.set((int) left, (int) top, (int) right, (int) bottom);
  }

  /**
   * Get the mask bitmap resource Id
   * 
   * @return resource Id of mask bitmap
   */
  protected abstract int getMaskBitmapId();

  /**
   * Get the shadow bitmap resource Id
   * 
   * @return resource Id of shadow bitmap
   */
  protected abstract int getShadowBitmapId();

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }

    // Stored in a field so updateBitmapRect can read the bitmap's size.
    drawableBitmap = ((BitmapDrawable) drawable).getBitmap();

    if (drawableBitmap == null || drawableBitmap.isRecycled()) {
      return;
    }

    // Filtering and anti-aliasing come from drawFilter, which adds both flags to every draw on
    // this canvas.
    paint.setFilterBitmap(false);
    canvas.setDrawFilter(drawFilter);

    updateBitmapRect();

    int sc = canvas.saveLayer(contentRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

    if (maskBitmap != null) {
      // The mask is drawn first as the destination. With SRC_IN the drawable then appears only
      // where the mask has alpha, taking the mask's shape.
      canvas.drawBitmap(maskBitmap, maskRect, contentRect, paint);

      // Set bitmap Xfermode SRC_IN.
      paint.setXfermode(xfermode);
      canvas.drawBitmap(drawableBitmap, bitmapRect, contentRect, paint);
      // Cleared so the shadow below and later frames draw with normal blending.
      paint.setXfermode(null);
    } else {
      canvas.drawBitmap(drawableBitmap, bitmapRect, contentRect, paint);
    }

    if (shadowBitmap != null) {
      // The whole shadow bitmap is stretched over the content area and drawn on top of the masked
      // image.
      shadowRect.set(0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight());
      shadowDestRect.set(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
      canvas.drawBitmap(shadowBitmap, shadowRect, shadowDestRect, paint);
    }

    // Restoring composites the offscreen layer back onto the view's canvas.
    canvas.restoreToCount(sc);
  }
}
