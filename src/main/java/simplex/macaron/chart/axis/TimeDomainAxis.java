/*
 * Horizontal time axis whose data values are item indices. setRange supplies index bounds, and
 * toCoordinate maps them linearly across the data area's width. computeTicks walks the items from
 * last to first, asks the AxisFormatter which ones are aligned, and drops labels that would
 * overlap. drawLabels, drawGrid and drawTickMarks each recompute the ticks from the current
 * dataset. The dataset must be an AbstractTimeDataset, and a DateSeries for toDateCoordinate.
 * setRange must run before drawing, because the scale divides by upper minus lower.
 */
package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.AxisRenderer;
import simplex.macaron.chart.TimeAxisFormatter;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.DateSeries;
import simplex.macaron.chart.event.DatasetConsumer;
import simplex.macaron.chart.event.DatasetProvider;
import simplex.macaron.chart.util.TextUtility;

public final class TimeDomainAxis extends DateAxis implements AxisRenderer, DatasetConsumer
{
	/**
	 * A tick that has been placed: its pixel x coordinate and the date shown at it.
	 */
	private final class Tick
	{
		public float	coordinate;
		public Date		date;
	}

	/**
	 * Horizontal placement of each label within its zero-width area at the tick; it is centred by
	 * default.
	 */
	public TextUtility.HorizontalAlignment	horizontalAlignment	= TextUtility.HorizontalAlignment.CENTER;
	private AxisFormatter formatter = new TimeAxisFormatter();


