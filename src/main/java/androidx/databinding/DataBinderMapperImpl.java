package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates. It merges the app module's mapper, which in
 * turn brings in the databinding-adapters mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private, so only code in androidx.databinding, such as DataBindingUtil, creates it.
     */
    DataBinderMapperImpl() {
        addMapper(new online.lanvavex.app.DataBinderMapperImpl());
    }
}
