/*
 * Builds a color filter that tints a drawable with the color its tint list gives for the
 * drawable's current state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TintUtils {
  @Nullable
  public static PorterDuffColorFilter createTintFilter(final Drawable drawable,
      @Nullable final ColorStateList tintList, @Nullable final PorterDuff.Mode tintMode) {
    // Returns null when either the tint list or the mode is missing.
    if (tintList == null || tintMode == null) {
      return null;
    }
    // If no color matches the drawable's state, the color falls back to transparent.
    final int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
    return new PorterDuffColorFilter(color, tintMode);
  }
}
