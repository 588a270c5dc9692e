package androidx.databinding;

/**
 * Supplies instance binding adapters to generated bindings. The app's adapters are all static
 * (utils.BindingAdapter), so it declares no getters.
 */
public interface DataBindingComponent {
}