	@Override
	public final double toValue ( final float coord, final RectF dataArea )
	{
		if ( dataArea == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'drawArea'" );

		if ( Float.isNaN ( coord ) )
			throw new IllegalArgumentException ( "'NaN' is not permitted. : 'coordinate'" );

		// Example: lower 0, upper 100 and an area from x 10 to 210 give a scale of 0.5, so coord
		// 110 maps to 0 + 0.5 × 100 = 50.
		final float scale = (float) ( ( this.upper - this.lower ) / ( dataArea.right - dataArea.left ) );
		return this.lower + scale * ( coord - dataArea.left );
	}


	@Override
	public final float toCoordinate ( final double dataValue, final RectF dataArea )
	{
		if ( dataArea == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'drawArea'" );

		if ( Double.isNaN ( dataValue ) )
			throw new IllegalArgumentException ( "'NaN' is not permitted. : 'dataValue'" );

		// With the same numbers the scale is 2, so value 50 maps to 10 + 2 × 50 = 110. The scale
		// is worked out in double and then narrowed to float.
		final float scale = (float) ( ( dataArea.right - dataArea.left ) / ( this.upper - this.lower ) );
		return (float) ( dataArea.left + scale * ( dataValue - this.lower ) );
	}


	@Override
	public final float toDateCoordinate ( final Date date, final RectF dataArea )
	{
		if ( date == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'dataValue'" );

		if ( dataArea == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'drawArea'" );

		// The date is converted to the index of the nearest item, and that index is mapped like
		// any other value. This requires the dataset to be a DateSeries.
		return this.toCoordinate ( (double) ( (DateSeries) dataset ).nearestIndex ( date ), dataArea );
	}


	private List<Tick> computeTicks ( AbstractTimeDataset timeDataset, RectF dataArea )
	{
		// The interval's format is written into the shared cache, so the widths measured below
		// match the text drawLabels later formats through the same cache.
		DateFormat dp = formatter.formatFor ( timeDataset.getInterval() );
		this.formatCache.setFormat(dp);
		
		List<Tick> ticks = new ArrayList<> ( );
		
		float tmpPos = 0;
		float tmpLabelSize = 0;


		// Walks from the last item down to lower, stopping at 0. Items before lower are never
		// visited. Items past upper are visited so that they can still block overlapping labels.
		for ( int index = timeDataset.getItemCount ( ) - 1; index >= this.lower && index >= 0; --index )
		{
			Date dateCurrent = timeDataset.getItem ( index ).date;
			// The date compared against is the item before this one. Item 0 is compared with its
			// own date.
			Date dateNext = index != 0 ? timeDataset.getItem ( index - 1 ).date : dateCurrent;
			
			if ( formatter.isTickAligned ( index, dateCurrent, dateNext, timeDataset.getInterval ( ) ) )
			{
				final float coord = this.toCoordinate ( (double) index, dataArea );
				// A label is accepted when there is no earlier label, or when its right edge plus
				// a 5-pixel gap does not pass the previous label's left edge. Example: the
				// previous label at x 200 with width 40 starts at 180. A width-40 label at x 150
				// reaches 175 and is kept; one at x 160 reaches 185 and is dropped.
				final float labelSize = TextUtility.measureTextWidth ( this.formatCache.formatValue ( dateCurrent ), tickLabelPaint );
				
				// skip labels that would overlap the previously placed one
				if ( !( tmpLabelSize > 0 ) || !( labelSize / 2 + coord + 5 > tmpPos - tmpLabelSize / 2 ) )
				{
					// A label beyond upper is not added. It still becomes the reference for the
					// overlap test, so it blocks visible labels too close to it.
					if ( index <= upper )
					{
						final Tick t = new Tick ( );
						t.date = dateCurrent;
						t.coordinate = coord;
						ticks.add ( t );
					}
					tmpPos = coord;
					tmpLabelSize = labelSize;
	
				}
			}
		}
		
		// If no tick was accepted but items exist, exactly one fallback tick is added.
		if ( ticks.size ( ) == 0 && timeDataset.getItemCount ( ) > 0 )
		{
			// Example: lower 2.5, 10 items and a maximum of 20 give index max(2, −10) = 2. The
			// distance is −0.5, so value = 2 − 0 = 2, plus 1 because there is more than one item,
			// giving 3. The label shows item 2's date at index 3's coordinate.
			final int index = Math.max ( (int) ( this.lower < 0 ? 0 : this.lower ), this.dataset.getItemCount ( ) - this.dataset.getMaxItems ( ) );
			double distance = index - this.lower;
			if ( distance > 0 )
				distance = 0;
			int value;
			if ( distance < 0 )
			{
				value = index - (int) distance;
				if ( this.dataset.getItemCount ( ) > 1 )
					++value;
			}
			else
				value = Math.max ( this.dataset.getItemCount ( ) - this.dataset.getMaxItems ( ), 0 );
			
			final float coord = this.toCoordinate ( (double) value, dataArea );
			final DateItem item = timeDataset.getItem ( index );
			
			// A null item adds no tick, and the list stays empty.
			if ( item != null )
			{
				final Tick t = new Tick ( );
				t.date = item.date;
				t.coordinate = coord;
				ticks.add ( t );
			}
		}
		
		return ticks;
	}


	/**
	 * Requiring upper to be greater than lower keeps the divisors in toValue and toCoordinate
	 * non-zero. NaN fails the first comparison, so it is caught by the checks that follow.
	 */
	public final void setRange ( final double upper, final double lower )
	{
		if ( upper <= lower )
			throw new IllegalArgumentException ( "'upper <= lower' is not permitted." );

		if ( Double.isNaN ( upper ) )
			throw new IllegalArgumentException ( "'NaN' is not permitted. : 'upper'" );

		if ( Double.isNaN ( lower ) )
			throw new IllegalArgumentException ( "'NaN' is not permitted. : 'lower'" );

		this.upper = upper;
		this.lower = lower;
	}


	@Override
	public final void drawLabels ( final Canvas canvas, final RectF dataArea )
	{
		if ( canvas == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'canvas'" );

		canvas.save ( );
		// Clips to dataArea's vertical band across the full canvas width, so labels at the ends
		// can extend sideways past the area.
		canvas.clipRect ( 0, dataArea.top, canvas.getWidth ( ), dataArea.bottom );
		float occupied = 0;

		if ( this.labelVisible && this.label != null )
		{
			// The title's height plus its padding is reserved at the bottom, so tick labels sit
			// above the title.
			occupied = TextUtility.measureTextHeight ( this.label, this.titlePaint ) + this.labelPadding[ 3 ] + this.labelPadding[ 1 ];
			final float x = dataArea.centerX ( );
			final float y = dataArea.bottom - this.labelPadding[ 3 ];
			TextUtility.drawAnchoredText ( canvas, this.label, x, y, (short) 8, this.titlePaint );
		}

		final TextUtility.VerticalAlignment vertAlignment = this.labelAlignment == 1 ? TextUtility.VerticalAlignment.TOP : ( this.labelAlignment == 2 ? TextUtility.VerticalAlignment.CENTER : TextUtility.VerticalAlignment.BOTTOM );

		// Assumes dataset has been set and is an AbstractTimeDataset. A null dataset or another
		// type fails here.
		final List<Tick> ticks = this.computeTicks ( (AbstractTimeDataset) this.dataset, dataArea );

		// Left and right are reset to the tick's x coordinate for each label. The vertical band
		// runs from the top padding down to the space kept for the title.
		final RectF area = new RectF ( 0, dataArea.top + this.axisPadding[ 1 ], 0, dataArea.bottom - occupied - this.axisPadding[ 3 ] );
		for ( final Tick tick : ticks )
		{
			area.left = tick.coordinate;
			area.right = tick.coordinate;
			TextUtility.drawTextInArea ( canvas, this.formatCache.formatValue ( tick.date ), area, vertAlignment, this.horizontalAlignment, this.tickLabelPaint );
		}
		canvas.restore ( );
	}


	@Override
	public final void configure ( final AxisFormatter formatter )
	{
		if ( formatter == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'domainAxisFormatter'" );

		this.formatter = formatter;
	}


	@Override
	public final void drawGrid ( final Canvas canvas, final RectF dataArea )
	{
		if ( canvas == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'canvas'" );

		if ( dataArea == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'dataArea'" );

		// With no items nothing is drawn. The dataset must already be set, or this line fails.
		if ( this.dataset.getItemCount ( ) == 0 )
			return;

		final List<Tick> data = this.computeTicks ( (AbstractTimeDataset) this.dataset, dataArea );
		final int count = data.size ( );

		final Path gridPath = new Path ( );
		// Each tick adds one vertical subpath from the area's top to its bottom, and the whole
		// path is stroked in a single draw call.
		for ( int i = 0; i < count; ++i )
		{
			gridPath.moveTo ( data.get ( i ).coordinate, dataArea.top );
			gridPath.lineTo ( data.get ( i ).coordinate, dataArea.bottom );

		}

		gridPath.close ( );
		canvas.drawPath ( gridPath, this.gridPaint );
	}


	@Override
	public final void drawAxisLine ( final Canvas canvas, final RectF dataArea )
	{
		if ( canvas == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'canvas'" );

		// The axis line runs along the top edge of dataArea.
		canvas.drawLine ( dataArea.left, dataArea.top, dataArea.right, dataArea.top, this.linePaint );
	}


	@Override
	public final void drawTickMarks ( final Canvas canvas, final RectF dataArea )
	{
		if ( canvas == null )
			throw new IllegalArgumentException ( "Null is not permitted. : 'canvas'" );

		// NONE, or a length of 0, draws nothing.
		if ( this.tickMarkType == TickMarkType.NONE || this.tickMarkLength == 0f )
			return;

		if ( this.dataset.getItemCount ( ) == 0 )
			return;

		float top = 0;
		float bottom = 0;
		// Example with length 3: INSIDE spans top − 3 to top, OUTSIDE spans top to top + 3, and
		// any other type spans top − 3 to top + 3.
		if ( this.tickMarkType == TickMarkType.INSIDE )
		{
			top = -this.tickMarkLength;
			bottom = 0;
		}
		else if ( this.tickMarkType == TickMarkType.OUTSIDE )
		{
			top = 0;
			bottom = this.tickMarkLength;
		}
		else
		{
			top = -this.tickMarkLength;
			bottom = this.tickMarkLength;
		}
		final List<Tick> ticks = this.computeTicks ( (AbstractTimeDataset) this.dataset, dataArea );
		final int count = ticks.size ( );
		// Each tick takes four floats, x0, y0, x1 and y1, which is the layout Canvas.drawLines
		// reads.
		final float[] doubles = new float[count * 4];

		for ( int i = 0; i < count; ++i )
		{
			doubles[ i * 4 ] = ticks.get ( i ).coordinate;
			doubles[ i * 4 + 1 ] = dataArea.top + top;
			doubles[ i * 4 + 2 ] = ticks.get ( i ).coordinate;
			doubles[ i * 4 + 3 ] = dataArea.top + bottom;
		}

		canvas.drawLines ( doubles, 0, doubles.length, this.linePaint );
	}


	@Override
	public final float getRequiredSize ( )
	{
		// Returns the pixel height this axis needs: the title with its padding, plus one tick
		// label's height from the first item, plus the top and bottom tick padding. GONE reserves
		// nothing.
		if ( this.labelVisibility == Visibility.GONE )
			return 0;

		float labelH = 0;
		if ( this.labelVisible && this.label != null )
			labelH = TextUtility.measureTextHeight ( this.label, this.titlePaint ) + this.labelPadding[ 1 ] + this.labelPadding[ 3 ];

		float tickH = 0;

		if ( this.dataset == null || this.dataset.getItemCount ( ) == 0 )
			tickH = labelH + ( this.axisPadding[ 1 ] + tickH + this.axisPadding[ 3 ] );
		else
		{
			final AbstractTimeDataset dateDataset = (AbstractTimeDataset) this.dataset;
			final AbstractTimeDataset.Interval interval = dateDataset.getInterval ( );

			final DateFormat dp = formatter.formatFor ( interval );
			this.formatCache.setFormat(dp);
			// Example with default padding: a title 12 high needs 12 + 5 + 5 = 22, and a label 10
			// high needs 5 + 10 + 5 = 20, for 42 in total. Measuring also leaves the interval's
			// format set in the cache.
			final float tickStr = TextUtility.measureTextHeight ( this.formatCache.formatValue ( dateDataset.getItem ( 0 ).date ), this.tickLabelPaint );
			tickH = labelH + ( this.axisPadding[ 1 ] + tickStr + this.axisPadding[ 3 ] );
		}

		return tickH;
	}


	/**
	 * Follows the dataset that reported the change, so ticks are computed from its items.
	 */
	@Override
	public final void accept ( final DatasetProvider provider )
	{
		// setDataset rejects null, so a provider that returns no dataset makes this call throw.
		this.setDataset ( provider.getDataset ( ) );
	}


	@Override
	public final double[] getRange ( )
	{
		// Element 0 is upper and element 1 is lower.
		return new double[]{this.upper, this.lower};
	}
}
