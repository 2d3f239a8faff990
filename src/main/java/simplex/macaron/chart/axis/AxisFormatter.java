/*
 * Strategy a time axis uses to pick which items get ticks and how their dates are formatted for
 * the dataset's interval.
 */
package simplex.macaron.chart.axis;

import java.text.DateFormat;
import java.util.Date;

import simplex.macaron.chart.data.AbstractTimeDataset;

public interface AxisFormatter
{
	public boolean isTickAligned ( final int index, final Date current, final Date next, final AbstractTimeDataset.Interval interval );


	public DateFormat formatFor ( final AbstractTimeDataset.Interval interval );
}
