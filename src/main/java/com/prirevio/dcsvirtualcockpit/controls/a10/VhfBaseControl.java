/*
 * Builds one VHF radio panel over a background image and keeps its readouts in step with the
 * shared CockpitState; the AM and FM subclasses differ only in the flag they pass. The flag fixes
 * deviceId, chooses light or dark dial images, and later chooses which ClockInfo updateDisplay
 * reads. The constructor places the parts, registers the listener last and fills the readouts
 * once. After that, type 11 frames refresh the four readouts, the title and the two SteppedDials,
 * and the frequency knobs are not moved back.
 */
package com.prirevio.dcsvirtualcockpit.controls.a10;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.network.Reading;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;
import com.prirevio.dcsvirtualcockpit.network.state.ClockInfo;
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.BitmapButton;
import com.prirevio.dcsvirtualcockpit.controls.base.CommandDial;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.FluidDial;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;

/**
 * Shared VHF panel for the AM and FM variants. isPrimary selects the device id, the
 * clock source and the dial images.
 */
public class VhfBaseControl extends DrawableControl implements NetworkListener
{
    private final CockpitState model;
    private final SteppedDial leftDial;
    private final SteppedDial rightDial;
    private final FluidDial blankDial;
    private final TextDrawable[] digitDisplays;
    private final TextDrawable titleDisplay;
    private final int deviceId;
    /**
     * Kept after construction because updateDisplay uses it to pick primaryClock or
     * secondaryClock.
     */
    private final boolean primary;

