/*
 * Fades the chart in or out. On each frame an alpha ramp is read at the elapsed time and handed to
 * the dataset collection's setBarWidth. The animation is built once, on the first draw.
 */
package simplex.macaron.chart.animation;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import simplex.macaron.chart.data.DatasetCollection;

public final class FadeAnimation extends Animation2
{
	/**
	 * Reused on every frame. applyTransform clears it before each read so that a stale alpha is
	 * not carried forward.
	 */
	private transient Transformation	transformation	= new Transformation ( );
	private AlphaAnimation				alphaAnimation;
	private boolean						fadeIn			= true;


	public FadeAnimation ( final DatasetCollection datasetHolder, final long duration, final boolean fadeIn )
	{
		super ( datasetHolder, duration );
		this.fadeIn = fadeIn;
	}


	@Override
	protected final void applyTransform ( final Canvas canvas, final long elapsedTime )
	{
		this.transformation.clear ( );
		this.alphaAnimation.getTransformation ( elapsedTime, this.transformation );
		final float alpha = this.transformation.getAlpha ( );
		this.datasetHolder.setBarWidth ( alpha );
	}


	@Override
	protected final void initAnimations ( final RectF dataArea )
	{
		if ( this.alphaAnimation == null )
		{
			final int width = (int) dataArea.width ( );
			final int height = (int) dataArea.height ( );

			// Fading in ramps alpha from 0 to 1; fading out ramps it from 1 to 0.
			if ( this.fadeIn )
				this.alphaAnimation = new AlphaAnimation ( 0.0f, 1.0f );
			else
				this.alphaAnimation = new AlphaAnimation ( 1.0f, 0.0f );

			this.alphaAnimation.initialize ( width, height, width, height );
			// Goes through the base class so that the duration, interpolator, listener and
			// startTime are set in one place.
			super.startAnimation ( this.alphaAnimation );
		}
	}
}
