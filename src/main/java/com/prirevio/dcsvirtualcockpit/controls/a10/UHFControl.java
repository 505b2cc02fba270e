/*
 * Builds a touch panel of dials, buttons and text readouts drawn over one background image, and
 * keeps it in step with the shared CockpitState. The constructor places each part at fixed pixel
 * points. Every Reading it builds carries 54 as its first argument. It then registers the panel as
 * a model listener and fills the readouts once. After that, each message frame of type 11 runs
 * updateDisplay, which copies model.speedInfo into the readouts and the dial positions, and a lost
 * connection resets the digit readouts to dashes.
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
import com.prirevio.dcsvirtualcockpit.network.state.CockpitState;
import com.prirevio.dcsvirtualcockpit.controls.base.ControlName;
import com.prirevio.dcsvirtualcockpit.controls.base.BitmapButton;
import com.prirevio.dcsvirtualcockpit.controls.base.FluidDial;
import com.prirevio.dcsvirtualcockpit.controls.base.IndexedCommand;
import com.prirevio.dcsvirtualcockpit.controls.base.DrawableControl;
import com.prirevio.dcsvirtualcockpit.controls.base.SteppedDial;

@ControlName(value = "UHF")
public class UHFControl extends DrawableControl implements NetworkListener
{
    private final CockpitState model;
    /**
     * The eight SteppedDials are kept as fields because updateDisplay moves each one to a position
     * read from model.speedInfo.
     */
    private final SteppedDial leftDial;
    private final SteppedDial rightDial;
    private final SteppedDial channelDial;
    private final SteppedDial freqDial1;
    private final SteppedDial freqDial2;
    private final SteppedDial freqDial3;
    private final SteppedDial freqDial4;
    private final SteppedDial bandDial;
    private final FluidDial blankDial;
    /**
     * Five readouts: indices 0 to 3 show one character each and index 4 shows two, which matches
     * how updateDisplay slices the text.
     */
    private final TextDrawable[] digitDisplays;
    private final TextDrawable titleDisplay;

    public UHFControl ( final Rect bounds, final CockpitState model, boolean configMode )
    {
        super( bounds, configMode );

        this.model = model;

        // Analytics are logged only for live panels, not for ones built in config mode.
        if ( !configMode )
        {
            DCSVirtualCockpitApplication.getAnalytics().logEvent( "instanced_" + getClass().getSimpleName(), null );
        }

        loadImage( R.drawable.uhfpanel, 692, 634 );

        // Each IndexedCommand pairs a number with a Reading. Here the three entries send 0.0, 0.1
        // and 0.2 on id 3007, so the Reading value steps by 0.1 per position.
        leftDial = new SteppedDial(
                new Point( 566, 577 ),
                45,
                new IndexedCommand[] {
                        new IndexedCommand( 280, new Reading( 54, 3007, 0.0f ) ),
                        new IndexedCommand( 0, new Reading( 54, 3007, 0.1f ) ),
                        new IndexedCommand( 75, new Reading( 54, 3007, 0.2f ) ),
                },
                R.drawable.diald360 );

        addDrawable( leftDial );

        // This dial has four positions, with Reading values 0.0 to 0.3. Its position also gates
        // the readouts, because position 0 blanks them in updateDisplay.
        rightDial = new SteppedDial(
                new Point( 140, 577 ),
                45,
                new IndexedCommand[] {
                        new IndexedCommand( 280, new Reading( 54, 3008, 0.0f ) ),
                        new IndexedCommand( 335, new Reading( 54, 3008, 0.1f ) ),
                        new IndexedCommand( 25, new Reading( 54, 3008, 0.2f ) ),
                        new IndexedCommand( 80, new Reading( 54, 3008, 0.3f ) ),
                },
                R.drawable.diald360 );

        addDrawable( rightDial );

        channelDial = new SteppedDial(
                new Point( 65, 398 ),
                35,
                new IndexedCommand[] {
                        new IndexedCommand( 225, new Reading( 54, 3002, 0.0f ) ),
                        new IndexedCommand( 270, new Reading( 54, 3002, 0.1f ) ),
                        new IndexedCommand( 315, new Reading( 54, 3002, 0.2f ) ),
                },
                R.drawable.uhffrequencydial );

        addDrawable( channelDial );

        // Frequency dials 1 to 3 get ten entries each. Entry i has first value i*36 (0, 36 … 324,
        // an even split of 360) and Reading value i*0.1, so entry 7 is (252, 0.7).
        final IndexedCommand[] freqDialCommands1 = new IndexedCommand[10];

        for ( int i = 0; i < freqDialCommands1.length; i++ )
        {
            freqDialCommands1[i] = new IndexedCommand( i * 36, new Reading( 54, 3003, i * 0.1f ) );
        }

        final IndexedCommand[] freqDialCommands2 = new IndexedCommand[10];

        for ( int i = 0; i < freqDialCommands2.length; i++ )
        {
            freqDialCommands2[i] = new IndexedCommand( i * 36, new Reading( 54, 3004, i * 0.1f ) );
        }

        final IndexedCommand[] freqDialCommands3 = new IndexedCommand[10];

        for ( int i = 0; i < freqDialCommands3.length; i++ )
        {
            freqDialCommands3[i] = new IndexedCommand( i * 36, new Reading( 54, 3005, i * 0.1f ) );
        }

        // The fourth dial has only four entries. It keeps the step of 36, giving first values 0,
        // 36, 72 and 108 with Reading values 0.0 to 0.3.
        final IndexedCommand[] freqDialCommands4 = new IndexedCommand[4];

        for ( int i = 0; i < freqDialCommands4.length; i++ )
        {
            freqDialCommands4[i] = new IndexedCommand( i * 36, new Reading( 54, 3006, i * 0.1f ) );
        }

        freqDial1 = new SteppedDial( new Point( 195, 398 ), 35, freqDialCommands1, R.drawable.uhffrequencydial );
        freqDial2 = new SteppedDial( new Point( 349, 398 ), 35, freqDialCommands2, R.drawable.uhffrequencydial );
        freqDial3 = new SteppedDial( new Point( 495, 398 ), 35, freqDialCommands3, R.drawable.uhffrequencydial );
        freqDial4 = new SteppedDial( new Point( 618, 398 ), 35, freqDialCommands4, R.drawable.uhffrequencydial );

        addDrawable( freqDial1 );
        addDrawable( freqDial2 );
        addDrawable( freqDial3 );
        addDrawable( freqDial4 );

        // Twenty entries at half the step: the first value is i*18 (0 to 342) and the Reading
        // value is i*0.05 (0 to 0.95), so entry 10 is (180, 0.5).
        final IndexedCommand[] bandDialCommands = new IndexedCommand[20];

        for ( int i = 0; i < bandDialCommands.length; i++ )
        {
            bandDialCommands[i] = new IndexedCommand( i * 18, new Reading( 54, 3001, i * 0.05f ) );
        }

        bandDial = new SteppedDial(
                new Point( 625, 110 ),
                45,
                bandDialCommands,
                R.drawable.dialbnomark );

        addDrawable( bandDial );

        blankDial = new FluidDial( new Point( 359, 527 ), 25, 54, 3011, R.drawable.blankgraydial );

        addDrawable( blankDial );

        // Each button gets two Readings on the same ids, one with 1.0 and one with 0.0.
        addDrawable( new BitmapButton( new Rect( 100, 222, 155, 277 ), R.drawable.smallblackbutton,
                new Reading( 54, 3012, 1.0f ), new Reading( 54, 3012, 0.0f ) ) );

        addDrawable( new BitmapButton( new Rect( 555, 222, 610, 277 ), R.drawable.smallblackbutton,
                new Reading( 54, 3013, 1.0f ), new Reading( 54, 3013, 0.0f ) ) );

        final Paint paint = new Paint();
        paint.setColor( Color.WHITE );
        paint.setAntiAlias( true );
        paint.setSubpixelText( true );
        paint.setTextSize( 60 );
        paint.setTextAlign( Paint.Align.CENTER );

        digitDisplays = new TextDrawable[5];
        // Each Rect has equal left and right, so it marks a single x column over a 56-pixel-high
        // band rather than a box. The fifth readout starts as two dashes because it shows two
        // characters.
        digitDisplays[0] = new TextDrawable( new Rect( 250, 225, 250, 281 ), "-", paint );
        digitDisplays[1] = new TextDrawable( new Rect( 293, 225, 293, 281 ), "-", paint );
        digitDisplays[2] = new TextDrawable( new Rect( 336, 225, 336, 281 ), "-", paint );
        digitDisplays[3] = new TextDrawable( new Rect( 380, 225, 380, 281 ), "-", paint );
        digitDisplays[4] = new TextDrawable( new Rect( 445, 225, 445, 281 ), "--", paint );

        addDrawables( digitDisplays );

        // The same Paint instance is set to size 40 before the title readout is built.
        paint.setTextSize( 40 );

        titleDisplay = new TextDrawable( new Rect( 466, 87, 466, 133 ), "--", paint );
        addDrawable( titleDisplay );

        // Registered only after every final field is assigned, because a callback runs
        // updateDisplay and reads them.
        this.model.addListener( this );

        // Fills the readouts from the current model at once instead of waiting for the first type
        // 11 frame.
        updateDisplay();
    }

    /**
     * Text readouts are filled first, then every SteppedDial field is moved. The dial positions
     * are set in both branches, so a blanked panel still shows its dials in place.
     */
    private void updateDisplay ()
    {
        // the right dial at position 0 blanks all text displays
        if ( model.speedInfo.rightPosition == 0 )
        {
            for ( int i = 0; i < digitDisplays.length; i++ )
            {
                digitDisplays[i].text = "";
            }

            titleDisplay.text = "";
        }

        else
        {
            for ( int i = 0; i < digitDisplays.length; i++ )
            {
                // Indices 0 to 3 take one character each and index 4 takes two, so text must hold
                // at least six characters. For example, "251750" gives "2", "5", "1", "7" and
                // "50", and a shorter string makes substring throw.
                digitDisplays[i].text = model.speedInfo.text.substring( i, i + ( i == digitDisplays.length - 1 ? 2 : 1 ) );
            }

            titleDisplay.text = model.speedInfo.title;
        }

        channelDial.setPosition( model.speedInfo.channelPosition );
        freqDial1.setPosition( model.speedInfo.digit1 );
        freqDial2.setPosition( model.speedInfo.digit2 );
        freqDial3.setPosition( model.speedInfo.digit3 );
        freqDial4.setPosition( model.speedInfo.digit4 );
        bandDial.setPosition( model.speedInfo.bandPosition );
        leftDial.setPosition( model.speedInfo.leftPosition );
        rightDial.setPosition( model.speedInfo.rightPosition );
    }

    @Override
    public final void onStateChanged ( boolean isConnected )
    {
        // Only a disconnect changes anything here. Every digit readout, including the
        // two-character one, becomes a single dash, while the title keeps its text until the next
        // type 11 frame.
        if ( !isConnected )
        {
            for ( int i = 0; i < digitDisplays.length; i++ )
            {
                digitDisplays[i].text = "-";
            }
        }
    }

    @Override
    public final void onMessage ( final MessageFrame frame )
    {
        // Only frames of type 11 cause a refresh; all others are ignored.
        if ( frame.type == 11 )
        {
            updateDisplay();
        }
    }
}
