/*
 * When reversed, maps '1' to 0 and anything else to 2; otherwise maps '2' to 0, '1' to 1 and
 * anything else to 2.
 */
package com.prirevio.dcsvirtualcockpit.controls.base;

public final class SwitchPositions
{
   public static int parsePosition( char indicator, boolean reverse )
   {
      if ( reverse )
      {
         return ( indicator == '1' ) ? 0 : 2;
      }
      else
      {
         return ( indicator == '2' ) ? 0 : ( indicator == '1' ) ? 1 : 2;
      }
   }
}
