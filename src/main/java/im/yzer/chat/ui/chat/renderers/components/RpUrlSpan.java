/*
 * URL span whose click only disables the clicked widget and skips the URLSpan click that opens the
 * link; when parceled it writes just its URL.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.style.URLSpan;
import android.view.View;

class RpUrlSpan extends URLSpan implements ParcelableSpan {

    private final String mURL;
    private long lastClicked = -1;

    public RpUrlSpan(String url) {
        super(url);
        mURL = url;
    }

    /**
     * Reads the URL through the URLSpan parcel constructor, matching the single string
     * writeToParcel writes.
     */
    public RpUrlSpan(Parcel src) {
        super(src);
        mURL = super.getURL();
    }

    @Override
    public int getSpanTypeId() {
        return 11;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
    }

    @Override
    public String getURL() {
        return mURL;
    }

    @Override
    public void onClick(final View widget) {
        // super.onClick is not called, so the link itself is never opened here.
        widget.setEnabled(false);
    }
}
