/*
 * Integer ids for data binding variable names; the mapper turns them back into names.
 */
package online.lanvavex.app;

public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int viewModel = 2;

    public BR() {
    }
}
