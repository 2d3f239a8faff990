/*
 * Runs a chart entrance or exit effect. A subclass builds an Android view Animation the first time
 * the chart draws, in initAnimations. On every draw, applyTransform reads that animation's state
 * at the elapsed time and adjusts the canvas matrix or the dataset collection. The datasets are
 * then drawn inside the clipped area. setIndicator must be called first, because draw does nothing
 * while dataset is null.
 */
package simplex.macaron.chart.animation;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Map;

import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.data.Dataset;
import simplex.macaron.chart.data.DatasetCollection;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.ScalableDatasetCollection;

public abstract class Animation2 implements Animation.AnimationListener
{
	/**
	 * Told when the timeline finishes, through onAnimationEnd. It may stay null.
	 */
	public AnimationListener			listener;
	/**
	 * Receives each item of the registry in setIndicator. draw copies it every frame, and
	 * subclasses change its bar width through setBarWidth.
	 */
	protected DatasetCollection			datasetHolder;
	protected long						durationMillis;
	/**
	 * Wall-clock milliseconds when the timeline was started. draw subtracts it from the current
	 * time to get the elapsed time it passes to applyTransform.
	 */
	protected long						startTime;
	protected Interpolator				interpolator;
	protected ItemRegistry			dataset;


	/**
	 * Rejects a null collection and a negative duration; a zero duration is accepted. The
	 * interpolator starts out linear and can be replaced with setInterpolator.
	 */
	public Animation2 ( final DatasetCollection datasetHolder, final long durationMillis )
	{
		if ( datasetHolder == null ) throw new IllegalArgumentException ( "Null is not permitted : 'datasetHolder'" );
		if ( durationMillis < 0 ) throw new IllegalArgumentException ( "'durationMillisecond < 0' is not permitted." );
		
		this.durationMillis = durationMillis;
		this.interpolator = new LinearInterpolator ( );
		this.datasetHolder = datasetHolder;
	}


	public final ItemRegistry getIndicator ( )
	{
		return this.dataset;
	}

	/**
	 * Called once per frame, after the canvas is saved and clipped and before the datasets draw.
	 * Any matrix change made here is undone by the restore at the end of draw.
	 */
	protected abstract void applyTransform ( final Canvas canvas, final long elapsedTime );


	public final void draw ( final Canvas canvas, final RectF drawArea, final AbstractAxis domainAxis, final AbstractAxis rangeAxis )
	{
		if ( this.dataset != null )
		{
			// Runs on every frame. Each subclass builds its animation only while its field is
			// still null, so the timeline starts on the first drawn frame.
			this.initAnimations ( drawArea );
			final long elapsedTime = System.currentTimeMillis ( ) - this.startTime;
			// Saving here and restoring at the end keeps both the clip and the subclass transform
			// from leaking into later drawing on the same canvas.
			canvas.save ( );
			canvas.clipRect ( drawArea );

			// The held datasets are copied under the same keys into a new collection, and that
			// copy is what gets drawn below.
			final DatasetCollection datasetHolder = new ScalableDatasetCollection ( );
			final Map<Integer, Dataset> datasets = this.datasetHolder.getDatasets ( );
			for ( final int key : datasets.keySet ( ) )
				datasetHolder.addDataset ( key, datasets.get ( key ) );

			this.applyTransform ( canvas, elapsedTime );

			final double[] domainRange = domainAxis.getRange ( );
			final double lowerDomainValue = domainRange[ 0 ];
			final double upperDomainValue = domainRange[ 1 ];

			final double[] valueRange = rangeAxis.getRange ( );
			final double lowerValueValue = valueRange[ 0 ];
			final double upperValueValue = valueRange[ 1 ];

			for ( final Dataset timeDataSet : datasetHolder.getDatasetValues ( ) )
				timeDataSet.draw ( canvas, drawArea, lowerDomainValue, upperDomainValue, lowerValueValue, upperValueValue );

			canvas.restore ( );
		}
	}


	protected abstract void initAnimations ( final RectF dataArea );


	/**
	 * Gives the animation this object's duration, interpolator and listener. It records startTime
	 * just before starting, so elapsed times count from here.
	 */
	protected final void startAnimation ( final Animation animation )
	{
		animation.setDuration ( this.durationMillis );
		animation.setInterpolator ( this.interpolator );
		animation.setAnimationListener ( this );
		this.startTime = System.currentTimeMillis ( );
		animation.start ( );
	}


	public final void setInterpolator ( final Interpolator interpolator )
	{
		if ( interpolator == null ) throw new IllegalArgumentException ( "Null is not permitted. : 'interpolator'" );
		this.interpolator = interpolator;
	}


	/**
	 * Storing the registry is what enables draw. Each entry of its items map is then added to the
	 * held collection under the same integer key. A null registry fails when its items are read.
	 */
	public final void setIndicator ( final ItemRegistry dataset )
	{
		this.dataset = dataset;

		for ( final Integer key : dataset.items.keySet ( ) )
			this.datasetHolder.addDataset ( key.intValue ( ), dataset.items.get ( key ) );
	}


	/**
	 * Forwards the end of the Android timeline to the chart-level listener, passing this
	 * Animation2 rather than the Android Animation.
	 */
	@Override
	public void onAnimationEnd ( final Animation animation )
	{
		if ( this.listener != null ) this.listener.onAnimationEnd ( this );
	}


	@Override
	public void onAnimationRepeat ( Animation animation )
	{ }


	@Override
	public void onAnimationStart ( Animation animation )
	{ }
}
