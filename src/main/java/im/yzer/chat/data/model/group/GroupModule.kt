/*
 * Handles group lifecycle: creating groups with an optional avatar upload, joining, leaving,
 * deleting and wiping local group data, and copying server protobuf groups into the local
 * repositories. Server data goes through updateGroupByProto, which inserts the converted group,
 * reads it back, copies the avatar, saves it and then rewrites its member list.
 * ensureGroupLoadedAsync and loadGroup both fall back to queryGroup when a group is missing or not
 * loaded. The shared updatingGroups set tracks background loads in progress, and those
 * subscriptions are held in the inherited disposables.
 */
package im.yzer.chat.data.model.group

import android.net.Uri

import com.annimon.stream.Optional

import im.yzer.chat.analytics.AnalyticsEvent
import im.yzer.chat.analytics.AnalyticsModule
import im.yzer.chat.api.group.GroupApi
import im.yzer.chat.api.proto.Files
import im.yzer.chat.api.proto.Groups
import im.yzer.chat.api.proto.Peers
import im.yzer.chat.data.convert.ProtoGroupConverter
import im.yzer.chat.data.convert.ProtoGroupMemberConverter
import im.yzer.chat.data.convert.ProtoPeerConverter
import im.yzer.chat.data.model.YzerModule
import im.yzer.chat.data.model.dialog.DialogRepository
import im.yzer.chat.data.model.files.FileModule
import im.yzer.chat.data.model.group.member.GroupMemberRepository
import im.yzer.chat.data.model.message.MessageRepository
import im.yzer.chat.data.model.notification.NotificationSettingsRepository
import im.yzer.chat.data.model.peer.GroupPeer
import im.yzer.chat.data.model.peer.UserPeer
import im.yzer.chat.data.model.user.UserRepository
import im.yzer.chat.util.SetUtils
import im.yzer.chat.util.Tuple

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.Random
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class GroupModule @Inject constructor(
  private val groupRepository: GroupRepository,
  private val userRepository: UserRepository,
  private val dialogRepository: DialogRepository,
  private val messageRepository: MessageRepository,
  private val groupMemberRepository: GroupMemberRepository,
  private val notificationSettingsRepository: NotificationSettingsRepository,
  internal val groupApi: GroupApi,
  internal val fileModule: FileModule,
  private val analyticsModule: AnalyticsModule,
) : YzerModule.Base() {

  private val random = Random()
  /**
   * Concurrent set of group ids whose background load is in progress. An id is added in the filter
   * of ensureGroupLoadedAsync and removed in its doFinally, so a call that finds its id already
   * present skips the server query.
   */
  private val updatingGroups = SetUtils.newConcurrentSet<Long>()

  fun groupRepository(): GroupRepository = groupRepository

  fun create(
    title: String,
    about: String?,
    avatarUri: Uri?,
    members: List<UserPeer>,
  ): Single<Tuple<Group, List<UserPeer>>> {
    // The random id is sent with the create request and then used to pick the matching group out
    // of the repository, tying the stored group to this call.
    val randomId = random.nextLong()
    return Observable.just(Optional.ofNullable(avatarUri))
      .observeOn(Schedulers.io())
      .flatMapSingle { avatarUriOpt ->
        avatarUriOpt.map { uri ->
          fileModule.imageSubmodule().uploadAvatar(uri).map { Optional.of(it) }
        }.orElse(Single.just(Optional.empty()))
      }
      .observeOn(Schedulers.io())
      .flatMapSingle { avatarOpt ->
        groupApi.createGroup(title, about, randomId, avatarOpt, members)
      }
      .observeOn(Schedulers.computation())
      .flatMap { notJoinedPeers ->
        groupRepository.monitorByRandomId(randomId)
          .map { group ->
            Tuple(group, notJoinedPeers)
          }
          .toObservable()
      }
      .timeout(30, TimeUnit.SECONDS)
      .firstElement()
      .toSingle()
  }

  /**
   * Both null and Uri.EMPTY clear the avatar by sending null. Any other uri is uploaded first, and
   * the resulting avatar is sent.
   */
  fun changeAvatar(peer: GroupPeer, uri: Uri?): Completable = if (uri == null ||
            uri === Uri.EMPTY
        ) {
        groupApi.changeAvatar(peer, null)
    } else {
        fileModule.imageSubmodule().uploadAvatar(uri)
            .flatMapCompletable { avatar: Files.Avatar ->
                groupApi.changeAvatar(peer, avatar)
            }
    }


  /**
   * The group is stored locally before the join request, and the stored group is emitted once the
   * join completes.
   */
  fun joinProtoGroup(protoGroup: Groups.Group): Single<Group> {
    return updateGroupByProto(protoGroup)
      .flatMap { group ->
        groupApi.join(group.peer).toSingleDefault(group)
      }
  }

  fun updateGroupMembersByProtoGroup(group: Groups.Group): Completable {
    // Each member's user is fetched or created before the members are written, and missing user
    // details are loaded in the background.
    return Observable.fromIterable(group.membersList)
      .flatMapSingle { member ->
          userRepository.getOrCreateUser(ProtoPeerConverter.fromProtoUserPeer(member.user))
      }
      .toList()
      .doOnSuccess { userRepository.ensureUsersLoadedAsync(it) }
      .flatMapCompletable {
        val groupPeer = Peers.GroupPeer.newBuilder()
          .setGroupId(group.id)
          .setAccessHash(group.accessHash)
          .build()
        groupMemberRepository.updateMembers(
            GroupPeer(group.id, group.accessHash),
            ProtoGroupMemberConverter.fromProtoMembers(groupPeer, group.membersList)
        )
      }
  }

  fun updateGroupByProto(protoGroup: Groups.Group): Single<Group> {
    // Inserts the converted group, reads the stored row back and copies the proto avatar onto it.
    // It then saves the row and syncs members, so the emitted group carries the new avatar.
    return groupRepository.insert(ProtoGroupConverter.fromProtoGroup(protoGroup, 0))
      .andThen(groupRepository.findById(protoGroup.id))
      .doOnSuccess { group ->
        group.avatar = protoGroup.avatar
      }
      .flatMapSingle { ourGroup ->
        groupRepository.update(ourGroup)
          .andThen(updateGroupMembersByProtoGroup(protoGroup))
          .toSingleDefault(ourGroup)
      }
  }

  fun leave(groupPeer: GroupPeer): Completable = groupApi.leave(groupPeer)

  /**
   * The analytics event is logged only when the delete completes without error.
   */
  fun delete(groupPeer: GroupPeer): Completable = groupApi.delete(groupPeer)
    .doOnComplete {
      analyticsModule.log(AnalyticsEvent.GroupDelete)
    }

  fun groupMemberRepository(): GroupMemberRepository = groupMemberRepository

  fun cleanUpGroup(groupPeer: GroupPeer): Completable {
    val peer = groupPeer.asPeer()
    // Removes members, then the group, dialog, messages and notification settings, each after the
    // previous step completes. A failure skips the remaining steps.
    return groupMemberRepository.cleanUpMembers(groupPeer)
      .andThen(groupRepository.delete(groupPeer.id))
      .andThen(dialogRepository.delete(peer))
      .andThen(messageRepository.removeAll(peer))
      .andThen(notificationSettingsRepository.deleteByPeer(peer))
  }

  fun ensureGroupLoadedAsync(groupPeer: GroupPeer) {
    // Runs on the io scheduler and is skipped when the group is already loaded, or when add
    // returns false because the id is already tracked. In that case the Maybe is empty, only the
    // debug log runs, and no query is made.
    Single.defer {
      groupRepository.getOrCreate(groupPeer)
    }
      .subscribeOn(Schedulers.io())
      .filter { group ->
        !group.isLoaded && updatingGroups.add(group.peer.id)
      }
      .doOnComplete {
        Timber.d("Group %s is already %s", groupPeer, if (updatingGroups.contains(groupPeer.id)) "loading" else "loaded")
      }
      .flatMapCompletable {
        groupApi.queryGroup(groupPeer)
          .flatMapCompletable { group: Groups.Group ->
            updateGroupByProto(group).ignoreElement()
          }
      }
      .doFinally { updatingGroups.remove(groupPeer.id) }
      .subscribe({
        Timber.v("EnsureGroupLoaded done")
      })
      { e ->
        Timber.e(e, "Error while loading group %s", groupPeer)
      }
      .addTo(disposables.actual)
  }

  /**
   * A stored group is returned as is, even if not yet loaded. Only a missing one is queried from
   * the server and stored.
   */
  fun loadGroup(groupPeer: GroupPeer): Single<Group> =
    groupRepository.findById(groupPeer.id)
      .switchIfEmpty(
        groupApi.queryGroup(groupPeer).flatMap { updateGroupByProto(it) }
      )
}
