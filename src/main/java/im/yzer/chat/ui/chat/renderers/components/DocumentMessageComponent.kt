/*
 * Renders the document part of a chat bubble. renderDocument resets the reused views, colors them
 * by direction, fills in the name and size, and then calls displayCurrentDownloadStatus. That
 * method subscribes to the file's status from fileModule. For each emitted status it switches the
 * progress area between the uploading, not-downloaded, downloading and ready states and wires
 * click handlers as it goes. The incoming flag picks the incoming or outgoing colors and drawables
 * throughout, and the subscription is kept in the inherited disposables collection.
 */
package im.yzer.chat.ui.chat.renderers.components

import android.view.View
import im.yzer.chat.R
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder
import im.yzer.chat.data.model.files.FileModule
import im.yzer.chat.data.model.files.FileStatus
import im.yzer.chat.data.model.message.content.DocumentMessageContent
import im.yzer.chat.ui.UiSingletonAccess
import im.yzer.chat.ui.chat.ChatItem
import im.yzer.chat.ui.chat.EventRelays
import im.yzer.chat.ui.util.IntentUtil
import im.yzer.chat.ui.util.ViewUtil
import im.yzer.chat.util.CommonFormatUtil
import io.reactivex.disposables.Disposable
import timber.log.Timber

class DocumentMessageComponent(holder: BaseRecyclerViewHolder, eventRelays: EventRelays, val incoming: Boolean) : AbstractMessageComponent(holder, eventRelays) {
    private val fileModule: FileModule = UiSingletonAccess.fileModule()

    fun renderDocument(holder: DocumentContentHolder, messageItem: ChatItem.MessageItem, content: DocumentMessageContent) {
        holder.vContainer.visibility = View.VISIBLE

        setProgressContainerBg(holder)
        // Views are reused across binds, so both click listeners are cleared first. Otherwise a
        // listener left by an earlier Ready bind could open that message's file from this bubble.
        holder.vContainer.setOnClickListener(null)
        holder.progress.ivIcon.setOnClickListener(null)

        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire after the message is sent to longClickRelay.
        holder.vContainer.setOnLongClickListener {
            eventRelays.longClickRelay.accept(messageItem)
            true
        }

        ViewUtil.setTextColor(
            holder.progress.tvProgressValue, if (incoming) {
                R.color.forward_incoming
            } else {
                R.color.forward_outgoing
            }
        )

        holder.tvSize.text = CommonFormatUtil.formatFileSize(content.protoMessage.fileSize.toLong())
        holder.tvName.text = content.protoMessage.name
        ViewUtil.setTextColor(
            holder.tvName, if (!incoming) {
                R.color.forward_outgoing
            } else {
                R.color.forward_incoming
            }
        )

        // This runs after the setup above, because the Ready branch replaces the circle background
        // and the cleared click listeners that were set there.
        displayCurrentDownloadStatus(holder, content)
    }

    private fun setProgressContainerBg(holder: DocumentContentHolder) {
        holder.progress.vProgressContainer.setBackgroundResource(
            if (incoming) {
                R.drawable.circle_incoming_blue
            } else {
                R.drawable.circle_outgoing_green
            }
        )
        holder.progress.circularProgressView.setColor(
            holder.getColor(
                if (incoming) {
                    R.color.forward_incoming
                } else {
                    R.color.forward_outgoing
                }
            )
        )
    }

    private fun displayCurrentDownloadStatus(holder: DocumentContentHolder, documentMessageContent: DocumentMessageContent) {
        // Each status emitted for fileId redraws the progress area. The three branches are
        // exclusive, and a status of any other type leaves the views as they are.
        val disposable = fileModule.requestFileStatusInMainThread(documentMessageContent.protoMessage.fileId)
            .subscribe({ fileStatus: FileStatus ->
                if (fileStatus is FileStatus.NotReady) {
                    //未下载
                    if (documentMessageContent.protoMessage.accessHash == 0L) {
                        //未上传完,上传中状态显示
                        showUploadingState(holder)
                    } else {
                        //未下载,显示文件未下载图标
                        holder.progress.showNotDownloadedState()
                        ViewUtil.setTint(holder.progress.ivIcon, if (incoming) R.color.forward_incoming else R.color.forward_outgoing)

                        holder.progress.ivIcon.setOnClickListener {
                            //点击后移除监听,防止重复下载
                            it.setOnClickListener(null)
                            holder.progress.showStartDownloadState()
                            // The icon is switched to its start-download look before the request,
                            // so the tap shows feedback before any new status arrives.
                            fileModule.requestDownloadAsync(documentMessageContent.protoMessage)
                        }
                    }
                } else if (fileStatus is FileStatus.InProgress) {
                    //下载中,显示进度
                    holder.progress.updateDownloadState(fileStatus.progress)
                } else if (fileStatus is FileStatus.Ready) {
                    //下载完了,直接显示完成的图标,点击打开
                    holder.progress.ivIcon.colorFilter = null
                    // Ready drops the colored circle set by setProgressContainerBg and clears the
                    // icon's color filter, so the direction-specific file drawable shows in its
                    // own colors.
                    holder.progress.vProgressContainer.setBackgroundColor(holder.getColor(android.R.color.transparent))

                    holder.progress.ivIcon.visibility = View.VISIBLE
                    holder.progress.ivIcon.setImageResource(
                        if (incoming) {
                            R.drawable.ic_file_incoming
                        } else {
                            R.drawable.ic_file_outgoing
                        }
                    )

                    holder.progress.hideProgress()

                    // localFile is read when the click happens, and its path is opened with the
                    // holder's context. One listener instance is shared by the bubble and the
                    // icon, so both open the same file.
                    val onClick = View.OnClickListener {
                        val localFile = fileStatus.localFile
                        //直接打开文件
                        IntentUtil.openDoc(holder.context, localFile.path)
                    }

                    holder.vContainer.setOnClickListener(onClick)
                    holder.progress.ivIcon.setOnClickListener(onClick)
                }
            }) { throwable: Throwable? -> Timber.e(throwable) }
        // Errors are only logged, so the last drawn state stays on screen. The subscription is
        // stored through inLifecycle so that it is tracked with the component's others.
        inLifecycle(disposable)
    }

    private fun showUploadingState(holder: DocumentContentHolder) {
        holder.progress.showUploadingState()
        // Uses the same direction tint as the not-downloaded icon.
        ViewUtil.setTint(holder.progress.ivIcon, if (incoming) R.color.forward_incoming else R.color.forward_outgoing)
    }

    private fun inLifecycle(disposable: Disposable) {
        disposables.add(disposable)
    }
}
