/*
 * Binds a camera screen's views to a CameraActivityViewModel through observable fields, and routes
 * six click sources back to view model actions. A change to any registered ObservableBoolean or
 * ObservableField sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits, re-reads only the affected observables, re-registers listeners on them,
 * and pushes values to the views through BindingAdapter helpers. invalidateAll and setViewModel
 * set bits that are part of every update mask, so either one forces a full pass. Clicks arrive in
 * _internalCallbackOnClick with a numeric source id and reach the view model only while one is
 * set.
 */
package online.lanvavex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import online.lanvavex.app.R;

/**
 * Implements the callback listener interface so each click listener built in the constructor can
 * call back into _internalCallbackOnClick with its own id. The view model is the only layout
 * variable this binding accepts.
 */
public class ActivityCameraBindingImpl extends ActivityCameraBinding implements online.lanvavex.app.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other bound layouts, so mapBindings has no nested
     * bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that are reached only by resource id to their slots in the bindings array, which
     * here are slots 13 to 28. Slots 0 to 12 are left for the views this class binds and whose
     * tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.topOverlay, 13);
        sViewsWithIds.put(R.id.ctrlButtonsTopTop, 14);
        sViewsWithIds.put(R.id.ctrlsButtonsBottomTop, 15);
        sViewsWithIds.put(R.id.ctrlsButtonsLeftTop, 16);
        sViewsWithIds.put(R.id.ctrlsButtonsRightTop, 17);
        sViewsWithIds.put(R.id.btn_switch, 18);
        sViewsWithIds.put(R.id.btn_torch, 19);
        sViewsWithIds.put(R.id.focusFrame, 20);
        sViewsWithIds.put(R.id.previewsContainer, 21);
        sViewsWithIds.put(R.id.bottomOverlay, 22);
        sViewsWithIds.put(R.id.takePhotoButtonTopBottom, 23);
        sViewsWithIds.put(R.id.takePhotoButtonBottomBottom, 24);
        sViewsWithIds.put(R.id.ctrlButtonsTopBottom, 25);
        sViewsWithIds.put(R.id.ctrlsButtonsBottomBottom, 26);
        sViewsWithIds.put(R.id.ctrlsButtonsLeftBottom, 27);
        sViewsWithIds.put(R.id.ctrlsButtonsRightBottom, 28);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This progress bar's visibility follows launchCameraInProgress (bit 0x200). It is separate
     * from progressBar, which follows shotInProgress.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView12;
    /**
     * Shows the captured shot bitmap. Its visibility follows shotPreviewVisible, which always gets
     * the opposite flag from the camera preview.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * Image view that sends source id 1, which calls onSwitchCamera. Its visibility follows
     * isSwitchCameraEnabled.
     */
    @NonNull
    private final android.widget.ImageView mboundView3;
    /**
     * Receives headerText through TextViewBindingAdapter.setText.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Mask overlay. Its bitmap follows maskImage (bit 0x8) and its visibility follows maskVisible
     * (bit 0x400), so either can change without redoing the other.
     */
    @NonNull
    private final android.widget.ImageView mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each listener carries the id it was built with: 1 switch view, 2 torch-on button, 3
     * torch-off button, 4 done, 5 capture, 6 close. They are created once and reused on every
     * binding pass.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the inflated root and fills a 29-slot array, using sViewsWithIds for the
     * id-only views. It then hands the array to the private constructor.
     */
    public ActivityCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Passes the base-class views to the superclass and keeps the remaining bound views in local
     * fields. It ends by scheduling the first binding pass.
     */
    private ActivityCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots used by updateRegistration and onFieldChange, ids 0
        // through 12. A new observable binding needs this count raised together with a new
        // onFieldChange case and a new dirty bit.
        super(bindingComponent, root, 13
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[28]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (androidx.camera.view.PreviewView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            );
        // Clearing the tags removes the binding markers that mapping relied on, so the views keep
        // no stale tag afterwards.
        this.btnCapture.setTag(null);
        this.btnClose.setTag(null);
        this.btnDone.setTag(null);
        this.btnTorchOff.setTag(null);
        this.btnTorchOn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.ProgressBar) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.preview.setTag(null);
        this.progressBar.setTag(null);
        // Links the root view to this binding, so the binding can later be looked up from the
        // root.
        setRootTag(root);
        // listeners
        mCallback6 = new online.lanvavex.app.generated.callback.OnClickListener(this, 6);
        mCallback2 = new online.lanvavex.app.generated.callback.OnClickListener(this, 2);
        mCallback5 = new online.lanvavex.app.generated.callback.OnClickListener(this, 5);
        mCallback1 = new online.lanvavex.app.generated.callback.OnClickListener(this, 1);
        mCallback4 = new online.lanvavex.app.generated.callback.OnClickListener(this, 4);
        mCallback3 = new online.lanvavex.app.generated.callback.OnClickListener(this, 3);
        // The listeners must exist before the first pass. The 0x4000 step in executeBindings
        // attaches four of them directly, and setOnClick attaches the capture and done ones.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 0x4000 rather than adding to them. Every update mask in
     * executeBindings contains 0x4000, so the next pass refreshes every view and attaches the
     * fixed click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Example: with only 0x4000 set, (dirtyFlags & 0x6020) is still non-zero. So
                // capture alpha, capture clickability and progressBar are recomputed even though
                // shotInProgress did not change.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is still waiting for executeBindings, including bits set by
     * observable changes since the last pass. There are no included child bindings to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for BR.viewModel, so callers can tell the layout has no other variable. An
     * object of another type passed under that id fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (online.lanvavex.app.BR.viewModel == variableId) {
            setViewModel((online.lanvavex.app.flows.camera.CameraActivityViewModel) variable);
        }
        else {
            // Any unknown variable id leaves all state untouched and schedules no rebind.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x2000 is set, so the next pass reads from the new view
     * model. Bit 0x2000 is in every per-observable mask, so each observable is fetched again.
     * updateRegistration then moves the listeners from the old view model's fields to the new
     * ones.
     */
    public void setViewModel(@Nullable online.lanvavex.app.flows.camera.CameraActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Uses the same lock as the copy-and-clear in executeBindings, so this OR cannot fall
            // between that read and the reset and be lost.
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(online.lanvavex.app.BR.viewModel);
        // With a null view model every observable reads as null, so the booleans fall back to
        // false and the bitmaps and text to null. For example, capture alpha becomes 1 and done
        // alpha becomes 0.5.
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings, and each case maps
     * one slot to one dirty bit. Returning true makes the base class schedule a rebind; returning
     * false ignores the event. Ids outside 0 to 12 fall through to false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsTorchEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelIsSwitchCameraEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelShotPreviewVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelMaskImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 4 :
                return onChangeViewModelHeaderText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelShotInProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelIsShotAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
            // Slots 7 and 11 both watch the field returned by isDoneEnabled(). Slot 7 sets 0x80,
            // which drives btnDone's alpha; slot 11 sets 0x800, which drives its clickability.
            // When both calls return the same field, one change marks both bits.
            case 7 :
                return onChangeViewModelIsDoneEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewModelShotPreviewImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 9 :
                return onChangeViewModelLaunchCameraInProgress((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewModelMaskVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeViewModelIsDoneEnabled1((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeViewModelIsTorchAvailable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler follows this pattern. Only fieldId 0, the whole-object notice that
     * ObservableBoolean and ObservableField send when set, marks the bit. Any other id returns
     * false and causes no rebind.
     */
    private boolean onChangeViewModelIsTorchEnabled(androidx.databinding.ObservableBoolean ViewModelIsTorchEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSwitchCameraEnabled(androidx.databinding.ObservableBoolean ViewModelIsSwitchCameraEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShotPreviewVisible(androidx.databinding.ObservableBoolean ViewModelShotPreviewVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMaskImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelMaskImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderText(androidx.databinding.ObservableField<java.lang.String> ViewModelHeaderText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShotInProgress(androidx.databinding.ObservableBoolean ViewModelShotInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShotAvailable(androidx.databinding.ObservableBoolean ViewModelIsShotAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDoneEnabled(androidx.databinding.ObservableBoolean ViewModelIsDoneEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShotPreviewImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelShotPreviewImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLaunchCameraInProgress(androidx.databinding.ObservableBoolean ViewModelLaunchCameraInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMaskVisible(androidx.databinding.ObservableBoolean ViewModelMaskVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDoneEnabled1(androidx.databinding.ObservableBoolean ViewModelIsDoneEnabled1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 is also inside the torch mask 0x7001, so a change in availability reruns the
     * whole torch step, not just the availability read.
     */
    private boolean onChangeViewModelIsTorchAvailable(androidx.databinding.ObservableBoolean ViewModelIsTorchAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the pending bits once, recomputes only the values whose bits are set, then applies
     * them to the views. All reads happen before any view is written. That order lets derived
     * values, such as the torch button flags, combine two observables first.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives while views are being
        // updated sets a fresh bit for the next pass. Without this, the change could be cleared
        // unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Boolean and reference locals start at false or null. These are the values used when the
        // view model, or one of its fields, is null.
        boolean viewModelIsTorchOn = false;
        float viewModelShotInProgressGetFloat050Float1 = 0f;
        boolean viewModelIsTorchEnabledGetNot = false;
        android.graphics.Bitmap viewModelShotPreviewImageGet = null;
        boolean viewModelShotPreviewVisibleGetViewModelShotPreviewVisibleInverse = false;
        boolean viewModelIsDoneEnabledGet = false;
        boolean viewModelIsSwitchCameraEnabledGet2 = false;
        boolean viewModelMaskVisibleGet = false;
        java.lang.String viewModelHeaderTextGet = null;
        android.graphics.Bitmap viewModelMaskImageGet = null;
        boolean viewModelLaunchCameraInProgressGet = false;
        boolean viewModelIsDoneEnabledGet1 = false;
        boolean viewModelMaskVisibleGet1 = false;
        androidx.databinding.ObservableBoolean viewModelIsTorchEnabled = null;
        android.graphics.Bitmap viewModelShotPreviewImageGet1 = null;
        androidx.databinding.ObservableBoolean viewModelIsShotAvailable = null;
        java.lang.String viewModelHeaderTextGet1 = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelShotPreviewImage = null;
        androidx.databinding.ObservableBoolean viewModelIsDoneEnabled = null;
        online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelHeaderText1 = null;
        boolean viewModelIsTorchAvailableGet = false;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelMaskImage = null;
        boolean viewModelIsTorchEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelLaunchCameraInProgress = null;
        boolean viewModelIsShotAvailableGet = false;
        boolean viewModelIsTorchAvailableGet1 = false;
        boolean viewModelIsSwitchCameraEnabledGet = false;
        androidx.databinding.ObservableBoolean viewModelIsSwitchCameraEnabled = null;
        androidx.databinding.ObservableBoolean viewModelIsTorchAvailable = null;
        boolean viewModelIsSwitchCameraEnabledGet1 = false;
        boolean viewModelIsTorchOff = false;
        boolean viewModelIsDoneEnabled2 = false;
        androidx.databinding.ObservableBoolean viewModelIsDoneEnabled1 = null;
        boolean viewModelShotInProgressGetNot = false;
        boolean viewModelShotInProgressGet = false;
        androidx.databinding.ObservableBoolean viewModelShotInProgress = null;
        boolean viewModelIsShotAvailable1 = false;
        androidx.databinding.ObservableBoolean viewModelMaskVisible = null;
        float viewModelIsDoneEnabledGetFloat1Float050 = 0f;
        androidx.databinding.ObservableBoolean viewModelShotPreviewVisible = null;
        boolean viewModelShotPreviewVisibleGet = false;

        // 0x7fff covers bits 0x1 through 0x4000, which are every bit that observables,
        // setViewModel and invalidateAll can set. Bits from 0x8000 upward exist only in this local
        // copy and record which branch a condition took.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x7001 joins isTorchEnabled (0x1), isTorchAvailable (0x1000), the view model
            // (0x2000) and the full refresh (0x4000). Both torch buttons depend on enabled and
            // available together.
            if ((dirtyFlags & 0x7001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isTorchEnabled
                        viewModelIsTorchEnabled = viewModel.isTorchEnabled();
                    }
                    // Registering the current field, or null, replaces whatever slot 0 watched
                    // before. So a replaced view model's old field stops triggering updates.
                    updateRegistration(0, viewModelIsTorchEnabled);


                    if (viewModelIsTorchEnabled != null) {
                        // read viewModel.isTorchEnabled.get()
                        viewModelIsTorchOn = viewModelIsTorchEnabled.get();
                    }
                // Records the branch: 0x10000 when the torch is enabled, 0x8000 when it is not.
                // Together with 0x400000 below, this decides whether availability must be read.
                if((dirtyFlags & 0x7001L) != 0) {
                    if (viewModelIsTorchOn) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x7001L) != 0) {
                        // read !viewModel.isTorchEnabled.get()
                        viewModelIsTorchEnabledGetNot = !viewModelIsTorchOn;
                }
                if((dirtyFlags & 0x7001L) != 0) {
                    // 0x400000 marks the not-enabled case and 0x200000 the enabled one. The later
                    // mask 0x410000 matches either 0x10000 or 0x400000, so availability is read
                    // every time this torch step runs.
                    if (viewModelIsTorchEnabledGetNot) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
            }
                // read viewModel.isTorchEnabled.get()
                viewModelIsTorchEnabledGet = viewModelIsTorchOn;
                // read !viewModel.isTorchEnabled.get()
                viewModelIsTorchOff = viewModelIsTorchEnabledGetNot;




            // Reads isSwitchCameraEnabled under slot 1. The value is only passed to bindVisible on
            // the switch view.
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSwitchCameraEnabled
                        viewModelIsSwitchCameraEnabled = viewModel.isSwitchCameraEnabled();
                    }
                    updateRegistration(1, viewModelIsSwitchCameraEnabled);


                    if (viewModelIsSwitchCameraEnabled != null) {
                        // read viewModel.isSwitchCameraEnabled.get()
                        viewModelIsSwitchCameraEnabledGet2 = viewModelIsSwitchCameraEnabled.get();
                    }
                    // read viewModel.isSwitchCameraEnabled.get()
                    viewModelIsSwitchCameraEnabledGet1 = viewModelIsSwitchCameraEnabledGet2;
                    // read viewModel.isSwitchCameraEnabled.get()
                    viewModelIsSwitchCameraEnabledGet = viewModelIsSwitchCameraEnabledGet1;
            }


            // Reads shotPreviewVisible once and derives its inverse. In the same pass, the shot
            // image gets the value and the camera preview gets its negation.
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shotPreviewVisible
                        viewModelShotPreviewVisible = viewModel.getShotPreviewVisible();
                    }
                    updateRegistration(2, viewModelShotPreviewVisible);


                    if (viewModelShotPreviewVisible != null) {
                        // read viewModel.shotPreviewVisible.get()
                        viewModelShotPreviewVisibleGet = viewModelShotPreviewVisible.get();
                    }
                if((dirtyFlags & 0x6004L) != 0) {
                        // read !viewModel.shotPreviewVisible.get()
                        viewModelShotPreviewVisibleGetViewModelShotPreviewVisibleInverse = !viewModelShotPreviewVisibleGet;
                }
            }


            // A null field or a null bitmap leaves viewModelMaskImageGet null, and that null is
            // what bindImageBitmap receives.
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.maskImage
                        viewModelMaskImage = viewModel.getMaskImage();
                    }
                    updateRegistration(3, viewModelMaskImage);


                    if (viewModelMaskImage != null) {
                        // read viewModel.maskImage.get()
                        viewModelMaskImageGet = viewModelMaskImage.get();
                    }
            }


            // Reads headerText under slot 4. A null field passes null text on to the header view.
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerText
                        viewModelHeaderText1 = viewModel.getHeaderText();
                    }
                    updateRegistration(4, viewModelHeaderText1);


                    if (viewModelHeaderText1 != null) {
                        // read viewModel.headerText.get()
                        viewModelHeaderTextGet1 = viewModelHeaderText1.get();
                    }
                    // read viewModel.headerText.get()
                    viewModelHeaderTextGet = viewModelHeaderTextGet1;
            }


            // One shotInProgress read drives three outputs: capture alpha, capture clickability
            // (the negation) and progressBar visibility. Example: true gives alpha 0.5, clickable
            // false and progress flag true; false gives 1, true and false.
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shotInProgress
                        viewModelShotInProgress = viewModel.getShotInProgress();
                    }
                    updateRegistration(5, viewModelShotInProgress);


                    if (viewModelShotInProgress != null) {
                        // read viewModel.shotInProgress.get()
                        viewModelShotInProgressGet = viewModelShotInProgress.get();
                    }
                if((dirtyFlags & 0x6020L) != 0) {
                    if (viewModelShotInProgressGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // read viewModel.shotInProgress.get()? 0.5F : 1F
                viewModelShotInProgressGetFloat050Float1 = ((viewModelShotInProgressGet) ? (0.5F) : (1F));
                if((dirtyFlags & 0x6020L) != 0) {
                        // read !viewModel.shotInProgress.get()
                        viewModelShotInProgressGetNot = !viewModelShotInProgressGet;
                }
            }


            // isShotAvailable drives only the capture button's visibility, under its own bit. It
            // is independent of the shot-in-progress alpha and clickability.
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isShotAvailable
                        viewModelIsShotAvailable = viewModel.isShotAvailable();
                    }
                    updateRegistration(6, viewModelIsShotAvailable);


                    if (viewModelIsShotAvailable != null) {
                        // read viewModel.isShotAvailable.get()
                        viewModelIsShotAvailable1 = viewModelIsShotAvailable.get();
                    }
                    // read viewModel.isShotAvailable.get()
                    viewModelIsShotAvailableGet = viewModelIsShotAvailable1;
            }


            // The slot 7 copy of isDoneEnabled sets btnDone's alpha: true gives 1F, false gives
            // 0.5F.
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDoneEnabled
                        viewModelIsDoneEnabled1 = viewModel.isDoneEnabled();
                    }
                    updateRegistration(7, viewModelIsDoneEnabled1);


                    if (viewModelIsDoneEnabled1 != null) {
                        // read viewModel.isDoneEnabled.get()
                        viewModelIsDoneEnabled2 = viewModelIsDoneEnabled1.get();
                    }
                if((dirtyFlags & 0x6080L) != 0) {
                    if (viewModelIsDoneEnabled2) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // read viewModel.isDoneEnabled.get()? 1F : 0.5F
                viewModelIsDoneEnabledGetFloat1Float050 = ((viewModelIsDoneEnabled2) ? (1F) : (0.5F));
            }


            // The shot bitmap for mboundView2 uses bit 0x100, which is separate from the
            // visibility bit 0x4.
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.shotPreviewImage
                        viewModelShotPreviewImage = viewModel.getShotPreviewImage();
                    }
                    updateRegistration(8, viewModelShotPreviewImage);


                    if (viewModelShotPreviewImage != null) {
                        // read viewModel.shotPreviewImage.get()
                        viewModelShotPreviewImageGet1 = viewModelShotPreviewImage.get();
                    }
                    // read viewModel.shotPreviewImage.get()
                    viewModelShotPreviewImageGet = viewModelShotPreviewImageGet1;
            }


            // launchCameraInProgress feeds only mboundView12's visibility.
            if ((dirtyFlags & 0x6200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.launchCameraInProgress
                        viewModelLaunchCameraInProgress = viewModel.getLaunchCameraInProgress();
                    }
                    updateRegistration(9, viewModelLaunchCameraInProgress);


                    if (viewModelLaunchCameraInProgress != null) {
                        // read viewModel.launchCameraInProgress.get()
                        viewModelLaunchCameraInProgressGet = viewModelLaunchCameraInProgress.get();
                    }
            }


            // maskVisible feeds only mboundView7's visibility.
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.maskVisible
                        viewModelMaskVisible = viewModel.getMaskVisible();
                    }
                    updateRegistration(10, viewModelMaskVisible);


                    if (viewModelMaskVisible != null) {
                        // read viewModel.maskVisible.get()
                        viewModelMaskVisibleGet1 = viewModelMaskVisible.get();
                    }
                    // read viewModel.maskVisible.get()
                    viewModelMaskVisibleGet = viewModelMaskVisibleGet1;
            }


            // The slot 11 copy of isDoneEnabled feeds btnDone's clickability through setOnClick.
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isDoneEnabled
                        viewModelIsDoneEnabled = viewModel.isDoneEnabled();
                    }
                    updateRegistration(11, viewModelIsDoneEnabled);


                    if (viewModelIsDoneEnabled != null) {
                        // read viewModel.isDoneEnabled.get()
                        viewModelIsDoneEnabledGet1 = viewModelIsDoneEnabled.get();
                    }
                    // read viewModel.isDoneEnabled.get()
                    viewModelIsDoneEnabledGet = viewModelIsDoneEnabledGet1;
            }
        }

        // the torch availability is only needed while one of the torch buttons can be shown
        if ((dirtyFlags & 0x410000L) != 0) {

                // Availability is reached only through the branch bits set in the torch step. A
                // lone 0x1000 change first passes the 0x7001 test, which sets 0x10000 or 0x400000
                // and leads here.
                if (viewModel != null) {
                    // read viewModel.isTorchAvailable
                    viewModelIsTorchAvailable = viewModel.isTorchAvailable();
                }
                // If this step is skipped, slot 12 keeps its earlier registration.
                updateRegistration(12, viewModelIsTorchAvailable);


                if (viewModelIsTorchAvailable != null) {
                    // read viewModel.isTorchAvailable.get()
                    viewModelIsTorchAvailableGet1 = viewModelIsTorchAvailable.get();
                }
                // read viewModel.isTorchAvailable.get()
                viewModelIsTorchAvailableGet = viewModelIsTorchAvailableGet1;
        }


        // Final torch flags: on = enabled and available; off = not enabled and available. Example:
        // enabled true with available false gives both false. Enabled false with available true
        // gives off true and on false.
        if ((dirtyFlags & 0x7001L) != 0) {

                // read viewModel.isTorchEnabled.get()? viewModel.isTorchAvailable.get() : false
                viewModelIsTorchOn = ((viewModelIsTorchEnabledGet) ? (viewModelIsTorchAvailableGet) : (false));

                // read !viewModel.isTorchEnabled.get()? viewModel.isTorchAvailable.get() : false
                viewModelIsTorchOff = ((viewModelIsTorchOff) ? (viewModelIsTorchAvailableGet) : (false));
        }
        // setAlpha needs API 11. On older builds only the click state and progressBar follow the
        // shot state.
        if ((dirtyFlags & 0x6020L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.btnCapture.setAlpha(viewModelShotInProgressGetFloat050Float1);
            }
            // setOnClick attaches mCallback5 and then sets clickable to the negated
            // shotInProgress. So the capture button stays non-clickable while a shot is in
            // progress.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.btnCapture, mCallback5, viewModelShotInProgressGetNot);
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.progressBar, viewModelShotInProgressGet);
        }
        // Capture visibility is set separately from its alpha and click state, under bit 0x40.
        if ((dirtyFlags & 0x6040L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnCapture, viewModelIsShotAvailableGet);
        }
        // Only a full refresh (0x4000) attaches these four listeners, because they depend on no
        // observable. The listeners read mViewModel at click time, so a later setViewModel needs
        // no reattach.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.btnClose.setOnClickListener(mCallback6);
            this.btnTorchOff.setOnClickListener(mCallback3);
            this.btnTorchOn.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback1);
        }
        // Done alpha follows slot 7's value, and is applied only on API 11 and above.
        if ((dirtyFlags & 0x6080L) != 0) {

            if (getBuildSdkInt() >= 11) {
                this.btnDone.setAlpha(viewModelIsDoneEnabledGetFloat1Float050);
            }
        }
        // Done clickability follows slot 11's value. Clicks reach source id 4 only while it is
        // true.
        if ((dirtyFlags & 0x6800L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.btnDone, mCallback4, viewModelIsDoneEnabledGet);
        }
        // Both torch buttons are updated together from the combined flags, so with availability
        // true exactly one of them gets true.
        if ((dirtyFlags & 0x7001L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnTorchOff, viewModelIsTorchOff);
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnTorchOn, viewModelIsTorchOn);
        }
        // The camera-launch indicator is kept separate from progressBar, which tracks the shot.
        if ((dirtyFlags & 0x6200L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView12, viewModelLaunchCameraInProgressGet);
        }
        // Sets the bitmap on the shot view, independent of its visibility update below.
        if ((dirtyFlags & 0x6100L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindImageBitmap(this.mboundView2, viewModelShotPreviewImageGet);
        }
        // The shot view and the camera preview get opposite flags from the same read.
        if ((dirtyFlags & 0x6004L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView2, viewModelShotPreviewVisibleGet);
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.preview, viewModelShotPreviewVisibleGetViewModelShotPreviewVisibleInverse);
        }
        // The switch view's visibility follows isSwitchCameraEnabled under bit 0x2.
        if ((dirtyFlags & 0x6002L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView3, viewModelIsSwitchCameraEnabledGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            // TextViewBindingAdapter.setText returns early when the text already matches, which
            // avoids a redundant setText on an unchanged header.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelHeaderTextGet);
        }
        // Mask bitmap update, under bit 0x8.
        if ((dirtyFlags & 0x6008L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindImageBitmap(this.mboundView7, viewModelMaskImageGet);
        }
        // Mask visibility update, under bit 0x400, applied after the bitmap in the same pass.
        if ((dirtyFlags & 0x6400L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView7, viewModelMaskVisibleGet);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each listener was built with, and ids with no case are ignored. Each
        // case reads mViewModel into a local once, so the null check and the call use the same
        // reference even if setViewModel runs in between.
        switch(sourceId) {
            // Id 1 comes from the switch view, mboundView3.
            case 1: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // When no view model is set, the click is dropped without effect.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSwitchCamera();
                }
                break;
            }
            // Ids 2 and 3 come from the torch-on and torch-off buttons and both call
            // onToggleTorch. Which button is visible is decided by the torch flags in
            // executeBindings.
            case 2: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onToggleTorch();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onToggleTorch();
                }
                break;
            }
            // Id 4 comes from btnDone, which is clickable only while slot 11's isDoneEnabled value
            // is true.
            case 4: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onDone();
                }
                break;
            }
            // Id 5 comes from btnCapture, which is clickable only while shotInProgress is false.
            case 5: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onTakePhoto();
                }
                break;
            }
            // Id 6 comes from btnClose, whose listener is attached on every full refresh.
            case 6: {
                // localize variables for thread safety
                // viewModel
                online.lanvavex.app.flows.camera.CameraActivityViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onClose();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
