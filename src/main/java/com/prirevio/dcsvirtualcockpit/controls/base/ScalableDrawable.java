/*
 * Base for parts whose layout Rect is fixed at construction and mapped to screen space on demand
 * by a settable scale and offset.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class ScalableDrawable extends Drawable implements ControlPart
{
   protected float scale = 1f;
   protected Point offset = new Point( 0, 0 );
   protected final Rect bounds;

   public ScalableDrawable( Rect bounds )
   {
      this.bounds = bounds;
   }

   @Override
   public final void setScale( float scale ) { this.scale = scale; }

   public final float getScale() { return scale; }

   @Override
   public final void setOffset( Point offset ) { this.offset = offset; }

   /**
    * Each coordinate is multiplied by scale, truncated toward zero, then offset. For example,
    * (45,90,105,190) at scale 1.5 with offset (10,20) gives (77,155,167,305). A new Rect is
    * returned on every call.
    */
   public final Rect getScaledBounds()
   {
      return new Rect( (int) ( bounds.left * scale ) + offset.x,
                       (int) ( bounds.top * scale ) + offset.y,
                       (int) ( bounds.right * scale ) + offset.x,
                       (int) ( bounds.bottom * scale ) + offset.y );
   }
}
