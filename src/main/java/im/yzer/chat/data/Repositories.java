/*
 * Holds one instance of each of twelve injected repositories and services and hands them out
 * through getters. Dagger fills the package-private fields after calling the empty constructor.
 * allClearable gathers all twelve into one list of Resettable objects for callers that reset them
 * together.
 */
package im.yzer.chat.data;

import im.yzer.chat.data.model.Resettable;
import im.yzer.chat.data.model.call.CallRepository;
import im.yzer.chat.data.model.channel.ChannelRepository;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberRepository;
import im.yzer.chat.data.model.config.ConfigParamRepository;
import im.yzer.chat.data.model.contact.ContactBookService;
import im.yzer.chat.data.model.country.CountryRepository;
import im.yzer.chat.data.model.dialog.DialogRepository;
import im.yzer.chat.data.model.group.GroupRepository;
import im.yzer.chat.data.model.message.MessageRepository;
import im.yzer.chat.data.model.session.AuthSessionRepository;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.data.model.user.privacy.UserPrivacySettingsRepository;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Repositories {

    @Inject
    CallRepository audioCallRepository;
    @Inject
    AuthSessionRepository authSessionRepository;
    @Inject
    ChannelRepository channelRepository;
    /**
     * This field has no getter of its own; it is reachable only through allClearable.
     */
    @Inject
    ChannelSubscriberRepository channelSubscriberRepository;
    @Inject
    ConfigParamRepository configParamRepository;
    @Inject
    ContactBookService contactBookService;
    @Inject
    CountryRepository countryRepository;
    @Inject
    DialogRepository dialogRepository;
    @Inject
    GroupRepository groupRepository;
    @Inject
    MessageRepository messageRepository;
    @Inject
    UserPrivacySettingsRepository userPrivacySettingsRepository;
    @Inject
    UserRepository userRepository;

    // for DI
    @Inject
    Repositories() {
    }

    public CountryRepository countryRepository() {
        return countryRepository;
    }

    /**
     * Returns the contactBookService field, even though the method is named contactBookRepository.
     */
    public ContactBookService contactBookRepository() {
        return contactBookService;
    }

    public UserRepository userRepository() {
        return userRepository;
    }

    public ChannelRepository channelRepository() {
        return channelRepository;
    }

    public GroupRepository groupRepository() {
        return groupRepository;
    }

    public AuthSessionRepository authSessionRepository() {
        return authSessionRepository;
    }

    public DialogRepository dialogRepository() {
        return dialogRepository;
    }

    public MessageRepository messageRepository() {
        return messageRepository;
    }

    public CallRepository audioCallRepository() {
        return audioCallRepository;
    }

    public ConfigParamRepository configParamRepository() {
        return configParamRepository;
    }

    public UserPrivacySettingsRepository userPrivacySettingsRepository() {
        return userPrivacySettingsRepository;
    }

    /**
     * @return the repositories that can be reset
     */
    public List<? extends Resettable> allClearable() {
        // Arrays.asList wraps a new array on each call, in the order shown. The list has a fixed
        // size, so add or remove throws UnsupportedOperationException, and a field not yet
        // injected appears as a null element.
        return Arrays.asList(
                countryRepository,
                contactBookService,
                userRepository,
                channelRepository,
                groupRepository,
                channelSubscriberRepository,
                authSessionRepository,
                dialogRepository,
                messageRepository,
                audioCallRepository,
                configParamRepository,
                userPrivacySettingsRepository
        );
    }
}
