/*
 * Builds a small control whose only live part is an ImageStateDrawable covering the whole 377 by
 * 242 placeholder, showing the STATUS image from the shared CockpitState. It has no touch targets.
 * Parts are collected in a list and passed to the base class as one array.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ImageStateDrawable;
import com.prirevio.dcsvirtualcockpit.controls.base.ViewMode;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;

import java.util.ArrayList;
import java.util.List;

@ControlName( value = "CDU - Export only" )
public class CDUExportOnlyControl extends DrawableControl
{
   public CDUExportOnlyControl( Rect bounds, CockpitState state, boolean configMode )
   {
      super( bounds, configMode );
      List<ControlPart> components = new ArrayList<>();

      if ( ! configMode )
      {
         DCSVirtualCockpitApplication.getAnalytics().logEvent( "instanced_" + getClass().getSimpleName(), null );
      }

      loadImage( R.drawable.exportonlyplaceholder, 377, 242 );

      // The image part spans the full 0,0 to 377,242 area, so the status image is stretched to
      // that size whatever its own dimensions.
      components.add( new ImageStateDrawable( new Rect( 0, 0, 377, 242 ), ViewMode.STATUS, state ) );

      // Only in config mode, a light grey, anti-aliased, left-aligned 30f label is added after the
      // image part, so it comes later in the array.
      if ( configMode )
      {
         Paint paint = new Paint();
         paint.setColor( Color.LTGRAY );
         paint.setStyle( Paint.Style.FILL );
         paint.setTextSize( 30f );
         paint.setSubpixelText( true );
         paint.setAntiAlias( true );
         paint.setTextAlign( Paint.Align.LEFT );

         components.add( new TextDrawable( new Rect( 60, 60, 0, 0 ), "CDU - Export", paint ) );
      }

      ControlPart[] controlParts = new ControlPart[components.size()];
      components.toArray( controlParts );
      addDrawables( controlParts );
   }
}
