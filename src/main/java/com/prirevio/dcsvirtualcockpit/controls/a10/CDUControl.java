/*
 * Assembles an on-screen keypad over a 1193 by 1419 background: one ImageStateDrawable showing the
 * STATUS image from the shared CockpitState, followed by 63 PushButtons. Each button is built from
 * a Rect in the background's coordinate space and two Readings on the same first two arguments.
 * The first Reading carries a non-zero value (1f, or -1f for three buttons) and the second carries
 * 0. Parts are gathered in a list in construction order and handed to the base class as one array
 * at the end. Nothing here listens to the network; the screen part reads CockpitState itself when
 * drawn.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ImageStateDrawable;
import com.prirevio.dcsvirtualcockpit.controls.base.PushButton;
import com.prirevio.dcsvirtualcockpit.controls.base.ViewMode;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.network.Reading;

import java.util.ArrayList;
import java.util.List;

@ControlName(value = "CDU")
public class CDUControl extends DrawableControl
{
   public CDUControl(Rect bounds, CockpitState state, boolean configMode)
   {
      super(bounds, configMode);
      // Collects parts in order; the list becomes an array only once, after every part is added.
      List<ControlPart> components = new ArrayList<>();

      // The instance event is logged only for live use, not when the control is created in config
      // mode.
      if (!configMode)
      {
         DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + getClass().getSimpleName(), null);
      }

      // The Rects below are laid out in this same 1193 by 1419 space; the furthest edges reach x
      // 1156 and y 1406.
      loadImage(R.drawable.cdu, 1193, 1419);

      // The 800 by 505 display area comes first in the list. It stays blank until CockpitState is
      // connected and a status image has arrived.
      components.add(new ImageStateDrawable(new Rect(195, 15, 995, 520), ViewMode.STATUS, state));

      // Left column: four buttons at x 113-185 with Readings 3001-3004, top to bottom.
      components.add(new PushButton(new Rect(113, 142, 185, 191), new Reading(0x09, 3001, 1f), new Reading(0x09, 3001, 0)));
      components.add(new PushButton(new Rect(113, 225, 185, 275), new Reading(0x09, 3002, 1f), new Reading(0x09, 3002, 0)));
      components.add(new PushButton(new Rect(113, 307, 185, 357), new Reading(0x09, 3003, 1f), new Reading(0x09, 3003, 0)));
      components.add(new PushButton(new Rect(113, 391, 185, 440), new Reading(0x09, 3004, 1f), new Reading(0x09, 3004, 0)));

      // The right column mirrors the left at x 1007-1080 on the same rows, with 3005-3008.
      components.add(new PushButton(new Rect(1007, 142, 1080, 191), new Reading(0x09, 3005, 1f), new Reading(0x09, 3005, 0)));
      components.add(new PushButton(new Rect(1007, 225, 1080, 275), new Reading(0x09, 3006, 1f), new Reading(0x09, 3006, 0)));
      components.add(new PushButton(new Rect(1007, 307, 1080, 357), new Reading(0x09, 3007, 1f), new Reading(0x09, 3007, 0)));
      components.add(new PushButton(new Rect(1007, 391, 1080, 440), new Reading(0x09, 3008, 1f), new Reading(0x09, 3008, 0)));

      // Row of eight buttons at y 580-655; the first six use 3009-3014 left to right.
      components.add(new PushButton(new Rect(113, 580, 188, 655), new Reading(0x09, 3009, 1f), new Reading(0x09, 3009, 0)));
      components.add(new PushButton(new Rect(237, 580, 318, 655), new Reading(0x09, 3010, 1f), new Reading(0x09, 3010, 0)));
      components.add(new PushButton(new Rect(366, 580, 443, 655), new Reading(0x09, 3011, 1f), new Reading(0x09, 3011, 0)));
      components.add(new PushButton(new Rect(495, 580, 571, 655), new Reading(0x09, 3012, 1f), new Reading(0x09, 3012, 0)));
      components.add(new PushButton(new Rect(616, 580, 692, 655), new Reading(0x09, 3013, 1f), new Reading(0x09, 3013, 0)));
      components.add(new PushButton(new Rect(752, 580, 827, 655), new Reading(0x09, 3014, 1f), new Reading(0x09, 3014, 0)));
      // 3060 and 3061 sit side by side and share the edge x 975. The left one sends -1f and the
      // right one 1f, each on its own number, and both send 0 as their second Reading.
      components.add(new PushButton(new Rect(884, 580, 975, 655), new Reading(0x09, 3060, -1f), new Reading(0x09, 3060, 0)));
      components.add(new PushButton(new Rect(975, 580, 1067, 655), new Reading(0x09, 3061, 1f), new Reading(0x09, 3061, 0)));

      // Four rows of nine keys follow, at y 716, 839, 962 and 1083, with the same column x
      // positions in every row. The numbers don't run across a whole row: the first three columns
      // and the last six come from separate sequences, here 3015-3017 then 3027-3032.
      components.add(new PushButton(new Rect(33, 716, 110, 793), new Reading(0x09, 3015, 1f), new Reading(0x09, 3015, 0)));
      components.add(new PushButton(new Rect(167, 716, 244, 793), new Reading(0x09, 3016, 1f), new Reading(0x09, 3016, 0)));
      components.add(new PushButton(new Rect(301, 716, 379, 793), new Reading(0x09, 3017, 1f), new Reading(0x09, 3017, 0)));
      components.add(new PushButton(new Rect(463, 716, 540, 793), new Reading(0x09, 3027, 1f), new Reading(0x09, 3027, 0)));
      components.add(new PushButton(new Rect(587, 716, 663, 793), new Reading(0x09, 3028, 1f), new Reading(0x09, 3028, 0)));
      components.add(new PushButton(new Rect(710, 716, 786, 793), new Reading(0x09, 3029, 1f), new Reading(0x09, 3029, 0)));
      components.add(new PushButton(new Rect(833, 716, 909, 793), new Reading(0x09, 3030, 1f), new Reading(0x09, 3030, 0)));
      components.add(new PushButton(new Rect(957, 716, 1033, 793), new Reading(0x09, 3031, 1f), new Reading(0x09, 3031, 0)));
      components.add(new PushButton(new Rect(1079, 716, 1156, 793), new Reading(0x09, 3032, 1f), new Reading(0x09, 3032, 0)));

      // Second key row: 3018-3020 in the left three columns, 3033-3038 in the other six.
      components.add(new PushButton(new Rect(33, 839, 110, 917), new Reading(0x09, 3018, 1f), new Reading(0x09, 3018, 0)));
      components.add(new PushButton(new Rect(167, 839, 244, 917), new Reading(0x09, 3019, 1f), new Reading(0x09, 3019, 0)));
      components.add(new PushButton(new Rect(301, 839, 379, 917), new Reading(0x09, 3020, 1f), new Reading(0x09, 3020, 0)));
      components.add(new PushButton(new Rect(463, 839, 540, 917), new Reading(0x09, 3033, 1f), new Reading(0x09, 3033, 0)));
      components.add(new PushButton(new Rect(587, 839, 663, 917), new Reading(0x09, 3034, 1f), new Reading(0x09, 3034, 0)));
      components.add(new PushButton(new Rect(710, 839, 786, 917), new Reading(0x09, 3035, 1f), new Reading(0x09, 3035, 0)));
      components.add(new PushButton(new Rect(833, 839, 909, 917), new Reading(0x09, 3036, 1f), new Reading(0x09, 3036, 0)));
      components.add(new PushButton(new Rect(957, 839, 1033, 917), new Reading(0x09, 3037, 1f), new Reading(0x09, 3037, 0)));
      components.add(new PushButton(new Rect(1079, 839, 1156, 917), new Reading(0x09, 3038, 1f), new Reading(0x09, 3038, 0)));

      // Third key row: 3021-3023, then 3039-3044.
      components.add(new PushButton(new Rect(33, 962, 110, 1039), new Reading(0x09, 3021, 1f), new Reading(0x09, 3021, 0)));
      components.add(new PushButton(new Rect(167, 962, 244, 1039), new Reading(0x09, 3022, 1f), new Reading(0x09, 3022, 0)));
      components.add(new PushButton(new Rect(301, 962, 379, 1039), new Reading(0x09, 3023, 1f), new Reading(0x09, 3023, 0)));
      components.add(new PushButton(new Rect(463, 962, 540, 1039), new Reading(0x09, 3039, 1f), new Reading(0x09, 3039, 0)));
      components.add(new PushButton(new Rect(587, 962, 663, 1039), new Reading(0x09, 3040, 1f), new Reading(0x09, 3040, 0)));
      components.add(new PushButton(new Rect(710, 962, 786, 1039), new Reading(0x09, 3041, 1f), new Reading(0x09, 3041, 0)));
      components.add(new PushButton(new Rect(833, 962, 909, 1039), new Reading(0x09, 3042, 1f), new Reading(0x09, 3042, 0)));
      components.add(new PushButton(new Rect(957, 962, 1033, 1039), new Reading(0x09, 3043, 1f), new Reading(0x09, 3043, 0)));
      components.add(new PushButton(new Rect(1079, 962, 1156, 1039), new Reading(0x09, 3044, 1f), new Reading(0x09, 3044, 0)));

      // Fourth key row: the left three are 3025, 3024, 3026 in that order, so a Rect's x position
      // does not follow its number. Keep each Rect with its own Readings when editing.
      components.add(new PushButton(new Rect(33, 1083, 110, 1161), new Reading(0x09, 3025, 1f), new Reading(0x09, 3025, 0)));
      components.add(new PushButton(new Rect(167, 1083, 244, 1161), new Reading(0x09, 3024, 1f), new Reading(0x09, 3024, 0)));
      components.add(new PushButton(new Rect(301, 1083, 379, 1161), new Reading(0x09, 3026, 1f), new Reading(0x09, 3026, 0)));
      components.add(new PushButton(new Rect(463, 1083, 540, 1161), new Reading(0x09, 3045, 1f), new Reading(0x09, 3045, 0)));
      components.add(new PushButton(new Rect(587, 1083, 663, 1161), new Reading(0x09, 3046, 1f), new Reading(0x09, 3046, 0)));
      components.add(new PushButton(new Rect(710, 1083, 786, 1161), new Reading(0x09, 3047, 1f), new Reading(0x09, 3047, 0)));
      components.add(new PushButton(new Rect(833, 1083, 909, 1161), new Reading(0x09, 3048, 1f), new Reading(0x09, 3048, 0)));
      components.add(new PushButton(new Rect(957, 1083, 1033, 1161), new Reading(0x09, 3049, 1f), new Reading(0x09, 3049, 0)));
      components.add(new PushButton(new Rect(1079, 1083, 1156, 1161), new Reading(0x09, 3050, 1f), new Reading(0x09, 3050, 0)));

      // Four keys at y 1213-1291; in screen order they are 3056, 3057, 3051, 3052.
      components.add(new PushButton(new Rect(491, 1213, 566, 1291), new Reading(0x09, 3056, 1f), new Reading(0x09, 3056, 0)));
      components.add(new PushButton(new Rect(614, 1213, 689, 1291), new Reading(0x09, 3057, 1f), new Reading(0x09, 3057, 0)));
      components.add(new PushButton(new Rect(736, 1213, 813, 1291), new Reading(0x09, 3051, 1f), new Reading(0x09, 3051, 0)));
      components.add(new PushButton(new Rect(859, 1213, 936, 1291), new Reading(0x09, 3052, 1f), new Reading(0x09, 3052, 0)));

      // Left stacked pair split at y 1309: the upper half sends 1f on 3062 and the lower half,
      // next, sends -1f on 3063.
      components.add(new PushButton(new Rect(109, 1220, 190, 1309), new Reading(0x09, 3062, 1f), new Reading(0x09, 3062, 0)));
      components.add(new PushButton(new Rect(109, 1309, 190, 1400), new Reading(0x09, 3063, -1f), new Reading(0x09, 3063, 0)));

      // Right stacked pair with the same layout: 1f on 3066 above and -1f on 3067 below, meeting
      // at y 1309.
      components.add(new PushButton(new Rect(993, 1220, 1074, 1309), new Reading(0x09, 3066, 1f), new Reading(0x09, 3066, 0)));
      components.add(new PushButton(new Rect(993, 1309, 1074, 1400), new Reading(0x09, 3067, -1f), new Reading(0x09, 3067, 0)));

      // Bottom row of three, ending at y 1406, the lowest edge of any part.
      components.add(new PushButton(new Rect(303, 1330, 379, 1406), new Reading(0x09, 3055, 1f), new Reading(0x09, 3055, 0)));
      components.add(new PushButton(new Rect(736, 1330, 813, 1406), new Reading(0x09, 3058, 1f), new Reading(0x09, 3058, 0)));
      components.add(new PushButton(new Rect(866, 1330, 942, 1406), new Reading(0x09, 3059, 1f), new Reading(0x09, 3059, 0)));

      // toArray fills the presized array in list order, so the display area stays first and the
      // buttons follow in the order they were added.
      ControlPart[] controlParts = new ControlPart[components.size()];
      components.toArray(controlParts);
      addDrawables(controlParts);
   }
}
