/*
 * Holds typed references to the views of the camera screen layout, plus one bindable camera view
 * model, and offers static factories that inflate that layout or bind to an already inflated view.
 * Every factory ends in a ViewDataBinding call keyed on R.layout.fragment_camera, either
 * inflateInternal or bind. Because the class is abstract, the object returned is a subclass that
 * supplies setViewModel. The view fields are assigned once in the constructor and cannot change
 * afterward.
 */
package online.lanvavex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import online.lanvavex.app.R;
import online.lanvavex.app.flows.camera.CameraFragmentViewModel;

/**
 * Callers do not construct this type directly; they obtain it from inflate or bind, which choose
 * the concrete subclass for this layout.
 */
public abstract class FragmentCameraBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomOverlay;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ConstraintLayout btnClose;

  @NonNull
  public final ConstraintLayout btnDone;

  @NonNull
  public final ConstraintLayout btnSwitch;

  @NonNull
  public final ConstraintLayout btnTorch;

  @NonNull
  public final ImageView btnTorchOff;

  @NonNull
  public final ImageView btnTorchOn;

  @NonNull
  public final Guideline ctrlButtonsTopBottom;

  @NonNull
  public final Guideline ctrlButtonsTopTop;

  @NonNull
  public final Guideline ctrlsButtonsBottomBottom;

  @NonNull
  public final Guideline ctrlsButtonsBottomTop;

  @NonNull
  public final Guideline ctrlsButtonsLeftBottom;

  @NonNull
  public final Guideline ctrlsButtonsLeftTop;

  @NonNull
  public final Guideline ctrlsButtonsRightBottom;

  @NonNull
  public final Guideline ctrlsButtonsRightTop;

  @NonNull
  public final MaterialCardView focusFrame;

  @NonNull
  public final PreviewView preview;

  @NonNull
  public final ConstraintLayout previewsContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Guideline takePhotoButtonBottomBottom;

  @NonNull
  public final Guideline takePhotoButtonTopBottom;

  @NonNull
  public final ConstraintLayout topOverlay;

  /**
   * Starts null, so getViewModel returns null until a view model is set; the Bindable annotation
   * lets data binding observe changes to it.
   */
  @Bindable
  protected CameraFragmentViewModel mViewModel;

  /**
   * The first three arguments go unchanged to ViewDataBinding, and every view argument is stored
   * in its final field in the same order as declared.
   */
  protected FragmentCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomOverlay, ImageView btnCapture, ConstraintLayout btnClose,
      ConstraintLayout btnDone, ConstraintLayout btnSwitch, ConstraintLayout btnTorch,
      ImageView btnTorchOff, ImageView btnTorchOn, Guideline ctrlButtonsTopBottom,
      Guideline ctrlButtonsTopTop, Guideline ctrlsButtonsBottomBottom,
      Guideline ctrlsButtonsBottomTop, Guideline ctrlsButtonsLeftBottom,
      Guideline ctrlsButtonsLeftTop, Guideline ctrlsButtonsRightBottom,
      Guideline ctrlsButtonsRightTop, MaterialCardView focusFrame, PreviewView preview,
      ConstraintLayout previewsContainer, ProgressBar progressBar,
      Guideline takePhotoButtonBottomBottom, Guideline takePhotoButtonTopBottom,
      ConstraintLayout topOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomOverlay = bottomOverlay;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.btnSwitch = btnSwitch;
    this.btnTorch = btnTorch;
    this.btnTorchOff = btnTorchOff;
    this.btnTorchOn = btnTorchOn;
    this.ctrlButtonsTopBottom = ctrlButtonsTopBottom;
    this.ctrlButtonsTopTop = ctrlButtonsTopTop;
    this.ctrlsButtonsBottomBottom = ctrlsButtonsBottomBottom;
    this.ctrlsButtonsBottomTop = ctrlsButtonsBottomTop;
    this.ctrlsButtonsLeftBottom = ctrlsButtonsLeftBottom;
    this.ctrlsButtonsLeftTop = ctrlsButtonsLeftTop;
    this.ctrlsButtonsRightBottom = ctrlsButtonsRightBottom;
    this.ctrlsButtonsRightTop = ctrlsButtonsRightTop;
    this.focusFrame = focusFrame;
    this.preview = preview;
    this.previewsContainer = previewsContainer;
    this.progressBar = progressBar;
    this.takePhotoButtonBottomBottom = takePhotoButtonBottomBottom;
    this.takePhotoButtonTopBottom = takePhotoButtonTopBottom;
    this.topOverlay = topOverlay;
  }

  /**
   * Accepts null, which matches getViewModel being nullable, so a view model can be detached as
   * well as attached.
   */
  public abstract void setViewModel(@Nullable CameraFragmentViewModel viewModel);

  @Nullable
  public CameraFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both inflate overloads that take a root lead here, so an explicit component, including null,
   * is passed straight to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCameraBinding>inflateInternal(inflater, R.layout.fragment_camera, root, attachToRoot, component);
  }

  /**
   * For screens without a parent container; the result is built without a root and is never
   * attached to one.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as root and false for attachToRoot means the layout's root element gets no
    // parent layout parameters during inflation.
    return ViewDataBinding.<FragmentCameraBinding>inflateInternal(inflater, R.layout.fragment_camera, null, false, component);
  }

  /**
   * Binds a view that was already inflated from the camera layout, using the default component as
   * the inflate overloads do.
   */
  @NonNull
  public static FragmentCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCameraBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup for R.layout.fragment_camera yields this binding type, so the
    // view must come from that layout.
    return (FragmentCameraBinding)bind(component, view, R.layout.fragment_camera);
  }
}
