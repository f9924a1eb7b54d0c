/*
 * Contract the media pager activity drives: prepare() first, then count, start page, pages, titles
 * and page-change callbacks.
 */
package im.yzer.chat.ui.gallery;

import androidx.fragment.app.Fragment;

import io.reactivex.Completable;

interface MediaPagerMode {
    Completable prepare();

    Fragment getPage(int position);

    String getPageTitle(int position);

    int getCount();

    int getInitialPage();

    void onPageChanged(int position);
}
