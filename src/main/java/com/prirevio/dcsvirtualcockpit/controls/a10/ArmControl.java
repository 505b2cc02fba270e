/*
 * Shows a 350 by 720 arming panel with five multi-state switches and keeps their drawn positions
 * in step with the shared CockpitState. The constructor builds each switch from a Rect, an array
 * of Readings and a matching array of images. It then sets the initial positions from
 * positionSettings and registers for network messages. Afterwards only messages of type 11 make
 * the positions be read again; other messages and connection changes are ignored.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.MultiStateButton;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.Reading;

@ControlName( value = "Arming and Flaps" )
public class ArmControl extends DrawableControl implements NetworkListener
{
   /**
    * Shared cockpit state; its positionSettings are the source of every switch position shown
    * here.
    */
   private final CockpitState aircraftState;

   private final MultiStateButton topLeftSwitch;
   private final MultiStateButton topRightSwitch;
   private final MultiStateButton bottomLeftSwitch;
   private final MultiStateButton bottomRightSwitch;
   private final MultiStateButton flapsSwitch;

   public ArmControl( Rect bounds, CockpitState state, boolean configMode )
   {
      super( bounds, configMode );

      aircraftState = state;

      // The instance event is logged only outside config mode.
      if ( ! configMode )
      {
         DCSVirtualCockpitApplication.getAnalytics().logEvent( "instanced_" + getClass().getSimpleName(), null );
      }

      loadImage( R.drawable.armswitchespanel, 350, 720 );

      // Readings and images are listed in matching order, up to down. The three Readings share
      // their first two arguments and differ only in value (.2f, .1f, 0f).
      topLeftSwitch = new MultiStateButton(
         new Rect( 45, 90, 105, 190 ),
         new Reading[]{ new Reading( 0x07, 3001, .2f ), new Reading( 0x07, 3001, .1f ), new Reading( 0x07, 3001, 0f )},
         new int[]{ R.drawable.tristateswitchup, R.drawable.tristateswitchmiddle, R.drawable.tristateswitchdown } );

      addDrawable( topLeftSwitch );

      topRightSwitch = new MultiStateButton(
         new Rect( 215, 90, 275, 190 ),
         new Reading[]{ new Reading( 0x07, 3002, .2f ), new Reading( 0x07, 3002, .1f ), new Reading( 0x07, 3002, 0f )},
         new int[]{ R.drawable.tristateswitchup, R.drawable.tristateswitchmiddle, R.drawable.tristateswitchdown } );

      addDrawable( topRightSwitch );

      bottomLeftSwitch = new MultiStateButton(
         new Rect( 45, 330, 105, 430 ),
         new Reading[]{ new Reading( 0x07, 3003, .2f ), new Reading( 0x07, 3003, .1f ), new Reading( 0x07, 3003, 0f )},
         new int[]{ R.drawable.tristateswitchup, R.drawable.tristateswitchmiddle, R.drawable.tristateswitchdown } );

      addDrawable( bottomLeftSwitch );

      // This switch has two positions, values 1f and 0f, and reuses only the up and down images.
      // refreshSwitches drives it with setToggled rather than setState.
      bottomRightSwitch = new MultiStateButton(
         new Rect( 215, 330, 275, 430 ),
         new Reading[]{ new Reading( 0x07, 3004, 1f ), new Reading( 0x07, 3004, 0f )},
         new int[]{ R.drawable.tristateswitchup, R.drawable.tristateswitchdown } );

      addDrawable( bottomRightSwitch );

      // The flaps lever uses a different first argument and the values 0, 0.5 and 1, paired with
      // the up, middle and down images.
      flapsSwitch = new MultiStateButton(
         new Rect( 60, 505, 160, 705 ),
         new Reading[]{
            new Reading( 0x27, 3002, 0.0f ),
            new Reading( 0x27, 3002, 0.5f ),
            new Reading( 0x27, 3002, 1.0f ) },
         new int[]{ R.drawable.flapsup, R.drawable.flapsmiddle, R.drawable.flapsdown } );

      addDrawable( flapsSwitch );

      // Positions are set before the listener is added, so the switches show the current state as
      // soon as they exist.
      refreshSwitches();

      aircraftState.addListener( this );
   }

   /**
    * Connection changes leave the switches at their last positions.
    */
   @Override
   public final void onStateChanged( boolean connected ) {}

   /**
    * Copies the first, second, third, fourth and mode fields of positionSettings onto the
    * switches. It reads the state as it is at the call and sends nothing.
    */
   private void refreshSwitches()
   {
      topLeftSwitch.setState( aircraftState.positionSettings.first );
      topRightSwitch.setState( aircraftState.positionSettings.second );
      bottomLeftSwitch.setState( aircraftState.positionSettings.third );
      bottomRightSwitch.setToggled(  aircraftState.positionSettings.fourth );
      flapsSwitch.setState(  aircraftState.positionSettings.mode );
   }

   @Override
   public final void onMessage( MessageFrame messageFrame )
   {
      // Only type 11 frames refresh the switches; any other type leaves them as they are.
      if ( messageFrame.type == 11 )
      {
         refreshSwitches();
      }
   }
}
