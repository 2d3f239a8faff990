package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.concurrent.CopyOnWriteArrayList;

import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.data.detail.Marker;
import simplex.macaron.chart.event.DatasetConsumer;
import simplex.macaron.chart.event.DatasetProvider;

/**
 * データセットの基底クラス<br>
 */
public abstract class Dataset
{

    /**
     * Set only by the constructor here, which rejects null.
     */
    protected String name;
    private CopyOnWriteArrayList<DatasetConsumer> listeners;
    protected NumberAxis rangeAxis;
    protected DateAxis domainAxis;


    /**
     * Fully opaque by default.
     */
    protected float opacity;




    /**
     * Name must be non-null. New datasets are fully opaque, use bar width 1, have no item limit
     * and start outside a batch.
     */
    public Dataset(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'datasetName'");
		}
		this.name = name;
		this.batching = false;
		this.listeners = new CopyOnWriteArrayList<DatasetConsumer>();

		this.opacity = 1.0f;
		this.barWidth = 1.0f;
		// Integer.MAX_VALUE means no limit. Subtractions such as size - maxItems stay in range
		// because size is never negative.
		this.maxItems = Integer.MAX_VALUE;

    }


    protected int datasetIndex;
    protected float barWidth;
    protected int maxItems;
    /**
     * While true, BoxDataset.addItem sends no per-item events. endBatch sends one full-dataset
     * event instead.
     */
    protected boolean batching;


    /**
     * データセットを描画した時の情報オブジェクト
     */
    protected Marker renderingInfo;


    public abstract double getMaximum(double lowerBound, double upperBound);



    /**
     * Returns the maximum number of items to use from the dataset.
     *
     * @return Maximum number of items
     */
    public final int getMaxItems()
    {
        return maxItems;
    }

    public final void setOpacity(final float opacity)
    {
        // Stored as given, with no range check.
        this.opacity = opacity;
    }

    /**
     * Sets the maximum number of items in the dataset (default is
     * Integer.MAX_VALUE).
     *
     * @param max The maximum number of items in the dataset (default is
     * Integer.MAX_VALUE)
     */
    public final void setMaxItems(final int max)
    {
        // Nothing is trimmed here. BoxDataset only searches and scans the last max items.
        maxItems = max;
    }

	/*
	 * Derived Class Interface
	 *
	 */

	/**
	 * 指定された領域にデータを描画する
	 */
	public abstract void draw(Canvas canvas,
								 RectF rectangle,
								 double ticksMin, double ticksMax,
								 double polesMin, double polesMax);




    public final void setDomainAxis(final DateAxis axis)
    {
        // Callers rely on a domain axis always being set once assigned, so null is rejected.
        if (axis == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'domainAxis'");
        }
        domainAxis = axis;
    }



    /**
     * Notify all registered listeners that the dataset has changed.
     */
    protected final void fireEvent(final DatasetProvider source) {
		// Newest listeners are notified first. Counting down means a listener that removes itself
		// during accept does not make the loop skip the next one.
		for (int i = listeners.size()-1 ; i >= 0; i--){
			listeners.get(i).accept(source);
		}
    }

    /**
     * Registers a consumer with the dataset.
     *
     * @param listener the consumer to register
     *
     * @see #removeChangeListener(DatasetConsumer)
     */
	public void addChangeListener(final DatasetConsumer listener)
    {
		// Duplicates are not checked, so a listener added twice is notified twice per event.
		this.listeners.add(listener);
    }

    /**
     * Sets the rendering info.
     *
     * @param info
     */
    public final void setRenderingInfo(final Marker info)
    {
        // Null is accepted here, unlike in setDomainAxis.
        renderingInfo = info;
    }


    public abstract double getMinimum(double lowerBound, double upperBound);


    /**
     * Default getter for opacity.
     * @return opacity
     */
    public final float getOpacity()
    {
        return opacity;
    }

    /**
     * ItemのX軸幅を指定
     *
     * @param barWidth
     */
    public final void setBarWidth(float barWidth)
    {
        // Stored as given, with no range check.
        this.barWidth = barWidth;
    }


    /** Datasetのindexを設定
     * @param index
     */
    public final void setDatasetIndex(int index)
    {
        // Stays 0 until this is called.
        this.datasetIndex = index;
    }

    public final void removeChangeListener(DatasetConsumer listener) {
        // CopyOnWriteArrayList.remove drops only the first match, so a listener added twice stays
        // registered once. A listener that was never added is ignored.
        listeners.remove(listener);
    }

    public final DateAxis getDomainAxis()
    {
        // Null until setDomainAxis is first called, since the constructor does not set it.
        return domainAxis;
    }



    /**
     * rangeAxisを返す
     */
    public final NumberAxis getRangeAxis() {
        // May be null: nothing in this class assigns it.
        return rangeAxis;
    }

    public final String getName() {
		return this.name;
    }

    public abstract double getDataMax();


    public abstract double getDataMin();


    /** 複数のデータ登録を始める
     */
    public final void startBatch()
    {
        // Suppresses per-item notifications until endBatch.
        batching = true;
    }



    public void endBatch()
    {
        // The base only resets the flag. BoxDataset's override also sends one full-dataset event.
        batching = false;
    }


    public abstract int getItemCount();


    public final float getBarWidth()
    {
        return barWidth;
    }



    public abstract double getDomainUpperBound();


    public abstract double getDomainLowerBound();



    /**
     * Returns the dataset index.
     */
    public final int getDatasetIndex()
    {
        return datasetIndex;
    }


    protected static boolean isVisible(Canvas canvas, RectF rectangle,
									double domainUpper, double domainLower, double rangeUpper, double rangeLower)
    {
		if (canvas == null) throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
		if (rectangle == null) throw new IllegalArgumentException("Null is not permitted. : 'area'");
        // An empty or inverted span on either axis means nothing to draw, e.g. a domain of 5..5.
        // NaN bounds fail both comparisons and so count as visible. A null canvas or rectangle
        // throws before the bounds are looked at.
        return !(domainUpper <= domainLower || rangeUpper <= rangeLower);
    }






}