    public VhfBaseControl ( final Rect bounds, final CockpitState model, boolean configMode,  boolean isPrimary )
    {
        super( bounds, configMode );

        this.model = model;
        // Must be assigned before deviceId, which is computed from this field rather than from the
        // parameter.
        this.primary = isPrimary;

        if ( !configMode )
        {
            DCSVirtualCockpitApplication.getAnalytics().logEvent( "instanced_" + getClass().getSimpleName(), null );
        }

        loadImage( R.drawable.vhfpanel, 694, 386 );

        // Every Reading below uses this as its first argument, so the two panels send to separate
        // devices (55 or 56).
        deviceId = primary ? 55 : 56;

        // Three positions send 0.0, 0.1 and 0.2 on command 3003. The image is dialc for the
        // primary panel and dialcdark otherwise.
        leftDial = new SteppedDial(
                new Point( 610, 287 ),
                45,
                new IndexedCommand[] {
                        new IndexedCommand( 225, new Reading( deviceId, 3003, 0.0f ) ),
                        new IndexedCommand( 270, new Reading( deviceId, 3003, 0.1f ) ),
                        new IndexedCommand( 315, new Reading( deviceId, 3003, 0.2f ) ),
                },
                isPrimary ? R.drawable.dialc : R.drawable.dialcdark );
        addDrawable( leftDial );

        rightDial = new SteppedDial(
                new Point( 106, 322 ),
                45,
                new IndexedCommand[] {
                        new IndexedCommand( 315, new Reading( deviceId, 3004, 0.0f ) ),
                        new IndexedCommand( 0, new Reading( deviceId, 3004, 0.1f ) ),
                        new IndexedCommand( 40, new Reading( deviceId, 3004, 0.2f ) ),
                        new IndexedCommand( 90, new Reading( deviceId, 3004, 0.3f ) ),
                },
                isPrimary ? R.drawable.dialc : R.drawable.dialcdark );
        addDrawable( rightDial );

        // The frequency knobs are locals, not fields. Each is built with a +0.1 and a -0.1 Reading
        // on its own command id (3009, 3011, 3013, 3015), and updateDisplay never touches them.
        CommandDial freqDial1 = new CommandDial(
                new Point( 215, 155 ),
                25,
                new Reading( deviceId, 3009, 0.1f ),
                new Reading( deviceId, 3009, -0.1f ),
                isPrimary ? R.drawable.blankgraydial : R.drawable.blankdarkgraydial );
        addDrawable( freqDial1 );

        CommandDial freqDial2 = new CommandDial(
                new Point( 335, 155 ),
                25,
                new Reading( deviceId, 3011, 0.1f ),
                new Reading( deviceId, 3011, -0.1f ),
                isPrimary ? R.drawable.blankgraydial : R.drawable.blankdarkgraydial );
        addDrawable( freqDial2 );

        CommandDial freqDial3 = new CommandDial(
                new Point( 455, 155 ),
                25,
                new Reading( deviceId, 3013, 0.1f ),
                new Reading( deviceId, 3013, -0.1f ),
                isPrimary ? R.drawable.blankgraydial : R.drawable.blankdarkgraydial );
        addDrawable( freqDial3 );

        // The fourth knob steps by 0.25 each way instead of 0.1.
        CommandDial freqDial4 = new CommandDial(
                new Point( 575, 155 ),
                25,
                new Reading( deviceId, 3015, 0.25f ),
                new Reading( deviceId, 3015, -0.25f ),
                isPrimary ? R.drawable.blankgraydial : R.drawable.blankdarkgraydial );
        addDrawable( freqDial4 );

        // Unlike the other knobs, this one always takes the dark gray image, whatever the flag.
        blankDial = new FluidDial( new Point( 95, 64 ), 25, deviceId, 3005, R.drawable.blankdarkgraydial );
        addDrawable( blankDial );

        // This button is built from a Point and two values of 50 rather than a Rect. It carries a
        // 1.0 and a 0.0 Reading on command 3006.
        addDrawable( new BitmapButton( new Point( 263, 325 ),
                50,
                50,
                R.drawable.smallblackbutton,
                new Reading( deviceId, 3006, 1.0f ),
                new Reading( deviceId, 3006, 0.0f ) ) );

        final Paint digitPaint = new Paint();
        digitPaint.setColor( Color.WHITE );
        digitPaint.setAntiAlias( true );
        digitPaint.setSubpixelText( true );
        digitPaint.setTextSize( 36 );
        digitPaint.setTextAlign( Paint.Align.CENTER );

        digitDisplays = new TextDrawable[4];

        // Readouts 0 to 2 sit at x = 215 + i*120, that is 215, 335 and 455, the same x values as
        // the first three knobs. The fourth is placed at 575 outside the loop, matching the fourth
        // knob, and starts as two dashes.
        for ( int i = 0; i < 3; i++ )
        {
            digitDisplays[i] = new TextDrawable(
                    new Rect( 215 + i * 120, 48, 215 + i * 120, 96 ),
                    "-", digitPaint );
        }

        digitDisplays[3] = new TextDrawable( new Rect( 575, 48, 575, 96 ), "--", digitPaint );
        addDrawables( digitDisplays );

        // The title reuses digitPaint, so it is drawn at size 36 as well.
        titleDisplay = new TextDrawable( new Rect( 409, 278, 409, 328 ), "--", digitPaint );
        addDrawable( titleDisplay );

        // The two triangle buttons send -0.01 and +0.01 on command 3001 and pass null as the
        // second Reading.
        addDrawable( new BitmapButton( new Point( 350, 295 ),
                40,
                40,
                R.drawable.triangleleft,
                new Reading( deviceId, 3001, -0.01f ),
                null ) );

        addDrawable( new BitmapButton( new Point( 465, 295 ),
                40,
                40,
                R.drawable.triangleright,
                new Reading( deviceId, 3001, 0.01f ),
                null ) );

        // Registered after every final field is set, because a callback runs updateDisplay.
        this.model.addListener( this );

        updateDisplay();
    }

    /**
     * Reads the ClockInfo chosen by the flag, copies its four time fields and suffix into the
     * readouts, then moves both SteppedDials.
     */
    private void updateDisplay ()
    {
        ClockInfo clock = this.primary ? model.primaryClock : model.secondaryClock;

        digitDisplays[0].text = clock.hours;
        digitDisplays[1].text = clock.minutes;
        digitDisplays[2].text = clock.seconds;
        digitDisplays[3].text = clock.fraction;
        titleDisplay.text = clock.suffix;
        // rightDial follows clock.rightPosition and leftDial follows clock.leftPosition.
        rightDial.setPosition( clock.rightPosition );
        leftDial.setPosition( clock.leftPosition );
    }

    @Override
    public final void onStateChanged ( boolean isConnected )
    {
        // On disconnect each of the four readouts becomes a single dash, including the fourth,
        // which started as two. The title and the dials keep their last state until the next type
        // 11 frame.
        if ( !isConnected )
        {
            for ( int i = 0; i < digitDisplays.length; i++ )
            {
                digitDisplays[i].text = "-";
            }
        }
    }

    @Override
    public final void onMessage ( MessageFrame frame )
    {
        // Any other frame type is ignored.
        if ( frame.type == 11 )
        {
            updateDisplay();
        }
    }
}
