// Stand-in for kotterknife (package kotterknife): view properties of a RecyclerView view holder, looked up in itemView on first read.
package kotterknife

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        LazyView { holder, property ->
            holder.itemView.findViewById<V>(id)
                    ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        }

private class LazyView<V>(private val find: (RecyclerView.ViewHolder, KProperty<*>) -> V) :
        ReadOnlyProperty<RecyclerView.ViewHolder, V> {
    private var view: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: RecyclerView.ViewHolder, property: KProperty<*>): V {
        if (view == null) view = find(thisRef, property)
        return view as V
    }
}
