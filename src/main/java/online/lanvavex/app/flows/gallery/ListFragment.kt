package online.lanvavex.app.flows.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A fragment whose layout holds one RecyclerView; subclasses name the layout and the list's id,
 * and `list` is ready from onCreateView on.
 */
abstract class ListFragment : Fragment() {

    /**
     * lateinit: reading list before onCreateView throws.
     */
    lateinit var list: RecyclerView

    abstract fun fragmentLayoutId(): Int

    abstract fun listViewId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(fragmentLayoutId(), container, false)
        // findViewById returns null when the layout lacks listViewId(). Assigning that null to the
        // non-null list fails here, not at first use.
        list = view.findViewById(listViewId())
        return view
    }
}
