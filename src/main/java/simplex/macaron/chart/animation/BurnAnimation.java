/*
 * Combines a zoom about the data area's centre with an alpha ramp. On each frame the alpha value
 * goes to the collection's setBarWidth, and the scale matrix is applied ahead of the canvas's
 * existing matrix. Both Android animations are created once, on the first draw, and share one
 * duration, interpolator and start time.
 */
package simplex.macaron.chart.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import simplex.macaron.chart.data.DatasetCollection;

public final class BurnAnimation extends Animation2
{
	private ScaleAnimation	scaleAnimation;
	private AlphaAnimation	alphaAnimation;
	private boolean			fadeIn	= true;


	public BurnAnimation ( final DatasetCollection datasetHolder, final long duration, final boolean fadeIn )
	{
		super ( datasetHolder, duration );
		this.fadeIn = fadeIn;
	}


	@Override
	protected final void applyTransform ( final Canvas canvas, final long elapsedTime )
	{
		// A fresh Transformation is used for each read, so no alpha or matrix carries over between
		// the two animations.
		Transformation t = new Transformation ( );
		this.alphaAnimation.getTransformation ( elapsedTime, t );
		float alpha = t.getAlpha ( );
		this.datasetHolder.setBarWidth ( alpha );

		t = new Transformation ( );
		this.scaleAnimation.getTransformation ( elapsedTime, t );
		final Matrix m = t.getMatrix ( );
		// postConcat puts the scale first and the canvas's existing transform after it, so the
		// zoom happens in chart coordinates.
		m.postConcat ( canvas.getMatrix ( ) );
		canvas.setMatrix ( m );
	}


	@Override
	protected final void initAnimations ( final RectF dataArea )
	{
		if ( this.alphaAnimation == null )
		{
			final int width = (int) dataArea.width ( );
			final int height = (int) dataArea.height ( );

			if ( this.fadeIn )
			{
				// Fading in starts at 5× about the centre and shrinks to 1× while alpha rises from
				// 0 to 1. Fading out runs both ranges the other way.
				this.scaleAnimation = new ScaleAnimation ( 5.0f, 1.0f, 5.0f, 1.0f, dataArea.centerX ( ), dataArea.centerY ( ) );
				this.alphaAnimation = new AlphaAnimation ( 0.0f, 1.0f );
			}
			else
			{
				this.scaleAnimation = new ScaleAnimation ( 1.0f, 5.0f, 1.0f, 5.0f, dataArea.centerX ( ), dataArea.centerY ( ) );
				this.alphaAnimation = new AlphaAnimation ( 1.0f, 0.0f );
			}

			// Both animations are sized to the data area. The integer casts drop fractions of a
			// pixel.
			this.scaleAnimation.initialize ( width, height, width, height );
			this.alphaAnimation.initialize ( width, height, width, height );
			this.scaleAnimation.setDuration ( this.durationMillis );
			this.scaleAnimation.setInterpolator ( this.interpolator );
			this.alphaAnimation.setDuration ( this.durationMillis );
			this.alphaAnimation.setInterpolator ( this.interpolator );
			// Only the scale animation gets the listener, so the end is reported once, from its
			// timeline. Both timelines share the same duration and interpolator.
			this.scaleAnimation.setAnimationListener ( this );
			this.startTime = System.currentTimeMillis ( );
			this.scaleAnimation.start ( );
		}
	}
}
