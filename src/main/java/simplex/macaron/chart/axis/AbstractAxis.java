/*
 * Base state for chart axes: paints, label and tick-label padding, tick mark shape and grid
 * settings, each with a default. Setters validate some of these values. Subclasses read the
 * protected fields directly and implement value and pixel conversion, the range, the required
 * size, and drawing of labels, grid, axis line and tick marks.
 */
package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import simplex.macaron.chart.IAxis;
import simplex.macaron.chart.data.Dataset;

public abstract class AbstractAxis implements IAxis
{

	/**
	 * Of these values, the shown size calculation treats only GONE specially: the axis then
	 * reserves no space.
	 */
	public enum Visibility
	{
		VISIBLE, INVISIBLE, GONE
	};

	private static final Visibility	defaultVisibility		= Visibility.VISIBLE;

	/**
	 * The data whose items the axis places ticks against. It is null until setDataset is called,
	 * and subclasses cast it to the type they expect.
	 */
	protected Dataset				dataset					= null;
	/**
	 * Set by setLineVisible and reported by isLineVisible. It is false here, and DateAxis turns it
	 * on.
	 */
	protected boolean				enabled					= false;
	protected Paint					linePaint				= new Paint ( );
	protected boolean				reversed;

	protected boolean				labelVisible			= true;
	protected String				label					= null;
	protected Paint					titlePaint				= new Paint ( Paint.ANTI_ALIAS_FLAG );
	/**
	 * In TimeDomainAxis only the top and bottom entries are used; they are added to the title's
	 * height.
	 */
	protected float[]				labelPadding			= {5, 5, 5, 5};										// left,
																														// top,
																														// right,
																														// bottom

	protected Visibility			labelVisibility			= AbstractAxis.defaultVisibility;

	/**
	 * TimeDomainAxis maps 1 to top, 2 to centre and any other value to bottom. The constructor's 3
	 * therefore means bottom.
	 */
	protected short					labelAlignment;
	protected Paint					tickLabelPaint			= new Paint ( Paint.ANTI_ALIAS_FLAG );
	/**
	 * Uses the same left, top, right, bottom order. The top and bottom entries pad the tick-label
	 * band.
	 */
	protected float[]				axisPadding				= {5, 5, 5, 5};									// left,
																														// top,
																														// right,
																														// bottom
	protected boolean				tickLabelsEnabled		= false;
	/**
	 * Pixel length of each tick mark. A value of 0 makes TimeDomainAxis skip drawing tick marks.
	 */
	protected float					tickMarkLength			= 3;
	protected TickMarkType			tickMarkType			= TickMarkType.OUTSIDE;
	protected Paint					gridPaint				= new Paint ( );
	/** Whether the grid lines of this axis are drawn. */
	protected boolean				gridLinesVisible;
	/** Whether this axis lies horizontally (a domain axis). */
	protected boolean				horizontal;


	/**
	 * Reassigns the same defaults as the field initializers and colours the line and tick labels
	 * white. Subclass constructors run afterwards and can override them.
	 */
	public AbstractAxis ( )
	{
		this.linePaint.setColor ( Color.WHITE );
		this.linePaint.setStrokeWidth ( 1 );

		this.labelVisible = true;
		this.label = null;
		this.titlePaint = new Paint ( Paint.ANTI_ALIAS_FLAG );
		this.labelPadding = new float[]{5, 5, 5, 5};
		this.labelVisibility = AbstractAxis.defaultVisibility;

		this.labelAlignment = 3;
		this.tickLabelPaint = new Paint ( Paint.ANTI_ALIAS_FLAG );
		this.tickLabelPaint.setColor ( Color.WHITE );
		this.axisPadding = new float[]{5, 5, 5, 5};
		this.tickLabelsEnabled = false;
		this.tickMarkLength = 3;
		this.tickMarkType = TickMarkType.OUTSIDE;
		this.gridPaint = new Paint ( );
		this.gridPaint.setStyle ( Paint.Style.STROKE );
		this.gridPaint.setColor ( Color.DKGRAY );
	}


	public abstract float getRequiredSize ( );


	/**
	 * Returns a two-element array of the axis bounds; each implementation decides the order of the
	 * elements.
	 */
	public abstract double[] getRange ( );


	/**
	 * Converts a pixel coordinate inside dataArea back to a data value. It is the inverse of
	 * toCoordinate.
	 */
	public abstract double toValue ( float coord, RectF dataArea );


	public abstract float toCoordinate ( double dataValue, RectF dataArea );


	/**
	 * Returns the tick-label visibility set through setTickLabelVisibility.
	 */
	public final Visibility getVisibility ( )
	{
		return this.labelVisibility;
	}


