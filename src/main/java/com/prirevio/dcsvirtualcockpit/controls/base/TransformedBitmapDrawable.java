/*
 * Draws a bitmap into a fixed layout Rect mapped to screen space by scale and offset, using the
 * same arithmetic as ScalableDrawable but on top of BitmapDrawable.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public final class TransformedBitmapDrawable extends BitmapDrawable implements ControlPart
{
   protected float scale = 1f;
   protected Point offset = new Point( 0, 0 );
   protected final Rect bounds;

   public TransformedBitmapDrawable( Rect bounds, Resources resources, Bitmap bitmap )
   {
      super( resources, bitmap );

      this.bounds = bounds;
   }

   @Override
   public final void setScale( float scale ) { this.scale = scale; }

   @Override
   public final void setOffset( Point offset ) { this.offset = offset; }

   @Override
   public final void draw( Canvas canvas )
   {
      // Bounds are recomputed on every draw, truncating after scaling and then adding the offset,
      // so changes to scale or offset show on the next draw. super.draw then paints the bitmap
      // into these bounds.
      setBounds( new Rect( (int) ( bounds.left * scale ) + offset.x,
                           (int) ( bounds.top * scale ) + offset.y,
                           (int) ( bounds.right * scale ) + offset.x,
                           (int) ( bounds.bottom * scale ) + offset.y ) );
      super.draw( canvas );
   }
}
