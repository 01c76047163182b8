/*
 * EditText whose start and end icons, text color and background tint come from XML attributes,
 * applied once during construction. An icon without its own tint takes the text color as its tint.
 * setError maps to the activated state. Clickability follows whether a click listener is set, and
 * press feedback is shown only while clickable. A second focus listener is called after the normal
 * focus handling.
 */
package tv.syvonex.coaching.ui.createEvent.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.util.ViewUtils;

public class CustomEditText extends AppCompatEditText {
  /**
   * -1 means the attribute was not set. Every getResourceId call uses -1 as its default.
   */
  private int endDrawableResId = -1;
  private int endDrawableTintResId = -1;

  private int startDrawableResId = -1;
  private int startDrawableTintResId = -1;

  private int textColorResId = -1;

  private int backgroundTintResId = -1;
  /**
   * Called from onFocusChanged, so it works alongside any listener set through
   * setOnFocusChangeListener without replacing it.
   */
  private OnFocusChangeListener secondFocusChangeListener;


  /**
   * This constructor never calls readAttributes, so no icons or tints are applied.
   */
  public CustomEditText(Context context) {
    super(context);
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    readAttributes(context, attrs);
  }


  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    readAttributes(context,attrs);
  }

  private void readAttributes(Context context,AttributeSet attrs) {
    TypedArray parsedAttrs = context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);
    try {
      // Indexes follow the order of R.styleable.CustomEditText. Index 0 holds the background
      // tint.
      endDrawableResId = parsedAttrs.getResourceId(1, -1);
      endDrawableTintResId = parsedAttrs.getResourceId(2, -1);
      startDrawableResId = parsedAttrs.getResourceId(3, -1);
      startDrawableTintResId = parsedAttrs.getResourceId(4, -1);
      backgroundTintResId = parsedAttrs.getResourceId(0, -1);
    } finally {
      parsedAttrs.recycle();
    }
    // textColor is a framework attribute outside the custom styleable, so it is read in a second
    // pass. Its resource id is kept rather than a resolved color, so a color state list can be
    // applied.
    parsedAttrs = context.getTheme()
        .obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor}, 0, 0);
    try {
      textColorResId = parsedAttrs.getResourceId(0, -1);
    } finally {
      parsedAttrs.recycle();
    }

    VectorDrawableCompat endDrawable = null;
    // Tint priority: the explicit end tint first, then the text color, then no tint. Example: an
    // end icon with no end tint but with textColor set is tinted like the text.
    if (endDrawableResId != -1 && endDrawableTintResId != -1) {
      endDrawable = ViewUtils.createTintedDrawable(context, endDrawableTintResId, endDrawableResId);
    }else if (endDrawableResId != -1 ){
      if (textColorResId != -1){
        endDrawable = ViewUtils.createTintedDrawable(context, textColorResId, endDrawableResId);
      }else {
        endDrawable = ViewUtils.loadDrawable(context,endDrawableResId);
      }
    }

    VectorDrawableCompat startDrawable = null;
    if (startDrawableResId != -1 && startDrawableTintResId != -1) {
      startDrawable = ViewUtils.createTintedDrawable(context, startDrawableTintResId, startDrawableResId);
    }else if (startDrawableResId != -1 ){
      if (textColorResId != -1){
        startDrawable = ViewUtils.createTintedDrawable(context, textColorResId, startDrawableResId);
      }else {
        startDrawable = ViewUtils.loadDrawable(context,startDrawableResId);
      }
    }

    // Relative placement swaps start and end in right-to-left layouts. Top and bottom stay empty,
    // and a null argument leaves that side with no icon.
    setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null,endDrawable, null);
    if (textColorResId != -1) {
      setTextColor(context.getResources().getColorStateList(textColorResId));
    }
    if (backgroundTintResId != -1) {
      // Below API 21 the framework setter is unavailable, so AppCompat's support tint is used
      // instead.
      if (Build.VERSION.SDK_INT < 21) {
        this.setSupportBackgroundTintList(getResources().getColorStateList(backgroundTintResId));
      } else {
        this.setBackgroundTintList(getResources().getColorStateList(backgroundTintResId));
      }
    }

  }

  @Override protected void onFocusChanged(boolean focused, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (secondFocusChangeListener != null) {
      secondFocusChangeListener.onFocusChange(this, focused);
    }
  }

  /**
   * Only sets the activated state; no error text is shown. Any visible change comes from state
   * lists that react to activated.
   */
  public void setError(boolean activated) {
    setActivated(activated);
  }

  /**
   * A null listener also makes the field non-clickable, which turns off press feedback through
   * setPressed below.
   */
  @Override public void setOnClickListener(@Nullable OnClickListener l) {
    super.setOnClickListener(l);
    if (l != null) {
      setClickable(true);
    }else {
      setClickable(false);
    }
  }

  /**
   * While not clickable, press changes are ignored, so touches show no pressed state.
   */
  @Override public void setPressed(boolean pressed) {
    if (isClickable()) {
      super.setPressed(pressed);
    }
  }

  public void setSecondFocusChangeListener(OnFocusChangeListener secondFocusChangeListener) {
    this.secondFocusChangeListener = secondFocusChangeListener;
  }
}
