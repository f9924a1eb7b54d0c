/*
 * A view contract that exposes a relay carrying search query strings.
 */
package im.yzer.chat.common.search;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.common.CommonView;

public interface SearchableView extends CommonView {

    PublishRelay<String> searchQueryObservable();

}