	/**
	 * Rejects NaN and negative lengths. Zero is allowed and turns tick marks off.
	 */
	public final void setTickMarkLength ( final float length )
	{
		if ( Float.isNaN ( length ) )

			throw new IllegalArgumentException ( "'NaN' is not permitted." );

		if ( length < 0 )

			throw new IllegalArgumentException ( "'less than 0' is not permitted." );

		this.tickMarkLength = length;
	}


	public final void setLineColor ( final int lineColor )
	{
		this.linePaint.setColor ( lineColor );
	}


	public abstract void drawLabels ( final Canvas canvas, final RectF dataArea );


	public final void setTickLabelVisibility ( final Visibility visible )
	{
		if ( visible == null )

			throw new IllegalArgumentException ( "Null is not permitted. : 'tickLabelVisibility'" );

		this.labelVisibility = visible;
	}


	/**
	 * Rejects null, so once this has been called the draw methods can dereference dataset without
	 * checking.
	 */
	public final void setDataset ( final Dataset dataset )
	{
		if ( dataset == null )

			throw new IllegalArgumentException ( "Null is not permitted. : 'dataset'" );

		this.dataset = dataset;
	}


	public final void setLineVisible ( final boolean enabled )
	{
		this.enabled = enabled;
	}


	public final void setLineWidth ( final float lineWidth )
	{
		this.linePaint.setStrokeWidth ( lineWidth );
	}


	public final void setLabelTextColor ( final int titleColor )
	{
		this.titlePaint.setColor ( titleColor );
	}


	public abstract void drawGrid ( final Canvas canvas, final RectF dataArea );


	public final void setTickMarkVisible ( final boolean tickLabelsVisible )
	{
		this.tickLabelsEnabled = tickLabelsVisible;
	}


	public final boolean isLineVisible ( )
	{
		return this.enabled;
	}


	public final void setTickLabelTextSize ( final float tickLabelSize )
	{
		this.tickLabelPaint.setTextSize ( tickLabelSize );
	}


	public final void setTickLabelTextColor ( final int tickLabelColor )
	{
		this.tickLabelPaint.setColor ( tickLabelColor );
	}


	public abstract void drawAxisLine ( final Canvas canvas, final RectF dataArea );


	public final void setReversed ( final boolean inverted )
	{
		this.reversed = inverted;
	}


	public final boolean isTickMarkVisible ( )
	{
		return this.tickLabelsEnabled;
	}


	public final int getTickLabelTextColor ( )
	{
		return this.tickLabelPaint.getColor ( );
	}


	public final void setGridLineColor ( final int gridColor )
	{
		this.gridPaint.setColor ( gridColor );
	}


	public abstract void drawTickMarks ( final Canvas canvas, final RectF dataArea );


	public final void setGridLineVisible ( final boolean visible )
	{
		this.gridLinesVisible = visible;
	}


	public final boolean isGridlineVisible ( )
	{
		return this.gridLinesVisible;
	}


	/**
	 * Dashed means 3 pixels on and 3 off. Passing false removes any path effect.
	 */
	public final void setGridLineDashed ( final boolean dashed )
	{
		if ( dashed )
			this.gridPaint.setPathEffect ( new DashPathEffect ( new float[]{3f, 3f}, 0 ) );
		else
			this.gridPaint.setPathEffect ( null );
	}


	public final Typeface getTickLabelTypeface ( )
	{
		return this.tickLabelPaint.getTypeface ( );
	}


	public final float getTickLabelTextSize ( )
	{
		return this.tickLabelPaint.getTextSize ( );
	}


	/**
	 * Overwrites the padding array in place with left 10, top 0, right 10, bottom 0.
	 */
	public final void resetPadding ( )
	{
		final float left = 10;
		final float top = 0;
		final float right = 10;
		final float bottom = 0;
		if ( Float.isNaN ( left ) || Float.isNaN ( right ) || Float.isNaN ( top ) || Float.isNaN ( bottom ) )

			throw new IllegalArgumentException ( "less than 0 or NaN' is not permitted." );

		this.axisPadding[ 0 ] = left;
		this.axisPadding[ 1 ] = top;
		this.axisPadding[ 2 ] = right;
		this.axisPadding[ 3 ] = bottom;
	}


	/**
	 * Returns a copy, so a caller who changes it does not affect this axis's padding.
	 */
	public final float[] getTickLabelInsets ( )
	{
		return this.axisPadding.clone ( );
	}


	public final short getLabelAlignment ( )
	{
		return this.labelAlignment;
	}


	public final boolean isReversed ( )
	{
		return this.reversed;
	}
}
