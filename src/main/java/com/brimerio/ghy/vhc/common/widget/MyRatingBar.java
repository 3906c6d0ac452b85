/*
 * A horizontal row of star ImageViews built from styled attributes, where each star starts empty.
 * setStar fills the first n stars and empties the rest. When clickable, tapping a star sets the
 * rating to its position. Every tap notifies the listener, whether or not the bar is clickable.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimerio.ghy.vhc.R;

public class MyRatingBar extends LinearLayout {
    
    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    private int starCount;
    private float starImageSize;
    // 设置星星点击事件的标志
    private boolean mClickable;
    private int star;
    private OnRatingChangeListener onRatingChangeListener;
    
    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }
    
    @Override
    public void setClickable(boolean clickable) {
        // Only the internal flag changes; the base class is not called, so the view's own
        // clickable state is left as it was.
        this.mClickable = clickable;
    }
    
    /**
     * Only the field changes. Existing stars keep their old spacing until setStarCount rebuilds
     * them.
     */
    public void setStarImageSize(int starImageSize) {
        this.starImageSize = starImageSize;
    }
    
    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attributes must be read first, because starCount decides how many stars addStar creates.
        initAttrs(context, attrs);
        addStar(context);
    }
    
    /**
     * @方法说明：添加星星
     * @param context
     */
    private void addStar(Context context) {
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView(context, i);
            
            imageView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // indexOfChild is zero-based, so tapping the third star sets the rating to
                        // 3. The listener then gets 2 when clickable, or the current rating minus
                        // one when not, for example 3 for a rating of 4.
                        setStar(indexOfChild(v) + 1);
                    }
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(v, mClickable ? indexOfChild(v) : star-1);
                    }
                }
            });
            addView(imageView);
        }
    }
    
    private void initAttrs(Context context, AttributeSet attrs) {
        // starImageSize defaults to 5 and the star count to 0, in which case no stars are added.
        // The drawables may be null if they are absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starImageSize = mTypedArray.getDimension(0, 5);
        starCount = mTypedArray.getInteger(1, 0);
        starEmptyDrawable = mTypedArray.getDrawable(2);
        starFillDrawable = mTypedArray.getDrawable(3);
        mClickable = mTypedArray.getBoolean(4, false);
        mTypedArray.recycle();
    }
    
    private ImageView getStarImageView(Context context, int index) {
        ImageView imageView = new ImageView(context);
        // starImageSize is used as right padding between stars, so the last star gets none.
        if (index != starCount - 1) {
            imageView.setPadding(0, 0, Math.round(starImageSize), 0);
        }

        imageView.setImageDrawable(starEmptyDrawable);
        return imageView;
    }
    
    /**
     * @method：setStar @description：设置当前星级
     * 
     * @param starCount
     */
    public void setStar(int starCount) {
        // The raw value is stored and only the drawing is clamped. With 5 stars, setStar(7) fills
        // all five but getStar returns 7, and setStar(-1) empties them all.
        star = starCount;
        if (starCount > this.starCount) {
            starCount = this.starCount;
        }
        if (starCount < 0) {
            starCount = 0;
        }
        ImageView rImageView;
        for (int i = 0; i < starCount; i++) {
            rImageView = ((ImageView) getChildAt(i));
            rImageView.setImageDrawable(starFillDrawable);
        }

        // This walks down from the last star to the first unfilled one. It relies on the children
        // being exactly the stars, in order.
        for (int i = this.starCount - 1; i >= starCount; i--) {
            rImageView = ((ImageView) getChildAt(i));
            rImageView.setImageDrawable(starEmptyDrawable);
        }
    }
    
    /**
     * @method：setStarCount @description：设置星星总数
     * 
     * @param starCount
     */
    public void setStarCount(int starCount) {
        // Non-positive counts are ignored. A rebuild draws all stars empty but leaves the star
        // field unchanged.
        if (starCount > 0) {
            this.removeAllViews();
            this.starCount = starCount;
            addStar(getContext());
        }
    }
    
    /**
     * @method：getStar @description：获取当前星级
     * 
     * @return
     */
    public int getStar() {
        
        return star;
    }
    
    /**
     * @description：星级改变监听器
     */
    public interface OnRatingChangeListener {
        void onRatingChange(View view, int starCount);
    }
    
}
