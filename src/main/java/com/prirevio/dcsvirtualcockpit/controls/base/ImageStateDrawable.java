/*
 * Draws an image received over the network for one of three views, chosen by viewMode, into its
 * scaled bounds. Each draw checks the matching has-flag on the shared CockpitState. When the flag
 * is set, the draw clears it, decodes that view's bytes and replaces the cached bitmap, so each
 * received image is decoded once and then redrawn from cache.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

public final class ImageStateDrawable extends ScalableDrawable
{
   private final CockpitState state;
   private final int viewMode;
   /**
    * Last decoded image. It is null until the first decode, and null again if decoding fails,
    * since decodeByteArray returns null for data it cannot decode.
    */
   private Bitmap bitmap;

   public ImageStateDrawable( Rect bounds, int viewMode, CockpitState state )
   {
      super( bounds );

      this.viewMode = viewMode;
      this.state = state;
   }

   @Override
   public final void draw( Canvas canvas )
   {
      final Rect rect = getScaledBounds();

      // Until the state is connected nothing is drawn, not even a bitmap decoded earlier.
      if ( state.connected )
      {
         // Stays null when no new image is pending or viewMode matches none of the three views,
         // and then the cached bitmap is kept.
         byte[] buffer = null;

         // take the pending image of the selected view, if a new one has arrived
         if ( viewMode == ViewMode.STATUS )
         {
            if ( state.hasStatus )
            {
               state.hasStatus = false;
               buffer = state.statusBytes;
            }
         }
         else if ( viewMode == ViewMode.FLAGS )
         {
            if ( state.hasFlags )
            {
               state.hasFlags = false;
               buffer = state.flagsBytes;
            }
         }
         else if ( viewMode == ViewMode.PANEL )
         {
            if ( state.hasPanel )
            {
               state.hasPanel = false;
               buffer = state.panelBytes;
            }
         }

         if ( buffer != null )
         {
            // The old bitmap's memory is released before the reference is replaced; it is not
            // drawn again.
            if ( bitmap != null ) { bitmap.recycle(); }
            bitmap = BitmapFactory.decodeByteArray( buffer, 0, buffer.length, DCSVirtualCockpitApplication.getDecodeOptions() );
         }

         if ( bitmap != null )
         {
            // The whole source bitmap is stretched into the scaled bounds, for example a 400 by
            // 250 image into an 800 by 505 rect.
            canvas.drawBitmap( bitmap, new Rect( 0, 0, bitmap.getWidth(), bitmap.getHeight() ), rect, DCSVirtualCockpitApplication.getPaint() );
         }
      }
   }

   @Override
   public final void setAlpha( int alpha ) {}

   @Override
   public final void setColorFilter( ColorFilter cf ) {}

   @Override
   public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
