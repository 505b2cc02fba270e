/*
 * Shows a 973 x 973 placeholder image for an MFCD whose picture is exported rather than drawn with
 * buttons. An ImageStateDrawable covers the whole image in FLAGS mode for the left side or PANEL
 * mode for the right. In config mode a caption naming the side is also drawn. The control has no
 * buttons, no dial and no listener; the left and right subclasses only fix the side.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlPart;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.ImageStateDrawable;
import com.prirevio.dcsvirtualcockpit.controls.base.ViewMode;

import java.util.ArrayList;
import java.util.List;

class ExportOnlyMFCDControl extends DrawableControl
{
    private final MFCDSide side;

    ExportOnlyMFCDControl(final Rect bounds, final CockpitState state, final MFCDSide side, boolean configMode)
    {
        super(bounds, configMode);

        this.side = side;

        // This local list shadows the inherited drawables field; parts gathered here reach the
        // control only through addDrawables at the end.
        List<ControlPart> drawables = new ArrayList<>();

        if(!configMode)
            DCSVirtualCockpitApplication.getAnalytics().logEvent("instanced_" + this.getClass().getSimpleName(), null);

        loadImage(R.drawable.exportonlyplaceholder, 973, 973);

        // The view covers the whole 973 x 973 image. The side picks FLAGS or PANEL.
        drawables.add(new ImageStateDrawable(new Rect(0, 0, 973, 973), side == MFCDSide.LEFT ? ViewMode.FLAGS : ViewMode.PANEL, state));

        // The side caption exists only in config mode (the layout editor).
        if(configMode) {
            final Paint textPaint = new Paint();
            textPaint.setColor(Color.LTGRAY);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(30.0f);
            textPaint.setSubpixelText(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);

            drawables.add(new TextDrawable(new Rect(120, 120, 0, 0),
                    side == MFCDSide.LEFT ? "Left MFCD - Export" : "Right MFCD - Export", textPaint));
        }

        // The view and the optional caption are added in one batch, so the caption comes after the
        // view.
        ControlPart[] parts = new ControlPart[drawables.size()];
        drawables.toArray(parts);
        addDrawables(parts);
    }
}
