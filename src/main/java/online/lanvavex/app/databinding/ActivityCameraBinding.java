/*
 * Abstract data binding for the activity_camera layout, holding final references to its camera
 * views and a bindable view model. The views include the overlays, the capture, close, done,
 * switch and torch controls, layout guidelines, a focus frame card, the camera PreviewView and a
 * progress bar. Every static factory ends in one of two base-class routines: inflateInternal with
 * R.layout.activity_camera, or bind with that same layout id. Variants without a component
 * argument pass DataBindingUtil's default component. A concrete subclass supplies setViewModel.
 */
package online.lanvavex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import online.lanvavex.app.R;
import online.lanvavex.app.flows.camera.CameraActivityViewModel;

public abstract class ActivityCameraBinding extends ViewDataBinding {
    /**
     * The constructor sets each view field once from the argument of the same name, and nothing
     * reassigns it.
     */
    public final ConstraintLayout bottomOverlay;
    public final ImageView btnCapture;
    public final ConstraintLayout btnClose;
    public final ConstraintLayout btnDone;
    public final ConstraintLayout btnSwitch;
    public final ConstraintLayout btnTorch;
    public final ImageView btnTorchOff;
    public final ImageView btnTorchOn;
    /**
     * Guidelines draw nothing; they only give fixed lines that other views in the layout can be
     * constrained to.
     */
    public final Guideline ctrlButtonsTopBottom;
    public final Guideline ctrlButtonsTopTop;
    public final Guideline ctrlsButtonsBottomBottom;
    public final Guideline ctrlsButtonsBottomTop;
    public final Guideline ctrlsButtonsLeftBottom;
    public final Guideline ctrlsButtonsLeftTop;
    public final Guideline ctrlsButtonsRightBottom;
    public final Guideline ctrlsButtonsRightTop;
    public final MaterialCardView focusFrame;
    public final PreviewView preview;
    public final ConstraintLayout previewsContainer;
    public final ProgressBar progressBar;
    public final Guideline takePhotoButtonBottomBottom;
    public final Guideline takePhotoButtonTopBottom;
    public final ConstraintLayout topOverlay;
    @Bindable
    protected CameraActivityViewModel mViewModel;

    /**
     * Abstract here; the concrete binding decides how a new model is stored and what is rebound.
     */
    public abstract void setViewModel(CameraActivityViewModel viewModel);

    /**
     * Returns the last model a subclass stored, or null if none has been set, since this class
     * never assigns the field.
     */
    public CameraActivityViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * The component, root and _localFieldCount go unchanged to the base class; every other
     * argument maps one to one onto a final field.
     */
    protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout bottomOverlay, ImageView btnCapture, ConstraintLayout btnClose, ConstraintLayout btnDone, ConstraintLayout btnSwitch, ConstraintLayout btnTorch, ImageView btnTorchOff, ImageView btnTorchOn, Guideline ctrlButtonsTopBottom, Guideline ctrlButtonsTopTop, Guideline ctrlsButtonsBottomBottom, Guideline ctrlsButtonsBottomTop, Guideline ctrlsButtonsLeftBottom, Guideline ctrlsButtonsLeftTop, Guideline ctrlsButtonsRightBottom, Guideline ctrlsButtonsRightTop, MaterialCardView focusFrame, PreviewView preview, ConstraintLayout previewsContainer, ProgressBar progressBar, Guideline takePhotoButtonBottomBottom, Guideline takePhotoButtonTopBottom, ConstraintLayout topOverlay) {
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
     * With attachToRoot true the inflated tree is added to root; with false, root only supplies
     * layout parameters.
     */
    public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate variant funnels into this call or the one below, always passing the fixed
     * activity_camera layout id.
     */
    @Deprecated
    public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so no parent layout parameters apply and the caller must attach the
     * root view itself.
     */
    public static ActivityCameraBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCameraBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, component);
    }

    /**
     * Binds views that are already inflated; the mapper checks that the root view carries the
     * activity_camera tag and throws if it does not.
     */
    public static ActivityCameraBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCameraBinding bind(View view, Object component) {
        // Passing the fixed activity_camera id makes the mapper build the activity_camera binding
        // for this view.
        return (ActivityCameraBinding) bind(component, view, R.layout.activity_camera);
    }
}
