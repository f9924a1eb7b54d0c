/*
 * Holder exposing its root as containerView, so LayoutContainer synthetic view lookups stay inside
 * that item.
 */
package im.yzer.chat.common.adapter

import android.view.View

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder

import kotlinx.android.extensions.LayoutContainer

open class ContainerViewHolder(override val containerView: View) : BaseRecyclerViewHolder(containerView), LayoutContainer
