/*
 * An empty activity; everything it does comes from NoDrawerActivity.
 */
package im.yzer.chat.ui.channel.create;

import im.yzer.chat.common.activity.NoDrawerActivity;

public class CreateChannelActivity extends NoDrawerActivity {
}
