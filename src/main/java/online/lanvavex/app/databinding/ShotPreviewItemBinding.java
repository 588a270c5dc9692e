/*
 * Declares the binding for the shot_preview_item layout. It exposes the imgProgress view and a
 * bindable ShotPreviewItem, and subclasses supply setItem. The static inflate and bind methods
 * create an instance through ViewDataBinding, using the default binding component unless one is
 * given.
 */
package online.lanvavex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import online.lanvavex.app.R;
import online.lanvavex.app.flows.gallery.ShotPreviewItem;

public abstract class ShotPreviewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgProgress;

  /**
   * Returned by getItem; stays null until a subclass assigns it.
   */
  @Bindable
  protected ShotPreviewItem mItem;

  protected ShotPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgProgress = imgProgress;
  }

  /**
   * Abstract here; the concrete binding decides how the item reaches the views.
   */
  public abstract void setItem(@Nullable ShotPreviewItem item);

  @Nullable
  public ShotPreviewItem getItem() {
    return mItem;
  }

  @NonNull
  public static ShotPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates shot_preview_item and attaches it to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShotPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShotPreviewItemBinding>inflateInternal(inflater, R.layout.shot_preview_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShotPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShotPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShotPreviewItemBinding>inflateInternal(inflater, R.layout.shot_preview_item, null, false, component);
  }

  public static ShotPreviewItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from shot_preview_item, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShotPreviewItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ShotPreviewItemBinding)bind(component, view, R.layout.shot_preview_item);
  }
}
