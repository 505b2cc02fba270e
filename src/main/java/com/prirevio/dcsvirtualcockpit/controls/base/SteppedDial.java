/*
 * Draws one bitmap rotated to the angle of the current step and turns touches into step changes. A
 * tap inside the scaled bounds advances one step, and a vertical drag past a density-scaled
 * threshold moves one step up or down. Each change returns a list holding the new step's command;
 * otherwise the list is empty. At most one step is taken per touch, because listening stops after
 * the first change.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.utilities.DisplayUtils;
import com.prirevio.dcsvirtualcockpit.utilities.IndexUtils;

import java.util.ArrayList;

public final class SteppedDial extends ScalableDrawable implements TouchCommandSource
{
   private final String label = "SteppedDial";

   /**
    * 15 times the value DisplayUtils.getDensity returns, for example 30 pixels when it returns 2.
    */
   private final int dragThreshold;

   /**
    * Must hold at least one step, because draw indexes steps[position] and position starts at 0.
    */
   private IndexedCommand[] steps;
   private int position;
   private Bitmap image;

   /**
    * Touch state across events. listen is true while a touch that began inside the bounds can
    * still act, ignore blocks the tap step once a drag step was taken, and touchStart holds the
    * DOWN point.
    */
   boolean listen;
   boolean ignore;
   Point touchStart;

   public SteppedDial( Rect bounds, IndexedCommand[] steps, int imageResource )
   {
      super( bounds );

      this.steps = steps;
      this.position = 0;
      this.image = DCSVirtualCockpitApplication.loadBitmap( imageResource );
      this.dragThreshold = (int) ( DisplayUtils.getDensity( DCSVirtualCockpitApplication.getAppContext() ) * 15f );
   }

   /**
    * Builds the square bounds around the centre; for example, centre (100,100) with radius 40
    * gives (60,60,140,140).
    */
   public SteppedDial( Point centerPoint, int radius, IndexedCommand[] steps, int imageResource )
   {
      this( new Rect( centerPoint.x - radius, centerPoint.y - radius, centerPoint.x + radius, centerPoint.y + radius ),
            steps, imageResource );
   }

   @Override
   public final void draw( Canvas canvas )
   {
      canvas.save();

      // The step angle is the rotation in degrees about the scaled centre. Save and restore keep
      // the rotation from affecting later drawing.
      canvas.rotate( steps[position].angle, getScaledBounds().exactCenterX(), getScaledBounds().exactCenterY() );

      canvas.drawBitmap(
            image,
            new Rect( 0, 0, image.getWidth(), image.getHeight() ),
            getScaledBounds(),
            DCSVirtualCockpitApplication.getPaint() );

      canvas.restore();
   }

   @Override
   public final void setAlpha( int alpha ) {}

   @Override
   public final void setColorFilter( ColorFilter cf ) {}

   @Override
   public final int getOpacity() { return PixelFormat.TRANSLUCENT; }

   public final synchronized void setPosition( int position )
   {
      // The position wraps: past the last step gives 0, below 0 gives the last step.
      this.position = IndexUtils.wrap( steps.length - 1, position );
   }

   @Override
   public final synchronized ArrayList<Reading> handleTouch( MotionEvent event )
   {
      ArrayList<Reading> touchCommands = new ArrayList<>();
      Point touchPoint = new Point( (int) event.getX(), (int) event.getY() );

      // getAction() is compared unmasked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP from
      // another finger match no case and return an empty list.
      switch ( event.getAction() )
      {
         case MotionEvent.ACTION_DOWN:
            // A DOWN outside the bounds clears listen, so the rest of that touch is ignored.
            listen = getScaledBounds().contains( touchPoint.x, touchPoint.y );

            if ( listen )
            {
               touchStart = touchPoint;
               ignore = false;
            }
            break;

         case MotionEvent.ACTION_UP:
            // Tap: a touch that ended without a drag step advances one step, wrapping from the
            // last step to 0.
            if ( ( listen ) && ( !ignore ) )
            {
               setPosition( position + 1 );
               touchCommands.add( steps[position].command );
               ignore = true;
            }

            listen = false;
            touchStart = null;
            break;

         case MotionEvent.ACTION_MOVE:
            if ( listen )
            {
               boolean changed = false;

               // Screen y grows downward, so a drag upward beyond the threshold advances and a
               // drag downward goes back. With threshold 30 and DOWN at y 500, a MOVE to 465 gives
               // -35 and a step of +1, while a MOVE to 520 gives only 20 and changes nothing.
               if ( ( touchPoint.y - touchStart.y ) < -dragThreshold )
               {
                  setPosition( position + 1 );
                  changed = true;
               }
               else if ( ( touchPoint.y - touchStart.y ) > dragThreshold )
               {
                  setPosition( position - 1 );
                  changed = true;
               }

               // After one step the touch stops listening, so a long drag gives one step and the
               // following UP adds none.
               if ( ( changed ) )
               {
                  touchCommands.add( steps[position].command );
                  listen = false;
                  touchStart = null;
                  ignore = true;
               }
            }
            break;
      }

      return touchCommands;
   }
}
