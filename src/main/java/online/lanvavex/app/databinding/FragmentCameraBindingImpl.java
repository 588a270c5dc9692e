/*
 * Binds the camera screen layout to a CameraFragmentViewModel. It holds the layout's views,
 * watches thirteen observable slots on the view model, and pushes their values into visibility,
 * alpha, bitmaps, header text and click handling. Each observable change sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock, rereads only the fields whose bits are set, and updates only the views that depend on
 * them. Clicks on six views come back through _internalCallbackOnClick, which forwards each one to
 * the current view model.
 */
package online.lanvavex.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import online.lanvavex.app.R;

/**
 * Implements the click listener interface so the six OnClickListener instances built in the
 * constructor can route their clicks back to _internalCallbackOnClick, each tagged with a source
 * id.
 */
public class FragmentCameraBindingImpl extends FragmentCameraBinding implements online.lanvavex.app.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that take part in no data expression to slots 13 to 28 of the array
     * that mapBindings fills; the constructor hands those slots to the superclass fields.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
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
     * Bound views that have no public field in the superclass, kept so executeBindings can update
     * them. mboundView12 shows camera launch progress, mboundView2 the shot preview, mboundView3
     * the switch camera control, mboundView4 the header text and mboundView7 the mask.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView12;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView7;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Each listener is created once in the constructor and reused on every rebind. The number in a
     * field's name is not the source id it carries: mCallback8 carries 1 and mCallback13 carries
     * 6.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // bits 0x1..0x1000 mark observed fields, 0x2000 the view model, 0x4000 a full rebind;
    // higher bits record which branch of a conditional was taken
    private long mDirtyFlags = -1L;

    /**
     * Lets mapBindings walk the inflated root and fill a 29-slot array, with slots 0 to 12 for
     * bound views and 13 to 28 through sViewsWithIds, then passes that array to the private
     * constructor.
     */
    public FragmentCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 13 as the number of observable slots, which matches cases 0 to 12 of
        // onFieldChange. It also hands the superclass its public view fields in the order that its
        // constructor declares them.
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
        // Clears the layout tags through which mapBindings found each bound view; they are no
        // longer needed once the array is built.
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
        // Stores this binding as the root view's tag so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback11 = new online.lanvavex.app.generated.callback.OnClickListener(this, 4);
        // Source ids: 1 is the switch camera control (mboundView3), 2 is btnTorchOn, 3 is
        // btnTorchOff, 4 is btnDone, 5 is btnCapture and 6 is btnClose. These numbers must match
        // the cases in _internalCallbackOnClick.
        mCallback12 = new online.lanvavex.app.generated.callback.OnClickListener(this, 5);
        mCallback9 = new online.lanvavex.app.generated.callback.OnClickListener(this, 2);
        mCallback13 = new online.lanvavex.app.generated.callback.OnClickListener(this, 6);
        mCallback8 = new online.lanvavex.app.generated.callback.OnClickListener(this, 1);
        mCallback10 = new online.lanvavex.app.generated.callback.OnClickListener(this, 3);
        // Marks a full rebind, so the first executeBindings reads every field and installs the
        // fixed click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4000 alone is enough, because every view update block
                // in executeBindings also tests that bit, so any field bits that were pending are
                // still covered.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including the -1 starting value; executeBindings sets the field
     * to 0 when it takes the bits.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false without changing anything. A
        // value of the wrong type fails the cast with ClassCastException.
        if (online.lanvavex.app.BR.viewModel == variableId) {
            setViewModel((online.lanvavex.app.flows.camera.CameraFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable online.lanvavex.app.flows.camera.CameraFragmentViewModel ViewModel) {
        // The reference is stored before bit 0x2000 is set. Every field block in executeBindings
        // tests that bit, so the next pass reads all observables from the new view model and moves
        // each slot's registration to them. Null is accepted: every field then reads as false or
        // null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Notifies observers of this binding's own viewModel property.
        notifyPropertyChanged(online.lanvavex.app.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings, so these
        // cases and those slot numbers must stay in step. Any other slot returns false and
        // schedules nothing.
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
    private boolean onChangeViewModelIsTorchEnabled(androidx.databinding.ObservableBoolean ViewModelIsTorchEnabled, int fieldId) {
        // fieldId 0 is the whole-value change that ObservableBoolean and ObservableField report,
        // and only that case sets a bit and returns true, which requests a rebind. Every handler
        // below follows the same pattern: slot n sets bit 1 shifted left by n, from 0x1 for slot 0
        // up to 0x1000 for slot 12.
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
    /**
     * Slots 7 and 11 both watch viewModel.isDoneEnabled(). Slot 7 sets 0x80, which drives the
     * alpha of btnDone; slot 11 sets 0x800 in the handler further down, which drives whether
     * btnDone's click listener is installed.
     */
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
    private boolean onChangeViewModelIsDoneEnabled1(androidx.databinding.ObservableBoolean ViewModelIsDoneEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 sets 0x1000, which lies inside the 0x7001 mask, so a change in torch availability
     * reruns the torch block and refreshes both torch buttons.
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

    @Override
    protected void executeBindings() {
        // Runs when the rebind that requestRebind scheduled takes place. The bits are copied and
        // the field is cleared under the lock, so a change that arrives while the views are being
        // updated sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block in this pass works with the same view model even if
        // setViewModel runs meanwhile.
        online.lanvavex.app.flows.camera.CameraFragmentViewModel viewModel = mViewModel;
        // These defaults stand whenever the view model or an observable is null: booleans are
        // false, bitmaps and text are null.
        android.graphics.Bitmap viewModelMaskImageGet = null;
        boolean viewModelIsTorchEnabledGet = false;
        boolean viewModelIsTorchEnabledGetNot = false;
        android.graphics.Bitmap viewModelShotPreviewImageGet = null;
        boolean viewModelIsShotAvailableGet = false;
        boolean viewModelLaunchCameraInProgressGet = false;
        float viewModelShotInProgressGetFloat050Float1 = 0f;
        float viewModelIsDoneEnabledGetFloat1Float050 = 0f;
        boolean viewModelShotPreviewVisibleGet = false;
        boolean viewModelShotPreviewVisibleGetNot = false;
        java.lang.String viewModelHeaderTextGet = null;
        boolean viewModelIsSwitchCameraEnabledGet = false;
        boolean viewModelShotInProgressGet = false;
        boolean viewModelShotInProgressGetNot = false;
        boolean viewModelIsDoneEnabled1Get = false;
        boolean viewModelMaskVisibleGet = false;
        boolean viewModelIsTorchAvailableGet = false;

        // 0x7fff spans the thirteen field bits plus 0x2000 and 0x4000; unless one of them is set,
        // no observable is read.
        if ((dirtyFlags & 0x7fffL) != 0) {



                // Each block in this section reads one observable from the view model, registers
                // it in its slot and then takes its value. Its mask is the field's own bit plus
                // 0x6000. The torch block also adds 0x1000, because the torch buttons depend on
                // availability as well.
                if ((dirtyFlags & 0x7001L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.isTorchEnabled()
                        androidx.databinding.ObservableBoolean viewModelIsTorchEnabled = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelIsTorchEnabled = viewModel.isTorchEnabled();
                        }

                        // Registers the observable in slot 0 so its later changes reach
                        // onFieldChange. Passing null, as happens when the view model is null,
                        // drops the slot's earlier registration.
                        updateRegistration(0, viewModelIsTorchEnabled);


                        if (viewModelIsTorchEnabled != null) {
                            // read viewModel.isTorchEnabled().get()
                            viewModelIsTorchEnabledGet = viewModelIsTorchEnabled.get();
                        }
                    // Records which branch the torch state took: 0x10000 when enabled and 0x8000
                    // when not. With 0x400000 and 0x200000 below for the negated value, these bits
                    // exist only in the local copy and decide whether torch availability has to be
                    // read.
                    if((dirtyFlags & 0x7001L) != 0) {
                        if(viewModelIsTorchEnabledGet) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read !viewModelIsTorchEnabledGet
                        viewModelIsTorchEnabledGetNot = !viewModelIsTorchEnabledGet;

                    if((dirtyFlags & 0x7001L) != 0) {
                        if(viewModelIsTorchEnabledGetNot) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                }

                // Slot 1 drives the visibility of the switch camera control.
                if ((dirtyFlags & 0x6002L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.isSwitchCameraEnabled()
                        androidx.databinding.ObservableBoolean viewModelIsSwitchCameraEnabled = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelIsSwitchCameraEnabled = viewModel.isSwitchCameraEnabled();
                        }

                        updateRegistration(1, viewModelIsSwitchCameraEnabled);


                        if (viewModelIsSwitchCameraEnabled != null) {
                            // read viewModel.isSwitchCameraEnabled().get()
                            viewModelIsSwitchCameraEnabledGet = viewModelIsSwitchCameraEnabled.get();
                        }
                }

                // Slot 2: the value shows the shot preview, and its negation goes to the camera
                // preview, so the two views always get opposite flags.
                if ((dirtyFlags & 0x6004L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getShotPreviewVisible()
                        androidx.databinding.ObservableBoolean viewModelShotPreviewVisible = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelShotPreviewVisible = viewModel.getShotPreviewVisible();
                        }

                        updateRegistration(2, viewModelShotPreviewVisible);


                        if (viewModelShotPreviewVisible != null) {
                            // read viewModel.getShotPreviewVisible().get()
                            viewModelShotPreviewVisibleGet = viewModelShotPreviewVisible.get();
                        }


                        // read !viewModelShotPreviewVisibleGet
                        viewModelShotPreviewVisibleGetNot = !viewModelShotPreviewVisibleGet;
                }

                // Slot 3 supplies the mask bitmap.
                if ((dirtyFlags & 0x6008L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getMaskImage()
                        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelMaskImage = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelMaskImage = viewModel.getMaskImage();
                        }

                        updateRegistration(3, viewModelMaskImage);


                        if (viewModelMaskImage != null) {
                            // read viewModel.getMaskImage().get()
                            viewModelMaskImageGet = viewModelMaskImage.get();
                        }
                }

                // Slot 4 supplies the header text; a null field or view model leaves it null.
                if ((dirtyFlags & 0x6010L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getHeaderText()
                        androidx.databinding.ObservableField<java.lang.String> viewModelHeaderText = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelHeaderText = viewModel.getHeaderText();
                        }

                        updateRegistration(4, viewModelHeaderText);


                        if (viewModelHeaderText != null) {
                            // read viewModel.getHeaderText().get()
                            viewModelHeaderTextGet = viewModelHeaderText.get();
                        }
                }

                // Slot 5. In progress gives btnCapture alpha 0.5 and a false clickable flag; not
                // in progress gives alpha 1 and true.
                if ((dirtyFlags & 0x6020L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getShotInProgress()
                        androidx.databinding.ObservableBoolean viewModelShotInProgress = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelShotInProgress = viewModel.getShotInProgress();
                        }

                        updateRegistration(5, viewModelShotInProgress);


                        if (viewModelShotInProgress != null) {
                            // read viewModel.getShotInProgress().get()
                            viewModelShotInProgressGet = viewModelShotInProgress.get();
                        }
                    if((dirtyFlags & 0x6020L) != 0) {
                        if(viewModelShotInProgressGet) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }


                        // read !viewModelShotInProgressGet
                        viewModelShotInProgressGetNot = !viewModelShotInProgressGet;


                        // read viewModelShotInProgressGet ? 0.5f : 1f
                        viewModelShotInProgressGetFloat050Float1 = ((viewModelShotInProgressGet) ? (0.5f) : (1f));
                }

                // Slot 6 drives only the visibility of btnCapture.
                if ((dirtyFlags & 0x6040L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.isShotAvailable()
                        androidx.databinding.ObservableBoolean viewModelIsShotAvailable = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelIsShotAvailable = viewModel.isShotAvailable();
                        }

                        updateRegistration(6, viewModelIsShotAvailable);


                        if (viewModelIsShotAvailable != null) {
                            // read viewModel.isShotAvailable().get()
                            viewModelIsShotAvailableGet = viewModelIsShotAvailable.get();
                        }
                }

                // Slot 7. Enabled gives btnDone alpha 1 and disabled gives 0.5, the opposite way
                // round from the capture button's in-progress mapping.
                if ((dirtyFlags & 0x6080L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.isDoneEnabled()
                        androidx.databinding.ObservableBoolean viewModelIsDoneEnabled = null;
                        boolean viewModelIsDoneEnabledGet = false;
                        if (viewModelJavaLangObjectNull) {
                            viewModelIsDoneEnabled = viewModel.isDoneEnabled();
                        }

                        updateRegistration(7, viewModelIsDoneEnabled);


                        if (viewModelIsDoneEnabled != null) {
                            // read viewModel.isDoneEnabled().get()
                            viewModelIsDoneEnabledGet = viewModelIsDoneEnabled.get();
                        }
                    if((dirtyFlags & 0x6080L) != 0) {
                        if(viewModelIsDoneEnabledGet) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }


                        // read viewModelIsDoneEnabledGet ? 1f : 0.5f
                        viewModelIsDoneEnabledGetFloat1Float050 = ((viewModelIsDoneEnabledGet) ? (1f) : (0.5f));
                }

                // Slot 8 supplies the captured shot's bitmap.
                if ((dirtyFlags & 0x6100L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getShotPreviewImage()
                        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelShotPreviewImage = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelShotPreviewImage = viewModel.getShotPreviewImage();
                        }

                        updateRegistration(8, viewModelShotPreviewImage);


                        if (viewModelShotPreviewImage != null) {
                            // read viewModel.getShotPreviewImage().get()
                            viewModelShotPreviewImageGet = viewModelShotPreviewImage.get();
                        }
                }

                // Slot 9 drives the progress indicator for camera launch.
                if ((dirtyFlags & 0x6200L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getLaunchCameraInProgress()
                        androidx.databinding.ObservableBoolean viewModelLaunchCameraInProgress = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelLaunchCameraInProgress = viewModel.getLaunchCameraInProgress();
                        }

                        updateRegistration(9, viewModelLaunchCameraInProgress);


                        if (viewModelLaunchCameraInProgress != null) {
                            // read viewModel.getLaunchCameraInProgress().get()
                            viewModelLaunchCameraInProgressGet = viewModelLaunchCameraInProgress.get();
                        }
                }

                // Slot 10 drives the visibility of the mask view.
                if ((dirtyFlags & 0x6400L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.getMaskVisible()
                        androidx.databinding.ObservableBoolean viewModelMaskVisible = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelMaskVisible = viewModel.getMaskVisible();
                        }

                        updateRegistration(10, viewModelMaskVisible);


                        if (viewModelMaskVisible != null) {
                            // read viewModel.getMaskVisible().get()
                            viewModelMaskVisibleGet = viewModelMaskVisible.get();
                        }
                }

                // Slot 11 reads the same isDoneEnabled observable again, so that click enabling
                // has its own dirty bit, 0x800.
                if ((dirtyFlags & 0x6800L) != 0) {

                        // read viewModel != null
                        boolean viewModelJavaLangObjectNull = viewModel != null;
                        // read viewModel.isDoneEnabled()
                        androidx.databinding.ObservableBoolean viewModelIsDoneEnabled1 = null;
                        if (viewModelJavaLangObjectNull) {
                            viewModelIsDoneEnabled1 = viewModel.isDoneEnabled();
                        }

                        updateRegistration(11, viewModelIsDoneEnabled1);


                        if (viewModelIsDoneEnabled1 != null) {
                            // read viewModel.isDoneEnabled().get()
                            viewModelIsDoneEnabled1Get = viewModelIsDoneEnabled1.get();
                        }
                }

        }

        // Each pass through the torch block sets either 0x10000 (enabled) or 0x400000 (not
        // enabled), so availability is read and registered in slot 12 whenever that block ran.
        // Example: enabled true sets 0x10000 and 0x200000, and 0x410000 then matches through
        // 0x10000.
        if ((dirtyFlags & 0x410000L) != 0) {

                // read viewModel.isTorchAvailable()
                androidx.databinding.ObservableBoolean viewModelIsTorchAvailable = null;
                if (viewModel != null) {
                    viewModelIsTorchAvailable = viewModel.isTorchAvailable();
                }

                updateRegistration(12, viewModelIsTorchAvailable);


                if (viewModelIsTorchAvailable != null) {
                    // read viewModel.isTorchAvailable().get()
                    viewModelIsTorchAvailableGet = viewModelIsTorchAvailable.get();
                }
        }

        // These stay false when the torch block did not run; the view update that uses them is
        // skipped under the same 0x7001 mask.
        boolean viewModelIsTorchOnViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet = false;
        boolean viewModelIsTorchOffViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet1 = false;
        // Example: enabled and available gives torch-on true and torch-off false. Not enabled and
        // available gives the reverse. Not available gives false for both.
        if ((dirtyFlags & 0x7001L) != 0) {

                // read (viewModelIsTorchEnabledGet) ? (viewModelIsTorchAvailableGet) : (false)
                viewModelIsTorchOnViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet = ((viewModelIsTorchEnabledGet) ? (viewModelIsTorchAvailableGet) : (false));

                // read (viewModelIsTorchEnabledGetNot) ? (viewModelIsTorchAvailableGet) : (false)
                viewModelIsTorchOffViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet1 = ((viewModelIsTorchEnabledGetNot) ? (viewModelIsTorchAvailableGet) : (false));
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            // View.setAlpha exists only from API level 11, so older platforms skip the alpha
            // change.
            if (getBuildSdkInt() >= 11) {

                    this.btnCapture.setAlpha(viewModelShotInProgressGetFloat050Float1);
            }
            // ViewBindingAdapter.setOnClick installs mCallback12 only while the flag is true;
            // otherwise it removes the listener and makes the view unclickable. As a result,
            // capture cannot be tapped while a shot is in progress.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.btnCapture, mCallback12, viewModelShotInProgressGetNot);
            // The progress bar follows the same shotInProgress value as the capture button.
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.progressBar, viewModelShotInProgressGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            // Visibility comes from a different field than the alpha and clickability above, so
            // the two can change independently.
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnCapture, viewModelIsShotAvailableGet);
        }
        if ((dirtyFlags & 0x4000L) != 0) {

            // Listeners with no condition are set only on a full rebind, which the constructor's
            // invalidateAll guarantees. A new view model does not need them set again, because the
            // callbacks read mViewModel at click time.
            this.btnClose.setOnClickListener(mCallback13);
            this.btnTorchOff.setOnClickListener(mCallback10);
            this.btnTorchOn.setOnClickListener(mCallback9);
            this.mboundView3.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            if (getBuildSdkInt() >= 11) {

                    // The alpha change is guarded by the same API level check as for btnCapture.
                    this.btnDone.setAlpha(viewModelIsDoneEnabledGetFloat1Float050);
            }
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            // btnDone accepts clicks only while the slot 11 value is true.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.btnDone, mCallback11, viewModelIsDoneEnabled1Get);
        }
        if ((dirtyFlags & 0x7001L) != 0) {

            // btnTorchOff is shown when the torch is available and not enabled; btnTorchOn is
            // shown when it is available and enabled.
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnTorchOff, viewModelIsTorchOffViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet1);
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.btnTorchOn, viewModelIsTorchOnViewModelIsTorchEnabledGetViewModelIsTorchAvailableGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView12, viewModelLaunchCameraInProgressGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            // The bitmap and the visibility of mboundView2 depend on separate bits, so each is
            // refreshed only when its own field changes.
            online.lanvavex.app.utils.BindingAdapter.bindImageBitmap(this.mboundView2, viewModelShotPreviewImageGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView2, viewModelShotPreviewVisibleGet);
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.preview, viewModelShotPreviewVisibleGetNot);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            // The switch camera control is shown only while switching is enabled; its click
            // listener is set in the full rebind block.
            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView3, viewModelIsSwitchCameraEnabledGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            // A null header text is passed through to the adapter unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelHeaderTextGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            // The mask bitmap and the mask visibility below depend on separate bits, slots 3 and
            // 10.
            online.lanvavex.app.utils.BindingAdapter.bindImageBitmap(this.mboundView7, viewModelMaskImageGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            online.lanvavex.app.utils.BindingAdapter.bindVisible(this.mboundView7, viewModelMaskVisibleGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches clicks by source id. With no view model set, a click does nothing, and any id
        // outside 1 to 6 is ignored.
        boolean viewModelJavaLangObjectNull = false;
        switch(sourceId) {
            case 1: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onSwitchCamera();
                }
                break;
            }
            // Ids 2 and 3 both call onToggleTorch; the only difference is which torch button is
            // visible at the time.
            case 2: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onToggleTorch();
                }
                break;
            }
            case 3: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onToggleTorch();
                }
                break;
            }
            case 4: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onDone();
                }
                break;
            }
            case 5: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onTakePhoto();
                }
                break;
            }
            case 6: {
                // viewModel null check
                viewModelJavaLangObjectNull = mViewModel != null;
                if (viewModelJavaLangObjectNull) {
                    // viewModel method
                    mViewModel.onClose();
                }
                break;
            }
        }
    }

}
