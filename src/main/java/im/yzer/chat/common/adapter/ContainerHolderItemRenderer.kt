/*
 * Base renderer for items whose holder is ContainerViewHolder, needing only a layout id.
 */
package im.yzer.chat.common.adapter

import androidx.annotation.LayoutRes

abstract class ContainerHolderItemRenderer<T>(
    @LayoutRes private val layoutId: Int
) : ItemRenderer.Base<ContainerViewHolder, T>(layoutId, ::ContainerViewHolder)
