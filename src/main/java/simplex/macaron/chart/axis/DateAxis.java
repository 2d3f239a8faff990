package simplex.macaron.chart.axis;

import android.graphics.Color;
import android.graphics.RectF;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import simplex.macaron.chart.AxisMarker;
import simplex.macaron.chart.util.FormatCache;

public abstract class DateAxis extends AbstractAxis implements AxisMarker
{
	/**
	 * A single static format, 12-hour with no AM/PM marker. It is only the cache's starting
	 * format, since TimeDomainAxis replaces it according to the interval.
	 */
	private static final DateFormat	timeFormat	= new SimpleDateFormat ( "hh:mm" );

	/**
	 * Bounds are in item-index units, set through TimeDomainAxis.setRange.
	 */
	protected double				upper;
	protected double				lower;

	protected FormatCache<DateFormat, Date> formatCache;

	public abstract float toDateCoordinate ( Date date, RectF dataArea );


	public DateAxis ( )
	{
		this.enabled = true;
		this.linePaint.setColor ( Color.WHITE );
		this.linePaint.setStrokeWidth ( 2 );
		this.linePaint.setAlpha ( 150 );
		this.reversed = false;

		this.labelVisible = false;
		this.tickLabelsEnabled = true;
		
		this.formatCache = new FormatCache<> ( timeFormat );
	}
}
